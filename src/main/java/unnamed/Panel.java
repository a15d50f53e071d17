/* The link container of Box under the names the Widget2 elements use. */
package unnamed;

public class Panel extends Widget2 implements Scrollable {
    public Panel(Navigator host, int style) {
        super(host);
        setStyle(style);
    }

    /**
     * Focus brings no visible change to a panel.
     */
    public void highlight() {
    }

    public void unhighlight() {
    }

    /**
     * Only the first child counts; any later children are never returned here.
     */
    public final Element getChild() {
        return childCount > 0 ? children[0] : null;
    }

    public final boolean hasChildren() {
        return childCount > 0;
    }

    public final boolean isFocused(Element e) {
        return page.focused == e;
    }

    /**
     * Activation goes to the first child, and with no child nothing happens.
     */
    public void activate() {
        if (getChild() != null) {
            getChild().activate();
        }
    }
}
