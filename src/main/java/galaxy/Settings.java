/* The custom-skin flag, kept in the SETTINGS record store. */
package galaxy;

import unnamed.RmsStore;

public final class Settings {
    public static boolean customGui;

    public static void save() {
        // One byte: 1 when the custom skin is on, 0 when it is off.
        if (!RmsStore.writeRecord("SETTINGS", new byte[] {(byte) (customGui ? 1 : 0)})) {
            Debug.sout("settings not saved");
        }
    }

    public static void load() {
        byte[] data = RmsStore.readRecord("SETTINGS");
        // A missing record gives false, and so does any first byte other than 1.
        customGui = data != null && data[0] == 1;
    }
}
