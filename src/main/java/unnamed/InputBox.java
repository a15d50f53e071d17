/*
 * Wraps a MIDP TextBox as a reusable text-entry screen. setup fills in the title, text, size and
 * constraints, open records a listener and callback argument and shows the box, and commandAction
 * only notes which command was chosen. The listener is called later, when dispatchResult finds a
 * pending result code, and that call clears the code. A caret captured by Select is shared with
 * insertText, and open resets it, so insertText appends until Select is used again.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import multime.MultiME;

public final class InputBox extends TextBox implements CommandListener {

    private Command okCommand;
    private Command cancelCommand;
    private Command selectCommand;
    private Command pasteCommand;
    private Displayable previousDisplayable;
    private InputListener listener;
    private int callbackArg;
    private int resultCode;
    private int caretPosition = -1;

    static {
        MultiME.classLoaded("cw");
    }

    /**
     * Only OK and Cancel are attached here. The select command is attached by setPasteVisible, and
     * the paste command by open when the clipboard holds text.
     */
    public InputBox(Displayable displayable) {
        // No title, no text, at most 255 characters, constraints 0 (TextField.ANY).
        super(null, null, 255, TextField.ANY);
        previousDisplayable = displayable;
        this.okCommand = new Command("OK", Command.OK, 1);
        this.selectCommand = new Command(galaxy.Texts.get(galaxy.Texts.SELECT), Command.ITEM, 2);
        this.cancelCommand = new Command(galaxy.Texts.get(galaxy.Texts.CANCEL), Command.CANCEL, 3);
        this.pasteCommand = new Command(galaxy.Texts.get(galaxy.Texts.PASTE), Command.ITEM, 4);
        addCommand(this.okCommand);
        addCommand(this.cancelCommand);
        setCommandListener(this);
    }

    /**
     * A null title or null content becomes empty. Content longer than maxCharacters raises the
     * limit to its length. The limit is set before the text because a TextBox refuses text longer
     * than its maximum size. Any exception is swallowed, which leaves the earlier steps applied.
     */
    public final void setup(String title, String content, int maxCharacters, int constraints) {
        try {
            String currentText = title;
            if (currentText == null) {
                currentText = "";
            }
            String replacementText = content;
            if (replacementText == null) {
                replacementText = "";
            } else if (replacementText.length() > maxCharacters) {
                maxCharacters = replacementText.length();
            }
            setMaxSize(maxCharacters);
            setTitle(currentText);
            setString(replacementText);
            setConstraints(constraints);
        } catch (Exception exception) {
        }
    }

    public final Displayable getPreviousDisplayable() {
        return this.previousDisplayable;
    }

    public final void insertText(String string) {
        this.insertAt(string, false);
    }

    /**
     * When atCaret is true the live caret is used, otherwise the caret stored by Select. A negative
     * position appends.
     */
    private void insertAt(String string, boolean atCaret) {
        int position = this.caretPosition;
        if (atCaret) {
            position = this.getCaretPosition();
        }
        // Example: with text "abc" and no stored caret, position stays -1, so it becomes 3 and the
        // insertion lands at the end.
        if (position < 0) {
            position = this.getString().length();
        }
        try {
            this.insert(string, position);
        } catch (Exception exception) {
        }
    }

    public final void setPasteVisible(boolean visible) {
        try {
            if (visible) {
                this.addCommand(this.selectCommand);
            } else {
                this.removeCommand(this.selectCommand);
            }
        } catch (Exception exception) {
        }
    }

    public final void open(InputListener inputListener, int n) {
        this.listener = inputListener;
        this.callbackArg = n;
        if (galaxy.App.clipboard.length() > 0) {
            this.addCommand(this.pasteCommand);
        } else {
            this.removeCommand(this.pasteCommand);
        }
        galaxy.App.show(this);
        // The reset comes after showing, so a caret stored by an earlier Select is dropped and
        // insertText appends until Select is chosen again.
        this.caretPosition = -1;
    }

    public final void open(InputListener inputListener) {
        this.open(inputListener, this.callbackArg);
    }

    public final void reopen() {
        this.open(this.listener, this.callbackArg);
    }

    /**
     * Records the outcome in resultCode: 1 for OK, 2 for select, 3 for cancel, and 4 for any
     * command when no listener is set. Nothing is done when previewCommandAction returns true.
     * Paste edits the text and leaves resultCode untouched.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (MultiME.previewCommandAction(this, command, displayable)) return;
        try {
            if (this.listener == null) {
                this.resultCode = 4;
                return;
            }
            if (command == this.okCommand) {
                this.resultCode = 1;
                return;
            }
            if (command == this.selectCommand) {
                this.resultCode = 2;
                this.caretPosition = this.getCaretPosition();
                return;
            }
            if (command == this.cancelCommand) {
                this.resultCode = 3;
                return;
            }
            if (command == this.pasteCommand) {
                String other = galaxy.App.clipboard;
                if (other == null || other.length() == 0) {
                    return;
                }
                // The clipboard text is clipped to the room left. Example: a limit of 255 with 250
                // characters present and a 10-character clipboard inserts only the first 5.
                if (this.getString().length() + other.length() > this.getMaxSize()) {
                    other = other.substring(0, this.getMaxSize() - this.getString().length());
                }
                this.insertAt(other, true);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Returns false when nothing is pending. Otherwise it hands the current text, the code and the
     * callback argument to the listener, then clears the code, so each command is delivered at
     * most once. If the listener is still null, the code is cleared without any call.
     */
    public final boolean dispatchResult() {
        if (this.resultCode == 0) {
            return false;
        }
        if (this.listener != null) {
            this.listener.onResult(this.getString(), this.resultCode, this.callbackArg);
        }
        this.resultCode = 0;
        return true;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("cw");
    }
    public static void staticSuperCleaningRoutine() {
    }
}
