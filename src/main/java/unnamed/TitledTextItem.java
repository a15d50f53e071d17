/*
 * Draws a single-line text field built from left, middle and right skin sprites, with an optional
 * caption above it. The field shows the text starting at scrollPos, cut to the characters that
 * fit, and is recomputed whenever the text or width changes. setPosition places the field bounds
 * below the caption, and layoutItem sizes them from the middle sprite's height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class TitledTextItem extends BaseItem {
    private String wrappedText;
    private int captionGap;
    private Bounds bounds;
    private String caption;
    private String text;

    static {
        MultiME.classLoaded("bg");
    }

    public TitledTextItem(Screen2 screen) {
        super(screen);
        this.bounds = new Bounds();
        this.caption = "";
        this.text = "";
        this.wrappedText = this.text;
        // Caption height is one line of font 3 plus a 1 px gap.
        this.captionGap = 1 + FontUtil.lineHeight(3);
    }

    public final void setCaption(String caption) {
        this.caption = caption;
    }

    public final void setText(String text) {
        this.text = text;
        this.wrappedText = this.text;
        // itemCount stops 5 chars before the end; text shorter than 5 chars gives a negative
        // value.
        this.itemCount = this.text.length() - 5;
        this.wrapText();
    }

    // Cuts the text from the scroll position so that it fits the field width.
    private void wrapText() {
        if(this.text == null) {
            return;
        }
        if(this.text.length() == 0) {
            return;
        }

        int usedWidth = 0;
        // substring throws if scrollPos is past the end of the text.
        this.wrappedText = this.text.substring(this.scrollPos);
        String visible = this.wrappedText;
        int length = visible.length();
        int limit = -1;
        int widthLimit = this.width - 15;
        for(int i = 0; i < length; ++i) {
            // Adds font 3 char widths against width minus 15; for example, width 100 with 10 px
            // chars stops at i 8, where the total of 90 passes 85, keeping 8 chars. If every char
            // fits, limit becomes the full length.
            if((usedWidth += FontUtil.charWidth(visible.charAt(i), 3)) > widthLimit) {
                limit = i;
                break;
            }

            if(i == length - 1) {
                limit = length;
            }
        }

        if(limit != -1) {
            this.wrappedText = visible.substring(0, limit);
        }

    }

    public final void setPosition(int newX, int newY) {
        this.x = newX;
        this.y = newY;
        int fieldY = this.y;
        if(this.caption.length() > 0) {
            // The field moves down by captionGap only when a caption is shown.
            fieldY += this.captionGap;
        }

        this.bounds.moveTo(this.x, fieldY);
    }

    public final void layoutItem(int itemWidth) {
        int itemHeight = ImageBank.getSprite(ImageBank.fieldMiddle).getHeight();
        this.bounds.setSize(itemWidth, itemHeight);
        // Width is read back from bounds, so it reflects what setSize stored.
        this.width = this.bounds.getWidth();
        if(this.caption.length() == 0) {
            this.height = this.bounds.getHeight();
        } else {
            this.height = this.bounds.getHeight() + this.captionGap;
        }

        this.totalHeight = this.height;
        this.wrapText();
    }

    public final int paintItem(Graphics graphics, boolean focused) {
        int captionX = this.x;
        FontUtil.drawString(graphics, this.caption, captionX, this.y, 0, 2);
        // The field art is drawn 3 px below the bounds top, and the middle tile fills the width
        // between two left-sprite widths.
        int fieldY = bounds.getTop() + 3;
        int leftWidth = ImageBank.getSprite(ImageBank.fieldLeft).getWidth();
        int innerWidth = bounds.getWidth() - 2 * leftWidth;
        galaxy.Painter.fillArea(graphics, ImageBank.getSpriteImage(ImageBank.fieldMiddle), bounds.getLeft() + leftWidth, fieldY, innerWidth, 0, 0);
        ImageBank.getSprite(ImageBank.fieldLeft).draw(graphics, bounds.getLeft(), fieldY, 0);
        int rightWidth = ImageBank.getSprite(ImageBank.fieldRight).getWidth();
        ImageBank.getSprite(ImageBank.fieldRight).draw(graphics, bounds.getRight() - rightWidth, fieldY, 0);
        if(focused) {
            galaxy.Ui.paintFocus();
        }

        // Text starts rightWidth plus 15 into the field and at the bounds top.
        FontUtil.drawString(graphics, wrappedText, bounds.getLeft() + rightWidth + 15, bounds.getTop(), 0, 3);
        return 0;
    }

    public final void updateBounds() {
        // Overwrites the field bounds with the whole item rectangle, caption area included,
        // replacing the caption offset applied by setPosition.
        this.bounds.setBounds(this.x, this.y, this.width, this.height);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("bg");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
