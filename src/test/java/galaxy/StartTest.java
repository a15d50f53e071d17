/*
 * Drives the program that Harness starts once for the class: the start page must be the current
 * screen with focus on its first focusable, and pointer presses must act on the element whose
 * bounds they hit. Tests share the static GameCanvas state, so the pointer test shows its own
 * pages and restores the previous navigator.
 */
package galaxy;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Element;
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
        // From index 1 a step of -5 ends on index 0, so focus stops at the first element rather
        // than wrapping round.
        page.moveFocus(-5);
        assertSame(page.focusables().elementAt(0), page.focused);
    }

    @Test
    public void pointerPressesActivateTheElementUnderThemAboveTheStatusScreen() {
        // Thirty check lines make the page taller than the screen; the ticker text holds a literal
        // backslash-n pair, not a line break.
        StringBuffer lines = new StringBuffer("ticker|One\\nTwo\\nThree");
        for (int i = 0; i < 30; i++) {
            lines.append("\ncheck|Check").append(i).append("|on|1|0");
        }
        Page old = GameCanvas.navigator;
        Page page = Page.parse(lines.toString(), GameCanvas.screenWidth);
        Element second = (Element) page.focusables().elementAt(1);
        Element hidden = null;
        // Keeps the last focusable covering the point just inside the top of page.screen, that is,
        // one lying beneath it.
        for (int i = 0; i < page.focusables().size(); i++) {
            Element e = (Element) page.focusables().elementAt(i);
            hidden = e.bounds.contains(1, page.screen.top + 1) ? e : hidden;
        }
        String hiddenValue = hidden.getValue();
        try {
            GameCanvas.show(page);
            GameCanvas.instance.pointerPressed(1, second.bounds.getY() + 1);
            assertSame(second, page.focused);
            assertEquals("0", second.getValue());
            GameCanvas.instance.pointerPressed(1, page.screen.top + 1);
            assertSame(second, page.focused);
            assertEquals(hiddenValue, hidden.getValue());
            Page groupPage = Page.parse("group|Details|0|||4|0|0|0|0|0\n>text2|Hull|120|14\n>text2|Shields|120|14", GameCanvas.screenWidth);
            Element group = groupPage.root.children[0];
            Element hull = group.children[0];
            GameCanvas.show(groupPage);
            // The row's bounds miss its own top point, so pressing there leaves it visible; only a
            // press on the group line hides it.
            assertFalse(hull.bounds.contains(1, hull.bounds.getY() + 1));
            GameCanvas.instance.pointerPressed(1, hull.bounds.getY() + 1);
            assertTrue(hull.visible);
            GameCanvas.instance.pointerPressed(1, group.bounds.getY() + 1);
            assertFalse(hull.visible);
        } finally {
            GameCanvas.navigator = old;
        }
    }
}
