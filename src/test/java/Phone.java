/*
 * Runs the real mainForm headless in MicroEmulator with user.home set to a given folder, then lets
 * tests read which screen is current and press commands. Screen changes can happen after a press
 * returns, so tests pair press with next, waitForScreen or waitFor, and these poll the Display
 * until a condition holds or 20 seconds pass. Commands and listeners are read through
 * Displayable's non-public methods, so labels and press see exactly what the screen holds.
 */
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/** Starts the real mainForm headless in MicroEmulator, as the host does, and works its screens' commands. */
class Phone {

    static mainForm start(File home) throws Exception {
        // Set before the emulator starts because its file system is kept under the home folder;
        // SearchTest reads files from home/.microemulator/filesystem/<drive>.
        System.setProperty("user.home", home.getPath());
        // The --impl option loads MicroEmulator's file connection support, which the app needs to
        // write downloads, and "mainForm" is the MIDlet class to run.
        Headless.main(new String[] {"--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem", "mainForm"});
        final mainForm m = (mainForm) MIDletBridge.getCurrentMIDlet();
        // Returns only once the main form is shown, so callers may use frmMain at once.
        waitFor(() -> current(m) == m.frmMain);
        return m;
    }

    static Displayable current(MIDlet m) {
        return Display.getDisplay(m).getCurrent();
    }

    /** Waits until the phone shows a screen other than before, and gives it */
    static Displayable next(MIDlet m, Displayable before) throws Exception {
        waitFor(() -> current(m) != before);
        return current(m);
    }

    static void waitForScreen(MIDlet m, Displayable d) throws Exception {
        waitFor(() -> current(m) == d);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before any sleep, so one that already holds returns at once;
        // otherwise it is checked every 50 ms, and after 20 s fail throws an AssertionError.
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
        }
    }

    /** The labels of the commands on a screen */
    static List<String> labels(Displayable d) throws Exception {
        List<String> labels = new ArrayList<String>();
        for (Object c : (Vector<?>) call(d, "getCommands")) {
            labels.add(((Command) c).getLabel());
        }
        return labels;
    }

    /** Presses the screen's command of that label, through the screen's own listener */
    static void press(Displayable d, String label) throws Exception {
        for (Object c : (Vector<?>) call(d, "getCommands")) {
            if (((Command) c).getLabel().equals(label)) {
                ((CommandListener) call(d, "getCommandListener")).commandAction((Command) c, d);
                return;
            }
        }
        // The message lists the labels that are on the screen, so a renamed command can be seen
        // from the failure.
        fail("no command " + label + " on " + labels(d));
    }

    private static Object call(Displayable d, String name) throws Exception {
        // Only methods declared on Displayable itself with no parameters are found; they are not
        // public MIDP API, hence setAccessible.
        Method method = Displayable.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(d);
    }
}
