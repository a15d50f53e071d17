/*
 * A drop-down style field that shows the selected option between two cap sprites. A marquee
 * scrolls long option text while the field is focused. options holds the shown texts and values
 * holds the submitted values at the same index. Activating the field asks the page to open a
 * selection for it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import galaxy.GameCanvas;
import galaxy.Marquee;
import galaxy.Util;
import multime.MultiME;

public final class OptionSelector extends Element implements Focusable {
    private String title;
    private final String[] options;
    private final String[] values;
    private int selectedIndex;
    private boolean focused;
    /**
     * One clip rectangle shared by all selectors, set afresh in every paint before use.
     */
    private static ClipRect sharedClip;
    private Marquee marquee;

    static {
        MultiME.classLoaded("dw");
        sharedClip = new ClipRect();
    }

    public OptionSelector(String title, String[] options, String[] values, String defaultValue, Page manager) {
        super(manager);
        marquee = new Marquee("", 0, 3);
        this.title = title;
        this.options = options;
        this.values = values;
        setStyle(2);
        int index = 0;
        // The default is an option index in text form. An out-of-range number falls back to option
        // 0.
        if (defaultValue != null) {
            index = Util.parseInt(defaultValue);
        }
        setSelectedIndex(index);
    }

    protected final void layout(int x, int y, int width) {
        bounds.setPosition(x, y);
        int height = ThemeRegistry.getSprite(ThemeRegistry.idxSelectorRight).getHeight();
        int w = getPreferredWidth();
        // Width is the preferred width capped at the parent's, and height is that of the right cap
        // sprite.
        if (w > parent.getPreferredWidth()) {
            w = parent.getPreferredWidth();
        }
        bounds.setSize(w, height);
        // Repeats the selection so the marquee is sized for the final width, since the
        // constructor's call ran before the bounds had a width.
        setSelectedIndex(selectedIndex);
    }

    protected final void setSelectedIndex(int index) {
        selectedIndex = index;
        if (selectedIndex < 0 || selectedIndex >= options.length) {
            selectedIndex = 0;
        }
        // Marquee width leaves 8 pixels plus the right cap. For example, a 120-pixel field with a
        // 16-pixel cap gets 96 pixels for text.
        marquee.setText(options[selectedIndex],
            bounds.getWidth() - 8 - ThemeRegistry.getSprite(ThemeRegistry.idxSelectorRight).getWidth());
    }

    protected final int getSelectedIndex() {
        return selectedIndex;
    }

    protected final String[] getOptions() {
        return options;
    }

    protected final void paint(Graphics g) {
        if (!visible) return;
        int box[] = {
            bounds.getX(),
            bounds.getY(),
            bounds.getWidth(),
            bounds.getHeight()
        };
        sharedClip.set(box[0] + 2, box[1] + 2, box[2] - 6, box[3] - 2);
        int y = bounds.getY() + 3;
        int leftWidth = ThemeRegistry.getSprite(ThemeRegistry.idxSelectorLeft).getWidth();
        // The middle tile spans the total width minus both caps and starts right after the left
        // cap.
        int middleWidth = bounds.getWidth() - (leftWidth + ThemeRegistry.getSprite(ThemeRegistry.idxSelectorRight).getWidth());
        Util.tileImage(g, ThemeRegistry.getSpriteImage(ThemeRegistry.idxSelectorMiddle), bounds.getX() + leftWidth, y, middleWidth, 0, 0);
        ThemeRegistry.getSprite(ThemeRegistry.idxSelectorLeft).draw(g, bounds.getX(), y, 0);
        int rightWidth = ThemeRegistry.getSprite(ThemeRegistry.idxSelectorRight).getWidth();
        ThemeRegistry.getSprite(ThemeRegistry.idxSelectorRight).draw(g, bounds.getRight() - rightWidth, y, 0);
        if (focused) {
            GameCanvas.updateHighlight();
        }
        // Text is clipped to a box inset 2 pixels from the top-left and 6 pixels narrower than the
        // field, and drawn 7 pixels in from the left edge.
        sharedClip.apply(g);
        int textX = box[0] + 2 + 2;
        int textY = box[1] + 1;
        textX += 3;
        Page.getFont(2).drawString(g, marquee.getVisibleText(), textX, textY, 0);
        Util.resetClip(g);
    }

    public final void onFocus() {
        focused = true;
        marquee.scroll();
    }

    public final void onBlur() {
        focused = false;
        marquee.reset();
    }

    public final String getName() {
        return title;
    }

    /**
     * values must be at least as long as options, since the index is bounded only by options.
     */
    public final String getValue() {
        return values[selectedIndex];
    }

    public final void activate() {
        page.select(this);
    }

    public final boolean update() {
        if (focused) {
            marquee.scroll();
        }
        return false;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dw");
        sharedClip = new ClipRect();
    }

    /**
     * Drops the shared clip, so staticClinitSuperClone has to run again before any selector
     * paints.
     */
    public static void staticSuperCleaningRoutine() {
        sharedClip = null;
    }
}
