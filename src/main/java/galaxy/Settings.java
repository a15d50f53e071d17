/* The custom-skin flag, kept in the SETTINGS record store. */
package galaxy;

import javax.microedition.rms.RecordStore;

import multime.MultiME;

public final class Settings {
    public static boolean customGui;

    public static void save() {
        try {
            RecordStore store = MultiME.openRecordStore("SETTINGS", true, "settings");
            byte[] data = {(byte) (customGui ? 1 : 0)};
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, 1);
            } else {
                store.setRecord(1, data, 0, 1);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            Debug.sout("settings not saved: " + e);
        }
    }

    public static void load() {
        try {
            RecordStore store = MultiME.openRecordStore("SETTINGS", true, "settings");
            customGui = store.getNumRecords() > 0 && store.getRecord(1)[0] == 1;
            store.closeRecordStore();
        } catch (Exception e) {
            customGui = false;
        }
    }
}
