/*
 * Holds the game's GUI image bank. It builds a shared array of Sprite objects from either stored
 * custom data or the bundled "/res/_neo/gui2_320" set, then appends misc images and fire images.
 * Frames, panels, a cursor and a bar are drawn from fixed slots in that array. The static
 * initializer hands out slot numbers by counting calls, so the order of those assignments decides
 * which image each field names. After loading, a one-pixel-high palette image and an optional
 * header block seed the palette fields and accents, and many other classes then re-read colors.
 */
package unnamed;

import galaxy.Draw2;
import galaxy.GameCanvas;
import galaxy.Midlet;
import galaxy.Settings;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;

/**
 * Every field is static, so constructing an instance only rebuilds the shared state; the instance
 * itself holds nothing.
 */
public final class ImageBank {
	public static int paletteBg;
	public static int paletteFg;
	public static int paletteAccent;
	public static int paletteShadow;
	public static int paletteLight;
	public static int paletteMid;
	public static int paletteOutline;
	private static int pixelCount;
	public static int paletteExtra;
	/**
	 * Allocated in loadSprites and null until the first load and after staticSuperCleaningRoutine;
	 * each load replaces the whole array.
	 */
	private static Sprite[] sprites;
	private static int baseSlot1;
	public static int baseSlot2;
	public static int baseSlot3;
	private static int baseSlot4;
	private static int baseSlot5;
	private static int baseSlot6Copy;
	public static int baseSlot6;
	private static int baseSlot10Copy;
	public static int baseSlot10;
	public static int panelCorner;
	public static int panelTop;
	public static int guiSlot2;
	public static int panelSide;
	public static int guiSlot4;
	public static int guiSlot5;
	public static int guiSlot6;
	public static int guiSlot7;
	public static int guiSlot8;
	public static int guiSlot9;
	public static int guiSlot10;
	public static int guiSlot11;
	public static int guiSlot12;
	public static int guiSlot13;
	public static int guiSlot14;
	public static int guiSlot15;
	public static int guiSlot16;
	public static int guiSlot17;
	private static int guiSlot18;
	public static int guiSlot19;
	public static int guiSlot20;
	public static int guiSlot21;
	public static int guiSlot22;
	public static int guiSlot23;
	private static int frameBottomCorner;
	private static int frameSide;
	private static int frameBottom;
	private static int frameTopCorner;
	private static int frameTop;
	public static int guiSlot29;
	public static int guiSlot30;
	private static int cursorIndex;
	public static int guiSlot33;
	public static int guiSlot34;
	public static int cornerIcon;
	private static int paletteIndex;
	private static int unscaledIndex;
	public static int firstOptionalIndex;
	public static int fieldLeft;
	public static int fieldMiddle;
	public static int fieldRight;
	public static int selectorLeft;
	public static int selectorMiddle;
	public static int selectorRight;
	public static int guiSlot47;
	public static int guiSlot48;
	public static int guiSlot49;
	public static int guiSlot50;
	public static int guiSlot51;
	public static int guiSlot52;
	public static int guiSlot53;
	public static int guiSlot50Copy;
	public static int guiSlot51Copy;
	public static int guiSlot54;
	public static int lastOptionalIndex;
	private static int optionalCount;
	private static int barIndex;
	public static int guiSlot57;
	public static int guiSlot58;
	public static int guiSlot59;
	public static int guiSlot63;
	public static int guiSlot64;
	public static int guiSlot65;
	public static int lastMiscIndex;
	private static int miscCount;
	private static int fireSpriteStart;
	/**
	 * These counters matter only while slot numbers are handed out, and both are set back to zero
	 * at the end of initialization.
	 */
	private static int baseIndexCounter;
	private static int guiIndexCounter;

	
	/**
	 * Returns the current value and then increments it, so the first call after a reset yields 0.
	 */
	private static int nextBaseIndex() {
		return baseIndexCounter++;
	}
	
	private static int nextGuiIndex() {
		return guiIndexCounter++;
	}

