/* Screen under the name the Screen2 widgets use. */
package unnamed;

public final class Screen2 extends Screen {
}
