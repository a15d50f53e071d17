/* Marquee under the names OptionSelector2 uses. */
package galaxy;

public final class ScrollingText extends Marquee {
    public ScrollingText(String text, int width, int delay) {
        super(text, width, delay);
    }

    public void advance() {
        scroll();
    }
}