    static {
	    // The colors set here are defaults; applyHeaderPalette overwrites them when a
	    // one-pixel-high palette image is loaded.
	    MultiME.classLoaded("ap");

	    paletteBg=0x5a8d02;
	    paletteFg=0xf7941d;
	    paletteAccent=0x777777;
	    paletteShadow=0x777777;
	    paletteLight=0xaf5a00;
	    paletteMid=0x3e3e3e;
	    paletteOutline=0;
	    paletteExtra=0x323232;
	    
        // Indices are handed out in sheet order; bare calls skip unused slots.
	    nextBaseIndex();
        // The leading bare call uses up 0, so baseSlot1 through baseSlot5 get 1 to 5, baseSlot6
        // gets 6, baseSlot10 gets 10, and the counter ends at 23.
        baseSlot1 = nextBaseIndex();
        baseSlot2 = nextBaseIndex();
        baseSlot3 = nextBaseIndex();
        baseSlot4 = nextBaseIndex();
        baseSlot5 = nextBaseIndex();
        baseSlot6 = baseSlot6Copy = nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
        baseSlot10 = baseSlot10Copy = nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
        
        // GUI slots count from 0 on their own counter: panelCorner 0, panelSide 3, guiSlot17 17,
        // the frame pieces 24 to 28, cursorIndex 31, paletteIndex 38, unscaledIndex 39 and
        // firstOptionalIndex 40.
        panelCorner = nextGuiIndex();
        panelTop = nextGuiIndex();
        guiSlot2 = nextGuiIndex();
        panelSide = nextGuiIndex();
        guiSlot4 = nextGuiIndex();
        guiSlot5 = nextGuiIndex();
        guiSlot6 = nextGuiIndex();
        guiSlot7 = nextGuiIndex();
        guiSlot8 = nextGuiIndex();
        guiSlot9 = nextGuiIndex();
        guiSlot10 = nextGuiIndex();
        guiSlot11 = nextGuiIndex();
        guiSlot12 = nextGuiIndex();
        guiSlot13 = nextGuiIndex();
        guiSlot14 = nextGuiIndex();
        guiSlot15 = nextGuiIndex();
        guiSlot16 = nextGuiIndex();
        guiSlot17 = nextGuiIndex();
        guiSlot18 = nextGuiIndex();
        guiSlot19 = nextGuiIndex();
        guiSlot20 = nextGuiIndex();
        guiSlot21 = nextGuiIndex();
        guiSlot22 = nextGuiIndex();
        guiSlot23 = nextGuiIndex();
        frameBottomCorner = nextGuiIndex();
        frameSide = nextGuiIndex();
        frameBottom = nextGuiIndex();
        frameTopCorner = nextGuiIndex();
        frameTop = nextGuiIndex();
        guiSlot29 = nextGuiIndex();
        guiSlot30 = nextGuiIndex();
        cursorIndex = nextGuiIndex();
        nextGuiIndex();
        guiSlot33 = nextGuiIndex();
        guiSlot34 = nextGuiIndex();
        cornerIcon = nextGuiIndex();
        nextGuiIndex();
        nextGuiIndex();
        paletteIndex = nextGuiIndex();
        unscaledIndex = nextGuiIndex();
        firstOptionalIndex = nextGuiIndex();
        fieldLeft = nextGuiIndex();
        fieldMiddle = nextGuiIndex();
        fieldRight = nextGuiIndex();
        selectorLeft = nextGuiIndex();
        selectorMiddle = nextGuiIndex();
        selectorRight = nextGuiIndex();
        guiSlot47 = nextGuiIndex();
        guiSlot48 = nextGuiIndex();
        guiSlot49 = nextGuiIndex();
        guiSlot50 = nextGuiIndex();
        guiSlot51 = nextGuiIndex();
        guiSlot52 = nextGuiIndex();
        guiSlot53 = nextGuiIndex();
        guiSlot50Copy = guiSlot50;
        guiSlot51Copy = guiSlot51;
        guiSlot54 = nextGuiIndex();
        lastOptionalIndex = nextGuiIndex();
        // With first 40 and last 55 this gives 16 optional slots.
        optionalCount = lastOptionalIndex-firstOptionalIndex+1;
        barIndex = nextGuiIndex();
        guiSlot57 = nextGuiIndex();
        guiSlot58 = nextGuiIndex();
        guiSlot59 = nextGuiIndex();
	    nextGuiIndex();
	    nextGuiIndex();
	    nextGuiIndex();
        guiSlot63 = nextGuiIndex();
        guiSlot64 = nextGuiIndex();
        guiSlot65 = nextGuiIndex();
        lastMiscIndex = nextGuiIndex();
        // barIndex 56 through lastMiscIndex 66 gives 11, the number of images loadSprites copies
        // from the misc set.
        miscCount = lastMiscIndex-barIndex+1;
        // Fire sprites follow the misc images.
        fireSpriteStart = lastMiscIndex+1;
        // Resetting both counters lets staticClinitSuperClone run the same sequence again and get
        // identical slot numbers.
        baseIndexCounter = 0;
        guiIndexCounter = 0;
        // There are 35 sparks, moved no more often than every 50 ms.
        sparkSpeed = new int[35];
        sparkX = new int[35];
        sparkY = new int[35];
        sparkInterval = 50L;
    }
	
