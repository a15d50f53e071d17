/*
 * Keeps application data and downloaded images in MIDP record stores, each store holding a single
 * record with ID 1 that writeRecord writes and readRecord reads. Images live in stores named
 * RMSIMG plus their one-based slot in imageKeys, and the parallel imageTimes vector holds each
 * slot's last-use time as a decimal string; a "#" key frees a slot for reuse. The constructor
 * restores the key/time index from RMSIMG_KEYS and then trims stale images, and saveIndex writes
 * it back. Saves and loads mark the index dirty, and autoSaveIfDue flushes it. Temporary images
 * use separate RMSIMG_TMP stores whose keys are never persisted.
 */
package unnamed;

import galaxy.Midlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import multime.MultiME;

public final class ImageCache {
    /**
     * Slot list in which position i maps to store RMSIMG(i+1); only trailing "#" entries are ever
     * removed, so the remaining images keep their store names.
     */
    private static Vector imageKeys;
    /**
     * Same length and order as imageKeys; each element is a millisecond time kept as a String and
     * parsed with Long.parseLong when the index is saved or trimmed.
     */
    private static Vector imageTimes;
    /**
     * Number of non-"#" keys; raised by loadIndex and saveImage and lowered by the delete methods.
     */
    private static int imageCount;
    /**
     * Time of the latest index change; autoSaveIfDue waits saveDelayMs past it before saving.
     */
    private static long lastChangeTime;
    private static long saveDelayMs;
    private static boolean indexDirty;
    /**
     * Temporary keys, where position i maps to store RMSIMG_TMP(i+1); they are held only in
     * memory.
     */
    private static Vector tmpKeys;

    static {
        MultiME.classLoaded("bc");
        imageKeys = new Vector();
        imageTimes = new Vector();
        saveDelayMs = 5000L;
        tmpKeys = new Vector();
    }

    /**
     * Creates every store up front, so later opens with create set to false (saveIndex,
     * readRecord, getFreeBytes) find them; any failure, including one in loading or trimming, is
     * swallowed.
     */
    public ImageCache() {
        try {
            MultiME.openRecordStore("GALAXYRMS", true, "bc").closeRecordStore();
            MultiME.openRecordStore("GALAXYRMS2", true, "bc").closeRecordStore();
            MultiME.openRecordStore("SKIN", true, "bc").closeRecordStore();
            MultiME.openRecordStore("RMSIMG_KEYS", true, "bc").closeRecordStore();
            MultiME.openRecordStore("SMILE_STATUSES", true, "bc").closeRecordStore();
            loadIndex();
            trimImageCache();
        } catch (Exception ex) {
        }
    }

    public static int getGalaxyFreeBytes() {
        return getFreeBytes("GALAXYRMS");
    }

    /**
     * Reports the space the store still has available (getSizeAvailable), not the bytes it uses;
     * returns 0 when the store can't be opened.
     */
    private static int getFreeBytes(String name) {
        int size = 0;
        try {
            RecordStore rs = MultiME.openRecordStore(name, false, "bc");
            size = rs.getSizeAvailable();
            rs.closeRecordStore();
        } catch (Exception ex) {
        }
        return size;
    }

    public static boolean saveGalaxy(byte[] data) {
        return writeRecord("GALAXYRMS", data);
    }

    public static byte[] loadGalaxy() {
        return readRecord("GALAXYRMS");
    }

    public static boolean saveGalaxy2(byte[] data) {
        return writeRecord("GALAXYRMS2", data);
    }

    public static byte[] loadGalaxy2() {
        return readRecord("GALAXYRMS2");
    }

    public static boolean saveSkin(byte[] data) {
        return writeRecord("SKIN", data);
    }

    public static byte[] loadSkin() {
        return readRecord("SKIN");
    }

