/*
 * Checks the status screen a Page builds beneath its content: caption fields from message and
 * message2 lines and tickers from ticker and ticker2 lines, one widget of each family per test.
 * Most checks are screenshots: shot paints page.screen into a 300-wide image the height of the
 * game screen, and the expected picture comes from parsing a page whose text is already cut or
 * scrolled, so equal pixels mean the widget cut and scrolled its text the same way. Tickers are
 * driven by calling screen.update in a timed loop.
 */
package galaxy;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.*;

public class ScreenTextTest {
    private static final String LONG = "Welcome aboard, commander of the home fleet at orbit three";
    private static final String OTHER = "Sector seven reports hostile scouts near the outer moons";

    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
    }

    /** The status screen as the canvas paints it, on a canvas wider than the page. */
    private static int[] shot(Page page) {
        // 300 is wider than the 176-pixel pages, so text drawn past the page width would show up.
        Image image = Image.createImage(300, GameCanvas.screenHeight);
        page.screen.paint(image.getGraphics());
        int[] rgb = new int[300 * GameCanvas.screenHeight];
        image.getRGB(rgb, 0, 300, 0, 0, 300, GameCanvas.screenHeight);
        return rgb;
    }

    /** A caption field of each family showing the text, laid out at the width. */
    private static Page fields(String text, int width) {
        return Page.parse("message|Pilot|" + text + "\nmessage2|Sector|" + text, width);
    }

    /** The longest start of s whose large-font width stays within budget. */
    private static String fit(String s, int budget) {
        int end = s.length();
        // Drops characters from the end until the width at font size 3 is within budget.
        while (TextRenderer.stringWidth(s.substring(0, end), 3) > budget) {
            end--;
        }
        return s.substring(0, end);
    }

    @Test
    public void fieldsShowTheTextFromTheScrollPositionCutToTheWidth() {
        Page page = fields(LONG, 176);
        // Proves the long text really is cut, so the comparison below tests cutting.
        assertTrue(fit(LONG, 161).length() < LONG.length());
        // At width 176 a field shows what fits in 161 pixels, 15 less than the width.
        assertArrayEquals(shot(fields(fit(LONG, 161), 176)), shot(page));
        // An empty field paints differently, so matching pictures cannot come from nothing being
        // drawn.
        assertFalse(java.util.Arrays.equals(shot(fields("", 176)), shot(page)));
        MessageView view = (MessageView) page.screen.fields.elementAt(0);
        TitledTextItem item = (TitledTextItem) page.screen.fields.elementAt(1);
        view.scrollPos = 4;
        item.scrollPos = 4;
        page.screen.layout(GameCanvas.screenHeight, 120);
        // Scrolled by 4 at width 120, the fields show the text from character 4 cut to 105 pixels,
        // again 15 less.
        assertArrayEquals(shot(fields(fit(LONG.substring(4), 105), 120)), shot(page));
        view.setValue(OTHER);
        item.setText(OTHER);
        // New text keeps the scroll position of 4.
        assertArrayEquals(shot(fields(fit(OTHER.substring(4), 105), 120)), shot(page));
    }

    @Test
    public void fieldsDrawTheirTextWhereTheySit() {
        Page page = fields(LONG, 120);
        int[] before = shot(page);
        for (int i = 0; i < page.screen.fields.size(); i++) {
            Widget field = (Widget) page.screen.fields.elementAt(i);
            field.setPosition(40, field.y);
        }
        int[] after = shot(page);
        for (int i = 0; i < before.length; i++) {
            if (i % 300 < 260) {
                // Every pixel moves right by 40; columns from 260 on are skipped because i + 40
                // would leave the 300-pixel row.
                assertEquals(before[i], after[i + 40]);
            }
        }
    }

    private static Page tickers(String text) {
        // The Java "\\n" puts a backslash and n into the line, so all ticker lines stay on one
        // page line.
        return Page.parse("ticker|" + text + "\nticker2|" + text, 176);
    }

    @Test
    public void tickersAdvanceOneLineEachIntervalUntilSwitchedOff() throws Exception {
        long start = System.currentTimeMillis();
        Page page = tickers("Ticker one\\nTicker two\\nTicker three\\nTicker four\\nTicker five");
        // Only the first three of the five lines are shown.
        assertArrayEquals(shot(tickers("Ticker one\\nTicker two\\nTicker three")), shot(page));
        Widget panel = (Widget) page.screen.panels.elementAt(0);
        Widget panel2 = (Widget) page.screen.panels.elementAt(1);
        int moves = 0;
        while (System.currentTimeMillis() - start < 4700) {
            int pos = panel.scrollPos;
            int pos2 = panel2.scrollPos;
            page.screen.update();
            // Moves of the second ticker count 10, so 11 means each ticker advanced exactly once
            // in 4.7 seconds.
            moves += (panel.scrollPos != pos ? 1 : 0) + (panel2.scrollPos != pos2 ? 10 : 0);
            Thread.sleep(50);
        }
        assertEquals(11, moves);
        assertArrayEquals(shot(tickers("Ticker two\\nTicker three\\nTicker four")), shot(page));
        ((unnamed.ScrollingText) panel).setActive(false);
        ((AnimatedTextItem) panel2).disable(true);
        page.screen.update();
        // Both tickers switched off paint like an empty page.
        assertArrayEquals(shot(new Page(176)), shot(page));
        ((unnamed.ScrollingText) panel).setActive(true);
        ((AnimatedTextItem) panel2).disable(false);
        // Switching back on resumes at the line reached, not the first.
        assertArrayEquals(shot(tickers("Ticker two\\nTicker three\\nTicker four")), shot(page));
    }

    @Test
    public void theStatusScreenSitsAtTheFootWithThePageAboveIt() throws Exception {
        Page old = GameCanvas.navigator;
        // A red 900 by 900 bar fills the page above the status screen.
        Page page = Page.parse("bar|900|900|ff0000\nmessage|Pilot|" + LONG + "\nticker|Ticker one", GameCanvas.screenWidth);
        Widget field = (Widget) page.screen.fields.elementAt(0);
        Widget panel = (Widget) page.screen.panels.elementAt(0);
        // The ticker ends at the screen's foot and the field sits directly on it.
        assertEquals(GameCanvas.screenHeight, panel.y + panel.height);
        assertEquals(panel.y, field.y + field.height);
        Image image = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        int[] rgb = new int[GameCanvas.screenWidth];
        try {
            GameCanvas.navigator = page;
            GameCanvas.instance.paint(image.getGraphics());
        } finally {
            // Restored in finally so later tests and Harness.next see the real page.
            GameCanvas.navigator = old;
        }
        image.getRGB(rgb, 0, rgb.length, 0, field.y - 1, rgb.length, 1);
        // The row just above the field is still the red bar; the field's own row must not be.
        assertEquals(0xff0000, rgb[1] & 0xffffff);
        image.getRGB(rgb, 0, rgb.length, 0, field.y, rgb.length, 1);
        assertNotEquals(0xff0000, rgb[1] & 0xffffff);
    }
}
