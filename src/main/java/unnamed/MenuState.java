package unnamed;

/** Theme-load hook: nothing in this tree holds a menu state for it to act on. */
public final class MenuState {
    public static void reset() {
    }
}
