/*
 * Groups child form items under a title line that can switch between showing the children and
 * showing only the title. layout sizes the group with its children below the title. measure then
 * records that full size, derives the distance the following items must move, and applies the
 * starting state without moving anything. Each activate toggles the state, moves the owner's later
 * siblings in the parent by that distance, and relays the form. Painting draws the children, an
 * optional state image and the title, then a fill and an underline chosen by focus and state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import galaxy.Draw;
import multime.MultiME;

public final class CollapsibleItem extends FormItem implements Selectable {

    private boolean collapsed;
    private boolean focused;

    private NamedImage collapsedImage;
    private NamedImage expandedImage;
    private NamedImage currentContent;

    private String title;
    private TextFont font;

    private FormItem owner;

    private int indent;
    private int offsetX;
    private int offsetY;
    private int rightPad;

    private int minWidth;
    /**
     * Full measured height minus one title line: how far the items after owner move each time the
     * children are hidden or shown.
     */
    private int heightDelta;
    private int lineHeight;
    /**
     * fullWidth holds the measured width and fullHeight the measured height, each
     * clamped in measure to at least the title line's size; expand restores exactly this size.
     */
    private int fullHeight;
    private int fullWidth;

    static {
        MultiME.classLoaded("dn");
    }

    public CollapsibleItem(String title, boolean collapsed, String expandedImageName, String collapsedImageName, int indent, int offset, int offsetX, int offsetY, int rightPad, boolean noCache, FormItem parent, StyleFactory sf) {
        super(sf);

        this.title = title;
        this.collapsed = collapsed;
        this.parent = parent;

        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.indent = indent;
        this.rightPad = rightPad;

        // expandedImageName gives the image drawn while the children are visible, and
        // collapsedImageName the one drawn while they are hidden. Either may be null, and then no
        // image is drawn in that state.
        if (expandedImageName != null) {
            expandedImage = ImageLoader.loadNamed(expandedImageName);
            if (noCache) {
                expandedImage.setNoCache(noCache);
            }
        }
        if (collapsedImageName != null) {
            collapsedImage = ImageLoader.loadNamed(collapsedImageName);
            if (noCache) {
                collapsedImage.setNoCache(noCache);
            }
        }
        font = StyleFactory.getFont(2);
        // The image's y offset grows by the font height less offset; a 12-pixel font with offset 4
        // adds 8.
        this.offsetY += font.getHeight() - offset;
    }

    /**
     * Hides every child and shrinks to the title line, moving the items after owner up by
     * heightDelta before the form relays. owner, parent and form must be set, and measure must
     * have run so heightDelta is known. Returns lineHeight.
     */
    private int collapse() {
        int i = 0;
        while (i < this.childCount) {
            this.children[i++].visible = false;
        }
        parent.shiftItemsAfter(owner, -heightDelta);
        form.relayout();
        collapsed = true;
        currentContent = collapsedImage;
        bounds.setSize(minWidth, lineHeight);
        return this.bounds.getHeight();
    }

    /**
     * Shows every child and restores the measured size. measure passes false because layout
     * already sized the item with its children, so moving the following items again would double
     * the gap.
     */
    private int expand(boolean notifyParent) {
        int i = 0;
        while (i < this.childCount) {
            this.children[i++].visible = true;
        }
        if (notifyParent) {
            parent.shiftItemsAfter(owner, heightDelta);
        }
        form.relayout();
        collapsed = false;
        currentContent = expandedImage;
        bounds.setSize(fullWidth, fullHeight);
        return bounds.getHeight();
    }

    protected final void layout(int x, int y, int width) {
        // minWidth, the title's pixel width plus indent, offsetX and rightPad, is the floor for
        // the measured width.
        minWidth = font.stringWidth(title) + indent + offsetX + rightPad;
        lineHeight = font.getHeight();
        width = getFixedWidth() > 0 ? getFixedWidth() : width;
        width -= 5;
        setMargin(0);
        // Children start 2 pixels in and one title line plus 2 pixels down, in a width 5 narrower.
        // The height then adds lineHeight + 5 to what super.layout left, so 40 + 10 + 5 = 55 with
        // a 10-pixel font.
        super.layout(x + 2, y + lineHeight + 2, width);

        bounds.setPosition(x, y);
        bounds.setSize(getContentWidth() + 5, bounds.getHeight() + lineHeight + 5);
    }

    public final void paint(Graphics g) {
        if (!visible) {
            return;
        }
        int i = 0;
        while (i < this.childCount) {
            children[i++].paint(g);
        }
        if (currentContent != null) {
            currentContent.draw(g, bounds.getX() + offsetX, bounds.getY() + offsetY, 0);
        }
        int hh = font.getHeight();
        int ww = bounds.getHeight();
        int w = bounds.getWidth() - 1;
        int y = bounds.getY();
        y += 2;
        font.drawString(g, title, bounds.getX() + indent + offsetX + rightPad, bounds.getY(), 0);
        // The fill is drawn when the children are shown or the item has focus.
        if (!collapsed || focused) {
            Draw.fillRect(g, bounds.getX(), y, w, ww, ThemeRegistry.colorDark);
        }
        // The underline below the title appears when exactly one of focused and collapsed holds.
        if ((!focused && collapsed) || (focused && !collapsed)) {
            Draw.drawHLine(g, bounds.getX(), y + hh, w);
        }
    }

    public final void activate() {
        if (collapsed) {
            expand(true);
            return;
        }
        collapse();
    }

    public final void measure() {
        fullWidth = bounds.getWidth();
        fullHeight = bounds.getHeight();
        if (fullWidth < minWidth) {
            fullWidth = minWidth;
        }
        if (fullHeight < lineHeight) {
            fullHeight = lineHeight;
        }
        // A measured height of 55 with a 10-pixel line gives heightDelta 45, so hiding the
        // children moves later items up 45.
        heightDelta = fullHeight - lineHeight;
        // Applies the state given at construction now that the sizes are known.
        if (collapsed) {
            collapse();
        } else {
            expand(false);
        }
    }

    public final void setOwner(FormItem o) {
        owner = o;
    }

    public final void select() {
        focused = true;
    }

    public final void deselect() {
        focused = false;
    }

    /**
     * A null name and value mean the group submits no field of its own.
     */
    public final String getName() {
        return null;
    }

    public final String getValue() {
        return null;
    }

    public final int getHeight() {
        return this.bounds.getHeight();
    }

    protected final FormItem findTarget(TextLayout p) {
        // the title line itself is the target
        if (TextLayout.contains(bounds.getX(), bounds.getY(), bounds.getWidth(), lineHeight, p)) {
            return this;
        }
        // Otherwise the children are tried in order. A pointer item with pointer input off is
        // passed over so later children can still match, and an enabled one receives the pointer
        // position before it is returned.
        int i = 0;
        while (i < this.childCount) {
            FormItem t = children[i++].findTarget(p);
            if (t instanceof PointerItem) {
                if (!((PointerItem) t).isPointerEnabled()) {
                    continue;
                }
                ((PointerItem) t).pointerAt(p.getX(), p.getY());
            }
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dn");
    }

    public static void staticSuperCleaningRoutine() {}
}
