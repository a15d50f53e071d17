/* One font size of TextRenderer as an object, as the pages and form items hold it. */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextFont {
    private final int size;

    public TextFont(int size) {
        this.size = size;
    }

    public int getHeight() {
        return TextRenderer.lineHeight(size);
    }

    public int stringWidth(String s) {
        return TextRenderer.stringWidth(s, size);
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        TextRenderer.drawString(g, s, x, y, anchor, size);
    }

    public String[] wrap(String s, int width, int maxLines, boolean unused) {
        return TextRenderer.wrap(s, width, maxLines, size);
    }

    /** A single-line value: null becomes empty and line breaks become spaces. */
    public static String normalize(String s) {
        return s == null ? "" : s.replace('\r', ' ').replace('\n', ' ');
    }
}
