/*
 * Base of every page element: its bounds, children and owning page. The default layout stacks the
 * visible children downwards; paint and update go to the children. Widget2 and FormItem are this
 * base under the names of their own elements, and the names they call on children are here too.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Element {
    public Page page;
    public Element parent;
    public final Bounds bounds = new Bounds();
    public boolean visible = true;
    public int color;
    public Element[] children = new Element[0];
    public int childCount;
    /** The style given by setStyle: the font size of text elements, the frame mode of links. */
    public int drawMode;
    private int contentWidth;

    public Element(Page page) {
        this.page = page;
    }

    public final void add(Element child) {
        if (childCount == children.length) {
            Element[] grown = new Element[childCount + 4];
            System.arraycopy(children, 0, grown, 0, childCount);
            children = grown;
        }
        children[childCount++] = child;
        child.parent = this;
    }

    protected void layout(int x, int y, int width) {
        bounds.setPosition(x, y);
        int height = 0;
        contentWidth = 0;
        for (int i = 0; i < childCount; i++) {
            if (!children[i].visible) {
                continue;
            }
            children[i].layout(x, y + height, width);
            height += children[i].bounds.getHeight();
            contentWidth = Math.max(contentWidth, children[i].bounds.getWidth());
        }
        bounds.setSize(width, height);
    }

    protected void place(int x, int y, int width) {
        layout(x, y, width);
    }

    protected void paint(Graphics g) {
        for (int i = 0; i < childCount; i++) {
            if (children[i].visible) {
                children[i].paint(g);
            }
        }
    }

    /** Returns true when the element changed and wants a repaint. */
    public boolean update() {
        boolean changed = false;
        for (int i = 0; i < childCount; i++) {
            changed |= children[i].update();
        }
        return changed;
    }

    public void activate() {
    }

    public String getName() {
        return null;
    }

    public String getValue() {
        return null;
    }

    public final void setStyle(int style) {
        drawMode = style;
    }

    public final void setHeight(int height) {
        bounds.setHeight(height);
    }

    public final void stretchTo(int height) {
        setHeight(height);
    }

    public int getContentHeight() {
        return bounds.getHeight();
    }

    public final int getContentWidth() {
        return contentWidth;
    }

    /** Insets the element by top pixels from above and side pixels on each side. */
    public final void setPadding(int top, int side) {
        bounds.translate(side, top);
        bounds.setSize(bounds.getWidth() - 2 * side, bounds.getHeight() - top);
    }

    /** The width an element may take: the page width unless the parent is narrower. */
    public int getPreferredWidth() {
        return parent != null ? parent.getPreferredWidth() : page.width;
    }

    public final int getMaxWidth() {
        return getPreferredWidth();
    }

    /** Moves the element and everything in it. */
    public final void moveBy(int dy) {
        bounds.translate(0, dy);
        for (int i = 0; i < childCount; i++) {
            children[i].moveBy(dy);
        }
    }

    /** Moves every child that comes after owner by dy. */
    public final void shiftItemsAfter(Element owner, int dy) {
        boolean after = false;
        for (int i = 0; i < childCount; i++) {
            if (after) {
                children[i].moveBy(dy);
            }
            after |= children[i] == owner;
        }
    }

    protected FormItem findTarget(TextLayout p) {
        return null;
    }

    public final boolean isSelected() {
        return page.focused == this;
    }
}
