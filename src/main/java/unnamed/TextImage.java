/* A label drawn as text, as the grid labels are. */
package unnamed;

public final class TextImage extends ImageHolder {
    public TextImage(String text) {
        super(text, 0);
        setText(text);
    }
}
