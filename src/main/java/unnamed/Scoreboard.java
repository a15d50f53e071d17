package unnamed;

/** Theme-load hook: nothing in this tree holds scores for it to act on. */
public final class Scoreboard {
    public static void reset() {
    }
}
