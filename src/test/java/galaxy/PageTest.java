/*
 * Builds pages from the line format Page.parse reads, one element per line with '|'-separated
 * fields and '>' marking a child of the line above, and checks what elements do when focused,
 * activated, updated or painted. Requests go through Harness.request, which points the program at
 * a recording server and returns the first path and query it receives, or null. Screens a page
 * opens, such as lists, text boxes and forms, are read back from MicroEmulator with
 * Harness.current. Paint checks render into an off-screen 176 by 40 image and compare pixels.
 */
package galaxy;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.*;

public class PageTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
    }

    private static Element at(Page page, int i) {
        // Only top-level lines are root children; '>' lines belong to the element above, so in the
        // first test index 5 is the panel.
        return page.root.children[i];
    }

    /**
     * Focus then activate, wrapped so Harness.request can run it while recording.
     */
    private static Runnable activate(final Page page, final Element e) {
        return new Runnable() {
            public void run() {
                page.focus(e);
                page.activate();
            }
        };
    }

    @Test
    public void panelSubmitsEveryPairOfThePageToItsTarget() throws Exception {
        Page page = Page.parse("option|Fleet|Scouts,Cruisers|s,c|1\ncheck|Autopilot|on|1|0\ncheck|Cloak|cloak|0|1\n"
            + "label|session|demo 1\nfield|callsign|Nova|Callsign|0|any|||0\npanel|100|14|2|orders|1\n>text|Go|60|14", 176);
        // Fleet sends "c" as its option at index 1, Autopilot is on, unchecked Cloak is left out,
        // and "demo 1" is encoded as demo%201.
        assertEquals("/orders?Fleet=c&Autopilot=on&session=demo%201&callsign=Nova",
            Harness.request(activate(page, at(page, 5))));
        page.focus(at(page, 2));
        // Toggles Cloak on; this page's request is not checked again.
        page.activate();
        // The row variant with a Cloak box that starts unchecked.
        Page row = Page.parse("check|Cloak|cloak|0|1\nrow|100|14|2|orders2|1\n>text2|Go|60|14", 176);
        row.focus(at(row, 0));
        // Once toggled on, Cloak becomes the only pair the row sends.
        row.activate();
        assertEquals("/orders2?Cloak=cloak", Harness.request(activate(row, at(row, 1))));
    }

    @Test
    public void gridCellsOpenTheirBrowserPage() throws Exception {
        Page page = Page.parse("cell|map|3|7|1|0|0\ncell2|map|4|2|0|1|0", 176);
        // The fields after the coordinates set the flags: "1|0|0" gives new=true and secure=false,
        // "0|1|0" in the next line gives new=false and secure=true.
        assertEquals("/browser_map?cell=3:7&new=true&secure=false&fixed=false", Harness.request(activate(page, at(page, 0))));
        assertEquals("/browser_map?cell=4:2&new=false&secure=true&fixed=false", Harness.request(activate(page, at(page, 1))));
    }

    @Test
    public void delayedActionLoadsOnceUnlessCancelled() throws Exception {
        final Page page = Page.parse("delay|later|0", 176);
        Runnable update = new Runnable() {
            public void run() {
                page.update();
            }
        };
        // The first update loads /later; the second must send nothing.
        assertEquals("/later", Harness.request(update));
        assertNull(Harness.request(update));
        final Page cancelled = Page.parse("delay|later|0", 176);
        ((DelayedAction) at(cancelled, 0)).cancel();
        assertNull(Harness.request(new Runnable() {
            public void run() {
                cancelled.update();
            }
        }));
    }

    @Test
    public void chosenOptionBecomesTheValue() throws Exception {
        Page page = Page.parse("option|Fleet|Scouts,Cruisers,Carriers|s,c,k|0\noption2|Speed|Slow,Warp|slow,warp|0", 176);
        for (int i = 0; i < 2; i++) {
            page.focus(at(page, i));
            page.activate();
            List list = (List) Harness.current();
            list.setSelectedIndex(1, true);
            // An implicit List reports a choice through SELECT_COMMAND, which is how the user's
            // selection is simulated.
            MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(List.SELECT_COMMAND, list);
            assertSame(GameCanvas.instance, Harness.current());
        }
        // Index 1 maps to the second value of each list, "c" and "warp".
        assertEquals("c", at(page, 0).getValue());
        assertEquals("warp", at(page, 1).getValue());
    }

    @Test
    public void checkBoxesToggle() {
        Page page = Page.parse("check|Autopilot|on|1|0\ncheck|Cloak|cloak|0|1", 176);
        // Autopilot starts checked, so one activation turns its value to "0".
        at(page, 0).activate();
        assertEquals("0", at(page, 0).getValue());
        // Cloak starts unchecked and has no name until activated.
        assertNull(at(page, 1).getName());
        at(page, 1).activate();
        assertEquals("Cloak", at(page, 1).getName());
    }

    @Test
    public void groupHidesItsChildrenAndMovesLaterItems() {
        // Hull and Shields are children of the group, so index 1 is the "After" box below it.
        Page page = Page.parse("group|Details|0|||4|0|0|0|0|0\n>text2|Hull|120|14\n>text2|Shields|120|14\ncheck|After|on|1|0", 176);
        int before = at(page, 1).bounds.getY();
        at(page, 0).activate();
        assertFalse(at(page, 0).children[0].visible);
        // Hiding the children pulls the later item up; a second activation must restore the exact
        // y.
        assertTrue(at(page, 1).bounds.getY() < before);
        at(page, 0).activate();
        assertEquals(before, at(page, 1).bounds.getY());
    }

    @Test
    public void textFieldEditsThroughTheTextBox() throws Exception {
        // The second field, of kind num with check_frame, opens a Form rather than a TextBox.
        Page page = Page.parse("field|callsign|Nova|Callsign|0|any|||0\nfield|fuel|42|Fuel|||num|check_frame|0", 176);
        page.focus(at(page, 0));
        page.activate();
        TextBox box = (TextBox) Harness.current();
        assertEquals("Nova", box.getString());
        box.setString("Vega");
        Harness.press(Texts.get(Texts.CANCEL));
        // Gives the MIDlet time to apply the command before the value is read.
        Thread.sleep(300);
        assertEquals("Nova", at(page, 0).getValue());
        page.activate();
        ((TextBox) Harness.current()).setString("Vega");
        Harness.press("OK");
        Thread.sleep(300);
        assertEquals("Vega", at(page, 0).getValue());
        assertSame(GameCanvas.instance, Harness.current());
        page.focus(at(page, 1));
        page.activate();
        javax.microedition.lcdui.Form form = (javax.microedition.lcdui.Form) Harness.current();
        ((javax.microedition.lcdui.TextField) form.get(form.size() - 1)).setString("7");
        Harness.press("OK");
        assertEquals("7", at(page, 1).getValue());
    }

    private static int colored(Page page, int row) {
        Image image = Image.createImage(176, 40);
        Graphics g = image.getGraphics();
        page.paint(g, 40);
        int[] rgb = new int[176];
        // Reads one 176-pixel row at the given y.
        image.getRGB(rgb, 0, 176, 0, row, 176, 1);
        int n = 0;
        for (int i = 0; i < rgb.length; i++) {
            // The mask drops alpha, so only non-white colour counts.
            n += (rgb[i] & 0xffffff) != 0xffffff ? 1 : 0;
        }
        return n;
    }

    @Test
    public void colorBarWidensThenNarrows() {
        Page page = Page.parse("colorbar|40:c0:80|8", 176);
        // One update gives a narrow bar; 25 more must widen it and 10 after that narrow it again.
        page.update();
        int one = colored(page, 4);
        for (int i = 0; i < 25; i++) {
            page.update();
        }
        int peak = colored(page, 4);
        assertTrue(peak > one);
        for (int i = 0; i < 10; i++) {
            page.update();
        }
        assertTrue(colored(page, 4) < peak);
    }

    @Test
    public void sharedSpacersAreDroppedOnStyleChange() {
        Page page = new Page(176);
        Spacer spacer = Spacer.getInstance(page);
        Spacer2 spacer2 = Spacer2.getInstance(page);
        // One shared instance per page until the font size changes.
        assertSame(spacer, Spacer.getInstance(page));
        Spacer.setFontSize(7);
        Spacer2.setFontSize(9);
        assertNotSame(spacer, Spacer.getInstance(page));
        assertNotSame(spacer2, Spacer2.getInstance(page));
        // Sizes 2 and 7 must differ in line height, or the height checks below would prove
        // nothing.
        assertNotEquals(TextRenderer.lineHeight(2), TextRenderer.lineHeight(7));
        assertEquals(TextRenderer.lineHeight(7), new Spacer(page, 1, 100, true).getHeight());
        assertEquals(TextRenderer.lineHeight(9), new Spacer2(page, 1, 100, true).getHeight());
        // Puts size 2 back so later tests lay out with it.
        Spacer.setFontSize(2);
        Spacer2.setFontSize(2);
    }

    private static int[] row(Page page, int y) {
        Image image = Image.createImage(176, 40);
        page.paint(image.getGraphics(), 40);
        // Only the first 100 pixels, the width of the panels.
        int[] rgb = new int[100];
        image.getRGB(rgb, 0, 100, 0, y, 100, 1);
        return rgb;
    }

    @Test
    public void widePanelsScrollInFivePixelStepsAfterAPause() throws Exception {
        // Three 60-pixel children in a 100-pixel container, so the content is wider than its
        // space.
        String[] kinds = {"panel|100|14|0|go|1\n>text|Panel link one|60|14\n>text|two|60|14\n>text|three|60|14",
            "row|100|14|0|go|1\n>text2|Row link one|60|14\n>text2|two|60|14\n>text2|three|60|14"};
        for (int k = 0; k < kinds.length; k++) {
            Page page = Page.parse(kinds[k], 176);
            Element first = at(page, 0).children[0];
            int x = first.bounds.getX();
            page.update();
            int[] before = row(page, 9);
            // Waits past the pause before scrolling starts.
            Thread.sleep(2300);
            page.update();
            page.update();
            int[] after = row(page, 9);
            // The element keeps its bounds, so the move happens while drawing, not in layout.
            assertEquals(x, first.bounds.getX());
            assertFalse(java.util.Arrays.equals(before, after));
            for (int i = 0; i < 90; i++) {
                // Content moved left by 5: the pixel at 5 before is at 0 after, checked for the
                // first 90 columns.
                assertEquals(before[i + 5], after[i]);
            }
        }
    }

    @Test
    public void scrolledPageDrawsTheFocusedElementBelowAClippingOne() {
        Page page = Page.parse("option|Fleet|A,B|0,1|0\ncell|map|3|7|0|0|0\ncell|map|4|2|0|0|0", 176);
        // Focusing the third element on a 40-pixel-high paint is expected to scroll the page.
        page.focus(at(page, 2));
        Image image = Image.createImage(176, 40);
        page.paint(image.getGraphics(), 40);
        int[] rgb = new int[176 * 40];
        image.getRGB(rgb, 0, 176, 0, 0, 176, 40);
        boolean drawn = false;
        for (int i = 0; i < rgb.length; i++) {
            // Anything unlike the top-left pixel counts as drawn.
            drawn |= rgb[i] != rgb[0];
        }
        assertTrue(page.scrollY > 0 && drawn);
    }
}
