/*
 * A page element that holds a link: its first child. Activating the box activates that child.
 * Panel is the same container for the Widget2 elements.
 */
package unnamed;

public class Box extends Element implements Focusable {
    public Box(Page page, int style) {
        super(page);
        setStyle(style);
    }

    public void onFocus() {
    }

    public void onBlur() {
    }

    public final Element getLink() {
        return childCount > 0 ? children[0] : null;
    }

    public final boolean isActive(Element e) {
        return page.focused == e;
    }

    public void activate() {
        if (getLink() != null) {
            getLink().activate();
        }
    }
}
