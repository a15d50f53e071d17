/*
 * Blank or solid filler elements for page layout, sized in pixels or in units of a font's
 * character metrics. A shared singleton provides the standard gap, two thirds of a line high. The
 * colour constructor makes a visible bar that paint fills and layout narrows to the available
 * width, while the other forms draw nothing. Character metrics are cached in statics on first use
 * and zeroed by staticSuperCleaningRoutine.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class Spacer extends Element {
    /**
     * Set for the singleton and for spacers built with a positive height; isTall reports
     * it.
     */
    private boolean tall;
    private boolean filled;

    private static int charHeight;
    private static int charWidth;
    private static int defaultColor = 0xcacaca;
    private static int fontSize = -1;

    private static Spacer instance;

    static {
        MultiME.classLoaded("dx");
    }

    public static Spacer getInstance(Page manager) {
        if (instance == null) {
            instance = new Spacer(manager);
        }
        return instance;
    }

    private Spacer(Page manager) {
        super(manager);
        initMetrics();
        bounds.setSize(0, 2 * charHeight / 3);
        tall = true;
    }

    public Spacer(Page manager, int width, int height, boolean relative) {
        super(manager);
        initMetrics();
        if (!relative) {
            bounds.setSize(width, height);
        } else {
            // Relative sizes count width in space characters and height as a percentage of a line.
            // With a 6-pixel space and a 12-pixel line, 3 by 50 gives 18 by 6.
            bounds.setSize(width * charWidth, height * charHeight / 100);
        }
        if (height > 0) {
            tall = true;
        }
    }

    public Spacer(Page manager, int width, int height, int color) {
        super(manager);
        bounds.setSize(width, height);
        if (color == -1) {
            color = defaultColor;
        }
        this.color = color;
        filled = true;
    }

    private static void initMetrics() {
        // Size 2 is used until setFontSize picks another. Each metric is fetched only while
        // it is still zero.
        if (fontSize < 0) {
            fontSize = 2;
        }
        if (charHeight == 0) {
            charHeight = TextRenderer.lineHeight(fontSize);
        }
        if (charWidth == 0) {
            charWidth = TextRenderer.charWidth(' ', fontSize);
        }
    }

    public static boolean isTall(Element component) {
        return component instanceof Spacer && ((Spacer) component).tall;
    }

    public final int getHeight() {
        return bounds.getHeight();
    }

    public final void layout(int x, int y, int width) {
        bounds.setPosition(x, y);
        if (!filled) {
            return;
        }
        int w = Math.min(bounds.getWidth(), width);
        bounds.setWidth(w);
    }

    public final void paint(Graphics g) {
        if (!visible || !filled) {
            return;
        }
        bounds.fill(g, color);
    }

    public static void setFontSize(int size) {
        if (fontSize != size) {
            fontSize = size;
            charHeight = charWidth = 0;
            initMetrics();
            // Dropping the singleton makes the next getInstance build a new one.
            instance = null;
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dx");
        defaultColor = 0xcacaca;
        fontSize = -1;
    }

    public static void staticSuperCleaningRoutine() {
        charHeight = 0;
        charWidth = 0;
        defaultColor = 0;
        fontSize = 0;
        instance = null;
    }
}
