package unnamed;

/** A form item that takes the pointer position when the pointer lands on it. */
public interface PointerItem {
    boolean isPointerEnabled();

    void pointerAt(int x, int y);
}
