/*
 * Reads image sets and named images. A set is a stream of an int count, then for each entry an
 * int length and its bytes: a PNG, or at the slot given by setLoadGroup a data block that goes to
 * loadedBlobs. Named images come from the record-store cache, else from /res/img/<name>.png,
 * which is then stored in the cache.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
    public static final String checkMark = "check_mark";
    public static final String checkFrame = "check_frame";
    public static final String altCheckMark = "check2_mark";
    public static final String altCheckFrame = "check2_frame";
    public static final Vector loadedBlobs = new Vector();
    /** The same blocks under the image bank's name. */
    public static final Vector headerBlocks = loadedBlobs;
    private static final Hashtable named = new Hashtable();
    private static int blockSlot = -1;

    public static void setLoadGroup(int slot) {
        blockSlot = slot;
    }

    public static void setUnscaledIndex(int slot) {
        setLoadGroup(slot);
    }

    public static Image[] readImages(DataInputStream in) throws java.io.IOException {
        loadedBlobs.removeAllElements();
        Image[] images = new Image[in.readInt()];
        for (int i = 0; i < images.length; i++) {
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            if (i == blockSlot) {
                loadedBlobs.addElement(data);
            } else {
                images[i] = Image.createImage(data, 0, data.length);
            }
        }
        return images;
    }

    /** Null when the resource is missing or unreadable. */
    public static Image[] loadImages(String path) {
        InputStream in = ImageLoader.class.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            return readImages(new DataInputStream(in));
        } catch (Exception e) {
            galaxy.Debug.sout("cannot read " + path + ": " + e);
            return null;
        }
    }

    public static Image[] loadImageSeries(String path, boolean scaled) {
        Image[] images = loadImages(path);
        return images != null ? images : new Image[0];
    }

    public static Image[] loadImageSet(String path, boolean scaled) {
        return loadImageSeries(path, scaled);
    }

    /** Loads every named image of the list into the cache. */
    public static void loadImages(Vector names) {
        for (int i = 0; i < names.size(); i++) {
            loadNamed((String) names.elementAt(i));
        }
    }

    public static Image load(String name) {
        return loadNamed(name).getImage();
    }

    /** Always a NamedImage; its image stays null when the name is found nowhere. */
    public static NamedImage loadNamed(String name) {
        NamedImage image = (NamedImage) named.get(name);
        if (image == null) {
            image = RmsStore.loadImage(name);
        }
        if (image == null) {
            image = new NamedImage(name, 1);
            byte[] data = readResource("/res/img/" + name + ".png");
            if (data != null) {
                image.setImage(Image.createImage(data, 0, data.length));
                RmsStore.saveImage(name, data);
            }
        }
        named.put(name, image);
        return image;
    }

    static void forget(String name) {
        named.remove(name);
    }

    /** The form's lookup: null when no image of that name exists. */
    public NamedImage findImage(String name) {
        NamedImage image = loadNamed(name);
        return image.getImage() != null ? image : null;
    }

    private static byte[] readResource(String path) {
        InputStream in = ImageLoader.class.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
