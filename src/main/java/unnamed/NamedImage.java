/*
 * An image kept under a name, or a line of text drawn as an image. Sprite, ImageHolder and
 * TextImage are this image under the names their callers use.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NamedImage {
    private String name;
    private Image image;
    private String text;
    private int mode;

    public NamedImage(Image image) {
        this.image = image;
    }

    public NamedImage(String name, int mode) {
        this.name = name;
        this.mode = mode;
    }

    protected final void setText(String text) {
        this.text = text;
    }

    public final String getName() { return name; }
    public final Image getImage() { return image; }
    public final void setImage(Image image) { this.image = image; }
    public final int getMode() { return mode; }
    public final void setMode(int mode) { this.mode = mode; }

    /** A named image that is not to be cached is dropped from the loader's cache. */
    public final void setNoCache(boolean noCache) {
        if (noCache && name != null) {
            ImageLoader.forget(name);
        }
    }

    public final int getWidth() {
        return image != null ? image.getWidth() : TextRenderer.stringWidth(text, 2);
    }

    public final int getHeight() {
        return image != null ? image.getHeight() : text != null ? TextRenderer.lineHeight(2) : 0;
    }

    public final void draw(Graphics g, int x, int y, int anchor) {
        if (image != null) {
            g.drawImage(image, x, y, anchor);
        } else if (text != null) {
            TextRenderer.drawString(g, text, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor, 2);
        }
    }
}
