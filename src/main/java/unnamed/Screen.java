/*
 * The status screen at the foot of the game canvas: single-line fields stacked from its top and
 * text panels sitting on its bottom edge. Screen2 is the same screen under the name its widgets
 * use.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Screen {
    public final Vector fields = new Vector();
    public final Vector panels = new Vector();
    public int focus = -1;

    public final void addField(Widget w) {
        w.setScreen(this);
        fields.addElement(w);
    }

    public final void addPanel(Widget w) {
        panels.addElement(w);
    }

    /** Where the screen starts and the page above it ends; the foot of the canvas until laid out. */
    public int top = galaxy.GameCanvas.screenHeight;

    /** Panels sit on bottom and the fields stack right above them; returns the fields' height. */
    public final int layout(int bottom, int width) {
        for (int i = 0; i < panels.size(); i++) {
            Widget w = (Widget) panels.elementAt(i);
            w.layout(0, bottom, width);
            bottom = w.y;
        }
        int height = 0;
        for (int i = 0; i < fields.size(); i++) {
            Widget w = (Widget) fields.elementAt(i);
            w.measureAt(width);
            height += w.height;
        }
        top = bottom - height;
        for (int i = 0, y = top; i < fields.size(); i++) {
            Widget w = (Widget) fields.elementAt(i);
            w.setPosition(0, y);
            y += w.height;
        }
        return height;
    }

    public final void paint(Graphics g) {
        for (int i = 0; i < fields.size(); i++) {
            ((Widget) fields.elementAt(i)).paint(g, i == focus);
        }
        for (int i = 0; i < panels.size(); i++) {
            ((Widget) panels.elementAt(i)).paint(g);
        }
    }

    public final void update() {
        for (int i = 0; i < panels.size(); i++) {
            ((Widget) panels.elementAt(i)).update();
        }
    }
}
