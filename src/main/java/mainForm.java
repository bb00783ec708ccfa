/*
 * Serves as the MIDlet entry point. The constructor builds the start form with its logo,
 * description, ticker and commands, and creates the Download and Search screens once; startApp
 * then makes the form current. commandAction routes each command to the search screen, the
 * download list, a new Settings form, an About form or exit. The inner Setting form reads and
 * writes the shared function.DownloadBlock and function.dwnlDir values that downloads use.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class mainForm extends MIDlet implements CommandListener {

    Display d;
    Form frmMain;
    Search search = null;
    /**
     * Static so a single download list is shared across the application and is reachable without a
     * mainForm reference.
     */
    public static Download download = null;
    Command cmdSearch;
    Command cmdSetting;
    Command cmdDownload;
    Command cmdAbout;
    Command cmdHelp;
    Command cmdExit;

    public mainForm() {
        frmMain = new Form("Youtube Downloader");
        try {
            ImageItem ii = new ImageItem(null, Image.createImage("/yt.png"), ImageItem.LAYOUT_CENTER, null);
            frmMain.append(ii);
        } catch (Exception e) {
            // If the image resource cannot be loaded, a text line takes the logo's place and
            // construction continues.
            frmMain.append("Cant load application logo!\n");
        }
        frmMain.append("\n" + "Youtube downloader\nUsing this application you can download your favorite video from youtube server in many available format, you can directly search youtube video from this application and then select any one video from list and download it..\n\n");
        frmMain.append("Created By Alex Doe!");
        Ticker t = new Ticker("search your favorite youtube videos and download them..");
        frmMain.setTicker(t);

        cmdSearch = new Command("Search", Command.ITEM, 0);
        cmdSetting = new Command("Settings", Command.ITEM, 0);
        cmdDownload = new Command("Downloads", Command.ITEM, 0);
        cmdAbout = new Command("About", Command.ITEM, 0);

        cmdExit = new Command("Exit", Command.EXIT, 0);


        frmMain.addCommand(cmdSearch);
        frmMain.addCommand(cmdDownload);
        frmMain.addCommand(cmdSetting);
        frmMain.addCommand(cmdAbout);

        frmMain.addCommand(cmdExit);

        frmMain.setCommandListener(this);

        // d is still null at this point, because startApp assigns it after construction.
        download = new Download(this, d, frmMain);
        download.show(false);
        search = new Search(this, d, frmMain);
    }

    /**
     * Settings screen that opens itself: constructing it fills the controls from the given values
     * and makes its form current, so callers need not keep the instance.
     */
    class Setting implements CommandListener {

        Form frm = new Form("Settings");
        MIDlet m;
        Form retForm;
        /**
         * Accepts at most 10 characters.
         */
        TextField tfDir = new TextField("Download folder", "", 10, TextField.ANY);
        /**
         * Interactive gauge from 0 to 100, starting at 10; its value becomes the download block
         * size in kilobytes.
         */
        Gauge dSize = new Gauge("Speed limiter", true, 100, 10);

        Setting(int speed, String dir, MIDlet m, Form retForm) {
            this.m = m;
            this.retForm = retForm;
            tfDir.setString(dir);
            dSize.setValue(speed);
            frm.append(dSize);
            frm.append(tfDir);
            // Shows the drive as read-only text; only the folder and the gauge are saved.
            StringItem si = new StringItem("Download drive\n", function.dwnlDrive, StringItem.PLAIN);
            frm.append(si);
            frm.addCommand(new Command("Save", Command.OK, 0));
            frm.addCommand(new Command("Back", Command.BACK, 0));
            frm.setCommandListener(this);
            Display.getDisplay(m).setCurrent(frm);
        }

        public void commandAction(Command c, Displayable d) {
            if (c == cmdAbout) {

                Alert myAlert = new Alert("About me", "YouDown 1.0\nThis app is developed for freeware uses by Alex Doe"
                        + "\nEmail:- alexdoe@mail.example\nFeel free to give a feedback on this email for new next version of this app...", null, AlertType.ALARM);
                myAlert.setTicker(null);
            }

            // Save and Back are created inline without fields, so they are told apart by label.
            if (c.getLabel().equals("Back")) {
                Display.getDisplay(m).setCurrent(retForm);
            }

            if (c.getLabel().equals("Save")) {
                // Clamps the block to at least 10, so a gauge value of 4 saves 10 and 55 saves 55;
                // downloads read it when they allocate their buffer.
                if (dSize.getValue() < 10) {
                    function.DownloadBlock = 10;
                } else {
                    function.DownloadBlock = dSize.getValue();
                }
                // Trimmed before storing so surrounding spaces do not end up in the folder name.
                function.dwnlDir = tfDir.getString().trim();
                Display.getDisplay(m).setCurrent(retForm);
            }
        }
    }

    public void commandAction(Command c, Displayable dis) {
        // Back here comes from the About form's inline command and returns to the main form.
        if (c.getLabel().equals("Back")) {
            d.setCurrent(frmMain);
        }
        if (c == cmdAbout) {
            Form frmAbout = new Form("About me");
            frmAbout.append("YouDown 1.0\nThis app is developed for freeeware uses by Alex Doe."
                    + "\nEmail:- alexdoe@mail.example\nFeel free to give feedback for next new version of this app with latest and new feutures..");
            frmAbout.addCommand(new Command("Back", Command.BACK, 0));
            frmAbout.setCommandListener(this);
            d.setCurrent(frmAbout);
        }

        if (c == cmdSetting) {
            // Passes the current shared values so the form opens showing them.
            new Setting(function.DownloadBlock, function.dwnlDir, this, frmMain);
        }

        if (c == cmdDownload) {
            download.show(true);
        }

        if (c == cmdSearch) {

            search.show();
        }

        if (c == cmdExit) {
            // Tells the platform the MIDlet has ended; destroyApp here does no cleanup.
            notifyDestroyed();
            destroyApp(true);
        }



    }

    protected void startApp() throws MIDletStateChangeException {

        // The Display is looked up here, so d is usable only after startApp runs.
        d = Display.getDisplay(this);
        d.setCurrent(frmMain);

    }

    protected void destroyApp(boolean unconditional) {
    }

    protected void pauseApp() {
    }
}
