/*
 * A block of text lines drawn centred above a bottom edge; a line "@name" is the named image.
 * Also the grid labels of the cell links and the striped bar that ColorBar animates. PageLayout is
 * this block under the names LinkItem2 uses.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class TextBlock {
    public static int maxBarWidth = 100;
    public static int barStep = 4;
    public static int currentColumn = 1;
    public static int currentRow = 1;
    /** Height of each row label and column label, filled as the labels are made. */
    public static final int[] rowOffsets = new int[51];
    public static final int[] columnOffsets = new int[49];
    private final String[] lines;

    protected TextBlock(String[] lines) {
        this.lines = lines;
    }

    public static TextBlock create(String[] lines) {
        return new TextBlock(lines);
    }

    public static TextImage getColumnLabel(int column) {
        TextImage label = new TextImage("col " + column);
        columnOffsets[column - 1] = label.getHeight();
        return label;
    }

    public static TextImage getRowLabel(int row) {
        TextImage label = new TextImage("row " + row);
        rowOffsets[row - 1] = label.getHeight();
        return label;
    }

    private static NamedImage imageOf(String line) {
        return line.startsWith("@") ? ImageLoader.loadNamed(line.substring(1)) : null;
    }

    private int lineHeight(String line) {
        NamedImage image = imageOf(line);
        return image != null ? image.getHeight() : TextRenderer.lineHeight(2);
    }

    public final void drawBackground(Graphics g, int centerX, int bottom) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < lines.length; i++) {
            NamedImage image = imageOf(lines[i]);
            width = Math.max(width, image != null ? image.getWidth() : TextRenderer.stringWidth(lines[i], 2));
            height += lineHeight(lines[i]);
        }
        g.setColor(ThemeRegistry.colorLight);
        g.fillRect(centerX - width / 2 - 2, bottom - height, width + 4, height);
    }

    public final void drawText(Graphics g, int centerX, int bottom) {
        for (int i = lines.length - 1; i >= 0; i--) {
            NamedImage image = imageOf(lines[i]);
            if (image != null) {
                image.draw(g, centerX, bottom, Graphics.BOTTOM | Graphics.HCENTER);
            } else {
                TextRenderer.drawString(g, lines[i], centerX, bottom, Graphics.BOTTOM | Graphics.HCENTER, 2);
            }
            bottom -= lineHeight(lines[i]);
        }
    }

    /** A text block has no animation of its own. */
    public final void tick() {
    }

    /** Adds the names of the block's images. */
    public final void collect(Vector names) {
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("@")) {
                names.addElement(lines[i].substring(1));
            }
        }
    }

    /** Fills left to right in the colour, darker every segment pixels down. */
    public static void drawBar(Graphics g, int left, int right, int top, int bottom, int segment, int red, int green, int blue) {
        g.setColor(red & 0xff, green & 0xff, blue & 0xff);
        g.fillRect(left, top, right - left, bottom - top);
        g.setColor((red & 0xff) / 2, (green & 0xff) / 2, (blue & 0xff) / 2);
        for (int y = top + segment; segment > 0 && y < bottom; y += segment) {
            g.drawLine(left, y, right - 1, y);
        }
    }
}
