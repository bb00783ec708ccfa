/*
 * Stand-in for the MMAPI (JSR-135) Manager: it comes before MicroEmulator's
 * audio-only Manager, whose createPlayer(String) returns null. A video renderer
 * is a device, so the player renders nothing: its VideoControl gives an item
 * that shows the stream it stands for and whether it plays.
 */
package javax.microedition.media;

import java.io.IOException;

import javax.microedition.lcdui.StringItem;
import javax.microedition.media.control.VideoControl;

import org.microemu.midp.media.BasicPlayer;

public final class Manager {

    public static Player createPlayer(String locator) throws IOException, MediaException {
        // Any locator, even null, gives a player in this stub, unlike MMAPI, which throws for null
        // or unsupported ones.
        return new StandInPlayer(locator);
    }

    static class StandInPlayer extends BasicPlayer implements VideoControl {

        private final StringItem item;

        StandInPlayer(String locator) {
            item = new StringItem("Stream " + locator, "Stopped");
        }

        public Object initDisplayMode(int mode, Object arg) {
            return item;
        }

        public Control getControl(String type) {
            return "VideoControl".equals(type) ? this : null;
        }

        public Control[] getControls() {
            return new Control[] { this };
        }

        public String getContentType() {
            return "video/3gpp";
        }

        public synchronized void start() throws MediaException {
            super.start();
            item.setText("Playing");
        }

        public synchronized void stop() throws MediaException {
            super.stop();
            item.setText("Stopped");
        }

        public void deallocate() {
            setState(REALIZED);
        }

        public void close() {
            setState(CLOSED);
        }
    }
}
