/* The command labels of the text boxes. */
package galaxy;

public final class Texts {
    public static final int SELECT = 0;
    public static final int INSERT = 1;
    public static final int CANCEL = 2;
    public static final int PASTE = 3;
    /**
     * The order matches the constants: get(CANCEL) gives "Cancel". Any other id throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] texts = {"Select", "Insert", "Cancel", "Paste"};

    public static String get(int id) {
        return texts[id];
    }
}
