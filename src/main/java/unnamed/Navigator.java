package unnamed;

/** The page under the names the Widget2 elements call on their host. */
public interface Navigator {
    void openSelector(OptionSelector2 selector);

    void runCommand(String command, String[] params);

    static TextFont getFont(int size) {
        return Page.getFont(size);
    }
}
