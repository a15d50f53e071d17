package unnamed;

/** Theme-load hook: nothing in this tree holds game settings for it to act on. */
public final class GameSettings {
    public static void load() {
    }
}
