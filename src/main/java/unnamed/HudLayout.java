package unnamed;

/** Theme-load hook: nothing in this tree holds hudlayout state for it to act on. */
public final class HudLayout {
    public static void init(boolean reload) {
    }
}
