/*
 * Exercises RmsStore and ImageCache, which the assertions expect to read and write the same MIDP
 * record stores inside the MIDlet Harness starts: GALAXYRMS and SKIN for data, RMSIMG_KEYS for the
 * key index, and numbered RMSIMG and RMSIMG_TMP stores for images. Helpers read and write the
 * index record directly in its layout of a save time, a count, and for each key a UTF name and a
 * last-used time. clear empties both twins; the restart helpers run the static teardown and class
 * set-up the runtime would and build a new instance, so the index is reloaded from the stores.
 * Tests cover data records, slot reuse, delayed index saving, temporary images, compaction,
 * eviction of stale images at start and key mixing.
 */
package galaxy;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ImageCache;
import unnamed.ImageHolder;
import unnamed.ImageLoader;
import unnamed.NamedImage;
import unnamed.RmsStore;

/** Both store twins in the running MIDlet's record stores; the MIDlet itself opens them with new RmsStore(). */
public class RecordStoreTest {
    /**
     * 7 × 86,400,000 ms = 604,800,000 ms.
     */
    static final long WEEK = 7 * 86400000L;

    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
    }

    static byte[] png(int width) throws Exception {
        // A width-by-1 PNG with every pixel 0; only its width is later checked.
        return ThemeTest.png(width, 1, new int[width]);
    }

    static boolean exists(String store) {
        return Arrays.asList(RecordStore.listRecordStores()).contains(store);
    }

    /** The keys of the saved index. */
    static String index() throws Exception {
        RecordStore keys = RecordStore.openRecordStore("RMSIMG_KEYS", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(keys.getRecord(1)));
        keys.closeRecordStore();
        // Skips the save time; each loop then reads a name and skips its last-used time.
        in.readLong();
        Vector names = new Vector();
        for (int n = in.readInt(); n > 0; n--) {
            names.addElement(in.readUTF());
            in.readLong();
        }
        // Printed as a list, "[]" when empty, for example "[x, img_jar_k, y]".
        return names.toString();
    }

    /** An index saved with the given keys last used at the given times. */
    static void saveIndex(String[] keys, long[] times) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeLong(System.currentTimeMillis());
        out.writeInt(keys.length);
        for (int i = 0; i < keys.length; i++) {
            out.writeUTF(keys[i]);
            out.writeLong(times[i]);
        }
        // Overwrites record 1, so the store must already exist; false means it is not created.
        RecordStore store = RecordStore.openRecordStore("RMSIMG_KEYS", false);
        store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();
    }

    /** Both twins start from no cached images. */
    static void clear() {
        // An empty prefix matches every key.
        RmsStore.evictImagesWithPrefix("");
        ImageCache.deleteImagesWithPrefix("");
    }

    /** Both twins cleared, then each key saved through one twin as an image i + 1 pixels wide. */
    static void saveAfterClear(boolean imageCache, String[] keys) throws Exception {
        clear();
        for (int i = 0; i < keys.length; i++) {
            if (imageCache) {
                // Widths i + 1 tell the images apart, for example key 1 is 2 pixels wide.
                ImageCache.saveImage(keys[i], png(i + 1));
            } else {
                RmsStore.saveImage(keys[i], png(i + 1));
            }
        }
    }

    /** What the runtime does when the MIDlet ends and starts again. */
    static void restartRmsStore() {
        RmsStore.staticSuperCleaningRoutine();
        RmsStore.staticClinitSuperClone();
        new RmsStore();
    }

    static void restartImageCache() {
        ImageCache.staticSuperCleaningRoutine();
        ImageCache.staticClinitSuperClone();
        new ImageCache();
    }

    @Test
    public void dataStoresKeepOneRecordThatBothTwinsRead() throws Exception {
        byte[] a = {1, 2}, b = {3}, c = {4, 5, 6};
        // Each save replaces the last, so galaxy data reads back b, not a.
        assertTrue(RmsStore.saveGalaxyData(a) && RmsStore.saveGalaxyData(b));
        assertTrue(ImageCache.saveGalaxy2(c) && RmsStore.saveSmileStatuses(a));
        assertArrayEquals(b, ImageCache.loadGalaxy());
        assertArrayEquals(c, RmsStore.loadGalaxy2Data());
        assertArrayEquals(a, ImageCache.loadSmileStatuses());
        RecordStore galaxy = RecordStore.openRecordStore("GALAXYRMS", false);
        // All three data kinds live in one record of GALAXYRMS.
        assertEquals(1, galaxy.getNumRecords());
        galaxy.closeRecordStore();
        try {
            assertTrue(ImageCache.saveSkin(c));
            assertArrayEquals(c, RmsStore.loadSkinData());
        } finally {
            RecordStore.deleteRecordStore("SKIN");
            // Recreates SKIN empty so later runs still find the store.
            RecordStore.openRecordStore("SKIN", true).closeRecordStore();
        }
    }

    @Test
    public void imagesTakeFreedSlotsAndTheirIndexOutlivesARestart() throws Exception {
        clear();
        assertTrue(RmsStore.saveImage("a", png(3)) && RmsStore.saveImage("b", png(4)));
        RmsStore.evictImagesWithPrefix("a");
        // a sat in slot 1; evicting it deletes RMSIMG1.
        assertFalse(exists("RMSIMG1"));
        assertTrue(RmsStore.saveImage("c", png(5)));
        // c takes the freed slot 1 instead of opening RMSIMG3.
        assertTrue(exists("RMSIMG1") && !exists("RMSIMG3"));
        // Saved by hand so the restart below finds c and b.
        RmsStore.saveIndex();
        restartRmsStore();
        NamedImage c = RmsStore.loadImage("c");
        assertEquals("c", c.getName());
        assertEquals(5, c.getWidth());
        assertEquals(4, RmsStore.loadImage("b").getWidth());
        assertNull(RmsStore.loadImage("a"));

        clear();
        assertTrue(ImageCache.saveImage("a", png(3)) && ImageCache.saveImage("b", png(4)));
        ImageCache.deleteImagesWithPrefix("a");
        assertTrue(ImageCache.saveImage("c", png(5)));
        assertTrue(exists("RMSIMG1") && !exists("RMSIMG3"));
        ImageCache.saveIndex();
        restartImageCache();
        ImageHolder held = ImageCache.loadImage("c");
        assertEquals(5, held.getWidth());
        assertEquals(4, ImageCache.loadImage("b").getWidth());
        assertNull(ImageCache.loadImage("a"));
    }

    @Test
    public void theIndexIsSavedOnceTheDelayAfterTheLastChangeHasPassed() throws Exception {
        clear();
        assertEquals("[]", index());
        RmsStore.saveImage("late", png(2));
        // A fresh change is not yet due for saving.
        assertFalse(RmsStore.autoSaveIfDue());
        ImageCache.saveImage("later", png(2));
        assertFalse(ImageCache.autoSaveIfDue());
        Thread.sleep(5600);
        // The game loop has saved the RmsStore index by now.
        assertEquals("[late]", index());
        assertFalse(RmsStore.autoSaveIfDue());
        // Only ImageCache still has an unsaved change, so it saves once and replaces the index
        // with its own key.
        assertTrue(ImageCache.autoSaveIfDue());
        assertEquals("[later]", index());
        assertFalse(ImageCache.autoSaveIfDue());
    }

    @Test
    public void tempImagesStayUntilAllAreCleared() throws Exception {
        assertTrue(RmsStore.saveTempImage("t1", png(3)) && RmsStore.saveTempImage("t2", png(4)));
        assertEquals(4, RmsStore.loadTempImage("t2").getWidth());
        RmsStore.clearTempImages();
        assertNull(RmsStore.loadTempImage("t1"));
        assertFalse(exists("RMSIMG_TMP1") || exists("RMSIMG_TMP2"));

        assertTrue(ImageCache.saveTmpImage("t1", png(3)) && ImageCache.saveTmpImage("t2", png(4)));
        assertEquals(3, ImageCache.loadTmpImage("t1").getWidth());
        ImageCache.clearTmpImages();
        assertNull(ImageCache.loadTmpImage("t2"));
        assertFalse(exists("RMSIMG_TMP1") || exists("RMSIMG_TMP2"));
    }

    @Test
    public void compactingKeepsJarImagesAndDropsTrailingFreeSlots() throws Exception {
        String[] keys = {"x", "img_jar_k", "y", "p_z"};
        saveAfterClear(false, keys);
        // Drops p_z, the 4-pixel image in slot 4.
        assertTrue(RmsStore.evictImagesWithPrefix("p_"));
        assertEquals("[x, img_jar_k, y]", index());
        assertTrue(RmsStore.compactImages());
        // x and y go; img_jar_k keeps slot 2, slot 1 stays as the "#" placeholder and the trailing
        // slots 3 and 4 are removed.
        assertEquals("[#, img_jar_k]", index());
        // Still the 2-pixel image it was saved as.
        assertEquals(2, RmsStore.loadImage("img_jar_k").getWidth());
        assertFalse(exists("RMSIMG1") || exists("RMSIMG3") || exists("RMSIMG4"));

        saveAfterClear(true, keys);
        assertTrue(ImageCache.deleteImagesWithPrefix("p_"));
        assertEquals("[x, img_jar_k, y]", index());
        assertTrue(ImageCache.deleteAllImages());
        assertEquals("[#, img_jar_k]", index());
        assertEquals(2, ImageCache.loadImage("img_jar_k").getWidth());
        assertFalse(exists("RMSIMG1") || exists("RMSIMG3") || exists("RMSIMG4"));
    }

    /** The file record stores report 1 MB free, low enough for the start to drop images unused for a week. */
    @Test
    public void aStartDropsImagesUnusedForAWeekButJarImages() throws Exception {
        long now = System.currentTimeMillis();
        String[] keys = {"old", "new", "img_jar_old"};
        // old and img_jar_old were last used a week and a minute ago, new just now.
        long[] times = {now - WEEK - 60000, now, now - WEEK - 60000};
        saveAfterClear(false, keys);
        saveIndex(keys, times);
        restartRmsStore();
        // Only old is dropped; its slot 1 becomes "#" while img_jar_old survives despite its age.
        assertEquals("[#, new, img_jar_old]", index());
        assertNull(RmsStore.loadImage("old"));
        assertFalse(exists("RMSIMG1"));
        // The third key, so 3 pixels wide.
        assertEquals(3, RmsStore.loadImage("img_jar_old").getWidth());

        saveAfterClear(true, keys);
        saveIndex(keys, times);
        restartImageCache();
        assertEquals("[#, new, img_jar_old]", index());
        assertNull(ImageCache.loadImage("old"));
        assertEquals(2, ImageCache.loadImage("new").getWidth());
    }

    @Test
    public void aStoreWithAMegabyteFreeIsNotFull() {
        assertFalse(ImageCache.isGalaxyStoreFull());
    }

    @Test
    public void mixingCountsTheKeyPairsThatDoNotMatch() {
        int[] same = {1, 2, 3};
        // With "ddd" the given 5 comes back and the array is untouched.
        assertEquals(5, RmsStore.mixKeys("ddd".toCharArray(), same, 5));
        assertArrayEquals(new int[] {1, 2, 3}, same);
        int[] a = {1, 2, 3}, b = {1, 2, 3};
        int rounds = RmsStore.mixKeys("abc".toCharArray(), a, 0);
        assertTrue(rounds > 0);
        // "abc" changes the array and returns a positive count, and both twins must give the same
        // count and array.
        assertEquals(rounds, ImageCache.mixHash("abc".toCharArray(), b, 0));
        assertArrayEquals(a, b);
        assertFalse(Arrays.equals(new int[] {1, 2, 3}, a));
    }

    @Test
    public void aNamedImageComesFromItsStore() throws Exception {
        clear();
        RmsStore.saveImage("stored_pic", png(6));
        // Both loader entry points find a stored image by its key.
        assertEquals(6, ImageLoader.loadNamed("stored_pic").getWidth());
        assertEquals(6, ImageLoader.load("stored_pic").getWidth());
    }
}
