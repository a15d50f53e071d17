/* NamedImage under the name the image bank uses. */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Sprite extends NamedImage {
    public Sprite(Image image) {
        super(image);
    }
}
