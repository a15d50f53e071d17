/*
 * Persists data in MIDP record stores, each used through record id 1, which writeRecord adds or
 * overwrites. Fixed stores hold the GALAXYRMS, GALAXYRMS2, SKIN and SMILE_STATUSES blobs. Cached
 * images get one store each, named RMSIMG plus a 1-based slot, with keyNames and keyTimes as
 * parallel vectors mapping slots to keys and last-use times. Freed slots are marked "#" and
 * reused, so live entries keep their slot numbers. The index lives in RMSIMG_KEYS and is rewritten
 * by saveIndex, either directly or through autoSaveIfDue after changes, while temporary images use
 * tempKeys and RMSIMG_TMP stores.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import multime.MultiME;

public final class RmsStore {

    /**
     * Slot i holds the key stored in RMSIMG(i+1), or "#" when that slot is free.
     */
    private static Vector keyNames;
    /**
     * Last save or load time of each slot, kept as decimal millisecond strings and parsed where
     * needed.
     */
    private static Vector keyTimes;
    /**
     * Count of slots not marked "#".
     */
    private static int usedSlots;
    private static long lastWriteTime;
    /**
     * Milliseconds that autoSaveIfDue waits after the last change before writing the index.
     */
    private static long saveDelay;
    /**
     * Set when index changes exist only in memory. lastWriteTime records when the last one
     * happened.
     */
    private static boolean dirty;
    /**
     * Keys of temporary images; position i maps to store RMSIMG_TMP(i+1).
     */
    private static Vector tempKeys;

    static {
        MultiME.classLoaded("cv");
        keyNames = new Vector();
        keyTimes = new Vector();
        saveDelay = 5000L;
        tempKeys = new Vector();
    }

    /**
     * Creates every fixed store first, because saveIndex and getFreeBytes open them without
     * creating them. Any exception here skips the index load and the trim without notice.
     */
    public RmsStore() {
        try {
            RecordStore galaxyStore = MultiME.openRecordStore("GALAXYRMS", true, "cv");
            galaxyStore.closeRecordStore();

            galaxyStore = MultiME.openRecordStore("GALAXYRMS2", true, "cv");
            galaxyStore.closeRecordStore();

            galaxyStore = MultiME.openRecordStore("SKIN", true, "cv");
            galaxyStore.closeRecordStore();

            galaxyStore = MultiME.openRecordStore("RMSIMG_KEYS", true, "cv");
            galaxyStore.closeRecordStore();

            galaxyStore = MultiME.openRecordStore("SMILE_STATUSES", true, "cv");
            galaxyStore.closeRecordStore();

            // The index must be loaded first, because trimming works on keyNames and keyTimes.
            loadIndex();
            trimOldEntries();
        }
        catch (Exception exception) {
        }
    }

    public static int getGalaxyFreeBytes() {
        return getFreeBytes("GALAXYRMS");
    }

    /**
     * Returns the space the store reports as available, or 0 if it cannot be opened, since it is
     * not created here.
     */
    private static int getFreeBytes(String name) {
        int capacity = 0;
        try {
            RecordStore store = MultiME.openRecordStore(name, false, "cv");
            capacity = store.getSizeAvailable();
            store.closeRecordStore();
        }
        catch (Exception exception) {
        }
        return capacity;
    }

    public static boolean saveGalaxyData(byte[] data) {
        return writeRecord("GALAXYRMS", data);
    }

    public static byte[] loadGalaxyData() {
        return readRecord("GALAXYRMS");
    }

    public static boolean saveGalaxy2Data(byte[] data) {
        return writeRecord("GALAXYRMS2", data);
    }

    public static byte[] loadGalaxy2Data() {
        return readRecord("GALAXYRMS2");
    }

    public static boolean saveSkinData(byte[] data) {
        return writeRecord("SKIN", data);
    }

    public static byte[] loadSkinData() {
        return readRecord("SKIN");
    }

    /**
     * Layout: a long write time, an int entry count, then for each entry the key as UTF and its
     * time as a long. loadIndex reads the fields back in this order. Returns null if any step
     * throws.
     */
    private static byte[] buildIndexBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        byte[] result = null;
        int entryCount = keyNames.size();
        try {
            dos.writeLong(System.currentTimeMillis());
            dos.writeInt(entryCount);
            for (int i = 0; i < entryCount; i++) {
                dos.writeUTF((String) keyNames.elementAt(i));
                dos.writeLong(Long.parseLong((String) keyTimes.elementAt(i)));
            }
            dos.flush();
            result = baos.toByteArray();
            dos.close();
            baos.close();
        }
        catch (Exception exception) {
        }
        return result;
    }

    /**
     * Debounced save: writes only when dirty and saveDelay has passed since the last change.
     * Example: an image saved at 10000 ms makes a call at 14000 return false and a call at 15000
     * save.
     */
    public static boolean autoSaveIfDue() {
        if (!(dirty && System.currentTimeMillis() - lastWriteTime >= saveDelay)) {
            return false;
        }
        saveIndex();
        lastWriteTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Opens without creating, so it relies on the constructor having made RMSIMG_KEYS. dirty is
     * cleared whether or not the write worked.
     */
    public static boolean saveIndex() {
        boolean success = true;
        RecordStore store = null;
        try {
            byte[] data = buildIndexBytes();
            store = MultiME.openRecordStore("RMSIMG_KEYS", false, "cv");
            int n = store.getNumRecords();
            if (n == 0) {
                store.addRecord(data, 0, data.length);
            } else store.setRecord(1, data, 0, data.length);
            store.closeRecordStore();
        }
        catch (Exception exception) {
            success = false;
            closeQuietly(store);
        }
        dirty = false;
        return success;
    }

    /**
     * Appends to keyNames and keyTimes without clearing them, and skips the stored write time. A
     * bad entry marks failure, but the loop still tries the remaining count.
     */
    private static boolean loadIndex() {
        byte[] data = readRecord("RMSIMG_KEYS");
        if (data == null) {
            return false;
        } else {
            boolean success = true;
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try {
                dis.readLong();
                int n = dis.readInt();
                for (int i = 0; i < n; i++) {
                    try {
                        String name = dis.readUTF();
                        long ts = dis.readLong();
                        keyNames.addElement(name);
                        keyTimes.addElement(String.valueOf(ts));
                        if (!name.equals("#")) usedSlots++;
                    }
                    catch (Exception exception) {
                        success = false;
                    }
                }
                dis.close();
                bais.close();
            }
            catch (Exception exception) {
                success = false;
            }
            return success;
        }
    }

    /**
     * Runs only when GALAXYRMS reports 1,500,000 bytes or less available. Each pass lowers the age
     * limit by a day, from 7 down to 0. It stops once 15 images have gone in total or more than
     * 50,000 bytes are free.
     */
    private static void trimOldEntries() {
        if (keyNames.isEmpty()) return;
        else {
            if (getFreeBytes("GALAXYRMS") > 1500000) return;
            int freed = 0;
            // Evict up to 15 images per pass, starting with the oldest (older than 7 days) and tightening the age limit
            for (int day = 7; day >= 0; day--) {
                // 86400000 ms is one day, so day 7 targets entries last used more than a week ago
                // and day 0 targets any entry.
                long threshold = day * 86400000L;
                int count = keyNames.size();
                int evicted = 0;
                long now = System.currentTimeMillis();
                for (int i = 0; i < count; i++) {
                    String key = (String) keyNames.elementAt(i);
                    if (!key.equals("#")) {
                        if (now > Long.parseLong((String) keyTimes.elementAt(i)) + threshold) {
                            // img_jar_ keys are refused by evictImage and do not count toward the
                            // limit of 15.
                            if (evictImage(key, false)) evicted++;
                        }
                        if (evicted == 15) {
                            break;
                        }
                    }
                }
                freed += evicted;
                if (freed >= 15 || getFreeBytes("GALAXYRMS") > 50000) break;
            }
            if (freed > 0) saveIndex();
        }
    }

    /**
     * Deletes RMSIMG_TMP1 up to the current count, ignoring stores that fail to delete, then
     * forgets all temporary keys.
     */
    public static void clearTempImages() {
        synchronized(tempKeys) {
            int count = tempKeys.size();
            for (int i = 0; i < count; i++) {
                String slotName = "RMSIMG_TMP" + (i + 1);
                try {
                    MultiME.deleteRecordStore(slotName, "cv");
                }
                catch (Exception ex) {
                }
            }
            tempKeys.removeAllElements();
        }
    }

    /**
     * img_jar_ entries are never evicted. The slot becomes "#" in place and keyTimes is left
     * alone. Neither the index save nor the dirty flag happens here; callers save. The deleted
     * argument is overwritten, and the result says whether the store was deleted.
     */
    private static boolean evictImage(String key, boolean deleted) {
        if (key.startsWith("img_jar_")) {
            return false;
        }
        int slot;
        synchronized(keyNames) {
            slot = keyNames.indexOf(key);
            if (slot < 0) {
                return false;
            }
            keyNames.setElementAt("#", slot);
            usedSlots--;
            // From here slot is the 1-based number used in the store name.
            slot++;
        }
        try {
            MultiME.deleteRecordStore("RMSIMG" + slot, "cv");
            deleted = true;
        }
        catch (Exception ex) {
            deleted = false;
        }
        return deleted;
    }

    /**
     * Deletes every image store except img_jar_ ones, then drops trailing "#" entries from both
     * vectors. Interior "#" entries stay, because removing them would shift the slot numbers of
     * later images. The index is saved before returning.
     */
    public static boolean compactImages() {
        synchronized(keyNames) {
            int totalImages = keyNames.size();
            boolean success = true;
            for (int i = 0; i < totalImages; i++) {
                String key = (String) keyNames.elementAt(i);
                int slot = i + 1;
                if (!(key.startsWith("img_jar_") || key.startsWith("#"))) {
                    try {
                        keyNames.setElementAt("#", i);
                        MultiME.deleteRecordStore("RMSIMG" + slot, "cv");
                        usedSlots--;
                    } catch (Exception ex) {
                        success = false;
                    }
                }
            }
            for (int i = totalImages - 1; i >= 0; i--) {
                String key = (String) keyNames.elementAt(i);
                if (!key.startsWith("#")) {
                    break;
                }
                keyNames.removeElementAt(i);
                keyTimes.removeElementAt(i);
            }
            saveIndex();
            return success;
        }
    }

    /**
     * Works like compactImages but removes keys starting with prefix, and img_jar_ keys get no
     * protection here.
     */
    public static boolean evictImagesWithPrefix(String prefix) {
        synchronized(keyNames) {
            int totalImages = keyNames.size();
            boolean success = true;
            for (int i = 0; i < totalImages; i++) {
                String key = (String) keyNames.elementAt(i);
                int slot = i + 1;
                if (key.startsWith(prefix)) {
                    try {
                        keyNames.setElementAt("#", i);
                        MultiME.deleteRecordStore("RMSIMG" + slot, "cv");
                        usedSlots--;
                    } catch (Exception ex) {
                        success = false;
                    }
                }
            }
            for (int i = totalImages - 1; i >= 0; i--) {
                String key = (String) keyNames.elementAt(i);
                if (!key.startsWith("#")) {
                    break;
                }
                keyNames.removeElementAt(i);
                keyTimes.removeElementAt(i);
            }
            saveIndex();
            return success;
        }
    }

    /**
     * Runs 4 × keyInts.length rounds. i0 cycles through the indices, and i1 comes from i and
     * keyInts[i0], kept in range by abs and modulo. Each round that HashMixer.check rejects bumps
     * the midpoint element, cross-adds the two chars and increments count, which is returned.
     * keyData needs at least keyInts.length entries.
     */
    public static int mixKeys(char[] keyData, int[] keyInts, int count) {
        for (int i = 0; i < keyInts.length << 2; i++) {
            int i0 = i % keyInts.length;
            int i1 = Math.abs(i * keyInts[i0] + keyInts[i0]) % keyInts.length;
            if (!HashMixer.check(keyData[i0], keyData[i1], keyInts.length)) {
                // Precedence makes this (i0 + i1) >> 1, the midpoint; for example, i0 = 1 and i1 =
                // 4 give index 2.
                keyInts[i0 + i1 >> 1] = keyInts[i0 + i1 >> 1] + 1;
                keyInts[i0] = keyInts[i0] + keyData[i1];
                keyInts[i1] = keyInts[i1] + keyData[i0];
                count++;
            }
        }
        return count;
    }

    /**
     * Reuses the key's position or takes the next one. The key is recorded only after its store is
     * written, so a failed write leaves tempKeys unchanged.
     */
    public static boolean saveTempImage(String key, byte[] imgData) {
        boolean newKey = false;
        int index;
        synchronized(tempKeys) {
            index = tempKeys.indexOf(key);
            if (index < 0) {
                index = tempKeys.size();
                newKey = true;
            }
        }
        boolean saved = writeRecord(new StringBuffer().append("RMSIMG_TMP").append(index + 1).toString(), imgData);
        if (newKey && saved) tempKeys.addElement(key);
        return saved;
    }

    /**
     * Uses the key's own slot, else the first "#", else a new slot at the end. The store is
     * written before the index changes, so a failed write leaves the index as it was. Example:
     * keys [a, #, b] with new key c use slot 1 and store RMSIMG2.
     */
    public static boolean saveImage(String key, byte[] imgData) {
        if (imgData == null) {
            return false;
        }
        int slot = 0;
        boolean newKey = false;
        boolean append = false;
        synchronized(keyNames) {
            slot = keyNames.indexOf(key);
            if (slot < 0) {
                newKey = true;
                slot = keyNames.indexOf("#");
                if (slot < 0) {
                    slot = keyNames.size();
                    append = true;
                }
            }
        }
        String slotStr = new StringBuffer().append(slot + 1).toString();
        boolean saved = writeRecord(new StringBuffer().append("RMSIMG").append(slotStr).toString(), imgData);
        if (!saved) {
            return false;
        }
        synchronized(keyNames) {
            if (newKey) {
                if (append) {
                    keyNames.addElement(key);
                    keyTimes.addElement(new StringBuffer().append(System.currentTimeMillis()).toString());
                } else {
                    keyNames.setElementAt(key, slot);
                    keyTimes.setElementAt(new StringBuffer().append(System.currentTimeMillis()).toString(), slot);
                }
                usedSlots++;
            } else {
                keyTimes.setElementAt(new StringBuffer().append(System.currentTimeMillis()).toString(), slot);
            }
            // Marks the index for a later autoSaveIfDue instead of writing it now.
            dirty = true;
            lastWriteTime = System.currentTimeMillis();
            galaxy.Debug.sout("rms.need save = true");
        }
        galaxy.Debug.sout(new StringBuffer().append("rms. save image: ").append(key).toString());
        return true;
    }

    public static NamedImage loadTempImage(String key) {
        int slot = 0;
        synchronized(tempKeys) {
            slot = tempKeys.indexOf(key);
        }
        if (slot < 0) {
            return null;
        }
        NamedImage ni = null;
        byte[] imgData = readRecord(new StringBuffer().append("RMSIMG_TMP").append(slot + 1).toString());
        if (imgData != null) {
            Image img = Image.createImage(imgData, 0, imgData.length);
            ni = new NamedImage(key, 2);
            ni.setImage(img);
        }
        return ni;
    }

    /**
     * A successful load refreshes the slot's time, so trimOldEntries measures age from last use.
     */
    public static NamedImage loadImage(String key) {
        int slot = 0;
        synchronized(keyNames) {
            slot = keyNames.indexOf(key);
        }
        if (slot < 0) {
            return null;
        }
        NamedImage ni = null;
        byte[] imgData = readRecord(new StringBuffer().append("RMSIMG").append(slot + 1).toString());
        if (imgData != null) {
            Image img = Image.createImage(imgData, 0, imgData.length);
            ni = new NamedImage(key, 2);
            ni.setImage(img);
            galaxy.Debug.sout(new StringBuffer().append("rms. load image: ").append(key).toString());
            keyTimes.setElementAt(String.valueOf(System.currentTimeMillis()), slot);
            dirty = true;
            lastWriteTime = System.currentTimeMillis();
        }
        return ni;
    }

    private static void closeQuietly(RecordStore store) {
        if (store == null) return;
        try {
            store.closeRecordStore();
        }
        catch (Exception e) {
        }
    }

    /**
     * Creates the store if missing, then adds the data when the store is empty or overwrites
     * record 1 otherwise. Null data or any store error returns false after closing the store.
     */
    public static boolean writeRecord(String name, byte[] data) {
        boolean success = true;
        RecordStore store = null;
        try {
            store = MultiME.openRecordStore(name, true, "cv");
            int n = store.getNumRecords();
            if (n == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            closeQuietly(store);
            success = false;
        }
        return success;
    }

    /**
     * Returns record 1, or null when the store is missing, empty or cannot be read.
     */
    public static byte[] readRecord(String name) {
        byte[] data = null;
        try {
            RecordStore store = MultiME.openRecordStore(name, false, "cv");
            if (store.getNumRecords() > 0) {
                data = store.getRecord(1);
            }
            store.closeRecordStore();
        } catch (Exception exception) {
        }
        return data;
    }

    public static boolean saveSmileStatuses(byte[] data) {
        return writeRecord("SMILE_STATUSES", data);
    }

    public static byte[] loadSmileStatuses() {
        return readRecord("SMILE_STATUSES");
    }

    /**
     * True when GALAXYRMS reports more than 800,000 bytes available.
     */
    public static boolean isGalaxyStoreLarge() {
        return getFreeBytes("GALAXYRMS") > 800000;
    }

    /**
     * Repeats the static initializer's work with fresh, empty vectors.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("cv");
        keyNames = new Vector();
        keyTimes = new Vector();
        saveDelay = 5000L;
        tempKeys = new Vector();
    }

    /**
     * Resets the scalar state. saveDelay becomes 0 until staticClinitSuperClone sets it back to
     * 5000.
     */
    public static void staticSuperCleaningRoutine() {
        usedSlots = 0;
        lastWriteTime = 0L;
        saveDelay = 0L;
        dirty = false;
    }
}
