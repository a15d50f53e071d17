/*
 * Draws a read-only text field: an optional title line above a field built from left, middle and
 * right theme sprites, holding as much of the value as fits. setValue and measureAt both recompute
 * the visible slice through wrapText, since it depends on the text, scrollPos and width.
 * setPosition, measureAt and applyBounds place and size the inner layout, and paint takes its
 * coordinates from it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class MessageView extends Widget {

    private TextLayout textLayout;
    private String title;
    private String text;
    private String visibleText;
    private int lineGap;

    static {
        MultiME.classLoaded("cz");
    }

    public MessageView(Screen screen) {
        super(screen);
        this.textLayout = new TextLayout();
        this.title = "";
        this.text = "";
        this.visibleText = "";
        // Vertical space taken by the title line: one font-3 line plus one pixel, added only when
        // a title is set.
        this.lineGap = 1 + TextRenderer.lineHeight(3);
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setValue(String value) {
        this.text = value;
        this.visibleText = this.text;
        this.itemCount = this.text.length() - 5;
        this.wrapText();
    }

    /**
     * Keeps the run of characters from scrollPos onward whose summed font-3 widths stay within
     * width - 15. Example: width 100 gives a limit of 85; with 10 px characters the ninth brings
     * the sum to 90, so breakIndex is 8 and eight characters show. Null or empty text leaves
     * visibleText unchanged.
     */
    private void wrapText() {
        int widthLimit;
        int length;
        if (this.text == null) {
            return;
        }
        if (this.text.length() == 0) {
            return;
        }
        int usedWidth = 0;
        this.visibleText = this.text.substring(this.scrollPos);
        int breakIndex = -1;
        // Cut the text at the first character that no longer fits the field width
        for (int i = 0; i < (length = this.visibleText.length()); ++i) {
            if ((usedWidth += TextRenderer.charWidth(this.visibleText.charAt(i), 3)) <= (widthLimit = this.width - 15)) {
                if (i != length - 1) continue;
                breakIndex = length;
                continue;
            }
            breakIndex = i;
            break;
        }
        if (breakIndex != -1) {
            this.visibleText = this.visibleText.substring(0, breakIndex);
        }
    }

    public final void setPosition(int screenX, int screenY) {
        x = screenX;
        y = screenY;
        int fieldY = y;
        if (this.title.length() > 0) {
            fieldY += this.lineGap;
        }
        this.textLayout.moveTo(x, fieldY);
    }

    /**
     * The field height comes from the middle sprite. Width is read back from the layout after
     * sizing, and wrapText runs again because the clip width may have changed.
     */
    public final void measureAt(int maxWidthHint) {
        int heightHint = ThemeRegistry.getSprite(ThemeRegistry.idxFieldMiddle).getHeight();
        this.textLayout.setSize(maxWidthHint, heightHint);
        this.width = this.textLayout.getWidth();
        if (this.title.length() == 0) {
            this.height = this.textLayout.getHeight();
        } else {
            this.height = this.textLayout.getHeight() + this.lineGap;
        }
        this.totalHeight = this.height;
        this.wrapText();
    }

    public final int paint(Graphics graphics, boolean inFocus) {
        int textX = this.x;
        TextRenderer.drawString(graphics, this.title, textX, this.y, 0, 2);
        int fieldY = this.textLayout.getY() + 3;
        int capWidth = ThemeRegistry.getSprite(ThemeRegistry.idxFieldLeft).getWidth();
        // The middle sprite is tiled between the caps, and both cap spaces are sized by the left
        // cap's width. The right cap is then placed against the layout's right edge using its own
        // width.
        int fillWidth = this.textLayout.getWidth() - 2 * capWidth;

        galaxy.Painter.fillArea(graphics, ThemeRegistry.getSpriteImage(ThemeRegistry.idxFieldMiddle), this.textLayout.getX() + capWidth, fieldY, fillWidth, 0, 0);
        ThemeRegistry.getSprite(ThemeRegistry.idxFieldLeft).draw(graphics, this.textLayout.getX(), fieldY, 0);
        capWidth = ThemeRegistry.getSprite(ThemeRegistry.idxFieldRight).getWidth();
        ThemeRegistry.getSprite(ThemeRegistry.idxFieldRight).draw(graphics, this.textLayout.getRight() - capWidth, fieldY, 0);
        if (inFocus) {
            galaxy.App.onInputFocused();
        }
        // Text goes at the layout top in font 3, 15 px past the left cap, the same 15 px that
        // wrapText reserves.
        TextRenderer.drawString(graphics, this.visibleText, this.textLayout.getX() + capWidth + 15, this.textLayout.getY(), 0, 3);
        return 0;
    }

    public final void applyBounds() {
        // Unlike setPosition, this gives the layout the whole widget box, title line included.
        this.textLayout.setBounds(this.x, this.y, this.width, this.height);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("cz");
    }

    public static void staticSuperCleaningRoutine() {
   }
}
