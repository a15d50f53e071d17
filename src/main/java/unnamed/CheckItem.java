/*
 * Shows a check box on a form. It draws a frame image and, when checked, draws a mark image over
 * it at the same point. activate flips the state, and for kind 0 it also stores the state as value
 * "1" or "0". Kind 1 items report their caption as a name only while checked. Each kind loads its
 * image pair once into statics shared by every instance, and the cleaning routine drops them so
 * they load again later.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import galaxy.GameCanvas;
import multime.MultiME;

public final class CheckItem extends FormItem implements Selectable {

    private String caption;
    private String value;
    private boolean highlighted;
    private boolean checked;
    private int kind;
    /**
     * markImage holds the mark and frameImage the frame for kind 0; the alt pair serves every other
     * kind. A pair loads when the first item of its kind is built, and only its first image is
     * tested for null.
     */
    private static Image markImage;
    private static Image frameImage;
    private static Image altMarkImage;
    private static Image altFrameImage;
    private Image boxImage;
    private Image tickImage;

    static {
        MultiME.classLoaded("dm");
    }

    public CheckItem(String caption, String value, boolean checked, int kind, StyleFactory sf) {
        super(sf);
        this.caption = caption;
        this.value = value;
        this.kind = kind;
        this.checked = checked;
        setMode(2);

        // Kind 0 also treats a value of "1" as checked, overriding the checked argument. Other
        // kinds keep the argument, and their value is never rewritten.
        if (kind == 0) {
            if (markImage == null) {
                markImage = ImageLoader.load(ImageLoader.checkMark);
                frameImage = ImageLoader.load(ImageLoader.checkFrame);
            }
            boxImage = frameImage;
            tickImage = markImage;
            if (value != null && value.equals("1")) {
                this.checked = true;
            }
        } else {
            if (altMarkImage == null) {
                altMarkImage = ImageLoader.load(ImageLoader.altCheckMark);
                altFrameImage = ImageLoader.load(ImageLoader.altCheckFrame);
            }
            boxImage = altFrameImage;
            tickImage = altMarkImage;
        }
    }

    public final void paint(Graphics g) {
        if (!this.visible) {
            return;
        }
        int x = this.bounds.getX();
        int y = this.bounds.getY();
        byte yOffset = 2;
        int xOffset = 2;
        y += 2 + yOffset;
        g.drawImage(boxImage, x + xOffset, y, 0);
        if (checked) {
            g.drawImage(tickImage, x + xOffset, y, 0);
        }
        GameCanvas.updateHighlight();
    }

    public final void layout(int x, int y, int width) {
        this.bounds.setPosition(x, y);
        // The width argument is ignored: the item is a square of the image width plus 4, so a
        // 12-pixel image gives 16 by 16, whatever the image height.
        width = 2 + (2 + boxImage.getWidth());
        this.bounds.setSize(width, width);
    }

    public final void activate() {
        this.checked = !this.checked;
        if (kind == 0) {
            // Only kind 0 mirrors the toggled state into value, so a kind 0 box unchecked from "1"
            // now submits "0".
            value = checked ? "1" : "0";
        }
    }

    public final void select() {
        highlighted = true;
    }

    public final void deselect() {
        highlighted = false;
    }

    public final String getName() {
        // an unchecked item of kind 1 submits no name
        return (kind == 1) && !checked ? null : caption;
    }

    public final String getFieldName() {
        return caption;
    }

    public final String getValue() {
        return value;
    }

    public final void uncheck(boolean sendCommand) {
        this.checked = false;
    }

    public static boolean isCheckItem(FormItem child) {
        // True only for kind 1 items; kind 0 check items return false.
        return ((child instanceof CheckItem) && (((CheckItem) child).kind == 1));
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dm");
    }

    /**
     * With the images nulled, the next constructor of each kind reloads its pair.
     */
    public static void staticSuperCleaningRoutine() {
        markImage = null;
        frameImage = null;
        altMarkImage = null;
        altFrameImage = null;
    }
}
