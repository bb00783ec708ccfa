/*
 * Drives the main screen's About, Settings and Downloads commands on one mainForm started for the
 * whole class, and checks the static settings in function that Save writes. The tests share this
 * phone, so each one ends by waiting for the main form again. JUnit does not fix their order, so
 * each test sets the gauge itself before it asserts DownloadBlock.
 */
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class MainFormTest {

    /**
     * Started once in startPhone and shared by every test.
     */
    private static mainForm m;

    @BeforeClass
    public static void startPhone() throws Exception {
        m = Phone.start(Files.createTempDirectory("youdown").toFile());
    }

    @Test
    public void startShowsTheMainScreenWithLogo() throws Exception {
        Phone.waitForScreen(m, m.frmMain);
        Form main = m.frmMain;
        // Item 0 of the main form is the logo; a null image would mean it failed to load.
        assertNotNull(((ImageItem) main.get(0)).getImage());
        assertEquals("search your favorite youtube videos and download them..", main.getTicker().getString());
        assertEquals(Arrays.asList("Search", "Downloads", "Settings", "About", "Exit"), Phone.labels(main));
    }

    @Test
    public void aboutShowsTheAboutFormAndBackReturns() throws Exception {
        Phone.press(m.frmMain, "About");
        Form about = (Form) Phone.next(m, m.frmMain);
        assertEquals("About me", about.getTitle());
        Phone.press(about, "Back");
        Phone.waitForScreen(m, m.frmMain);
    }

    @Test
    public void settingsSaveStoresSpeedAndFolderAndBackDoesNot() throws Exception {
        Form settings = openSettings();
        // Item 2 shows the drive, which is function.dwnlDrive ("e" unless changed).
        assertEquals("e", ((StringItem) settings.get(2)).getText());
        ((Gauge) settings.get(0)).setValue(55);
        ((TextField) settings.get(1)).setString(" clips ");
        // Save copies the gauge into DownloadBlock and the trimmed folder text into dwnlDir: "
        // clips " is stored as "clips".
        Phone.press(settings, "Save");
        Phone.waitForScreen(m, m.frmMain);
        assertEquals(55, function.DownloadBlock);
        assertEquals("clips", function.dwnlDir);

        settings = openSettings();
        ((Gauge) settings.get(0)).setValue(80);
        Phone.press(settings, "Back");
        Phone.waitForScreen(m, m.frmMain);
        // Back throws away the gauge change to 80, so the value saved before, 55, stays.
        assertEquals(55, function.DownloadBlock);
    }

    @Test
    public void settingsSaveRaisesASpeedBelowTenToTen() throws Exception {
        Form settings = openSettings();
        ((Gauge) settings.get(0)).setValue(3);
        Phone.press(settings, "Save");
        Phone.waitForScreen(m, m.frmMain);
        // Save stores a gauge value below 10 as 10: here 3 becomes 10.
        assertEquals(10, function.DownloadBlock);
    }

    @Test
    public void downloadsShowsTheListAndBackReturns() throws Exception {
        Phone.press(m.frmMain, "Downloads");
        List downloads = (List) Phone.next(m, m.frmMain);
        assertEquals("Downloads", downloads.getTitle());
        // No test in this class starts a download, so the list is expected to be empty.
        assertEquals(0, downloads.size());
        Phone.press(downloads, "Back");
        Phone.waitForScreen(m, m.frmMain);
    }

    private static Form openSettings() throws Exception {
        Phone.press(m.frmMain, "Settings");
        // The settings form is found as whatever screen replaces the main form, not through a
        // field.
        Form settings = (Form) Phone.next(m, m.frmMain);
        assertEquals("Settings", settings.getTitle());
        return settings;
    }
}
