package unnamed;

/** A page element that takes the focus; the page calls onFocus and onBlur as focus moves. */
public interface Focusable {
    void onFocus();

    void onBlur();
}
