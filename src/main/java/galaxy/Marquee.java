/*
 * A line of text cut to a pixel width; while scrolled it moves one character left every few
 * calls and starts over after the end. ScrollingText is the same line under its own names.
 */
package galaxy;

import unnamed.TextRenderer;

public class Marquee {
    private String text;
    private int width;
    private final int delay;
    private int offset;
    private int calls;

    public Marquee(String text, int width, int delay) {
        this.delay = delay;
        setText(text, width);
    }

    public final void setText(String text, int width) {
        this.text = text == null ? "" : text;
        this.width = width;
        reset();
    }

    public final void reset() {
        offset = 0;
        calls = 0;
    }

    public final void scroll() {
        if (TextRenderer.stringWidth(text, 2) <= width || ++calls < delay) {
            return;
        }
        calls = 0;
        offset = offset + 1 < text.length() ? offset + 1 : 0;
    }

    public final String getVisibleText() {
        String s = text.substring(offset);
        int end = s.length();
        while (end > 0 && TextRenderer.stringWidth(s.substring(0, end), 2) > width) {
            end--;
        }
        return s.substring(0, end);
    }
}
