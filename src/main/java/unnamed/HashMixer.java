/* The check that mixKeys runs on each pair of key characters; HashUtil is its other name. */
package unnamed;

public class HashMixer {
    /** Two key characters match when they fall in the same of length buckets. */
    public static boolean check(char a, char b, int length) {
        return a % length == b % length;
    }

    /** Called when the theme is loaded; the check keeps no state to set up. */
    public static void init() {
    }
}
