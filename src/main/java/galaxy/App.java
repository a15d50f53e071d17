/* Program services: the shared clipboard, showing a screen, the focus mark of input fields. */
package galaxy;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class App {
    /** Text to paste into the text boxes; nothing in the program copies into it. */
    public static String clipboard = "";
    public static Midlet midlet;

    public static void show(Displayable screen) {
        if (midlet != null) {
            Display.getDisplay(midlet).setCurrent(screen);
        }
    }

    public static void onInputFocused() {
        GameCanvas.updateHighlight();
    }
}
