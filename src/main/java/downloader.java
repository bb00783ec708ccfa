/*
 * Runs one download on its own thread. It creates the local file, streams an HTTP response into it
 * block by block, and reports progress, pause, completion or failure by rewriting one row of a
 * shared List. Each instance takes a sequence number from the shared function.threadCounter when
 * it is constructed, and gives it back by decrementing the counter when run ends on either path.
 * The pause check compares against that counter. Block size comes from function.DownloadBlock,
 * which the Settings form writes.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

class downloader extends Thread {

    private String localFile, strFilename, strURL;
    private List list;
    private MIDlet m;
    private int lstIndex;
    /**
     * Value of threadCounter right after this instance incremented it; a value below the current
     * counter means newer downloads were created later.
     */
    private int threadID;
    private int isPaused = 0;

    public downloader(String FilePathWithFileName, String filename, String url, int listIndex, List lst, MIDlet md) {
        list = lst;
        localFile = FilePathWithFileName;
        strFilename = filename;
        strURL = url;
        m = md;
        lstIndex = listIndex;
        // The increment happens in the constructor, not in run, so the order of creation, not of
        // start, decides which downloads count as older.
        function.threadCounter++;
        threadID = function.threadCounter;
    }

    public downloader() {
    }

    public void run() {
        FileConnection conn = null;
        DataOutputStream out = null;
        try {
            conn = (FileConnection) Connector.open(localFile.trim(), Connector.WRITE);
            // create throws if the file already exists, which sends control to the catch block and
            // marks the download failed.
            conn.create();

            OutputStream os = conn.openOutputStream();
            out = new DataOutputStream(os);

            HttpConnection connection = (HttpConnection) Connector.open(strURL.trim());
            connection.setRequestMethod(connection.getRequestMethod());
            connection.setRequestProperty("User-Agent","Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.9.2.3) Gecko/20100401");
            DataInputStream iStrm = connection.openDataInputStream();

            try {
                // A non-200 status becomes an IOException whose message, e.g. HTTP 404, is shown
                // in the failure alert and the list row.
                if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                // getLength is -1 when the server sends no length; the progress text then shows 0
                // as the total, since -1 / 1024 is 0 in integer division.
                int length = (int) connection.getLength();

                int received = 0;
                // Builds a compact label from the first six characters plus the last three, e.g.
                // lecture01.mp4 gives lectur.mp4; a name under three characters makes substring
                // throw, ending in the failure path.
                String shortName = strFilename.substring(0, Math.min(6, strFilename.length())) + "." + strFilename.substring(strFilename.length() - 3, strFilename.length());

                // With DownloadBlock at its floor of 10 this is 10240 bytes; read may still return
                // fewer bytes per call.
                byte buffer[] = new byte[1024 * function.DownloadBlock];
                int bytesread = 0;
                boolean done = false;
                while (!done) {
                    // Older downloads wait while the app asks them to and newer ones are running
                    while (function.boolWait && threadID < function.threadCounter) {
                        list.set(lstIndex, shortName + "\nPaused by app", Download.imgWait);
                        sleep(10000);
                    }
                    // -1 marks end of stream, which is the only way the loop ends without an
                    // exception.
                    if ((bytesread = iStrm.read(buffer)) == -1) {
                        list.set(lstIndex, shortName + "\nDownload complete!", Download.imgDone);
                        done = true;
                    } else {
                        out.write(buffer, 0, bytesread);
                        received = received + bytesread;
                        // Progress is shown in whole kilobytes, e.g. 15360 bytes received of
                        // 102400 shows 15 / 100 Kb.
                        list.set(lstIndex, shortName + "\n" + (received / 1024) + " / " + (length / 1024) + " Kb", Download.imgRun);
                    }
                }
                // Replaces the short-name row set at end of stream with the full file name.
                list.set(lstIndex, strFilename + "\nCompleted [100%]", Download.imgDone);
            } finally {
                if (iStrm != null) {
                    iStrm.close();
                }
                if (connection != null) {
                    connection.close();
                }
            }
            // Output and file are closed here only on success; the catch block closes them on
            // failure.
            out.close();
            conn.close();
            function.threadCounter--;
        } catch (Exception ex) {
            // Any exception from the file or the HTTP side reaches here, and the alert replaces
            // the MIDlet's current screen.
            Alert ale = new Alert("Download failed!", "Error:\n" + ex.getMessage(), null, AlertType.ERROR);
            Display.getDisplay(m).setCurrent(ale);
            list.set(lstIndex, strFilename + "\nDownload failed!\n" + ex.getMessage(), Download.imgStop);
            // Close failures are ignored so the counter is still decremented below.
            try {
                if (out != null) {
                    out.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (IOException e) {
            }
            function.threadCounter--;
        }
    }
}
