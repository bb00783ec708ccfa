/*
 * Starts YouTubeServer on loopback, points the JVM's HTTP proxy at it and starts one mainForm in a
 * temporary home, then walks the app from search to results, details, playback, the format list
 * and saving. Saved files are read back from the folder that the emulator uses as drive
 * function.dwnlDrive and compared with YouTubeServer.videoBytes. Server, phone and the static
 * download list are shared by every test, so tests that stop the server start it again on the same
 * port in finally, and waitForDownload matches items by their start.
 */
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SearchTest {

    private static HttpServer server;
    private static int port;
    /**
     * The emulator's folder for drive function.dwnlDrive under the temporary home.
     */
    private static File card;
    private static mainForm m;

    @BeforeClass
    public static void startStandInAndPhone() throws Exception {
        // Port 0 lets the system pick a free port.
        server = YouTubeServer.start(0);
        // Kept so that restarts reuse the same port, which the proxy properties already name.
        port = server.getAddress().getPort();
        // With the proxy set, requests for YouTube hosts go to the loopback server unchanged, and
        // it dispatches on the host in the request URI; this must be done before the phone starts.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(port));
        File home = Files.createTempDirectory("youdown").toFile();
        card = new File(home, ".microemulator/filesystem/" + function.dwnlDrive);
        m = Phone.start(home);
    }

    @Test
    public void searchListsTitlesWithThumbnailsAndPagesThrough() throws Exception {
        List page1 = search("cat");
        // Each item is the title followed by the video id between [VID] and [/VID].
        assertEquals(Arrays.asList("Funny cat compilation[VID]Cat01funny1[/VID]",
                "Kitten plays the piano[VID]Cat02piano1[/VID]", "Sleepy cats[VID]Cat03sleep1[/VID]"), items(page1));
        for (int i = 0; i < page1.size(); i++) {
            assertNotNull(page1.getImage(i));
        }
        // the page's "Next page" link counts, but is no video
        assertTrue(text(m.search.frmSearch).contains("Total result found:-4"));

        // Page 2 holds only the fourth match.
        Phone.press(page1, "Next >>");
        List page2 = results();
        assertEquals(Arrays.asList("Jumping kittens fail[VID]Cat04jump01[/VID]"), items(page2));

        Phone.press(page2, "<< Previous");
        // Previous brings back the same three items as the first page.
        assertEquals(items(page1), items(results()));
    }

    @Test
    public void searchWithNoMatchFindsNothing() throws Exception {
        List results = search("zebra");
        // No title or keyword in the catalogue holds "zebra", so the list is empty and the count
        // is 0.
        assertEquals(0, results.size());
        assertTrue(text(m.search.frmSearch).contains("Total result found:-0"));
    }

    @Test
    public void searchWithTheServerDownSaysSoWithBack() throws Exception {
        // Stopping the server makes the app's connection fail, so the error text appears on
        // frmSearch.
        server.stop(0);
        try {
            startSearch("cat");
            Phone.waitFor(() -> text(m.search.frmSearch).contains("Sorry, something going wrong"));
            Phone.press(m.search.frmSearch, "Back");
            Phone.waitForScreen(m, m.frmMain);
        } finally {
            // Restarted on the same port because the proxy properties still point there.
            server = YouTubeServer.start(port);
        }
    }

    @Test
    public void selectShowsTheDetailsAndBackToResults() throws Exception {
        List results = search("cat");
        Form details = details(results, 0);
        assertNotNull(((ImageItem) details.get(0)).getImage());
        // Duration, likes and dislikes appear only on the results page, while keywords and
        // description appear only on the watch page, so this text shows that both pages were read.
        assertEquals("\nTitle:\nFunny cat compilation\n\nKeywords:\ncat, funny, pets\n\nDuration:\n3:12"
                + "\n\nDescription:\nCats doing the funniest things at home.\n\nLikes:\n1520\n\nDislikes:\n31\n",
                ((StringItem) details.get(1)).getText());
        Phone.press(details, "Back to results");
        Phone.waitForScreen(m, results);
    }

    @Test
    public void playAndStopTheStreamInPlaceOfTheThumbnail() throws Exception {
        List results = search("piano");
        Form details = details(results, 0);
        Phone.press(details, "Play Video");
        // Play puts a StringItem in place of the thumbnail at item 0; the wait also needs isPlayed
        // because playback starts after the press returns.
        Phone.waitFor(() -> details.get(0) instanceof StringItem && m.search.isPlayed);
        StringItem video = (StringItem) details.get(0);
        // The label holds the rtsp link that the server's m.youtube.com/watch page gives for this
        // id.
        assertTrue(video.getLabel().contains("rtsp://v2.cache1.c.youtube.com/Cat02piano1/0/0/0/video.3gp"));
        assertEquals("Playing", video.getText());

        // The first player is kept so its state can be checked after Stop, and after the second
        // Play makes a new one.
        Player first = m.search.p;
        Phone.press(details, "Stop Video");
        assertEquals("Stopped", video.getText());
        assertEquals(Player.REALIZED, first.getState());

        Phone.press(details, "Play Video");
        // A second Play puts a fresh item in place of the old one, so the wait is for an item
        // other than video.
        Phone.waitFor(() -> details.get(0) != video && m.search.isPlayed);
        Player player = m.search.p;
        assertEquals(Player.STARTED, player.getState());
        Phone.press(details, "Back to results");
        // Going back to the results leaves the playing player in REALIZED state, as Stop did.
        assertEquals(Player.REALIZED, player.getState());
        Phone.waitForScreen(m, results);
    }

    @Test
    public void downloadListsTheOfferedFormats() throws Exception {
        Form details = details(search("sleepy"), 0);
        // The number in brackets is the format's position in the watch page's format map, so index
        // 1 (itag 36) is missing from the list.
        List formats = formats(details);
        // the link list's itag 36 has no entry
        assertEquals(Arrays.asList("FLV (240p)\nLow quality.[0]", "MP4 (360p)\nLow quality.[2]",
                "WEBM (360p)\nLow quality.[3]", "3GP Video\nBest quality.[4]"), items(formats));
        Phone.press(formats, "Back to video");
        Phone.waitForScreen(m, details);
    }

    @Test
    public void saveWritesTheServedBytesAndFailsWhenTheFileExists() throws Exception {
        List formats = formats(details(search("jumping"), 0));
        // List index 1 is MP4, itag 18. The file name is "youdown_" plus the first 13 characters
        // of the title with spaces made underscores: "Jumping kittens fail" gives "Jumping_kitte",
        // hence youdown_Jumping_kitte.mp4.
        formats.setSelectedIndex(1, true);
        save(formats);
        waitForDownload("Jumping_kitte.mp4\nCompleted [100%]");
        assertArrayEquals(YouTubeServer.videoBytes("Cat04jump01", "18"),
                Files.readAllBytes(new File(card, "youdown_Jumping_kitte.mp4").toPath()));

        // Saving the same format again targets a file that now exists, so this download must fail.
        Phone.press(formats, "Save this video");
        waitForDownload("Jumping_kitte.mp4\nDownload failed!");
    }

    @Test
    public void saveOfALetterlessTitleWorksAndARedirectFailsWithTheFileClosed() throws Exception {
        List formats = formats(details(search("countdown"), 0));
        formats.setSelectedIndex(1, true);
        save(formats);
        // A title with no kept characters gives an empty name, so the file is youdown_.mp4.
        waitForDownload(".mp4\nCompleted [100%]");
        assertArrayEquals(YouTubeServer.videoBytes("Num2012cd01", "18"),
                Files.readAllBytes(new File(card, "youdown_.mp4").toPath()));

        server.stop(0);
        // Takes the server's port and answers every request with a 302 and a five-byte body.
        HttpServer moved = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        moved.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Location", "http://" + YouTubeServer.VIDEO_HOST + "/elsewhere");
            exchange.sendResponseHeaders(302, 5);
            exchange.getResponseBody().write("Moved".getBytes());
            exchange.close();
        });
        moved.start();
        try {
            formats.setSelectedIndex(2, true);
            Phone.press(formats, "Save this video");
            // The app does not follow the redirect; it reports the HTTP status in the item.
            waitForDownload("_mpeg.webm\nDownload failed!\nHTTP 302");
            // toRealPath throws if the file is missing, so this also checks that the failed
            // download created the file.
            File file = new File(card, "youdown__mpeg.webm").toPath().toRealPath().toFile();
            // Each link in /proc/self/fd is an open descriptor of this JVM (Linux only); none may
            // resolve to the file, showing it was closed after the failure.
            for (File fd : new File("/proc/self/fd").listFiles()) {
                assertNotEquals(file, fd.getCanonicalFile());
            }
        } finally {
            moved.stop(0);
            server = YouTubeServer.start(port);
        }
    }

    @Test
    public void saveGoesIntoTheFolderFromSettings() throws Exception {
        // The folder must exist before the save; mkdirs returning true also shows it was not there
        // before.
        assertTrue(new File(card, "clips").mkdirs());
        Phone.press(m.frmMain, "Settings");
        // past any alert that a failed download left
        Phone.waitFor(() -> Phone.current(m) instanceof Form && Phone.current(m) != m.frmMain);
        Form settings = (Form) Phone.current(m);
        ((TextField) settings.get(1)).setString("clips");
        Phone.press(settings, "Save");
        Phone.waitForScreen(m, m.frmMain);
        try {
            // the first of two formats that the format map gives in one piece
            List formats = formats(details(search("funny"), 0));
            // Index 0 is FLV, itag 5, so the bytes are compared with videoBytes for "5".
            formats.setSelectedIndex(0, true);
            save(formats);
            waitForDownload("Funny_cat_com.flv\nCompleted [100%]");
            assertArrayEquals(YouTubeServer.videoBytes("Cat01funny1", "5"),
                    Files.readAllBytes(new File(card, "clips/youdown_Funny_cat_com.flv").toPath()));
        } finally {
            // dwnlDir is static and the phone is shared, so it is reset for the tests that save
            // into the drive's root.
            function.dwnlDir = "";
        }
    }

    /** Searches from the main screen and gives the results list once shown */
    private static List search(String term) throws Exception {
        startSearch(term);
        return results();
    }

    /** The results list, once shown with its commands */
    private static List results() throws Exception {
        List results = m.search.lstResults;
        // The list counts as ready only when it is current and carries its Back command.
        Phone.waitFor(() -> Phone.current(m) == results && Phone.labels(results).contains("Back"));
        return results;
    }

    private static void startSearch(String term) throws Exception {
        Phone.press(m.frmMain, "Search");
        // Waits until the current form's first item is the search text field before typing into
        // it.
        Phone.waitFor(() -> Phone.current(m) instanceof Form && ((Form) Phone.current(m)).get(0) == m.search.txtSearch);
        m.search.txtSearch.setString(term);
        Phone.press(Phone.current(m), "Search now");
    }

    private static Form details(List results, int index) throws Exception {
        results.setSelectedIndex(index, true);
        Phone.press(results, "Select this");
        Form details = m.search.frmSearch;
        // Waits for the details commands before the screen itself, since frmSearch is also the
        // form that shows searching and error text.
        Phone.waitFor(() -> Phone.labels(details).contains("Back to results"));
        Phone.waitForScreen(m, details);
        return details;
    }

    private static List formats(Form details) throws Exception {
        Phone.press(details, "Download");
        List formats = (List) Phone.next(m, details);
        assertEquals("Select video format..", formats.getTitle());
        return formats;
    }

    private static void save(List formats) throws Exception {
        Phone.press(formats, "Save this video");
        Alert note = (Alert) Phone.next(m, formats);
        // A successful Save shows this alert before the download runs.
        assertEquals("This video is added to downloading lists.", note.getString());
    }

    /** Waits for an item of the Downloads list that starts so */
    private static void waitForDownload(String start) throws Exception {
        // The downloads list is static and keeps items from earlier tests; each item goes on past
        // the given start, so only a prefix is matched.
        Phone.waitFor(() -> items(mainForm.download.downloads).stream().anyMatch(item -> item.startsWith(start)));
    }

    private static java.util.List<String> items(List list) {
        java.util.List<String> items = new java.util.ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            items.add(list.getString(i));
        }
        return items;
    }

    private static String text(Form form) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            // Only StringItems carry text here; other items are skipped.
            if (form.get(i) instanceof StringItem) {
                text.append(((StringItem) form.get(i)).getText());
            }
        }
        return text.toString();
    }
}
