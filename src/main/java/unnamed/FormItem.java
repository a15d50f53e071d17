/*
 * Element under the names the form items use: the owning form, a fixed or percentage width, a
 * margin, and the value a form item submits, which may be given as its field value.
 */
package unnamed;

public class FormItem extends Element {
    protected Page form;
    private int fixedWidth;
    private int widthPercent;
    private int margin;

    public FormItem(StyleFactory sf) {
        super((Page) sf);
        form = (Page) sf;
    }

    protected void layout(int x, int y, int width) {
        super.layout(x + margin, y + margin, width - 2 * margin);
    }

    public final void setMode(int mode) {
        setStyle(mode);
    }

    public final void setMargin(int margin) {
        this.margin = margin;
    }

    public final void setFixedWidth(int width) {
        fixedWidth = width;
    }

    public final int getFixedWidth() {
        return fixedWidth;
    }

    public final void setWidthPercent(int percent) {
        widthPercent = percent;
    }

    public final int getWidthPercent() {
        return widthPercent;
    }

    public String getValue() {
        return getFieldValue();
    }

    public String getFieldValue() {
        return null;
    }

    protected FormItem findTarget(TextLayout p) {
        return bounds.contains(p.getX(), p.getY()) ? this : null;
    }
}
