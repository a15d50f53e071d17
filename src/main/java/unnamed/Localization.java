package unnamed;

/** Theme-load hook: nothing in this tree holds localized text for it to act on. */
public final class Localization {
    public static void init(boolean reload) {
    }
}
