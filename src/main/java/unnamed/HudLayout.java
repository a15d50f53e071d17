package unnamed;

/** Theme-load hook: nothing in this tree holds a HUD layout for it to act on. */
public final class HudLayout {
    public static void init(boolean reload) {
    }
}
