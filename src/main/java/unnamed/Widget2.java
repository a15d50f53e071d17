/*
 * Element under the names the Widget2 elements use: they are laid out by place, own a Navigator
 * host and pick their font size with setColumns.
 */
package unnamed;

public class Widget2 extends Element {
    protected Navigator host;

    public Widget2(Navigator host) {
        super((Page) host);
        this.host = host;
    }

    protected void layout(int x, int y, int width) {
        place(x, y, width);
    }

    protected void place(int x, int y, int width) {
        super.layout(x, y, width);
    }

    public final void setColumns(int columns) {
        setStyle(columns);
    }
}
