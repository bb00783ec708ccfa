/*
 * Starts the phone in a temporary home, presses Exit on the main screen and checks that the
 * MIDlet's context is gone.
 */
import java.nio.file.Files;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        mainForm m = Phone.start(Files.createTempDirectory("youdown").toFile());
        assertNotNull(MIDletBridge.getMIDletContext(m));
        Phone.press(m.frmMain, "Exit");
        // A null context after Exit is taken to mean the MIDlet has ended.
        assertNull(MIDletBridge.getMIDletContext(m));
    }
}
