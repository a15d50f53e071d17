/*
 * Checks that ThemeRegistry and ImageBank load the same palette colours, font colours and sprites
 * from either the bundled theme or a skin record, and that both fall back to the bundled theme on
 * malformed records. Both must also draw frames, panels, cursor, bar and the timed effects alike.
 * skin() builds a minimal record whose sprites are solid slot() colours, so a pixel read back from
 * a drawn image names the entry that painted it. Both classes hold static state, so tests that
 * switch skins restore the defaults in finally blocks.
 */
package galaxy;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ImageBank;
import unnamed.RmsStore;
import unnamed.TextRenderer;
import unnamed.ThemeRegistry;

public class ThemeTest {
    /** The bundled palette strip and the font colours of its layout block. */
    static final int[] BUNDLED = {0x102040, 0xa0b0d0, 0x505870, 0x3060a0, 0xffffff, 0xffc040, 0x40c080, 0x8090b0};
    static final int[] BUNDLED_FONTS = {0xffffff, 0xffe0a0, 0xc0e0ff};
    /**
     * Strip colours of the test skin from skin(), in palette order.
     */
    static final int[] SKIN = {0x101010, 0x202020, 0x303030, 0x404040, 0x505050, 0x606060, 0x707070, 0x808080};
    static final int[] SKIN_FONTS = {0x010203, 0x040506, 0x070809};
    /**
     * Expected where the first misc image is drawn; it differs from every skin colour.
     */
    static final int MISC = 0x607090;

    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
    }

    /**
     * Gives each entry its own solid colour, 4 apart: slot(27) = 0x204000 + 108 = 0x20406c.
     */
    static int slot(int i) {
        return 0x204000 + 4 * i;
    }

    static byte[] png(int w, int h, int[] rgb) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, w, h, rgb, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The smallest valid skin: 40 entries, 4x4 plain sprites, the strip at 38, the layout block at 39. */
    static byte[] skin() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Record layout: an int entry count, then for each entry an int byte length and that many
        // bytes, all big-endian as DataOutputStream writes them.
        out.writeInt(40);
        for (int i = 0; i < 40; i++) {
            byte[] data;
            if (i == 38) {
                data = png(8, 1, SKIN);
            } else if (i == 39) {
                ByteArrayOutputStream block = new ByteArrayOutputStream();
                // The layout block is ten big-endian ints 0 to 9, 40 bytes in all.
                for (int k = 0; k < 10; k++) {
                    new DataOutputStream(block).writeInt(k);
                }
                data = block.toByteArray();
            } else {
                int[] rgb = new int[16];
                java.util.Arrays.fill(rgb, slot(i));
                data = png(4, 4, rgb);
            }
            out.writeInt(data.length);
            out.write(data);
        }
        return bytes.toByteArray();
    }

    static void assertTheme(int[] strip, int[] fonts) {
        // Both arrays follow strip order, so index i of each must equal strip[i] once alpha is
        // masked off; font sizes 1 to 3 map to fonts[0] to fonts[2].
        int[] theme = {ThemeRegistry.colorShadow, ThemeRegistry.colorLight, ThemeRegistry.colorDark, ThemeRegistry.colorFill,
            ThemeRegistry.colorText, ThemeRegistry.colorHighlight, ThemeRegistry.colorAccent, ThemeRegistry.colorFrame};
        int[] bank = {ImageBank.paletteBg, ImageBank.paletteFg, ImageBank.paletteAccent, ImageBank.paletteOutline,
            ImageBank.paletteMid, ImageBank.paletteShadow, ImageBank.paletteLight, ImageBank.paletteExtra};
        for (int i = 0; i < strip.length; i++) {
            assertEquals("theme colour " + i, strip[i], theme[i] & 0xffffff);
            assertEquals("bank colour " + i, strip[i], bank[i] & 0xffffff);
        }
        for (int size = 1; size <= 3; size++) {
            assertEquals("font " + size, fonts[size - 1], TextRenderer.getColor(size));
        }
    }

    static void startWith(byte[] record) {
        // The record is saved before the constructors run, so constructing with true reads it as
        // at program start.
        RmsStore.saveSkinData(record);
        new ThemeRegistry(true);
        new ImageBank(true);
    }

    static int[] pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xffffff;
        }
        return rgb;
    }

    @Test
    public void bundledThemeLoadsAtStartWithStripAndLayoutColours() {
        assertTheme(BUNDLED, BUNDLED_FONTS);
        for (int i : new int[] {0, 38, 56, 79}) {
            assertNotNull("theme sprite " + i, ThemeRegistry.getSpriteImage(i));
            assertNotNull("bank sprite " + i, ImageBank.getSpriteImage(i));
        }
    }

    @Test
    public void storedSkinLoadsAtStartAndBadRecordsFallBackToTheBundledTheme() throws Exception {
        try {
            startWith(skin());
            assertTheme(SKIN, SKIN_FONTS);
            // Malformed records: a count of 39 with no entries, a count of 40 cut off inside the
            // first length, and one byte, too short for the count. Each follows a good skin, so
            // the bundled theme must replace that skin rather than keep it.
            byte[][] bad = {{0, 0, 0, 39}, {0, 0, 0, 40, 0, 0}, {7}};
            for (int i = 0; i < bad.length; i++) {
                startWith(skin());
                startWith(bad[i]);
                assertTheme(BUNDLED, BUNDLED_FONTS);
            }
        } finally {
            // Leaves an empty SKIN store and the bundled theme loaded, so later tests start from
            // the defaults.
            RecordStore.deleteRecordStore("SKIN");
            RecordStore.openRecordStore("SKIN", true).closeRecordStore();
            ThemeRegistry.reloadDefault();
            ImageBank.resetToDefault();
        }
    }

    @Test
    public void skinGivenAsBytesSwitchesAndStoresTheFlagAndDefaultSwitchesBack() throws Exception {
        ThemeRegistry.reloadFrom(skin());
        assertTrue(Settings.customGui);
        ImageBank.loadFromData(skin());
        // reloadFrom sets customGui at once; reading Settings back shows the flag was also stored,
        // and after reloadDefault it reads back cleared.
        Settings.load();
        assertTrue(Settings.customGui);
        assertTheme(SKIN, SKIN_FONTS);
        ThemeRegistry.reloadDefault();
        ImageBank.resetToDefault();
        Settings.load();
        assertFalse(Settings.customGui);
        assertTheme(BUNDLED, BUNDLED_FONTS);
    }

    @Test
    public void panelsFramesCursorAndBarAreDrawnFromTheirSprites() throws Exception {
        // x, y, skin slot (-1: first misc image)
        int[][] spots = {{1, 1, 0}, {18, 1, 0}, {10, 1, 1}, {1, 10, 3}, {18, 10, 3}, {29, 51, 27}, {80, 51, 27},
            {50, 51, 28}, {29, 79, 24}, {80, 79, 24}, {50, 79, 26}, {29, 65, 25}, {80, 65, 25}, {49, 27, 31}, {25, 91, -1}};
        try {
            ThemeRegistry.reloadFrom(skin());
            ImageBank.loadFromData(skin());
            // Pass 0 uses ThemeRegistry and pass 1 ImageBank, with drawFrame and drawPanel swapped
            // between them at the same geometry; both must give identical pixels at every spot.
            for (int t = 0; t < 2; t++) {
                Image image = Image.createImage(100, 100);
                Graphics g = image.getGraphics();
                if (t == 0) {
                    ThemeRegistry.drawFrame(g, 5, 5, 20, 20, false);
                    ThemeRegistry.drawPanel(g, 40, 50, 30, 20, 0);
                    ThemeRegistry.drawCursor(g, 50, 30);
                    ThemeRegistry.drawSprite(g, 9, 90, 20, 4);
                } else {
                    ImageBank.drawPanel(g, 5, 5, 20, 20, false);
                    ImageBank.drawFrame(g, 40, 50, 30, 20, 0);
                    ImageBank.drawCursor(g, 50, 30);
                    ImageBank.drawBar(g, 9, 90, 20, 4);
                }
                int[] rgb = pixels(image);
                for (int[] s : spots) {
                    // Spots such as (1,1), four pixels above and left of (5,5), show that edge
                    // sprites reach outside the given rectangle.
                    assertEquals(t + " at " + s[0] + "," + s[1], s[2] < 0 ? MISC : slot(s[2]), rgb[s[1] * 100 + s[0]]);
                }
                // Inside the 30x20 box at (40,50), the point (50,65) keeps the white of a new
                // mutable image, so that call leaves the middle unfilled.
                assertEquals(0xffffff, rgb[65 * 100 + 50]);
            }
        } finally {
            ThemeRegistry.reloadDefault();
            ImageBank.resetToDefault();
        }
    }

    /** Draws one effect frame into an image 200 px taller than the screen, shifted down by 200. */
    static int[] effect(int t) {
        // The 200 extra rows catch effect pixels drawn at negative y, and the black fill means
        // top() only matches drawn colours.
        Image image = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight + 200);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.translate(0, 200);
        if (t == 0) {
            ThemeRegistry.drawBolts(g);
        } else {
            ImageBank.drawAnimation(g);
        }
        return pixels(image);
    }

    /** The top row showing fire frame `frame`, or -1. */
    static int top(int[] rgb, int frame) {
        for (int i = 0; i < rgb.length; i++) {
            // Fade frame n has colour 0xff8020 + 0x800*n, so frame 1 is 0xff8820; the row-major
            // scan returns the smallest row, counted in the shifted image.
            if (rgb[i] == 0xff8020 + 0x800 * frame) {
                return i / GameCanvas.screenWidth;
            }
        }
        return -1;
    }

    @Test
    public void boltsAndBubblesRiseThenTurnThroughTheirFadeFrames() throws Exception {
        ThemeRegistry.startBolts();
        ImageBank.startAnimation();
        long started = System.currentTimeMillis();
        try {
            Thread.sleep(150);
            // Topmost rows of frame 0 about 150 ms after start; 400 ms later each must be found
            // again at a smaller row, higher up.
            int[] early = {top(effect(0), 0), top(effect(1), 0)};
            Thread.sleep(400);
            for (int t = 0; t < 2; t++) {
                int later = top(effect(t), 0);
                assertTrue(t + " rises: " + early[t] + " -> " + later, early[t] >= 0 && later >= 0 && later < early[t]);
            }
            // Waits until 1250 ms after start, when some fade frame from 1 to 12 must show in each
            // effect.
            Thread.sleep(1250 - (System.currentTimeMillis() - started));
            for (int t = 0; t < 2; t++) {
                int[] rgb = effect(t);
                boolean fading = false;
                for (int frame = 1; frame <= 12; frame++) {
                    fading |= top(rgb, frame) >= 0;
                }
                assertTrue(t + " shows a later frame after 900 ms", fading);
            }
        } finally {
            ThemeRegistry.stopBolts();
            ImageBank.stopAnimation();
        }
    }

    static int[] sky(int t) {
        Image image = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (t == 0) {
            ThemeRegistry.drawStars(image.getGraphics(), false);
        } else {
            ImageBank.drawSparkField(image.getGraphics(), false);
        }
        return pixels(image);
    }

    @Test
    public void starsAndSparksFallAndWrapToTheTop() throws Exception {
        int w = GameCanvas.screenWidth;
        ThemeRegistry.initStars();
        ImageBank.resetSparks();
        for (int t = 0; t < 2; t++) {
            Thread.sleep(60);
            // Drawn back to back, so each non-black pixel of the second draw must match one 3 to 9
            // rows higher in the first, showing it moved down.
            int[] before = sky(t);
            int[] after = sky(t);
            int lit = 0, fell = 0;
            for (int i = 0; i < after.length; i++) {
                if (after[i] != 0) {
                    lit++;
                    for (int d = 3; d <= 9; d++) {
                        if (i - d * w >= 0 && before[i - d * w] == after[i]) {
                            fell++;
                            break;
                        }
                    }
                }
            }
            assertTrue(t + ": " + fell + " of " + lit + " fell", lit > 20 && fell >= lit - 2);
            boolean wrapped = false;
            // Polls up to 80 times at 55 ms, about 4.4 s, for any lit pixel in the top row.
            for (int k = 0; k < 80 && !wrapped; k++) {
                Thread.sleep(55);
                int[] rgb = sky(t);
                for (int x = 0; x < w; x++) {
                    wrapped |= rgb[x] != 0;
                }
            }
            assertTrue(t + " wraps to the top", wrapped);
        }
    }
}
