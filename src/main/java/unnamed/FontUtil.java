/* TextRenderer under the name the Screen2 widgets use. */
package unnamed;

public final class FontUtil extends TextRenderer {
}
