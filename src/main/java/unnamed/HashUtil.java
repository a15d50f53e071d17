/* HashMixer under the name ImageCache uses. */
package unnamed;

public final class HashUtil extends HashMixer {
    public static boolean charsMatch(char a, char b, int length) {
        return check(a, b, length);
    }
}
