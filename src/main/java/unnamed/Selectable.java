package unnamed;

/** Focusable under the names the form items use. */
public interface Selectable {
    void select();

    void deselect();
}
