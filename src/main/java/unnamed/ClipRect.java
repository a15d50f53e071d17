/* The rectangle of Bounds under the name its callers use. */
package unnamed;

public final class ClipRect extends Bounds {
}
