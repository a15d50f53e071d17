/*
 * Represents one panel entry in one of two forms fixed by the constructor. Kind 0 is a tile that
 * shows two images chosen from a column and row, and opens a "browser_" page when activated. Kind
 * 1 paints text that has been parsed into a PageLayout. setGridPosition prepares the two image
 * holders and the spacing between them, place sizes and positions the entry, and paint draws from
 * what those two methods left.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import galaxy.Draw2;
import galaxy.GameCanvas;
import multime.MultiME;

public final class LinkItem2 extends Panel {
   /**
    * Shared tile size for kind 0. The first constructor overwrites it for all instances, so any
    * tile placed after one is built gets 150 by 170.
    */
   private static int hintWidth;
   private static int hintHeight;
   private String pageName;
   private int column;
   private int row;
   private boolean preferExternal;
   private boolean clearCache;
   private boolean clampSize;
   private boolean highlighted;
   // 0 = browser link tile, 1 = laid-out page content
   private int kind;
   private ImageHolder columnLabel;
   private ImageHolder rowLabel;
   /**
    * Vertical gap in pixels between where rowLabel and columnLabel are drawn.
    */
   private int offsetY;
   private int baseline;
   private PageLayout items;
   /**
    * Only the first constructor leaves this true. Text panels start false until checkDirty finds a
    * child, children or focus.
    */
   private boolean dirty = true;

   static {
      MultiME.classLoaded("k");
      hintWidth = 75;
      hintHeight = 75;
   }

   public LinkItem2(String pageName, int column, int row, boolean preferExternal, boolean clearCache, boolean clampSize, Navigator host) {
      super(host, 6);
      this.pageName = pageName;
      this.preferExternal = preferExternal;
      this.clearCache = clearCache;
      this.clampSize = clampSize;
      this.setGridPosition(column, row);
      this.kind = 0;
      GameCanvas.resetHighlight();
      hintWidth = 150;
      hintHeight = 170;
   }

   /**
    * Text constructor: splits the text into lines, parses them into the layout, and leaves
    * pageName null, so getName returns null for this kind.
    */
   public LinkItem2(String text, int width, int height, Navigator host) {
      super(host, 6);
      this.bounds.setSize(width, height);
      String[] lines = Draw2.split(text);
      this.items = PageLayout.parse(lines);
      this.kind = 1;
      this.setColumns(0);
      this.dirty = false;
   }

   /**
    * Kind 0 takes the static hint size and moves 10 px right. Both kinds sit 4 px below y, and
    * maxWidth is ignored.
    */
   public final void place(int x, int y, int maxWidth) {
      if(this.kind == 0) {
         this.bounds.setSize(hintWidth, hintHeight);
         x += 10;
      }

      this.bounds.setPosition(x, y + 4);
   }

   public final void highlight() {
      this.highlighted = true;
   }

   public final void unhighlight() {
      this.highlighted = false;
   }

   public final void activate() {
      if(this.kind == 0) {
         // Opens the page named "browser_" plus pageName with the stored grid pair and flags; text
         // panels defer to Panel.
         GameCanvas.navigator.openPage("browser_" + this.pageName, this.column, this.row, this.preferExternal, this.clearCache, this.clampSize);
      } else {
         super.activate();
      }
   }

   public final String getName() {
      return this.pageName;
   }

   /**
    * Returns the stored pair, for example "3:2". A column kept at 0 when clampSize is set gives
    * "0:2".
    */
   public final String getValue() {
      return new StringBuffer().append(this.column).append(":").append(this.row).toString();
   }

   public final void paint(Graphics g) {
      if(this.visible) {
         if(this.kind == 0) {
            if(this.highlighted) {
               GameCanvas.updateHighlight();
            }

            Draw2.drawPanel(g, this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth() - 1, this.bounds.getHeight() - 1, 6, ImageBank.paletteOutline);
            int centerX = this.bounds.getX() + this.bounds.getWidth() / 2;
            // rowLabel is drawn from 5 px above the bottom edge, and columnLabel offsetY
            // pixels higher, both at centerX.
            int wholeY = this.bounds.getBottom() - 5;
            this.rowLabel.draw(g, centerX, wholeY, Graphics.HCENTER | Graphics.BOTTOM);
            int fractionY = wholeY - this.offsetY;
            this.columnLabel.draw(g, centerX, fractionY, Graphics.HCENTER | Graphics.BOTTOM);
            Image corner = ImageBank.getSpriteImage(ImageBank.cornerIcon);
            int cornerX = this.bounds.getX() + 5;
            int cornerY = this.bounds.getY() + this.bounds.getOffsetY() + 5;
            Draw2.drawMirrored(g, corner, cornerX, cornerY, Graphics.VCENTER | Graphics.LEFT);
            // The second corner uses anchor 10, RIGHT plus VCENTER, so its right edge sits 5 px
            // inside the right border.
            g.drawImage(corner, this.bounds.getRight() - 5, cornerY, Graphics.VCENTER | Graphics.RIGHT);
         } else if(this.items != null) {
            int boxX = this.bounds.getX() + 1;
            int boxY = this.bounds.getY() + 2;
            int boxWidth = this.bounds.getWidth() - 3;
            int boxHeight = this.bounds.getHeight() - 2;
            this.bounds.clip(g);
            int centerX = this.bounds.getX() + this.bounds.getWidth() / 2;
            int bottom = this.bounds.getBottom();
            this.items.paintBackground(g, centerX, bottom);
            this.items.paintContent(g, centerX, bottom);
            // Decorations appear only once checkDirty has marked the panel. Modes 2 and 3 get an
            // inset box, other highlighted modes get an outline only when a child exists, and an
            // unhighlighted panel gets the plain frame.
            if(this.dirty) {
               if(this.highlighted) {
                  if(this.drawMode != 2 && this.drawMode != 3) {
                     if(this.getChild() != null) {
                        this.bounds.drawOutline(g, ImageBank.paletteOutline);
                     }
                  } else {
                     Draw2.drawBox(g, boxX, boxY, boxWidth, boxHeight - 1, ImageBank.paletteOutline);
                  }
               } else {
                  GameCanvas.updateHighlight();
                  Draw2.drawPanel(g, this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth() - 1, this.bounds.getHeight() - 1, 6, ImageBank.paletteOutline);
               }
            }

            Draw2.restoreClip(g);
         }

      }
   }

   public final void setGridPosition(int column, int row) {
      // Without clampSize a zero column or row is raised to 1, so the default-index branches below
      // are reached only when clampSize is set.
      if(!this.clampSize) {
         if(column == 0) {
            column = 1;
         }

         if(row == 0) {
            row = 1;
         }
      }

      int fractionIndex = column;
      int wholeIndex = row;
      // negative picks a random value, zero falls back to the loader's default
      if(column < 0) {
         column = 1 + Draw2.randomInt(49);
         fractionIndex = column;
      } else if(column == 0) {
         fractionIndex = PageLayout.currentColumn;
      } else if(column >= 49) {
         column = 49;
         fractionIndex = 49;
      }

      if(row < 0) {
         row = 1 + Draw2.randomInt(51);
         wholeIndex = row;
      } else if(row == 0) {
         wholeIndex = PageLayout.currentRow;
      } else if(row >= 51) {
         row = 51;
         wholeIndex = 51;
      }

      this.column = column;
      this.row = row;
      int columnIndex = column - 1;
      int rowIndex = row - 1;
      this.columnLabel = PageLayout.getColumnLabel(fractionIndex);
      this.rowLabel = PageLayout.getRowLabel(wholeIndex);
      // Worked case: column 3 and row 2 give baseline rowOffsets[1] and offsetY
      // columnOffsets[2] plus that. Row 0 instead takes the rowLabel height.
      if(row == 0) {
         this.baseline = this.rowLabel.getHeight();
      } else if(rowIndex >= 0) {
         this.baseline = PageLayout.rowOffsets[rowIndex];
      }

      // With column 0 there is no column table entry, so the offset is just baseline.
      if(column == 0) {
         this.offsetY = this.baseline;
         return;
      }

      if(columnIndex >= 0) {
         this.offsetY = PageLayout.columnOffsets[columnIndex] + this.baseline;
      }
   }

   public final boolean update() {
      if(this.items != null) {
         this.items.update();
      }

      return false;
   }

   public final int getWidth() {
      return this.bounds.getWidth();
   }

   public final void checkDirty() {
      if(this.getChild() != null || this.hasChildren() || this.isFocused(this)) {
         this.dirty = true;
      }

   }

   public final boolean isDirty() {
      return this.dirty;
   }

   /**
    * Only text panels gather their layout's images and hand them to ImageLoader in one batch;
    * tiles return at once.
    */
   public final void loadItems() {
      if(this.kind != 1) {
         return;
      }

      Vector images = new Vector();
      this.items.collectImages(images);
      ImageLoader.loadImages(images);
   }

   public final int getKind() {
      return this.kind;
   }

   public static void staticClinitSuperClone() {
      MultiME.classLoaded("k");
      hintWidth = 75;
      hintHeight = 75;
   }

   public static void staticSuperCleaningRoutine() {
      hintWidth = 0;
      hintHeight = 0;
   }
}
