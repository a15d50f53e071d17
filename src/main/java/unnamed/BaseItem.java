/* Widget under the names the Screen2 widgets use. */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BaseItem extends Widget {
    public BaseItem() {
    }

    public BaseItem(Screen2 screen) {
        super(screen);
    }

    /**
     * Each method forwards to its partner, so a subclass can override either name. layoutItem
     * reaches Widget's measureAt through super; without super, measureAt and layoutItem would call
     * each other without end.
     */
    public void measureAt(int width) { layoutItem(width); }
    public void layoutItem(int width) { super.measureAt(width); }
    public void applyBounds() { updateBounds(); }
    public void updateBounds() { }
    public int paint(Graphics g, boolean focused) { return paintItem(g, focused); }
    public int paintItem(Graphics g, boolean focused) { return paintText(g); }
    public void layout(int left, int bottom, int width) { layoutLines(left, bottom, width); }
    public void layoutLines(int left, int bottom, int width) { }
    public int paint(Graphics g) { return paintText(g); }
    /**
     * The default paints nothing and returns 0.
     */
    public int paintText(Graphics g) { return 0; }
    public int update() { return updateScroll(); }
    /**
     * The default has nothing to scroll and returns 0.
     */
    public int updateScroll() { return 0; }
}
