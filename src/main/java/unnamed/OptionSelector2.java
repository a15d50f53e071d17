/*
 * Shows one choice from parallel option and value arrays as a single line. The option text is
 * drawn between end sprites over a tiled middle and scrolls while focused. Activation passes the
 * widget to host.openSelector, and getValue returns the entry of values at the selected option's
 * index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import galaxy.Draw2;
import galaxy.GameCanvas;
import galaxy.ScrollingText;
import multime.MultiME;

public final class OptionSelector2 extends Widget2 implements Scrollable {
   private String label;
   private final String[] options;
   private final String[] values;
   private int selectedIndex;
   private boolean focused;
   /**
    * Static scratch rectangle shared by all instances and refilled at the start of each paint.
    */
   private static Bounds selectionBox;
   private ScrollingText labelText = new ScrollingText("", 0, 3);

   static {
      MultiME.classLoaded("o");
      selectionBox = new Bounds();
   }

   public OptionSelector2(String label, String[] options, String[] values, String selected, Navigator host) {
      super(host);
      this.label = label;
      this.options = options;
      this.values = values;
      this.setColumns(2);
      int index = 0;
      if(selected != null) {
         // The selected string is parsed as an index, not matched against values.
         index = Draw2.parseInt(selected);
      }

      // Bounds are not sized yet here, so place calls the setter again to fit the text to the real
      // width.
      this.setSelectedIndex(index);
   }

   protected final void place(int x, int y, int maxWidth) {
      this.bounds.setPosition(x, y);
      int height = ImageBank.getSprite(ImageBank.selectorRight).getHeight();
      int width;
      // Width is the widget's maximum, capped by the parent's; height is the right-end sprite's.
      if((width = this.getMaxWidth()) > this.parent.getMaxWidth()) {
         width = this.parent.getMaxWidth();
      }

      this.bounds.setSize(width, height);
      this.setSelectedIndex(this.selectedIndex);
   }

   protected final void setSelectedIndex(int index) {
      this.selectedIndex = index;
      // Any out-of-range index falls back to 0, so options must hold at least one entry. Text
      // width example: bounds 120 wide and a right sprite 12 wide give 100.
      if(this.selectedIndex < 0 || this.selectedIndex >= this.options.length) {
         this.selectedIndex = 0;
      }

      this.labelText.setText(this.options[this.selectedIndex], this.bounds.getWidth() - 8 - ImageBank.getSprite(ImageBank.selectorRight).getWidth());
   }

   protected final int getSelectedIndex() {
      return this.selectedIndex;
   }

   protected final String[] getOptions() {
      return this.options;
   }

   protected final void paint(Graphics g) {
      if(this.visible) {
         int x = this.bounds.getX();
         int y = this.bounds.getY();
         int width = this.bounds.getWidth();
         int height = this.bounds.getHeight();
         // Text is clipped to a box 2 px inside the left and top edges and 4 px short of the right
         // edge. The text starts 7 px right of x.
         selectionBox.set(x + 2, y + 2, width - 6, height - 2);
         int top = this.bounds.getY() + 3;
         int leftWidth = ImageBank.getSprite(ImageBank.selectorLeft).getWidth();
         // The middle strip tiles whatever width the two end sprites leave.
         int middleWidth = this.bounds.getWidth() - (leftWidth + ImageBank.getSprite(ImageBank.selectorRight).getWidth());
         Draw2.drawTiled(g, ImageBank.getSpriteImage(ImageBank.selectorMiddle), this.bounds.getX() + leftWidth, top, middleWidth, 0, 0);
         ImageBank.getSprite(ImageBank.selectorLeft).draw(g, this.bounds.getX(), top, 0);
         int rightWidth = ImageBank.getSprite(ImageBank.selectorRight).getWidth();
         ImageBank.getSprite(ImageBank.selectorRight).draw(g, this.bounds.getRight() - rightWidth, top, 0);
         if(this.focused) {
            GameCanvas.updateHighlight();
         }

         selectionBox.clip(g);
         int textX = x + 2 + 2;
         int textY = y + 1;
         textX += 3;
         Navigator.getFont(2).drawString(g, this.labelText.getVisibleText(), textX, textY, 0);
         Draw2.restoreClip(g);
      }
   }

   public final void highlight() {
      this.focused = true;
      this.labelText.advance();
   }

   public final void unhighlight() {
      this.focused = false;
      this.labelText.reset();
   }

   public final String getName() {
      return this.label;
   }

   public final String getValue() {
      return this.values[this.selectedIndex];
   }

   public final void activate() {
      this.host.openSelector(this);
   }

   public final boolean update() {
      if(this.focused) {
         // While focused the label advances once per update; unhighlight resets it.
         this.labelText.advance();
      }

      return false;
   }

   public static void staticClinitSuperClone() {
      MultiME.classLoaded("o");
      selectionBox = new Bounds();
   }

   public static void staticSuperCleaningRoutine() {
      selectionBox = null;
   }
}
