/*
 * Draws text in three font sizes (1 small, 2 medium, 3 large) with a colour per size that
 * setColors takes from the theme's layout block as red, green and blue. FontUtil is the same
 * renderer under another name.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextRenderer {
    private static Font[] fonts;
    private static final int[] colors = new int[3];

    private static Font font(int size) {
        if (fonts == null) {
            fonts = new Font[] {
                Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
                Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
                Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE)};
        }
        return fonts[index(size)];
    }

    private static int index(int size) {
        return Math.max(0, Math.min(2, size - 1));
    }

    public static int lineHeight(int size) {
        return font(size).getHeight();
    }

    public static int charWidth(char c, int size) {
        return font(size).charWidth(c);
    }

    public static int stringWidth(String s, int size) {
        return s == null ? 0 : font(size).stringWidth(s);
    }

    public static int getColor(int size) {
        return colors[index(size)];
    }

    public static void drawString(Graphics g, String s, int x, int y, int anchor, int size) {
        if (s == null) {
            return;
        }
        g.setFont(font(size));
        g.setColor(getColor(size));
        g.drawString(s, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    /** Word-wraps s to width, breaking at each line break; maxLines below 1 keeps every line. */
    public static String[] wrap(String s, int width, int maxLines, int size) {
        Vector lines = new Vector();
        Font f = font(size);
        String[] paragraphs = galaxy.Util.splitLines(s == null ? "" : s);
        for (int p = 0; p < paragraphs.length; p++) {
            String[] words = galaxy.Util.split(paragraphs[p], ' ');
            String line = "";
            for (int i = 0; i < words.length; i++) {
                String next = line.length() == 0 ? words[i] : line + " " + words[i];
                if (f.stringWidth(next) > width && line.length() > 0) {
                    lines.addElement(line);
                    next = words[i];
                }
                line = next;
            }
            lines.addElement(line);
        }
        if (maxLines > 0 && lines.size() > maxLines) {
            lines.setSize(maxLines);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** Each array is red, green, blue for sizes 1, 2 and 3. */
    public static void setColors(int[] small, int[] medium, int[] large) {
        int[][] rgb = {small, medium, large};
        for (int i = 0; i < 3; i++) {
            colors[i] = (rgb[i][0] & 0xff) << 16 | (rgb[i][1] & 0xff) << 8 | rgb[i][2] & 0xff;
        }
    }

    /** Drops the fonts so the next draw takes them afresh. */
    public static void reload(boolean fontsToo) {
        if (fontsToo) {
            fonts = null;
        }
    }
}
