/* NamedImage under the name the image cache uses. */
package unnamed;

public class ImageHolder extends NamedImage {
    public ImageHolder(String name, int mode) {
        super(name, mode);
    }
}
