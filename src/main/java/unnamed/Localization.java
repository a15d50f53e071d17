package unnamed;

/** Theme-load hook: nothing in this tree holds localization state for it to act on. */
public final class Localization {
    public static void init(boolean reload) {
    }
}
