/* The program's log; Midlet.sout writes here too. */
package galaxy;

public final class Debug {
    public static void sout(String message) {
        System.out.println(message);
    }

    /** True only on the handsets of the K cell series; this build targets none of them. */
    public static boolean fnIsVersionKCell() {
        return false;
    }
}