	/**
	 * This is the first header block from the last image load, kept only when it has at least 40
	 * bytes; applyHeaderPalette reads the text colours from it.
	 */
	private static byte[] headerData;
	
	private static boolean animating;

	/**
	 * Loads the byte buffer, then seeds colors, then adds fire sprites. The order matters because
	 * applyHeaderPalette reads sprites[paletteIndex] and loadFireSprites writes into the array
	 * that loadSprites allocates.
	 */
	private ImageBank(byte[] data) {
		loadFromBytes(data);
		applyHeaderPalette();
		loadFireSprites();
	}

	/**
	 * Stores each image of the "/res/fire2" set into sprites starting at fireSpriteStart (67) and
	 * advances the progress bar once per image. The array must already have been allocated by
	 * loadSprites.
	 */
	private static void loadFireSprites() {
		String path="/res/fire";
		GameCanvas.refreshMetrics();
		Image[] fireImages = ImageLoader.loadImageSet(path+"2",false);
		int fireCount = fireImages.length;
		for (int i = 0; i < fireCount; i++) {
			sprites[fireSpriteStart+i] = new Sprite(fireImages[i]);
			GameCanvas.progressBar.advance(1);
		}
	}

	/**
	 * Returns the slot number given out in the static initializer (17).
	 */
	public static int getGuiSlot17() {
		return guiSlot17;
	}

	/**
	 * Returns the slot number 18 from the static initializer.
	 */
	public static int getGuiSlot18() {
		return guiSlot18;
	}

