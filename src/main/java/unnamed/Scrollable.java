package unnamed;

/** Focusable under the names the Widget2 elements use. */
public interface Scrollable {
    void highlight();

    void unhighlight();
}
