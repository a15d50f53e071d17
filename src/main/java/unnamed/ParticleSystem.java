package unnamed;

/** Theme-load hook: nothing in this tree holds particles for it to act on. */
public final class ParticleSystem {
    public static void reset() {
    }
}
