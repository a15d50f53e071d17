/*
 * A page element with two modes. Mode 0 is built from a target and a grid cell. It draws a
 * highlighted panel showing the cell's column and row labels between two arrows, and when
 * activated it opens a browser view named after the target at that cell. Its size comes from
 * static defaults that every such constructor raises to 150 by 170. Mode 1 is built from
 * multi-line text; it draws a TextBlock clipped to fixed bounds and passes activation to the base
 * class. setCell must run after fixedSize is assigned, because it reads that flag to decide how
 * zero coordinates are treated.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import galaxy.GameCanvas;
import galaxy.Util;
import multime.MultiME;

public final class LinkItem extends Box {
    private String target;
    private int cellX;
    private int cellY;
    private boolean newWindow;
    private boolean secure;
    private boolean fixedSize;
    private boolean hovered;
    /**
     * 0 for a grid-cell link and 1 for a text block. The constructor picks it, nothing changes it
     * later, and layout, paint, activate and loadContent all branch on it.
     */
    private int mode;
    private TextImage columnLabel;
    private TextImage rowLabel;
    private int offsetY;
    private int baseline;
    private TextBlock content;
    /**
     * Starts true and the text constructor clears it. Only refreshDirty sets it again, and it
     * gates the focus decoration drawn in paint.
     */
    private boolean dirty = true;

    /**
     * Shared by all instances. Any grid-cell constructor sets them to 150 and 170,
     * staticClinitSuperClone puts back 75 by 75, and staticSuperCleaningRoutine zeroes them.
     */
    private static int defaultWidth = 75;
    private static int defaultHeight = 75;

    static {
        MultiME.classLoaded("ds");
    }

    public LinkItem(String target, int cellX, int cellY, boolean newWindow, boolean secure, boolean fixedSize, Page manager) {
        super(manager, 6);
        this.target = target;
        this.newWindow = newWindow;
        this.secure = secure;
        this.fixedSize = fixedSize;
        setCell(cellX, cellY);
        mode = 0;
        GameCanvas.resetHighlight();
        defaultWidth = 150;
        defaultHeight = 170;
    }

    public LinkItem(String content, int width, int height, Page manager) {
        super(manager, 6);
        bounds.setSize(width, height);
        String[] lines = Util.splitLines(content);
        this.content = TextBlock.create(lines);
        mode = 1;
        setStyle(0);
        dirty = false;
    }

    public final void layout(int x, int y, int width) {
        int adjustedX = x;
        // Grid-cell links take the shared default size and are indented by 10 pixels. Both modes
        // sit 4 pixels below y.
        if (mode == 0) {
            bounds.setSize(defaultWidth, defaultHeight);
            adjustedX = x + 10;
        }
        bounds.setPosition(adjustedX, y + 4);
    }

    public final void onFocus() {
        hovered = true;
    }

    public final void onBlur() {
        hovered = false;
    }

    public final void activate() {
        if (mode == 0) {
            GameCanvas.navigator.openPage(new StringBuffer("browser_").append(target).toString(), cellX, cellY, newWindow, secure, fixedSize);
        } else {
            super.activate();
        }
    }

    public final String getName() {
        return target;
    }

    /**
     * Encodes the stored, clamped cell as column:row, for example 3:2.
     */
    public final String getValue() {
        return new StringBuffer().append(cellX).append(":").append(cellY).toString();
    }

    public final void paint(Graphics g) {
        if (!visible) {
            return;
        }
        if (mode == 0) {
            if (hovered) {
                GameCanvas.updateHighlight();
            }
            Util.drawPanel(g, bounds.getX(), bounds.getY(), bounds.getWidth() - 1, bounds.getHeight() - 1, 6, ThemeRegistry.colorFill);
            int textX = bounds.getX() + bounds.getWidth() / 2;
            int textY = bounds.getBottom() - 5;
            // Both labels are centred on textX and anchored at their bottom edge. The column label
            // is raised offsetY pixels above the row label.
            rowLabel.draw(g, textX, textY, Graphics.HCENTER | Graphics.BOTTOM);
            textY -= offsetY;
            columnLabel.draw(g, textX, textY, Graphics.HCENTER | Graphics.BOTTOM);
            Image arrow = ThemeRegistry.getSpriteImage(ThemeRegistry.idxArrowLeft);
            int arrowX = bounds.getX() + 5;
            int arrowY = bounds.getY() + bounds.getHalfHeight() + 5;
            // The same arrow image is drawn mirrored near the left edge and unmirrored at the
            // right edge, both 5 pixels below mid-height.
            Util.drawMirrored(g, arrow, arrowX, arrowY, Graphics.VCENTER | Graphics.LEFT);
            g.drawImage(arrow, bounds.getRight() - 5, arrowY, Graphics.VCENTER | Graphics.RIGHT);
        } else if (content != null) {
            int x = bounds.getX() + 1;
            int y = bounds.getY() + 2;
            int w = bounds.getWidth() - 3;
            int h = bounds.getHeight() - 2;
            bounds.clip(g);
            int centerX = bounds.getX() + bounds.getWidth() / 2;
            int bottomY = bounds.getBottom();
            content.drawBackground(g, centerX, bottomY);
            content.drawText(g, centerX, bottomY);
            // Once dirty, a focused item gets a rectangle or a frame depending on drawMode and its
            // link, and an unfocused one gets the highlight panel.
            if (dirty) {
                if (hovered) {
                    if (drawMode == 2 || drawMode == 3) {
                        Util.drawRect(g, x, y, w, h - 1, ThemeRegistry.colorFill);
                    } else if (getLink() != null) {
                        bounds.drawFrame(g, ThemeRegistry.colorFill);
                    }
                } else {
                    GameCanvas.updateHighlight();
                    Util.drawPanel(g, bounds.getX(), bounds.getY(), bounds.getWidth() - 1, bounds.getHeight() - 1, 6, ThemeRegistry.colorFill);
                }
            }
            Util.resetClip(g);
        }
    }

    /**
     * Zero means the grid's current column or row, but unless fixedSize is set zeros are first
     * turned into 1. Negative values pick a random cell, large ones are clamped to 49 columns and
     * 51 rows, and the chosen value is stored back. Example: cell 3,2 gives baseline rowOffsets[1]
     * and offsetY rowOffsets[1] plus columnOffsets[2], and column 60 is stored as 49.
     */
    public final void setCell(int cellX, int cellY) {
        if (!fixedSize) {
            int adjX = (cellX == 0) ? 1 : cellX;
            int adjY = (cellY == 0) ? 1 : cellY;
            cellX = adjX;
            cellY = adjY;
        }
        int col = cellX;
        int row = cellY;
        if (col < 0) {
            col = 1 + Util.nextInt(49);
            cellX = col;
        } else if (col == 0) {
            col = TextBlock.currentColumn;
        } else if (col >= 49) {
            col = 49;
            cellX = 49;
        }
        if (row < 0) {
            row = 1 + Util.nextInt(51);
            cellY = row;
        } else if (row == 0) {
            row = TextBlock.currentRow;
        } else if (row >= 51) {
            row = 51;
            cellY = 51;
        }
        this.cellX = cellX;
        this.cellY = cellY;
        int rowIdx = row - 1;
        int colIdx = col - 1;
        columnLabel = TextBlock.getColumnLabel(col);
        rowLabel = TextBlock.getRowLabel(row);
        // A stored zero row has no entry in the offset table, so the row label's own height serves
        // as the baseline.
        if (cellY == 0) {
            baseline = rowLabel.getHeight();
        } else if (rowIdx >= 0) {
            baseline = TextBlock.rowOffsets[rowIdx];
        }
        if (cellX == 0) {
            offsetY = baseline;
        } else if (colIdx >= 0) {
            offsetY = baseline + TextBlock.columnOffsets[colIdx];
        }
    }

    public final boolean update() {
        if (content != null) {
            content.tick();
        }
        return false;
    }

    public final int getWidth() {
        return bounds.getWidth();
    }

    /**
     * Only ever sets the flag and never clears it, so once set the item keeps drawing its focus
     * decoration.
     */
    public final void refreshDirty() {
        if (getLink() != null || isSelected() || isActive(this)) {
            dirty = true;
        }
    }

    public final boolean isDirty() {
        return dirty;
    }

    /**
     * Collects the text block's lines and hands them to ImageLoader.loadImages. Grid-cell links have no text
     * block, which is why the mode is checked first.
     */
    public final void loadContent() {
        if (mode != 1) {
            return;
        }
        Vector lines = new Vector();
        content.collect(lines);
        ImageLoader.loadImages(lines);
    }

    public final int getMode() {
        return mode;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ds");
        defaultWidth = 75;
        defaultHeight = 75;
    }

    public static void staticSuperCleaningRoutine() {
        defaultWidth = 0;
        defaultHeight = 0;
    }
}
