/*
 * Creates empty or coloured gaps for layouts. Sizes are given in pixels or in units of the cached
 * font's space width and line height, and filled spacers paint their colour. A shared instance is
 * two-thirds of a line tall. isTall tells callers whether a widget is a spacer flagged tall.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class Spacer2 extends Widget2 {
   private static int lineHeight;
   private static int spaceWidth;
   private static int defaultColor;
   private boolean tall;
   private boolean filled;
   private static int fontSize;
   private static Spacer2 instance;

   static {
      MultiME.classLoaded("p");
      defaultColor = 13290186;
      fontSize = -1;
   }

   public static Spacer2 getInstance(Navigator host) {
      if(instance == null) {
         instance = new Spacer2(host);
      }

      return instance;
   }

   private Spacer2(Navigator host) {
      super(host);
      initFonts();
      // Example: a 12 px line height gives a 0 by 8 gap.
      this.bounds.setSize(0, 2 * lineHeight / 3);
      this.tall = true;
   }

   public Spacer2(Navigator host, int width, int height, boolean relative) {
      super(host);
      initFonts();
      if(!relative) {
         this.bounds.setSize(width, height);
      } else {
         // width in spaces, height in percent of a line
         this.bounds.setSize(width * spaceWidth, height * lineHeight / 100);
      }

      // Height is tested as passed, so a positive height marks the spacer tall in either unit. For
      // example, relative 3 by 50 with 4 px spaces and 12 px lines gives 12 by 6.
      if(height > 0) {
         this.tall = true;
      }

   }

   /**
    * Colour constructor: -1 selects defaultColor, and font metrics are not read.
    */
   public Spacer2(Navigator host, int width, int height, int color) {
      super(host);
      this.bounds.setSize(width, height);
      if(color == -1) {
         color = defaultColor;
      }

      this.color = color;
      this.filled = true;
   }

   private static void initFonts() {
      if(fontSize < 0) {
         fontSize = 2;
      }

      // Metrics are computed only while zero, so they stay cached until setFontSize or
      // staticSuperCleaningRoutine clears them.
      if(lineHeight == 0) {
         lineHeight = TextRenderer.lineHeight(fontSize);
      }

      if(spaceWidth == 0) {
         spaceWidth = TextRenderer.charWidth(' ', fontSize);
      }

   }

   public static boolean isTall(Widget2 widget) {
      if(widget instanceof Spacer2 && ((Spacer2)widget).tall) {
         return true;
      }

      return false;
   }

   public final int getHeight() {
      return this.bounds.getHeight();
   }

   public final void place(int x, int y, int maxWidth) {
      this.bounds.setPosition(x, y);
      // Only filled spacers shrink to maxWidth.
      if(!this.filled) {
         return;
      }

      int width = Math.min(this.bounds.getWidth(), maxWidth);
      this.bounds.setWidth(width);
   }

   public final void paint(Graphics g) {
      if(!this.visible) {
         return;
      }

      if(!this.filled) {
         return;
      }

      this.bounds.fill(g, this.color);
   }

   /**
    * A changed size drops the shared instance, so the next getInstance builds a new one.
    */
   public static void setFontSize(int size) {
      if(fontSize != size) {
         fontSize = size;
         lineHeight = spaceWidth = 0;
         initFonts();
         instance = null;
      }
   }

   public static void staticClinitSuperClone() {
      MultiME.classLoaded("p");
      defaultColor = 13290186;
      fontSize = -1;
   }

   public static void staticSuperCleaningRoutine() {
      lineHeight = 0;
      spaceWidth = 0;
      defaultColor = 0;
      fontSize = 0;
      instance = null;
   }
}
