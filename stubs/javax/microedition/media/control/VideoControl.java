/*
 * Stand-in for the MMAPI (JSR-135) VideoControl, which no registry serves and
 * MicroEmulator lacks. It has only what YouDown calls.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface VideoControl extends Control {

    int USE_GUI_PRIMITIVE = 0;

    Object initDisplayMode(int mode, Object arg);
}
