/*
 * Builds the game's GUI theme: a sprite table filled from either a stored skin record or a bundled
 * image file, colours read from one row of palette pixels, and font colours read from a data blob
 * loaded with the images. The static initialiser fixes each slot index by counting allocEntryIndex
 * calls, then resets the counters. Constructing an instance fills the table through storeSprites,
 * applyTheme and loadFireSprites, in that order. The draw helpers look slots up through getSprite,
 * and two timed effects, rising fire bolts and falling stars, use the fire frames and the screen
 * metrics. staticClinitSuperClone re-runs the static setup and staticSuperCleaningRoutine clears
 * it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import galaxy.Debug;
import galaxy.Draw;
import galaxy.Settings;
import galaxy.GameCanvas;
import multime.MultiME;

public final class ThemeRegistry {
    /**
     * Colour defaults come from the static block; applyTheme replaces the first seven from palette
     * pixels, and colorFrame too when the strip has an eighth pixel.
     */
    public static int colorShadow;
    public static int colorLight;
    public static int colorDark;
    public static int colorHighlight;
    public static int colorAccent;
    public static int colorText;
    public static int colorFill;
    /**
     * Width times height of the last palette strip read; only applyTheme sets it.
     */
    private static int pixelCount;
    public static int colorFrame;
    /**
     * Layout: loaded GUI images first, then misc images from idxMiscFirst, then fire frames from
     * idxFireFirst.
     */
    private static NamedImage[] sprites;

    /**
     * Load indices are handed out from 0 by allocLoadIndex, so idxPanel is 1 and idxButton is 2,
     * up to idxMark at 10.
     */
    private static int idxPanel;
    public static int idxButton;
    public static int idxSlider;
    private static int idxCorner;
    private static int idxEdge;
    private static int idxFill;
    public static int idxHeader;
    private static int idxMark;
    public static int idxTrackLeft;
    /**
     * Entry indices are also positions in sprites, so each of these names the loaded image stored
     * at that slot.
     */
    public static int idxBorderTl, idxBorderTop, idxBorderTr;
    public static int idxBorderLeft, idxBorderRight;
    public static int idxBorderBl, idxBorderBottom, idxBorderBr;
    public static int idxBtnUp, idxBtnDown, idxBtnFocus, idxBtnDisabled;
    public static int idxTabOn, idxTabOff;
    public static int idxSliderKnob, idxSliderTrack;
    public static int idxProgressFill;

    public static int idxProgressBg;
    private static int idxScrollThumb;
    public static int idxIconOk, idxIconCancel, idxIconBack;
    public static int idxIconHelp, idxIconInfo;
    private static int idxFrameBottomCorner, idxFrameSide, idxFrameBottom;
    private static int idxFrameTopCorner, idxFrameTop;
    public static int idxPanelTop, idxPanelBottom;
    private static int idxCursorSprite;
    public static int idxArrowUp, idxArrowDown, idxArrowLeft;
    private static int idxPalette;
    private static int idxGuiBase;
    public static int idxExtFirst;
    /**
     * Ext slots run from 40 to 55; idxExtAlias10 and idxExtAlias11 share slots 50 and 51 with
     * idxExt10 and idxExt11.
     */
    public static int idxFieldLeft, idxFieldMiddle, idxFieldRight, idxSelectorLeft, idxSelectorMiddle, idxSelectorRight, idxExt7;
    public static int idxExt8, idxExt9, idxExt10, idxExt11, idxExt12, idxExt13;
    public static int idxExtAlias10, idxExtAlias11;
    public static int idxExt14, idxExtLast;
    // number of images from idxExtFirst to idxExtLast
    private static int extCount;
    /**
     * Misc slots run from 56 to 66 and are filled from the misc image file rather than from the
     * loaded set; three unnamed slots, 60 to 62, sit between idxMisc3 and idxMisc7.
     */
    private static int idxMiscFirst;
    public static int idxMisc1, idxMisc2, idxMisc3;
    public static int idxMisc7, idxMisc8, idxMisc9, idxMiscLast;
    // number of images from idxMiscFirst to idxMiscLast
    private static int miscCount;
    /**
     * Fixed at 67, one past idxMiscLast; drawBolts reads fire frames 0 to 12 from here.
     */
    private static int idxFireFirst;
    /**
     * Counters behind allocLoadIndex and allocEntryIndex. Both are zeroed once every index is
     * handed out, so a later run of staticClinitSuperClone counts from 0 again and gets the same
     * values.
     */
    private static int nextLoadIndex, nextEntryIndex;
    /**
     * First data blob from the last image load. It is kept across loads that bring no blob, and
     * applyTheme reads the font colours from it.
     */
    private static byte[] headerData;

    /**
     * Returns the current counter and then advances it, so the first call yields 0.
     */
    private static int allocLoadIndex() {
        int idx = nextLoadIndex;
        ++nextLoadIndex;
        return idx;
    }

    /**
     * Same scheme as allocLoadIndex, but on the entry counter that fixes the sprite slot numbers.
     */
    private static int allocEntryIndex() {
        int idx = nextEntryIndex;
        ++nextEntryIndex;
        return idx;
    }

    static {
        MultiME.classLoaded("ch");
        // Default colours, which stay in force whenever no usable palette strip is found.
        colorShadow = 0x5A8D02;
        colorLight = 0xF7941D;
        colorDark = 0x777777;
        colorHighlight = 0x777777;
        colorAccent = 0xAF5A00;
        colorText = 0x3E3E3E;
        colorFill = 0x000000;
        colorFrame = 0x323232;
        // The first load index, 0, is taken but not stored, so idxPanel gets 1.
        allocLoadIndex();
        idxPanel = allocLoadIndex();
        idxButton = allocLoadIndex();
        idxSlider = allocLoadIndex();
        idxCorner = allocLoadIndex();
        idxEdge = allocLoadIndex();
        idxFill = allocLoadIndex();
        // idxHeader shares slot 6 with idxFill, and idxTrackLeft below shares 10 with idxMark.
        idxHeader = idxFill;
        // Indices 7 to 9, and later 11 to 22, are used up without names so that the named ones
        // keep their fixed values.
        allocLoadIndex();
        allocLoadIndex();
        allocLoadIndex ();
        idxMark = allocLoadIndex();
        idxTrackLeft = idxMark;
        allocLoadIndex();
        allocLoadIndex();
        allocLoadIndex();
        allocLoadIndex();
        allocLoadIndex();
        allocLoadIndex();
        allocLoadIndex();
        allocLoadIndex();
        allocLoadIndex();
        allocLoadIndex();
        allocLoadIndex();
        allocLoadIndex();
        // Entry indices count from 0: border pieces 0 to 7, button states 8 to 11, frame pieces 24
        // to 28, cursor 31, palette 38, GUI base 39.
        idxBorderTl = allocEntryIndex();
        idxBorderTop = allocEntryIndex();
        idxBorderTr = allocEntryIndex();
        idxBorderLeft = allocEntryIndex();
        idxBorderRight = allocEntryIndex();
        idxBorderBl = allocEntryIndex();
        idxBorderBottom = allocEntryIndex();
        idxBorderBr = allocEntryIndex();
        idxBtnUp = allocEntryIndex();
        idxBtnDown = allocEntryIndex();
        idxBtnFocus = allocEntryIndex();
        idxBtnDisabled = allocEntryIndex();
        idxTabOn = allocEntryIndex();
        idxTabOff = allocEntryIndex();
        idxSliderKnob = allocEntryIndex();
        idxSliderTrack = allocEntryIndex();
        idxProgressFill = allocEntryIndex();
        idxProgressBg = allocEntryIndex();
        idxScrollThumb = allocEntryIndex();
        idxIconOk = allocEntryIndex();
        idxIconCancel = allocEntryIndex();
        idxIconBack = allocEntryIndex();
        idxIconHelp = allocEntryIndex();
        idxIconInfo = allocEntryIndex();
        idxFrameBottomCorner = allocEntryIndex();
        idxFrameSide = allocEntryIndex();
        idxFrameBottom = allocEntryIndex();
        idxFrameTopCorner = allocEntryIndex();
        idxFrameTop = allocEntryIndex();
        idxPanelTop = allocEntryIndex();
        idxPanelBottom = allocEntryIndex();
        idxCursorSprite = allocEntryIndex();
        // Index 32, and later 36 and 37, are skipped, so the arrows get 33 to 35, the palette 38
        // and the GUI base 39.
        allocEntryIndex();
        idxArrowUp = allocEntryIndex();
        idxArrowDown = allocEntryIndex();
        idxArrowLeft = allocEntryIndex();
        allocEntryIndex();
        allocEntryIndex();
        idxPalette = allocEntryIndex();
        idxGuiBase = allocEntryIndex();
        // Ext slots begin right after idxGuiBase, at 40, which is also the floor that
        // isValidRecord demands of a record's first int.
        idxExtFirst = allocEntryIndex();
        idxFieldLeft = allocEntryIndex();
        idxFieldMiddle = allocEntryIndex();
        idxFieldRight = allocEntryIndex();
        idxSelectorLeft = allocEntryIndex();
        idxSelectorMiddle = allocEntryIndex();
        idxSelectorRight = allocEntryIndex();
        idxExt7 = allocEntryIndex();
        idxExt8 = allocEntryIndex();
        idxExt9 = allocEntryIndex();
        idxExt10 = allocEntryIndex();
        idxExt11 = allocEntryIndex();
        idxExt12 = allocEntryIndex();
        idxExt13 = allocEntryIndex();
        idxExtAlias10 = idxExt10;
        idxExtAlias11 = idxExt11;
        idxExt14 = allocEntryIndex();
        // idxExtLast becomes 55, so extCount is 55 - 40 + 1 = 16.
        extCount = (idxExtLast = allocEntryIndex()) - idxExtFirst + 1;
        idxMiscFirst = allocEntryIndex();
        idxMisc1 = allocEntryIndex();
        idxMisc2 = allocEntryIndex();
        idxMisc3 = allocEntryIndex();
        allocEntryIndex();
        allocEntryIndex();
        allocEntryIndex();
        idxMisc7 = allocEntryIndex();
        idxMisc8 = allocEntryIndex();
        idxMisc9 = allocEntryIndex();
        // idxMiscLast becomes 66, so miscCount is 66 - 56 + 1 = 11, and fire frames start at 67.
        miscCount = (idxMiscLast = allocEntryIndex()) - idxMiscFirst + 1;
        idxFireFirst = idxMiscLast + 1;
        // Both counters return to 0 so the same allocation can be repeated with identical results.
        nextLoadIndex = 0;
        nextEntryIndex = 0;
        // The star arrays hold 35 entries each and stay all zero until initStars fills them.
        starSpeed = new int[35];
        starX = new int[35];
        starY = new int[35];
        starInterval = 50;
    }

    /**
     * With firstRun set, builds from the stored skin record and falls back to the bundled default
     * file when the record is missing or fails isValidRecord. Otherwise it loads the bundled file
     * straight away.
     */
    public ThemeRegistry(boolean firstRun) {
        if (firstRun) {
            byte[] data = RmsStore.loadSkinData();
            if (!isValidRecord(data)) {
                // The fallback instance does the whole build itself, so this one returns before
                // the steps below.
                new ThemeRegistry(false);
                return;
            }
            parseData(data);
        } else {
            Debug.fnIsVersionKCell();
            String fileName = "/res/_neo/gui2_" + "320";
            Debug.sout("file = " + fileName);
            // The load group is idxGuiBase only around the load and goes back to -1 afterwards,
            // the same bracketing parseData uses.
            ImageLoader.setLoadGroup(idxGuiBase);
            Image[] images = ImageLoader.loadImages(fileName);
            ImageLoader.setLoadGroup(-1);
            storeSprites(images);
        }
        // applyTheme needs the palette slot filled, and loadFireSprites writes into the array that
        // storeSprites sized, so both must follow the load.
        applyTheme();
        loadFireSprites();
    }

    /**
     * Loads the fire frame series and stores frame i at idxFireFirst + i, advancing the progress
     * bar once per frame. It needs sprites already built, and frames past the 13 reserved slots
     * have no room.
     */
    private static void loadFireSprites() {
        final String fileRoot = "/res/fire";
        GameCanvas.refreshMetrics();
        String fileName = fileRoot + "2";
        int idx = idxFireFirst;
        Image[] fireImg = ImageLoader.loadImageSeries(fileName, false);
        int n = fireImg.length;
        for (int i = 0; i < n; i++) {
            sprites[idx + i] = new NamedImage(fireImg[i]);
            GameCanvas.progressBar.advance(1);
        }
    }

    /**
     * Builds from a given record without calling isValidRecord; parseData still falls back to the
     * default file on null data or a read failure.
     */
    private ThemeRegistry(byte[] data) {
        parseData(data);
        applyTheme();
        loadFireSprites();
    }

    /**
     * Exposes the private slot index 17.
     */
    public static int getProgressBg() {
        return idxProgressBg;
    }

    /**
     * Exposes the private slot index 18.
     */
    public static int getScrollThumb() {
        return idxScrollThumb;
    }

    /**
     * Reads images from the record with ImageLoader.readImages under the idxGuiBase load group and
     * stores them. Null data, any exception, or a null table after storing builds the default
     * theme instead.
     */
    private static void parseData(final byte[] data) {
        if (data == null) {
            new ThemeRegistry(false);
            return;
        }
        try {
            ByteArrayInputStream baStream = new ByteArrayInputStream(data);
            DataInputStream diStream = new DataInputStream(baStream);

            ImageLoader.setLoadGroup(idxGuiBase);
            Image[] images = ImageLoader.readImages(diStream);
            ImageLoader.setLoadGroup(-1);

            storeSprites(images);

            diStream.close();
            baStream.close();
            if (sprites == null)
                new ThemeRegistry(false);
        } catch (Exception e) {
            new ThemeRegistry(false);
        }
    }

    /**
     * A quick check before a full parse: only the leading int is read, so a record can pass here
     * and still fail later in parseData.
     */
    public static boolean isValidRecord(final byte[] data) {
        if (data == null)
            return false;
        boolean result = true;
        try {
            ByteArrayInputStream baStream = new ByteArrayInputStream(data);
            DataInputStream diStream = new DataInputStream(baStream);

            int n = diStream.readInt();
            // The first int must be at least idxExtFirst (40). A record under 4 bytes throws here
            // and counts as invalid.
            if (n < idxExtFirst)
                result = false;

            diStream.close();
            baStream.close();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Rebuilds sprites from scratch. Loaded image i goes to slot i with mode 1, so a loaded set's
     * order must match the entry indices (for example, the palette at 38). The misc file then
     * fills slots 56 to 66.
     */
    private static void storeSprites(final Image[] images) {
        if (!ImageLoader.loadedBlobs.isEmpty()) {
            headerData = (byte[]) ImageLoader.loadedBlobs.firstElement();
            // applyTheme reads this blob as ten ints (40 bytes), so a shorter one is dropped here.
            // When no blob was loaded, the previous headerData is kept.
            if (headerData.length < 40)
                headerData = null;
        }
        int length = images.length;
        // The array leaves 40 slots after the loaded images (16 ext + 11 misc + 13). Misc images
        // go to their fixed slots from idxMiscFirst (56). Fire frames start at a fixed 67, so n
        // frames fit only while 67 + n <= length + 40.
        sprites = new NamedImage[length + extCount + miscCount + 13];
        // Each stored image advances the progress bar by one.
        for (int i = 0; i < length; i++) {
            sprites[i] = new NamedImage(images[i]);
            sprites[i].setMode(1);
            GameCanvas.progressBar.advance(1);
        }
        Image[] miscImages;
        // When the misc file fails to load, slots 56 to 66 stay null, and getSprite returns null
        // for them.
        if ((miscImages = ImageLoader.loadImages("/res/_neo/gui2_misc")) != null) {
            for (int i = 0; i < miscCount; i++) {
                sprites[idxMiscFirst + i] = new NamedImage(miscImages[i]);
                sprites[idxMiscFirst + i].setMode(1);
                GameCanvas.progressBar.advance(1);
            }
        }
    }

    /**
     * Reads theme colours from the palette strip in slot 38 and font colours from headerData, then
     * runs the initialisers of several game modules in a fixed order.
     */
    private static void applyTheme () {
        Image paletteStrip;
        // The palette strip must be exactly one pixel high; without it the colours stay as they
        // are, and the initialisation at the end runs either way.
        if ((paletteStrip = sprites[idxPalette].getImage()) != null && paletteStrip.getHeight() == 1)
        try {
            // Because the height is 1, pixelCount equals the strip's width; an eight-pixel strip
            // gives eight values and also sets colorFrame.
            pixelCount = paletteStrip.getHeight() * paletteStrip.getWidth();
            int[] rgbData = new int[pixelCount];
            int stride = paletteStrip.getWidth();
            // getRGB yields ARGB values, so each stored colour carries its pixel's alpha byte in
            // the top eight bits.
            paletteStrip.getRGB(rgbData, 0, stride, 0, 0, paletteStrip.getWidth(), paletteStrip.getHeight());
            // A strip narrower than seven pixels throws partway through these reads; the colours
            // read before the failure stay, and TextRenderer.setColors is skipped.
            colorShadow = rgbData[0];
            colorLight = rgbData[1];
            colorDark = rgbData[2];
            colorFill = rgbData[3];
            colorText = rgbData[4];
            colorHighlight = rgbData[5];
            colorAccent = rgbData[6];
            if (rgbData.length > 7)
                colorFrame = rgbData[7];

            // Each triple stays zero unless headerData supplies it.
            final int[] fontColors1 = {0x00, 0x00, 0x00},
                    fontColors2 = {0x00, 0x00, 0x00},
                    fontColors3 = {0x00, 0x00, 0x00};
            if (headerData != null) {
                ByteArrayInputStream baStream = new ByteArrayInputStream(headerData);
                DataInputStream diStream = new DataInputStream(baStream);
                // The blob's first int is skipped, and ints 2 to 10 fill the three triples in
                // order. That makes 40 bytes, the minimum storeSprites demands.
                diStream.readInt ();
                fontColors1[0] = diStream.readInt ();
                fontColors1[1] = diStream.readInt ();
                fontColors1[2] = diStream.readInt ();
                fontColors2[0] = diStream.readInt ();
                fontColors2[1] = diStream.readInt ();
                fontColors2[2] = diStream.readInt ();
                fontColors3[0] = diStream.readInt ();
                fontColors3[1] = diStream.readInt ();
                fontColors3[2] = diStream.readInt ();
            }
            TextRenderer.setColors(fontColors1, fontColors2, fontColors3);
        } catch (Exception ex) {
        }
        GameSettings.load ();
        Localization.init (true);
        HashMixer.init ();
        Scoreboard.reset ();
        ParticleSystem.reset ();
        HudLayout.init (true);
        MenuState.reset ();
    }

    /**
     * Returns null for an index outside sprites or for an empty slot. It throws if no theme has
     * been built, because sprites is then still null.
     */
    public static NamedImage getSprite(int index) {
        NamedImage result = null;
        if (index >= 0 && index <= ThemeRegistry.sprites.length - 1)
            result = ThemeRegistry.sprites[index];
        return result;
    }

    /**
     * Null whenever getSprite gives null; otherwise the image held by that slot.
     */
    public static Image getSpriteImage(int index) {
        NamedImage img;
        if ((img = getSprite(index)) == null)
            return null;
        return ThemeRegistry.sprites [index].getImage ();
    }

    /**
     * Draws a panel frame from five frame pieces. The area grows by MARGIN (12) on the left, the
     * right and the bottom, but not the top: for example, x 100, width 200 and height 150 become
     * 88, 224 and 162.
     */
    public static void drawPanel(final Graphics g, int x, int y, int width, int height, final int frame) {
        final int MARGIN = 12;
        x -= MARGIN;
        width += 2 * MARGIN;
        height += MARGIN;

        // top
        getSprite(idxFrameTopCorner).draw(g, x, y, 0);

        // The right top corner is the left one mirrored, placed so that its right edge meets x +
        // width.
        int w = getSpriteImage(idxFrameTopCorner).getWidth();
        Draw.drawMirrored(g, getSpriteImage(idxFrameTopCorner), x + width - w, y, 0);

        w = getSpriteImage(idxFrameTopCorner).getWidth();
        int h = getSpriteImage(idxFrameTopCorner).getHeight();
        // The top edge fills the gap between the corners, width - 2w wide; with a 20-pixel corner
        // and width 224, that is 184 pixels starting at x + 20.
        Draw.drawTiled(g, getSpriteImage(idxFrameTop), x + w, y, width - 2 * w, 0, 0);

        // From here, y is the first row under the top corners, and height counts only what remains
        // below it.
        y += h;
        height -= h;

        // bottom
        h = getSpriteImage(idxFrameBottomCorner).getHeight();
        // Both bottom corners reuse one image turned 180 degrees, the left one also mirrored, each
        // placed with its bottom at y + height.
        Draw.drawTransformed(g, getSpriteImage(idxFrameBottomCorner), x, y + height - h, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180, 0);
        w = getSpriteImage(idxFrameBottomCorner).getWidth();
        Draw.drawTransformed(g, getSpriteImage(idxFrameBottomCorner), x + width - w, y + height - h, javax.microedition.lcdui.game.Sprite.TRANS_ROT180, 0);

        // body
        int mh = height - h;
        w = getSpriteImage(idxFrameBottomCorner).getWidth();
        // mh is the side height between the top strip and the bottom corners; mw is the bottom
        // edge's width between those corners.
        int mw = width - 2 * w;

        h = getSpriteImage(idxFrameBottom).getHeight();
        // The bottom edge is turned 180 degrees like the corners and sits on the same bottom line.
        Draw.drawTiled(g, getSpriteImage(idxFrameBottom), x + w, y + height - h, mw, 0, 0, javax.microedition.lcdui.game.Sprite.TRANS_ROT180);

        // The left side runs down from the new y for mh pixels, and the right side is its mirror
        // at x + width - w.
        Draw.drawTiled(g, getSpriteImage(idxFrameSide), x, y, 0, mh, 0);
        w = getSpriteImage(idxFrameSide).getWidth();
        Draw.drawTiledMirrored(g, getSpriteImage(idxFrameSide), x + width - w, y, 0, mh, 0);
    }

    /**
     * Draws the top corners, the top edge and both sides of a border sized width by height, with
     * the right corner and right side mirrored from the left pieces.
     */
    public static void drawFrame(final Graphics g, int x, int y, final int width, final int height, boolean dynamic) {
        int w = getSpriteImage(idxBorderTl).getWidth();
        int h = getSpriteImage(idxBorderTl).getHeight();
        int mw = width - 2 * w;
        // The sides cover height - h, from the corners' bottom row down to the frame's bottom.
        int mh = height - h;

        // the frame is always drawn at the origin
        getSprite(idxBorderTl).draw(g, 0, 0, 0);
        Draw.drawMirrored(g, getSpriteImage(idxBorderTl), width - w, 0, 0);

        int sideW = getSpriteImage(idxBorderLeft).getWidth();
        Draw.drawTiled(g, getSpriteImage(idxBorderTop), w, 0, mw, 0, 0);
        Draw.drawTiled(g, getSpriteImage(idxBorderLeft), 0, h, 0, mh, 0);

        Draw.drawTiledMirrored(g, getSpriteImage(idxBorderLeft), width - sideW, h, 0, mh, 0);
    }

    /**
     * A fixed size of 32, independent of the loaded images.
     */
    public static int getSpriteSize() {
        return 32;
    }

    public static void drawCursor(final Graphics g, final int x, final int y) {
        // (x, y) is the bottom centre of the cursor.
        g.drawImage(ThemeRegistry.sprites[idxCursorSprite].getImage(), x, y, Graphics.HCENTER | Graphics.BOTTOM);
    }

    /**
     * Tiles the first misc image, slot 56, over the given rectangle.
     */
    public static void drawSprite(final Graphics g, int x, int y, final int width, final int height) {
        Draw.drawTiled(g, sprites[idxMiscFirst].getImage(), x, y, width, height, 0);
    }

    /**
     * Bolt effect state. The per-bolt arrays hold 13 entries and are allocated once by startBolts;
     * boltTime holds each bolt's start, and boltStartTime holds the effect's start, zeroed after
     * 30 seconds or on stop.
     */
    private static boolean boltsActive;
    private static int activeBolts;
    private static long boltStartTime;
    private static int[] boltX;
    private static int[] boltY;
    private static int[] boltKind;
    private static boolean[] boltDone;
    private static long[] boltTime;
    /**
     * boltDurations[kind] lists cumulative stage end times in milliseconds; the last entry is the
     * bolt's whole life.
     */
    private static int[][] boltDurations;
    private static int boltHeight;

    /**
     * Re-arms bolt i with a new position and kind and counts it as active; the caller must then
     * set boltTime[i]. The width is read before refreshMetrics, the two heights after it.
     */
    private static void spawnBolt(int i) {
        int width = GameCanvas.screenWidth;
        GameCanvas.refreshMetrics();
        int height = GameCanvas.screenHeight;
        int top = GameCanvas.playAreaHeight;
        boltX[i] = 30 + Draw.random(width - 60);
        boltY[i] = height - Draw.random(top) - 35;
        boltKind[i] = Draw.random(3);
        boltDone[i] = false;
        ++activeBolts;
    }

    /**
     * The arrays are allocated only on the first call, but every call respawns all 13 bolts, which
     * brings activeBolts back to 13.
     */
    public static void startBolts () {
        if (boltX == null) {
            GameCanvas.refreshMetrics ();
            final int maxBolts = 13;
            boltX = new int[maxBolts];
            boltY = new int[maxBolts];
            boltKind = new int[maxBolts];
            boltDone = new boolean[maxBolts];
            boltTime = new long[maxBolts];
            // Kinds 0 and 2 live 1800 ms over five stages; kind 1 lives 1500 ms over four.
            boltDurations = new int[][] {
                    {900, 1100, 1300, 1500, 1800},
                    {900, 1100, 1300, 1500},
                    {900, 1100, 1300, 1500, 1800}
            };
            GameCanvas.refreshMetrics ();
            boltHeight = 80;
        }
        activeBolts = 0;
        for (int i = 0; i < 13; i++) {
            spawnBolt (i);
            // Starts are staggered by 1153 ms, so bolt 12 first appears 12 * 1153 = 13836 ms after
            // the effect starts.
            boltTime[i] = System.currentTimeMillis () + i * 1153;
        }
        boltStartTime = System.currentTimeMillis ();
        boltsActive = true;
    }

    /**
     * Hides every bolt at once; drawBolts then does nothing until startBolts runs again.
     */
    public static void stopBolts () {
        boltStartTime = 0;
        boltsActive = false;
    }

    /**
     * Advances and draws each bolt from the clock alone, so it is called once per frame while the
     * effect runs. For the first 30 seconds a finished bolt respawns after a new random delay.
     * After that, boltStartTime is 0, and finished bolts are marked done until none remain, which
     * stops the effect.
     */
    public static void drawBolts(final Graphics g) {
        if (!boltsActive)
            return;
        if (boltStartTime > 0 && System.currentTimeMillis () - boltStartTime >= 30000)
            boltStartTime = 0;
        for ( int i = 0; i < boltX.length; i++) {
            int lightning = boltKind [i];
            if (!boltDone[i]
                && System.currentTimeMillis () > boltTime[i] + boltDurations[lightning][boltDurations[lightning].length - 1]) {
                --activeBolts;
                if (boltStartTime > 0) {
                    // spawnBolt raises activeBolts again, so a respawn leaves the count unchanged;
                    // only the done path lowers it.
                    spawnBolt (i);
                    boltTime [i] = System.currentTimeMillis () + Draw.random (5000);
                }
                else
                    boltDone [i] = true;
                if (activeBolts == 0) {
                    stopBolts ();
                    return;
                }
            }
            if (System.currentTimeMillis () > boltTime [i]) {
                int stage = 0;
                long s;
                // Once past its last duration, a bolt draws nothing until the expiry check handles
                // it on a later call.
                if ((s = System.currentTimeMillis () - boltTime[i]) < boltDurations[lightning][boltDurations[lightning].length - 1]) {
                    // stage becomes the first stage whose end time s has not passed. Since s is
                    // below the last end time, the loop stops inside the table; for example, kind
                    // 1 at s = 1200 passes 900 and 1100 and stops at stage 2.
                    while (s > boltDurations[lightning][stage]) {
                        ++stage;
                    }
                    switch (stage) {
                        case 0:
                            // The first frame rises by boltHeight over the first stage; kind 0 at
                            // s = 450 rises 80 * 450 / 900 = 40 pixels.
                            int rise = (int) (boltHeight * s / boltDurations[lightning][0]);
                            NamedImage sprite;
                            (sprite = getSprite(idxFireFirst)).draw(g, boltX [i], boltY [i] - rise, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            // Kind 0 uses fire frames 1 to 4, kind 1 frames 5 to 7 and kind 2
                            // frames 9 to 12, so the 13 slots after idxFireFirst cover frames 0 to
                            // 12; kind 1 at stage 2 draws frame 6.
                            if (lightning == 1)
                                stage += 4;
                            else if (lightning == 2) {
                                stage += 7;
                                ++stage;
                            }
                            (sprite = getSprite(idxFireFirst + stage)).draw(g, boltX [i], boltY [i] - boltHeight + sprite.getHeight () / 2, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                    }
                }
            }
        }
    }

    /**
     * The star arrays are allocated in the static block; starInterval is the number of
     * milliseconds between moves, 50 by default.
     */
    private static int[] starSpeed;
    private static int[] starX;
    private static int[] starY;
    private static long lastStarMove;
    private static long starInterval;

    /**
     * Must run before drawStars for the stars to spread out and move; otherwise all 35 sit at (0,
     * 0) with speed 0.
     */
    public static void initStars () {
        for (int i = 0; i < 35; i++) {
            starX[i] = Draw.random (GameCanvas.screenWidth);
            starY[i] = Draw.random (GameCanvas.screenHeight);
            starSpeed[i] = 3 + Draw.random (7);
        }
    }

    /**
     * Clears the screen to black and plots each star as one pixel, shaded white, light grey or
     * dark grey by i % 3, then restores the caller's colour.
     */
    public static void drawStars(final Graphics g, final boolean interrupt) {
        int oldClr = g.getColor ();
        g.setColor (0x000000);
        g.fillRect (0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        for (int i = 0; i < starSpeed.length; i++) {
            g.setColor (0x000000);
            g.drawLine (starX[i], starY[i] - starSpeed[i], starX[i], starY[i] - starSpeed[i]);
            if (i % 3 == 0) {
                g.setColor (0xFFFFFF);
            } else if (i % 3 == 1) {
                g.setColor (0xC0C0C0);
            } else if (i % 3 == 2) {
                g.setColor (0x808080);
            }
            // A line whose two ends are equal plots a single pixel.
            g.drawLine (starX[i], starY[i], starX[i], starY[i]);
        }
        g.setColor (oldClr);

        // Movement is paced by time, not by calls: each star steps by its speed at most once per
        // starInterval, and a star at or below the bottom wraps to the top at a new x.
        if (System.currentTimeMillis () - lastStarMove >= starInterval) {
            lastStarMove = System.currentTimeMillis ();
            for (int i = 0; i < starSpeed.length; i++) {
                if (starY[i] < GameCanvas.screenHeight) {
                    starY[i] += starSpeed[i];
                } else {
                    starY[i] = 0;
                    starX[i] = Draw.random (GameCanvas.screenWidth);
                }
            }
        }
    }

    /**
     * The default reload clears Settings.customGui and the data reload sets it. Both reset the
     * load progress before rebuilding the theme and reload TextRenderer after.
     */
    public static void reloadDefault() {
        Settings.customGui = false;
        GameCanvas.reset();
        new ThemeRegistry (false);
        TextRenderer.reload (true);
    }
    
    /**
     * parseData falls back to the default theme if the record is null or cannot be read.
     */
    public static void reloadFrom(byte[] data) {
        Settings.customGui = true;
        GameCanvas.reset();
        new ThemeRegistry (data);
        TextRenderer.reload (true);
    }

    /**
     * Repeats the static initialiser, restoring the default colours, every slot index and fresh
     * star arrays. Sprites, headerData and the bolt state are left as they are, so a theme must
     * still be built after it.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ch");
        colorShadow = 0x5A8D02;
        colorLight = 0xF7941D;
        colorDark = 0x777777;
        colorHighlight = 0x777777;
        colorAccent = 0xAF5A00;
        colorText = 0x3E3E3E;
        colorFill = 0x000000;
        colorFrame = 0x323232;
        allocLoadIndex();
        idxPanel = allocLoadIndex();
        idxButton = allocLoadIndex();
        idxSlider = allocLoadIndex();
        idxCorner = allocLoadIndex();
        idxEdge = allocLoadIndex();
        idxFill = allocLoadIndex();
        idxHeader = idxFill;
        allocLoadIndex();
        allocLoadIndex();
        allocLoadIndex();
        idxMark = allocLoadIndex();
        idxTrackLeft = idxMark;
        allocLoadIndex();
        allocLoadIndex();
        allocLoadIndex();
        allocLoadIndex();
        allocLoadIndex();
        allocLoadIndex();
        allocLoadIndex();
        allocLoadIndex();
        allocLoadIndex();
        allocLoadIndex();
        allocLoadIndex();
        allocLoadIndex();
        idxBorderTl = allocEntryIndex();
        idxBorderTop = allocEntryIndex();
        idxBorderTr = allocEntryIndex();
        idxBorderLeft = allocEntryIndex();
        idxBorderRight = allocEntryIndex();
        idxBorderBl = allocEntryIndex();
        idxBorderBottom = allocEntryIndex();
        idxBorderBr = allocEntryIndex();
        idxBtnUp = allocEntryIndex();
        idxBtnDown = allocEntryIndex();
        idxBtnFocus = allocEntryIndex();
        idxBtnDisabled = allocEntryIndex();
        idxTabOn = allocEntryIndex();
        idxTabOff = allocEntryIndex();
        idxSliderKnob = allocEntryIndex();
        idxSliderTrack = allocEntryIndex();
        idxProgressFill = allocEntryIndex();
        idxProgressBg = allocEntryIndex();
        idxScrollThumb = allocEntryIndex();
        idxIconOk = allocEntryIndex();
        idxIconCancel = allocEntryIndex();
        idxIconBack = allocEntryIndex();
        idxIconHelp = allocEntryIndex();
        idxIconInfo = allocEntryIndex();
        idxFrameBottomCorner = allocEntryIndex();
        idxFrameSide = allocEntryIndex();
        idxFrameBottom = allocEntryIndex();
        idxFrameTopCorner = allocEntryIndex();
        idxFrameTop = allocEntryIndex();
        idxPanelTop = allocEntryIndex();
        idxPanelBottom = allocEntryIndex();
        idxCursorSprite = allocEntryIndex();
        allocEntryIndex();
        idxArrowUp = allocEntryIndex();
        idxArrowDown = allocEntryIndex();
        idxArrowLeft = allocEntryIndex();
        allocEntryIndex();
        allocEntryIndex();
        idxPalette = allocEntryIndex();
        idxGuiBase = allocEntryIndex();
        idxExtFirst = allocEntryIndex();
        idxFieldLeft = allocEntryIndex();
        idxFieldMiddle = allocEntryIndex();
        idxFieldRight = allocEntryIndex();
        idxSelectorLeft = allocEntryIndex();
        idxSelectorMiddle = allocEntryIndex();
        idxSelectorRight = allocEntryIndex();
        idxExt7 = allocEntryIndex();
        idxExt8 = allocEntryIndex();
        idxExt9 = allocEntryIndex();
        idxExt10 = allocEntryIndex();
        idxExt11 = allocEntryIndex();
        idxExt12 = allocEntryIndex();
        idxExt13 = allocEntryIndex();
        idxExtAlias10 = idxExt10;
        idxExtAlias11 = idxExt11;
        idxExt14 = allocEntryIndex();
        extCount = (idxExtLast = allocEntryIndex()) - idxExtFirst + 1;
        idxMiscFirst = allocEntryIndex();
        idxMisc1 = allocEntryIndex();
        idxMisc2 = allocEntryIndex();
        idxMisc3 = allocEntryIndex();
        allocEntryIndex();
        allocEntryIndex();
        allocEntryIndex();
        idxMisc7 = allocEntryIndex();
        idxMisc8 = allocEntryIndex();
        idxMisc9 = allocEntryIndex();
        miscCount = (idxMiscLast = allocEntryIndex()) - idxMiscFirst + 1;
        idxFireFirst = idxMiscLast + 1;
        nextLoadIndex = 0;
        nextEntryIndex = 0;
        starSpeed = new int[35];
        starX = new int[35];
        starY = new int[35];
        starInterval = 50;
    }

    /**
     * Zeroes the colours, the private indices, the counters and the effect state, and drops
     * sprites; public indices such as idxButton and the star arrays keep their values. Until
     * staticClinitSuperClone and a new build run, getSprite throws, and a starInterval of 0 lets
     * the stars move on every draw.
     */
    public static void staticSuperCleaningRoutine() {
        colorShadow = 0;
        colorLight = 0;
        colorDark = 0;
        colorHighlight = 0;
        colorAccent = 0;
        colorText = 0;
        colorFill = 0;
        pixelCount = 0;
        colorFrame = 0;
        sprites = null;
        idxPanel = 0;
        idxCorner = 0;
        idxEdge = 0;
        idxFill = 0;
        idxMark = 0;
        idxScrollThumb = 0;
        idxFrameBottomCorner = 0;
        idxFrameSide = 0;
        idxFrameBottom = 0;
        idxFrameTopCorner = 0;
        idxFrameTop = 0;
        idxCursorSprite = 0;
        idxPalette = 0;
        idxGuiBase = 0;
        extCount = 0;
        idxMiscFirst = 0;
        miscCount = 0;
        idxFireFirst = 0;
        nextLoadIndex = 0;
        nextEntryIndex = 0;
        headerData = null;
        boltsActive = false;
        activeBolts = 0;
        boltStartTime = 0L;
        boltX = null;
        boltY = null;
        boltKind = null;
        boltDone = null;
        boltTime = null;
        boltDurations = null;
        boltHeight = 0;
        lastStarMove = 0L;
        starInterval = 0L;
    }
}
