package unnamed;

/** The page under the name the form items are built with. */
public interface StyleFactory {
    static TextFont getFont(int size) {
        return Page.getFont(size);
    }
}
