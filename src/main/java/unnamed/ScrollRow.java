/*
 * Lays child widgets out left to right in one row. On each update it slides them leftwards in 5 px
 * steps when their total width exceeds the row, pausing at the end and then snapping back to the
 * start. The scroll lives only in scrollOffset: stored child bounds stay unscrolled, and paint
 * shifts each child by the offset and back again around its draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import galaxy.Draw2;
import multime.MultiME;

public final class ScrollRow extends Widget2 implements Scrollable {
   private Bounds clipRegion = new Bounds();
   private int scrollOffset;
   /**
    * Sum of child widths from the last place call; update compares it with the row width.
    */
   private int contentWidth;
   private boolean active;
   private String command;
   /**
    * 0 means idle and makes the next update start a two-second pause. Otherwise it holds the time
    * of the last step or the end of the pause.
    */
   private long lastScrollTime;
   private long scrollDelay = 200L;
   private boolean scrollable;
   private int padding;

   static {
      MultiME.classLoaded("n");
   }

   public ScrollRow(Navigator host, int width, int height, int padding, String command, boolean scrollable) {
      super(host);
      this.bounds.setWidth(width);
      this.bounds.setHeight(height);
      this.command = command;
      this.scrollable = scrollable;
      this.padding = padding;
   }

   public final void place(int x, int y, int maxWidth) {
      this.bounds.setPosition(x, y);
      this.contentWidth = 0;
      // without a fixed height the row grows to its tallest child
      boolean autoHeight = this.bounds.getHeight() <= 0;

      for(int i = 0; i < this.childCount; ++i) {
         // Children get 10000 as their max width, so the row sets no real limit on them.
         this.children[i].place(x, y, 10000);
         if(!autoHeight) {
            this.children[i].stretchTo(this.bounds.getHeight());
         }

         x += this.children[i].bounds.getWidth();
         this.contentWidth += this.children[i].bounds.getWidth();
      }

      if(autoHeight) {
         int maxHeight = 0;

         for(int i = 0; i < this.childCount; ++i) {
            int childHeight;
            if((childHeight = this.children[i].getContentHeight()) > maxHeight) {
               maxHeight = childHeight;
            }
         }

         if(this.bounds.getHeight() > maxHeight) {
            maxHeight = this.bounds.getHeight();
         }

         for(int i = 0; i < this.childCount; ++i) {
            this.children[i].stretchTo(maxHeight);
         }

         this.bounds.setHeight(maxHeight);
      }

      // A row built with width 0 takes the width offered by its parent.
      if(this.bounds.getWidth() == 0) {
         this.bounds.setWidth(maxWidth);
      }

      if(this.padding != 0) {
         for(int i = 0; i < this.childCount; ++i) {
            this.children[i].setPadding(0, this.padding);
         }
      }

   }

   public final void paint(Graphics g) {
      if(this.visible) {
         // The caller's clip is saved first and restored after the children, so the highlight box
         // below is drawn under the caller's clip, not the row's.
         this.clipRegion.set(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
         this.bounds.clip(g);

         for(int i = 0; i < this.childCount; ++i) {
            this.children[i].bounds.translate(this.scrollOffset, 0);
            this.children[i].paint(g);
            this.children[i].bounds.translate(-this.scrollOffset, 0);
         }

         this.clipRegion.clip(g);
         // The frame shows only for a scrollable row that is highlighted.
         if(this.scrollable && this.active) {
            Draw2.drawBox(g, this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight(), ImageBank.paletteOutline);
         }

      }
   }

   public final void highlight() {
      this.active = true;
   }

   public final void unhighlight() {
      this.active = false;
   }

   public final void activate() {
      // Passes the command string with no arguments.
      this.host.runCommand(this.command, null);
   }

   public final String getName() {
      return null;
   }

   public final String getValue() {
      return null;
   }

   public final boolean update() {
      // waits two seconds before scrolling starts
      if(this.lastScrollTime == 0L) {
         this.lastScrollTime = System.currentTimeMillis() + 2000L;
      }

      // Example: a row 100 wide with content 130 has a limit of -30. Six steps of 200 ms take the
      // offset to -30, then come a two-second pause, a reset to 0 and another pause. Content that
      // fits never moves, since 0 is never above the limit.
      if(System.currentTimeMillis() - this.lastScrollTime >= this.scrollDelay) {
         if(this.scrollOffset > this.bounds.getWidth() - this.contentWidth) {
            this.scrollOffset -= 5;
            this.lastScrollTime = System.currentTimeMillis();
            if(this.scrollOffset <= this.bounds.getWidth() - this.contentWidth) {
               // Reaching the limit clears the timer, so the row rests at the end before the reset
               // branch runs.
               this.lastScrollTime = 0L;
            }
         } else {
            this.scrollOffset = 0;
            this.lastScrollTime = 0L;
         }
      }

      boolean changed = false;

      for(int i = 0; i < this.childCount; ++i) {
         this.children[i].bounds.translate(this.scrollOffset, 0);
         changed |= this.children[i].update();
         this.children[i].bounds.translate(-this.scrollOffset, 0);
      }

      return changed;
   }

   /**
    * Applies the current offset to every child. unshiftChildren undoes it only if scrollOffset
    * has not changed in between.
    */
   public final void shiftChildren() {
      for(int i = 0; i < this.childCount; ++i) {
         this.children[i].bounds.translate(this.scrollOffset, 0);
      }

   }

   public final void unshiftChildren() {
      for(int i = 0; i < this.childCount; ++i) {
         this.children[i].bounds.translate(-this.scrollOffset, 0);
      }

   }

   public final boolean isScrollable() {
      return this.scrollable;
   }

   public final int getWidth() {
      return this.bounds.getWidth();
   }

   public static void staticClinitSuperClone() {
      MultiME.classLoaded("n");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