    /**
     * Layout is a long write time, an int entry count, then per slot its UTF key and long time,
     * with free "#" slots included so positions survive a reload. Returns null if any write fails
     * or a time string isn't numeric, since the NumberFormatException is caught here too.
     */
    private static byte[] serializeIndex() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        byte[] data = null;
        int count = imageKeys.size();
        try {
            dos.writeLong(System.currentTimeMillis());
            dos.writeInt(count);
            for (int i = 0; i < count; i++) {
                dos.writeUTF((String) imageKeys.elementAt(i));
                dos.writeLong(Long.parseLong((String) imageTimes.elementAt(i)));
            }
            dos.flush();
            data = baos.toByteArray();
            dos.close();
            baos.close();
        } catch (Exception ex) {
        }
        return data;
    }

    /**
     * Saves only after a quiet period: with saveDelayMs 5000, a change at 10000 ms gives false at
     * 14000 ms and saves at 15000 ms; lastChangeTime then moves to the save time.
     */
    public static boolean autoSaveIfDue() {
        if (indexDirty && (System.currentTimeMillis() - lastChangeTime) >= saveDelayMs) {
            saveIndex();
            lastChangeTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Opens RMSIMG_KEYS without creating it, so the constructor must have run first; the first
     * save adds record 1 and later saves overwrite it. indexDirty is cleared even when the write
     * fails, so autoSaveIfDue does not retry until the next change.
     */
    public static boolean saveIndex() {
        RecordStore rs = null;
        boolean success = true;
        try {
            byte[] data = serializeIndex();
            rs = MultiME.openRecordStore("RMSIMG_KEYS", false, "bc");
            int numRecords = rs.getNumRecords();
            if (numRecords == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
            success = false;
            closeStore(rs);
        }
        indexDirty = false;
        return success;
    }

    /**
     * Reads the layout written by serializeIndex, discarding the leading time, and appends to the
     * vectors, so it relies on them starting empty. A failed entry makes the result false, but the
     * loop still runs through the stored count.
     */
    private static boolean loadIndex() {
        byte[] data = readRecord("RMSIMG_KEYS");
        if (data == null) {
            return false;
        }
        boolean success = true;
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {
            dis.readLong();
            int count = dis.readInt();
            for (int i = 0; i < count; i++) {
                try {
                    String key = dis.readUTF();
                    long time = dis.readLong();
                    imageKeys.addElement(key);
                    imageTimes.addElement(String.valueOf(time));
                    if (!key.equals("#")) {
                        imageCount++;
                    }
                } catch (Exception ex) {
                    success = false;
                }
            }
            dis.close();
            bais.close();
        } catch (Exception ex) {
            success = false;
        }
        return success;
    }

    private static void trimImageCache() {
        if (imageKeys.isEmpty()) {
            return;
        }
        int freeBytes = getFreeBytes("GALAXYRMS");
        // Trimming only runs when GALAXYRMS has at most 1500000 bytes available.
        if (freeBytes > 1500000) {
            return;
        }
        int removedTotal = 0;
        int days = 7;
        // Drop images unused for the given number of days, at most 15 per pass,
        // until enough were removed or enough space is available.
        while (days >= 0) {
            // Age threshold in ms: 7 days gives 604800000, and 0 days removes anything whose time
            // is before now.
            long ageMs = days * 86400000L;
            int count = imageKeys.size();
            int removed = 0;
            long now = System.currentTimeMillis();
            // deleteImage turns keys into "#" in place, so count and the indices stay valid during
            // the loop; imageTimes keeps the old time for freed slots.
            for (int i = 0; i < count; i++) {
                String key = (String) imageKeys.elementAt(i);
                if (!key.equals("#")) {
                    if (now > Long.parseLong((String) imageTimes.elementAt(i)) + ageMs) {
                        if (deleteImage(key, false)) {
                            removed++;
                        }
                    }
                    // Checked only after a real key, ending the pass once 15 were removed in it.
                    if (removed == 15) {
                        break;
                    }
                }
            }
            removedTotal += removed;
            // A shorter age is tried only while fewer than 15 images were removed in total and
            // available space stays at or below 50000 bytes.
            if (removedTotal >= 15) {
                break;
            }
            if (getFreeBytes("GALAXYRMS") > 50000) {
                break;
            }
            days--;
        }
        // Persists only when slots were freed.
        if (removedTotal > 0) {
            saveIndex();
        }
    }

    /**
     * Deletes one store per remembered key, RMSIMG_TMP1 up to RMSIMG_TMPn, ignoring failures, then
     * forgets all keys, so the next saveTmpImage starts again at slot 1.
     */
    public static void clearTmpImages() {
        synchronized (tmpKeys) {
            int count = tmpKeys.size();
            for (int i = 0; i < count; i++) {
                String rsName = new StringBuffer("RMSIMG_TMP").append(i + 1).toString();
                try {
                    MultiME.deleteRecordStore(rsName, "bc");
                } catch (Exception ex) {
                }
            }
            tmpKeys.removeAllElements();
        }
    }

    // A key of "#" marks a free slot in the index.
    private static boolean deleteImage(String key, boolean deleted) {
        // Keys starting with img_jar_ are never removed here.
        if (key.startsWith("img_jar_")) {
            return false;
        }
        deleted = true;
        int index;
        synchronized (imageKeys) {
            index = imageKeys.indexOf(key);
            if (index < 0) {
                return false;
            }
            // The slot is freed under the lock before the store is deleted; the index is not saved
            // here, so callers such as trimImageCache persist it.
            imageKeys.setElementAt("#", index);
            imageCount--;
        }
        String rsName = new StringBuffer("RMSIMG").append(index + 1).toString();
        try {
            // A failed store deletion returns false, but the slot stays freed.
            MultiME.deleteRecordStore(rsName, "bc");
        } catch (Exception ex) {
            deleted = false;
        }
        return deleted;
    }

    /**
     * Frees every slot except img_jar_ keys and already free ones, then drops "#" entries from the
     * tail only, because inner slots must keep their positions to keep naming their stores; for
     * example, [img_jar_a, x, y] becomes [img_jar_a]. The index is saved while the lock is still
     * held.
     */
    public static boolean deleteAllImages() {
        int count = 0;
        boolean success = true;
        synchronized (imageKeys) {
            count = imageKeys.size();
            for (int i = 0; i < count; i++) {
                String key = (String) imageKeys.elementAt(i);
                String rsName = new StringBuffer("RMSIMG").append(i + 1).toString();
                // Marked "#" before deletion, so the slot is freed even if the deletion throws; in
                // that case imageCount is not lowered.
                if (!key.startsWith("img_jar_") && !key.startsWith("#")) {
                    try {
                        imageKeys.setElementAt("#", i);
                        MultiME.deleteRecordStore(rsName, "bc");
                        imageCount--;
                    } catch (Exception ex) {
                        success = false;
                    }
                }
            }
            for (int i = count - 1; i >= 0; i--) {
                String key = (String) imageKeys.elementAt(i);
                if (key.startsWith("#")) {
                    imageKeys.removeElementAt(i);
                    imageTimes.removeElementAt(i);
                } else {
                    break;
                }
            }
            saveIndex();
        }
        return success;
    }

    /**
     * Same two passes as deleteAllImages, but it frees keys that start with prefix, img_jar_ keys
     * included.
     */
    public static boolean deleteImagesWithPrefix(String prefix) {
        int count = 0;
        boolean success = true;
        synchronized (imageKeys) {
            count = imageKeys.size();
            for (int i = 0; i < count; i++) {
                String key = (String) imageKeys.elementAt(i);
                String rsName = new StringBuffer("RMSIMG").append(i + 1).toString();
                if (key.startsWith(prefix)) {
                    try {
                        imageKeys.setElementAt("#", i);
                        MultiME.deleteRecordStore(rsName, "bc");
                        imageCount--;
                    } catch (Exception ex) {
                        success = false;
                    }
                }
            }
            for (int i = count - 1; i >= 0; i--) {
                String key = (String) imageKeys.elementAt(i);
                if (key.startsWith("#")) {
                    imageKeys.removeElementAt(i);
                    imageTimes.removeElementAt(i);
                } else {
                    break;
                }
            }
            saveIndex();
        }
        return success;
    }

    /**
     * Runs 4 × elements.length rounds. Each round pairs position i mod length with a target
     * derived from that element; when HashUtil.charsMatch rejects the two buffer chars, it bumps
     * the midpoint element, adds each char into the other's element and counts the round. Returns
     * the incoming count plus the counted rounds. elements is changed in place, and buffer needs
     * at least elements.length chars; an empty elements array returns count unchanged.
     */
    public static int mixHash(char[] buffer, int[] elements, int count) {
        int rounds = elements.length << 2;
        for (int i = 0; i < rounds; i++) {
            int idx = i % elements.length;
            // Example: length 3, i 4 and elements[1] 2 give idx 1 and target |8+2| mod 3 = 1.
            int target = Math.abs(i * elements[idx] + elements[idx]) % elements.length;
            if (!HashUtil.charsMatch(buffer[idx], buffer[target], elements.length)) {
                int mid = (idx + target) / 2;
                elements[mid] = elements[mid] + 1;
                int srcVal = elements[idx];
                elements[idx] = srcVal + buffer[target];
                elements[target] = elements[target] + buffer[idx];
                count++;
            }
        }
        return count;
    }

    /**
     * Reuses the slot of a known key or takes the next slot past the end; the key is recorded only
     * after the write succeeds, so a failed write leaves tmpKeys unchanged.
     */
    public static boolean saveTmpImage(String key, byte[] data) {
        boolean needAdd = false;
        int index;
        synchronized (tmpKeys) {
            index = tmpKeys.indexOf(key);
            if (index < 0) {
                needAdd = true;
                index = tmpKeys.size();
            }
        }
        String rsName = new StringBuffer("RMSIMG_TMP").append(index + 1).toString();
        boolean success = writeRecord(rsName, data);
        if (needAdd && success) {
            tmpKeys.addElement(key);
        }
        return success;
    }

    /**
     * The slot is the key's own slot when it is already stored, else the first "#" slot, else a
     * new slot at the end; for example, keys [a, #, b] send a new key c to store RMSIMG2. The
     * record is written outside the lock and the index is updated only after success. Every
     * successful save refreshes the time and marks the index dirty for autoSaveIfDue.
     */
    public static boolean saveImage(String key, byte[] data) {
        if (data == null) {
            return false;
        }
        boolean needAdd = false;
        boolean needAppend = false;
        int index;
        synchronized (imageKeys) {
            index = imageKeys.indexOf(key);
            if (index < 0) {
                needAdd = true;
                index = imageKeys.indexOf("#");
                if (index < 0) {
                    index = imageKeys.size();
                    needAppend = true;
                }
            }
        }
        String rsName = String.valueOf(index + 1);
        boolean success = writeRecord(new StringBuffer("RMSIMG").append(rsName).toString(), data);
        if (!success) {
            return false;
        }
        synchronized (imageKeys) {
            if (needAdd) {
                if (!needAppend) {
                    imageKeys.setElementAt(key, index);
                    // A reused slot also gets a fresh time, replacing the old one that deleteImage
                    // left behind.
                    imageTimes.setElementAt(String.valueOf(System.currentTimeMillis()), index);
                } else {
                    imageKeys.addElement(key);
                    imageTimes.addElement(String.valueOf(System.currentTimeMillis()));
                }
                imageCount++;
            } else {
                imageTimes.setElementAt(String.valueOf(System.currentTimeMillis()), index);
            }
            indexDirty = true;
            lastChangeTime = System.currentTimeMillis();
            Midlet.sout("rms.need save = true");
        }
        Midlet.sout("rms. save image: " + key);
        return true;
    }

    /**
     * Looks only in tmpKeys; returns null for an unknown key or for a missing or empty store.
     * Image.createImage throws on undecodable data, and that is not caught here.
     */
    public static ImageHolder loadTmpImage(String key) {
        int index;
        synchronized (tmpKeys) {
            index = tmpKeys.indexOf(key);
        }
        if (index < 0) {
            return null;
        }
        ImageHolder holder = null;
        String rsName = new StringBuffer("RMSIMG_TMP").append(index + 1).toString();
        byte[] data = readRecord(rsName);
        if (data != null) {
            Image img = Image.createImage(data, 0, data.length);
            holder = new ImageHolder(key, 2);
            holder.setImage(img);
        }
        return holder;
    }

    /**
     * Same lookup on the persistent slots; a successful load counts as use, refreshing the slot's
     * time so trimImageCache treats it as recent, and marks the index dirty.
     */
    public static ImageHolder loadImage(String key) {
        int index;
        synchronized (imageKeys) {
            index = imageKeys.indexOf(key);
        }
        if (index < 0) {
            return null;
        }
        ImageHolder holder = null;
        String rsName = String.valueOf(index + 1);
        byte[] data = readRecord(new StringBuffer("RMSIMG").append(rsName).toString());
        if (data != null) {
            Image img = Image.createImage(data, 0, data.length);
            holder = new ImageHolder(key, 2);
            holder.setImage(img);
            Midlet.sout("rms. load image: " + key);
            imageTimes.setElementAt(String.valueOf(System.currentTimeMillis()), index);
            indexDirty = true;
            lastChangeTime = System.currentTimeMillis();
        }
        return holder;
    }

    /**
     * Used on error paths where the store may or may not have been opened.
     */
    private static void closeStore(RecordStore rs) {
        if (rs == null) {
            return;
        }
        try {
            rs.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    /**
     * Opens with create set, so any name works; an empty store gets record 1 from addRecord,
     * otherwise record 1 is overwritten, keeping one record per store. Null data throws inside the
     * try and returns false.
     */
    private static boolean writeRecord(String name, byte[] data) {
        RecordStore rs = null;
        boolean success = true;
        try {
            rs = MultiME.openRecordStore(name, true, "bc");
            int numRecords = rs.getNumRecords();
            if (numRecords == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
            closeStore(rs);
            success = false;
        }
        return success;
    }

    /**
     * Returns record 1, or null when the store is missing, empty or unreadable.
     */
    private static byte[] readRecord(String name) {
        byte[] data = null;
        try {
            RecordStore rs = MultiME.openRecordStore(name, false, "bc");
            if (rs.getNumRecords() > 0) {
                data = rs.getRecord(1);
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
        }
        return data;
    }

    public static boolean saveSmileStatuses(byte[] data) {
        return writeRecord("SMILE_STATUSES", data);
    }

    public static byte[] loadSmileStatuses() {
        return readRecord("SMILE_STATUSES");
    }

    public static boolean isGalaxyStoreFull() {
        // True when GALAXYRMS reports at most 800000 bytes available; an unopenable store
        // reports 0 and counts as full.
        int freeBytes = getFreeBytes("GALAXYRMS");
        if (freeBytes <= 800000) {
            return true;
        }
        return false;
    }

    /**
     * Repeats the static initializer, giving fresh empty vectors and the 5000 ms save delay.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("bc");
        imageKeys = new Vector();
        imageTimes = new Vector();
        saveDelayMs = 5000L;
        tmpKeys = new Vector();
    }

    /**
     * Resets the scalar state; saveDelayMs becomes 0, so until staticClinitSuperClone runs again,
     * a dirty index is saved on the next autoSaveIfDue call.
     */
    public static void staticSuperCleaningRoutine() {
        imageCount = 0;
        lastChangeTime = 0L;
        saveDelayMs = 0L;
        indexDirty = false;
    }
}
