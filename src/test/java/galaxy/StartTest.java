package galaxy;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Page;

public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
    }

    @Test
    public void midletShowsTheStartPageAndFocusMoves() throws Exception {
        Page page = GameCanvas.navigator;
        assertSame(GameCanvas.instance, javax.microedition.lcdui.Display.getDisplay(App.midlet).getCurrent());
        assertTrue(page.focusables().size() > 10);
        assertSame(page.focusables().elementAt(0), page.focused);
        page.moveFocus(1);
        assertSame(page.focusables().elementAt(1), page.focused);
        page.moveFocus(-5);
        assertSame(page.focusables().elementAt(0), page.focused);
    }
}