	/**
	 * Null data, an exception while reading, or no array built all fall back to the bundled set
	 * through the public constructor.
	 */
	private static void loadFromBytes(byte[] data) {
		if (data==null) {
			new ImageBank(false);
			return;
		}

		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			
			DataInputStream dis = new DataInputStream(bais);
			
			// The unscaled slot is set only around this read and put back to -1 right after.
			ImageLoader.setUnscaledIndex(unscaledIndex);
			Image[] srcSprites = ImageLoader.readImages(dis);
			ImageLoader.setUnscaledIndex(-1);
			
			loadSprites(srcSprites);
			
			dis.close();
			
			bais.close();
			
			if (sprites==null) {
				new ImageBank(false);
			}
			
		} catch (Exception e) {
			new ImageBank(false);
		}
	}

	/**
	 * Accepts data whose first big-endian int is at least firstOptionalIndex (40). A leading 39
	 * fails and 56 passes; null and data under four bytes are rejected.
	 */
	public static boolean isValidData(byte[] data) {
		if (data==null) {
			return false;
		}
		boolean valid = true;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			
			DataInputStream dis = new DataInputStream(bais);
			
			// The data must reach at least the first optional image.
			if (dis.readInt()<firstOptionalIndex) {
				valid = false;
			}
			
			dis.close();
			
			bais.close();
		} catch (Exception e) {
			valid = false;
		}
		return valid;
	}

	/**
	 * With fromStore true it tries the stored data and falls back to the bundled set when
	 * validation fails; otherwise it loads the bundled file directly. Palette and fire setup run
	 * at the end of either successful path.
	 */
	public ImageBank(boolean fromStore) {
		if (fromStore) {
			byte[] data = ImageCache.loadSkin();
			if (isValidData(data)) {
				loadFromBytes(data);
			} else {
				// Stored data is unusable: fall back to the bundled images.
				new ImageBank(false);
				// Returning here keeps this instance from running palette and fire setup a second
				// time, since the nested constructor already ran them.
				return;
			}
		} else {
			String s;
			StringBuffer stringbuffer;
			Midlet.fnIsVersionKCell();
			// The bundled sheet name is always built as "/res/_neo/gui2_320".
			s = "320";
			stringbuffer = new StringBuffer("/res/_neo/gui2_");
			stringbuffer.append(s);
			String file = stringbuffer.toString();
			Midlet.sout("file = "+file);
			
			// As in loadFromBytes, the unscaled slot applies only to this one load.
			ImageLoader.setUnscaledIndex(unscaledIndex);
			Image[] srcSprites = ImageLoader.loadImages(file);
			ImageLoader.setUnscaledIndex(-1);
			
			loadSprites(srcSprites);
		}
		applyHeaderPalette();
		loadFireSprites();
	}

	/**
	 * Allocates a fresh sprites array and fills it with the loaded images first and the misc
	 * images from barIndex.
	 */
	private static void loadSprites(Image[] srcSprites) {
		// headerData is replaced only when a block exists; with no blocks the previous value is
		// kept.
		if (!ImageLoader.headerBlocks.isEmpty()) {
			headerData = (byte[])ImageLoader.headerBlocks.firstElement();
			if (headerData.length < 40) {
				headerData = null;
			}
		}

		// For example, a 56-image sheet gives 56+16+11+13 = 96 slots, with misc images at 56 to 66
		// and fire images from 67.
		int spriteCount = srcSprites.length;
		// Room for the loaded images plus the optional, misc and fire slots.
		sprites = new Sprite[spriteCount+optionalCount+miscCount+13];
		for (int i = 0; i < spriteCount; i++) {
			sprites[i] = new Sprite(srcSprites[i]);
			sprites[i].setMode(1);
			
			GameCanvas.progressBar.advance(1);
		}
		
		// The misc set must supply at least miscCount (11) images. If it is null, those slots stay
		// null.
		Image[] miscImages = ImageLoader.loadImages("/res/_neo/gui2_misc");
		if (miscImages!=null) {
			for (int i=0;i<miscCount;i++) {
				sprites[barIndex+i] = new Sprite(miscImages[i]);
				sprites[barIndex+i].setMode(1);
				
				GameCanvas.progressBar.advance(1);
			}
		}
	}

	/**
	 * Leaves every color as it is when the palette slot has no image or is not exactly one pixel
	 * high; the load and init calls at the end run either way.
	 */
	private static void applyHeaderPalette() {
		Image headerImage = sprites[paletteIndex].getImage();
		if (headerImage!=null && headerImage.getHeight()==1)
		try {
			// Since the height is 1, pixelCount equals the row width.
			int[] rgb = new int[pixelCount = headerImage.getHeight() * headerImage.getWidth()];

			int scanLength = headerImage.getWidth();

			// Pixels map to fields in the order Bg, Fg, Accent, Outline, Mid, Shadow, Light, then
			// Extra if an eighth pixel exists. This differs from the order the fields are declared
			// in.
			headerImage.getRGB(rgb, 0, scanLength, 0, 0, headerImage.getWidth(), headerImage.getHeight());

			// Use the pixels to seed the palette.
			paletteBg		= rgb[0];
			paletteFg		= rgb[1];
			paletteAccent	= rgb[2];
			paletteOutline		= rgb[3];
			paletteMid		= rgb[4];
			paletteShadow	= rgb[5];
			paletteLight	= rgb[6];

			if (rgb.length>7) {
				paletteExtra	= rgb[7];
			}

			// The text colours stay all zero when there is no header block.
			int smallTextRgb[] = {0,0,0};
			int mediumTextRgb[] = {0,0,0};
			int largeTextRgb[] = {0,0,0};

			if (headerData != null) {
				ByteArrayInputStream bais = new ByteArrayInputStream(headerData);
				
				DataInputStream dis = new DataInputStream(bais);
				
				// The first int is skipped; the next nine are read as three groups of three.
				dis.readInt();
				
				// Use the ints after the first one to seed additional palette
				// colors.
				smallTextRgb[0]	= dis.readInt();
				smallTextRgb[1]	= dis.readInt();
				smallTextRgb[2]	= dis.readInt();
				
				mediumTextRgb[0]	= dis.readInt();
				mediumTextRgb[1]	= dis.readInt();
				mediumTextRgb[2]	= dis.readInt();
				
				largeTextRgb[0]	= dis.readInt();
				largeTextRgb[1]	= dis.readInt();
				largeTextRgb[2]	= dis.readInt();
			}

			// An exception anywhere in the try skips the remaining assignments and
			// TextRenderer.setColors, but the load and init calls below still run.
			TextRenderer.setColors(smallTextRgb, mediumTextRgb, largeTextRgb);
		} catch (Exception e) {
		}

		// Each dependent class re-reads colors after this point, whether or not the pixels were
		// read.
		GameSettings.load();
		Localization.init(true);
		HashMixer.init();
		Scoreboard.reset();
		ParticleSystem.reset();
		HudLayout.init(true);
		MenuState.reset();
	}
	
	/**
	 * Returns null for an index outside the array rather than throwing; the array itself must
	 * exist.
	 */
	public static Sprite getSprite(int i) {
		if (i>=0 && i<=sprites.length-1) {
			return sprites[i];
		}
		return null;
	}
	
	/**
	 * Returns null whenever getSprite does.
	 */
	public static Image getSpriteImage(int i) {
		Sprite sprite = getSprite(i);
		if (sprite==null) {
			return null;
		}
		return sprites[i].getImage();
	}
	
	/**
	 * Draws a frame 12 px wider than w on each side and 12 px taller than h: top corners, a tiled
	 * top edge, bottom corners, a tiled bottom edge and tiled sides. For example, x=20 and w=100
	 * give frameX 8 and frameW 124.
	 */
	public static void drawFrame(Graphics g, int x, int y, int w, int h, int t) {
		int frameMargin=12;
		int frameX=x-frameMargin;
		int frameW=w+(frameMargin*2);
		int frameH=h+frameMargin;
		int topCorner=frameTopCorner;
		int topEdge=frameTop;

		getSprite(topCorner).draw(g,frameX,y,0);
		int topCornerW=getSpriteImage(topCorner).getWidth();
		// The right top corner reuses the left corner image mirrored, placed so its
		// right edge meets frameX+frameW.
		Draw2.drawMirrored(g,getSpriteImage(topCorner),frameX+frameW-topCornerW,y,0);
		int topCornerW2=getSpriteImage(topCorner).getWidth();
		int topCornerH=getSpriteImage(topCorner).getHeight();
		// The top edge fills the gap between the corners, which is frameW minus two corner widths.
		Draw2.drawTiled(g,getSpriteImage(topEdge),frameX+topCornerW2,y,frameW-2*topCornerW2,0,0);

		// bodyH is frameH less the top corner height, so the body ends at y+h+12.
		int bodyY=y+topCornerH;
		int bodyH=frameH-topCornerH;
		int bottomCornerH=getSpriteImage(frameBottomCorner).getHeight();
		Draw2.drawTransformed(g,getSpriteImage(frameBottomCorner),frameX,bodyY+bodyH-bottomCornerH,javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180,0);
		int bottomCornerW=getSpriteImage(frameBottomCorner).getWidth();
		Draw2.drawTransformed(g,getSpriteImage(frameBottomCorner),frameX+frameW-bottomCornerW,bodyY+bodyH-bottomCornerH,javax.microedition.lcdui.game.Sprite.TRANS_ROT180,0);
		int bottomCornerW2=getSpriteImage(frameBottomCorner).getWidth();
		int bottomW=frameW-2*bottomCornerW2;
		// The sides run from bodyY down to where the bottom corners begin.
		int sideH=bodyH-(0+getSpriteImage(frameBottomCorner).getHeight());
		int bottomH=getSpriteImage(frameBottom).getHeight();
		Draw2.drawTiledTransformed(g,getSpriteImage(frameBottom),frameX+bottomCornerW2,bodyY+bodyH-bottomH,bottomW,0,0,javax.microedition.lcdui.game.Sprite.TRANS_ROT180);

		Draw2.drawTiled(g,getSpriteImage(frameSide),frameX,bodyY,0,sideH,0);
		int sideW=getSpriteImage(frameSide).getWidth();
		Draw2.drawTiledMirrored(g,getSpriteImage(frameSide),frameX+frameW-sideW,bodyY,0,sideH,0);
	}

	/**
	 * Draws the top corners, the tiled top edge and both sides down to height h; no bottom row is
	 * drawn.
	 */
	public static void drawPanel(Graphics g, int x, int y, int w, int h, boolean on) {
		// The panel is always drawn at the origin; x and y are not used.
		int xCorner=getSpriteImage(panelCorner).getWidth();
		// For example, w=200 with a 16 px corner leaves a 168 px top edge starting at x 16.
		int topEdgeW=w-(xCorner*2);

		int yCorner=getSpriteImage(panelCorner).getHeight();
		// The sides fill h minus one corner height.
		int sideH=h-yCorner;

		getSprite(panelCorner).draw(g,0,0,0);
		Draw2.drawMirrored(
			g,
			getSpriteImage(panelCorner),
			w+0-xCorner,
			0,
			0
		);

		int sideW=getSpriteImage(panelSide).getWidth();

		Draw2.drawTiled(
			g,
			getSpriteImage(panelTop),
			xCorner+0,
			0,
			topEdgeW,
			0,
			0
		);

		Draw2.drawTiled(
			g,
			getSpriteImage(panelSide),
			0,
			yCorner+0,
			0,
			sideH,
			0
		);
		Draw2.drawTiledMirrored(
			g,
			getSpriteImage(panelSide),
			w+0-sideW,
			yCorner+0,
			0,
			sideH,
			0
		);
	}
	
	/**
	 * Fixed at 32 regardless of which images are loaded.
	 */
	public static int getCellSize() {
		return 32;
	}
	
	/**
	 * (x, y) is the bottom center of the cursor image.
	 */
	public static void drawCursor(Graphics g, int x, int y) {
		g.drawImage(sprites[cursorIndex].getImage(), x, y, Graphics.HCENTER | Graphics.BOTTOM);
	}
	
	/**
	 * Tiles the bar image across w by h, starting at x and y.
	 */
	public static void drawBar(Graphics g, int x, int y, int w, int h) {
		Draw2.drawTiled(
			g,
			sprites[barIndex].getImage(),
			x,
			y,
			w,
			h,
			0
		);
	}
	
	/**
	 * Clears the custom flag and saves it before rebuilding from the bundled set, then refreshes
	 * the dependent colors.
	 */
	public static void resetToDefault() {
		Settings.customGui = false;
		Settings.save();
		new ImageBank(false);
		TextRenderer.reload(true);
	}
	
	/**
	 * Marks the GUI as custom and saves that before loading from the given bytes.
	 */
	public static void loadFromData(byte[] data) {
		Settings.customGui = true;
		Settings.save();
		new ImageBank(data);
		TextRenderer.reload(true);
	}

	/**
	 * Counts bubbles that have not yet expired; the animation stops when it reaches zero.
	 */
	private static int activeBubbles;
	private static long animationStartTime;
	private static int[] bubbleX;
	private static int[] bubbleY;
	private static int[] bubbleType;
	private static boolean[] bubblePopped;
	private static long[] bubbleNextTime;
	private static int[][] bubbleDelays;
	private static int bubbleRise;
	
	/**
	 * The arrays are built once. Every call respawns all 13 bubbles and staggers their starts by
	 * 1153 ms each, so bubble 12 starts 13836 ms later.
	 */
	public static void startAnimation() {
		if (bubbleX==null) {
			GameCanvas.refreshMetrics();
			bubbleX = new int[13];
			bubbleY = new int[13];
			bubbleType = new int[13];
			bubblePopped = new boolean[13];
			bubbleNextTime = new long[13];
			// Frame change times in ms, one row per bubble type.
			bubbleDelays = new int[][]{
				{900,1100,1300,1500,1800},
				{900,1100,1300,1500},
				{900,1100,1300,1500,1800}
			};
			
			GameCanvas.refreshMetrics();
			// This is the distance in pixels a bubble rises during its first frame.
			bubbleRise=80;
		}
		activeBubbles=0;
		for (int i=0;i<bubbleX.length;i++) {
			spawnBubble(i);
			bubbleNextTime[i] = System.currentTimeMillis() + (i * 1153);
		}
		animationStartTime = System.currentTimeMillis();
		animating = true;
	}
	
	/**
	 * Sets x to 30 plus Draw2.random(width-60) and y to the screen height less a random part of
	 * the play area less 35. The type, from Draw2.random(3), selects the bubble's row in
	 * bubbleDelays.
	 */
	private static void spawnBubble(int bubbleNum) {
		int scrWidth = GameCanvas.screenWidth;
		GameCanvas.refreshMetrics();
		int scrHeight = GameCanvas.screenHeight;
		int gameHeight = GameCanvas.playAreaHeight;

		bubbleX[bubbleNum]=30+Draw2.random(scrWidth-60);
		bubbleY[bubbleNum]=scrHeight-Draw2.random(gameHeight)-35;
		bubbleType[bubbleNum]=Draw2.random(3);
		bubblePopped[bubbleNum]=false;
		activeBubbles++;
	}
	
	public static void stopAnimation() {
		animationStartTime = 0;
		animating = false;
	}
	
	/**
	 * Each bubble lives from bubbleNextTime until its last delay has passed. It is then respawned
	 * with a new random delay if the 30 s window is still open, or marked popped if it has closed.
	 */
	public static void drawAnimation(Graphics g) {
		if (!animating) {
			return;
		}
		// After 30 seconds no new bubbles are spawned.
		if (animationStartTime>0 && System.currentTimeMillis()-animationStartTime>=30000) {
			animationStartTime=0;
		}
		for (int i=0;i<bubbleX.length;i++) {
			int type = bubbleType[i];
			// Type 1's row ends at 1500 ms, so its bubbles expire sooner than those of types 0 and
			// 2, which end at 1800 ms.
			if (!bubblePopped[i] && System.currentTimeMillis()>bubbleNextTime[i]+bubbleDelays[type][bubbleDelays[type].length-1]) {
				activeBubbles--;
				if (animationStartTime>0) {
					spawnBubble(i);
					bubbleNextTime[i] = System.currentTimeMillis() + Draw2.random(5000);
				} else {
					bubblePopped[i]=true;
				}
				if (activeBubbles==0) {
					stopAnimation();
					return;
				}
			}
			if (System.currentTimeMillis()>bubbleNextTime[i]) {
				int f = 0;
				long elapsed = System.currentTimeMillis()-bubbleNextTime[i];
				if (elapsed<bubbleDelays[type][bubbleDelays[type].length-1]) {
					// f becomes the first threshold at or above the elapsed time. For type 0 at
					// 1200 ms, the loop passes 900 and 1100 and stops at f=2.
					while (elapsed>bubbleDelays[type][f]) {
						f++;
					}
					switch (f) {
						case 0: {
							// Rise towards the resting position.
							int riseProgress = (int) (bubbleRise*elapsed/bubbleDelays[type][0]);
							getSprite(fireSpriteStart).draw(g, bubbleX[i], bubbleY[i]-riseProgress, Graphics.HCENTER | Graphics.BOTTOM);
						} break;
						case 4: case 3: case 2: case 1: {
							// Type 0 uses fire sprites 1 to 4, type 1 adds 4 to use 5 to 7, and
							// type 2 adds 8 to use 9 to 12; frame 0 always uses the first fire
							// sprite.
							if (type==1) {
								f+=4;
							} else if (type==2) {
								f+=7;
								f++;
							}
							
							Sprite sprite1;
							sprite1=getSprite(fireSpriteStart+(f));
							// Later frames stay at the risen height, shifted down by half the
							// sprite height.
							sprite1.draw(g, bubbleX[i], bubbleY[i]-bubbleRise+(sprite1.getHeight()/2), Graphics.HCENTER | Graphics.BOTTOM);
						} break;
					}
				}
			}
		}
	}

	private static int[] sparkSpeed;
	private static int[] sparkX;
	private static int[] sparkY;
	private static long lastSparkTime;
	private static long sparkInterval;
	
	/**
	 * Scatters all 35 sparks and gives each a speed of Draw2.random(7)+3 pixels per step.
	 */
	public static void resetSparks() {
		for (int n=0;n<sparkX.length;n++) {
			sparkX[n] = Draw2.random(GameCanvas.screenWidth);
			sparkY[n] = Draw2.random(GameCanvas.screenHeight);
			sparkSpeed[n] = Draw2.random(7)+3;
		}
	}
	
	/**
	 * Clears the screen to black, draws each spark as a one-pixel line colored by n % 3, and
	 * restores the caller's color. Positions advance only once sparkInterval has passed, so speed
	 * does not depend on frame rate.
	 */
	public static void drawSparkField(Graphics g, boolean refresh) {
		int savedColor=g.getColor();
		g.setColor(0);
		g.fillRect(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
		for (int n=0;n<sparkX.length;n++) {
			g.setColor(0);
			g.drawLine(sparkX[n],sparkY[n]-sparkSpeed[n],sparkX[n],sparkY[n]-sparkSpeed[n]);
			if (n%3==0) {
				// 16777215 is white; the other two branches use light and mid grey.
				g.setColor(16777215);
			} else if (n%3==1) {
				g.setColor(192,192,192);
			} else if (n%3==2) {
				g.setColor(128,128,128);
			}
			g.drawLine(sparkX[n],sparkY[n],sparkX[n],sparkY[n]);
		}
		g.setColor(savedColor);
		if (System.currentTimeMillis()-lastSparkTime>=sparkInterval) {
			lastSparkTime=System.currentTimeMillis();
			for (int n=0;n<sparkY.length;n++) {
				// A spark that reaches the screen height wraps to the top with a new x.
				if (sparkY[n]<GameCanvas.screenHeight) {
					sparkY[n] += sparkSpeed[n];
				} else {
					sparkY[n] = 0;
					sparkX[n] = Draw2.random(GameCanvas.screenWidth);
				}
			}
		}
	}
	
    /**
     * Repeats the static initializer so slot numbers and default colors come back after
     * staticSuperCleaningRoutine. It relies on both counters being zero on entry, which both the
     * cleaning routine and the previous run leave.
     */
    public static void staticClinitSuperClone ()
    {
	    MultiME.classLoaded("ap");

	    paletteBg=0x5a8d02;
	    paletteFg=0xf7941d;
	    paletteAccent=0x777777;
	    paletteShadow=0x777777;
	    paletteLight=0xaf5a00;
	    paletteMid=0x3e3e3e;
	    paletteOutline=0;
	    paletteExtra=0x323232;

	    nextBaseIndex();
	    baseSlot1 = nextBaseIndex();
	    baseSlot2 = nextBaseIndex();
	    baseSlot3 = nextBaseIndex();
	    baseSlot4 = nextBaseIndex();
	    baseSlot5 = nextBaseIndex();
	    baseSlot6 = baseSlot6Copy = nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
	    baseSlot10 = baseSlot10Copy = nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();
	    nextBaseIndex();

	    panelCorner = nextGuiIndex();
	    panelTop = nextGuiIndex();
	    guiSlot2 = nextGuiIndex();
	    panelSide = nextGuiIndex();
	    guiSlot4 = nextGuiIndex();
	    guiSlot5 = nextGuiIndex();
	    guiSlot6 = nextGuiIndex();
	    guiSlot7 = nextGuiIndex();
	    guiSlot8 = nextGuiIndex();
	    guiSlot9 = nextGuiIndex();
	    guiSlot10 = nextGuiIndex();
	    guiSlot11 = nextGuiIndex();
	    guiSlot12 = nextGuiIndex();
	    guiSlot13 = nextGuiIndex();
	    guiSlot14 = nextGuiIndex();
	    guiSlot15 = nextGuiIndex();
	    guiSlot16 = nextGuiIndex();
	    guiSlot17 = nextGuiIndex();
	    guiSlot18 = nextGuiIndex();
	    guiSlot19 = nextGuiIndex();
	    guiSlot20 = nextGuiIndex();
	    guiSlot21 = nextGuiIndex();
	    guiSlot22 = nextGuiIndex();
	    guiSlot23 = nextGuiIndex();
	    frameBottomCorner = nextGuiIndex();
	    frameSide = nextGuiIndex();
	    frameBottom = nextGuiIndex();
	    frameTopCorner = nextGuiIndex();
	    frameTop = nextGuiIndex();
	    guiSlot29 = nextGuiIndex();
	    guiSlot30 = nextGuiIndex();
	    cursorIndex = nextGuiIndex();
	    nextGuiIndex();
	    guiSlot33 = nextGuiIndex();
	    guiSlot34 = nextGuiIndex();
	    cornerIcon = nextGuiIndex();
	    nextGuiIndex();
	    nextGuiIndex();
	    paletteIndex = nextGuiIndex();
	    unscaledIndex = nextGuiIndex();
	    firstOptionalIndex = nextGuiIndex();
	    fieldLeft = nextGuiIndex();
	    fieldMiddle = nextGuiIndex();
	    fieldRight = nextGuiIndex();
	    selectorLeft = nextGuiIndex();
	    selectorMiddle = nextGuiIndex();
	    selectorRight = nextGuiIndex();
	    guiSlot47 = nextGuiIndex();
	    guiSlot48 = nextGuiIndex();
	    guiSlot49 = nextGuiIndex();
	    guiSlot50 = nextGuiIndex();
	    guiSlot51 = nextGuiIndex();
	    guiSlot52 = nextGuiIndex();
	    guiSlot53 = nextGuiIndex();
	    guiSlot50Copy = guiSlot50;
	    guiSlot51Copy = guiSlot51;
	    guiSlot54 = nextGuiIndex();
	    lastOptionalIndex = nextGuiIndex();
	    optionalCount = lastOptionalIndex-firstOptionalIndex+1;
	    barIndex = nextGuiIndex();
	    guiSlot57 = nextGuiIndex();
	    guiSlot58 = nextGuiIndex();
	    guiSlot59 = nextGuiIndex();
	    nextGuiIndex();
	    nextGuiIndex();
	    nextGuiIndex();
	    guiSlot63 = nextGuiIndex();
	    guiSlot64 = nextGuiIndex();
	    guiSlot65 = nextGuiIndex();
	    lastMiscIndex = nextGuiIndex();
	    miscCount = lastMiscIndex-barIndex+1;
	    fireSpriteStart = lastMiscIndex+1;
	    baseIndexCounter = 0;
	    guiIndexCounter = 0;
	    sparkSpeed = new int[35];
	    sparkX = new int[35];
	    sparkY = new int[35];
	    sparkInterval = 50L;
    }

    /**
     * Zeroes the private and palette state and drops the sprite and bubble arrays; the public slot
     * numbers and spark arrays are left as they are. A new ImageBank must be built before any
     * drawing method runs again, since those methods read the sprites array.
     */
    public static void staticSuperCleaningRoutine ()
    {
		paletteBg=0;
		paletteFg=0;
		paletteAccent=0;
		paletteShadow=0;
		paletteLight=0;
		paletteMid=0;
		paletteOutline=0;
		pixelCount=0;
		paletteExtra=0;
		sprites=null;
		baseSlot1=0;
		baseSlot4=0;
		baseSlot5=0;
		baseSlot6Copy=0;
		baseSlot10Copy=0;
		guiSlot18=0;
		frameBottomCorner=0;
		frameSide=0;
		frameBottom=0;
		frameTopCorner=0;
		frameTop=0;
		cursorIndex=0;
		paletteIndex=0;
		unscaledIndex=0;
		optionalCount=0;
		barIndex=0;
		miscCount=0;
		fireSpriteStart=0;
		baseIndexCounter=0;
		guiIndexCounter=0;
		headerData=null;
		animating=false;
		activeBubbles=0;
		animationStartTime=0;
		bubbleX=null;
		bubbleY=null;
		bubbleType=null;
		bubblePopped=null;
		bubbleNextTime=null;
		bubbleDelays=null;
		bubbleRise=0;
		lastSparkTime=0;
		sparkInterval=0;
    }

}
