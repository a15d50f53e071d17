/* App under the names the Screen2 widgets and InputTextBox use. */
package galaxy;

public final class Ui extends App {
    public static void paintFocus() {
        onInputFocused();
    }
}
