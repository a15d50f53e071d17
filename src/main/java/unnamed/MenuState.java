package unnamed;

/** Theme-load hook: nothing in this tree holds menustate state for it to act on. */
public final class MenuState {
    public static void reset() {
    }
}
