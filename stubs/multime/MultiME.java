/*
 * Stand-in for the MultiME runtime, the outside packer that runs several MIDlets in one suite.
 * Only the members this program calls are here: class-load notices, record stores opened and
 * deleted through javax.microedition.rms (the tag names the calling class and does not change the
 * store), and the command preview, which has no commands of its own to take.
 */
package multime;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class MultiME {
    /** Tags of the classes that announced their loading, in order. */
    public static final Vector loaded = new Vector();

    public static void classLoaded(String tag) {
        if (!loaded.contains(tag)) {
            loaded.addElement(tag);
        }
    }

    public static RecordStore openRecordStore(String name, boolean create, String tag) throws RecordStoreException {
        return RecordStore.openRecordStore(name, create);
    }

    public static void deleteRecordStore(String name, String tag) throws RecordStoreException {
        RecordStore.deleteRecordStore(name);
    }

    /** The packer adds no commands of its own, so every command goes on to the screen. */
    public static boolean previewCommandAction(Object screen, Command command, Displayable displayable) {
        return false;
    }
}
