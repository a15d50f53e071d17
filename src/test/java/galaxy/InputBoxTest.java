/*
 * Drives the two text-entry screens, InputBox and InputTextBox, inside the MIDlet that Harness
 * starts, and checks that both take the same calls and give the same results. Each test sets a box
 * up, opens it, edits it, presses its commands as a user would, then calls dispatchResult, which
 * hands results to a listener that records them as "code:text:tag". The call helper finds methods
 * by name and argument count, so one loop body serves both classes. After every test the clipboard
 * is emptied and the game canvas shown again, so the next test starts without a leftover box or an
 * offered Paste.
 */
package galaxy;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.*;

public class InputBoxTest {
    /**
     * Every delivered result in order; the last test compares the whole sequence.
     */
    private final Vector<String> results = new Vector<String>();
    /**
     * Records one entry per delivery, for example "2:abcd:7" for code 2, text "abcd" and tag 7.
     */
    private final InputListener listener = (text, code, tag) -> results.add(code + ":" + text + ":" + tag);

    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
    }

    @After
    public void back() {
        App.clipboard = "";
        App.show(GameCanvas.instance);
    }

    /** The twin text boxes share their method names; this calls one on either. */
    private static Object call(Object box, String name, Object... args) throws Exception {
        // Matches on name and parameter count only and invokes the first public method found, so
        // overloads that differ just in parameter types are not told apart.
        for (Method m : box.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                return m.invoke(box, args);
            }
        }
        // No method of that name and arity fails the test, naming the method.
        throw new AssertionError(name);
    }

    private static TextBox[] twins() {
        // A fresh pair each time, both built over the game canvas, so one test's state never
        // reaches the next box.
        return new TextBox[] {new InputBox(GameCanvas.instance), new InputTextBox(GameCanvas.instance)};
    }

    private static boolean offers(Displayable screen, String label) throws Exception {
        // getCommands is not public on Displayable, so reflection with setAccessible reads the
        // command list; true as soon as one label matches.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector) commands.invoke(screen)) {
            if (((Command) c).getLabel().equals(label)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void passwordFieldEditsInTheSecondBoxAndTheLoopDeliversTheResultOnce() throws Exception {
        // A page of one field holding "1234", which the test expects to open in InputTextBox as a
        // password box.
        Page page = Page.parse("field|code|1234|Access code|1|any|||0", 176);
        page.focus(page.root.children[0]);
        page.activate();
        InputTextBox box = (InputTextBox) Harness.current();
        assertEquals("1234", box.getString());
        // Constraints may combine several flags, so only the PASSWORD bit is compared.
        assertEquals(TextField.PASSWORD, box.getConstraints() & TextField.PASSWORD);
        box.setString("9");
        Harness.press("OK");
        assertSame(GameCanvas.instance, Harness.current());
        assertEquals("9", page.root.children[0].getValue());
        // OK already delivered the new value, so nothing is pending and this returns false.
        assertFalse(box.dispatchResult());
        page.activate();
        box.setString("77");
        // Cancel after editing to "77" must leave the stored value at "9".
        Harness.press(Texts.get(Texts.CANCEL));
        assertSame(GameCanvas.instance, Harness.current());
        assertEquals("9", page.root.children[0].getValue());
    }

    @Test
    public void setupOpensTheBoxWithPasteOnlyWhileTheClipboardHoldsText() throws Exception {
        for (TextBox box : twins()) {
            // A null title shows as ""; the max size rises to 13 to hold the 13-character text
            // although 5 was asked.
            call(box, "setup", null, "much too long", 5, TextField.EMAILADDR);
            assertEquals("", box.getTitle());
            assertEquals("much too long", box.getString());
            assertEquals(13, box.getMaxSize());
            assertEquals(TextField.EMAILADDR, box.getConstraints());
            call(box, "setup", "Name", "abc", 6, TextField.ANY);
            call(box, "open", listener);
            assertSame(box, Harness.current());
            assertEquals("Name", box.getTitle());
            assertEquals(6, box.getMaxSize());
            // The clipboard is empty here, so no Paste command is offered.
            assertFalse(offers(box, Texts.get(Texts.PASTE)));
            App.clipboard = "XYZW";
            // reopen reads the clipboard again, now holding "XYZW", and adds Paste.
            call(box, "reopen");
            assertTrue(offers(box, Texts.get(Texts.PASTE)));
            Harness.press(Texts.get(Texts.PASTE));
            // Pasting "XYZW" into "abc" at max 6 would give 7 characters; the result is cut to 6
            // and still contains "XYZ".
            assertEquals(6, box.getString().length());
            assertTrue(box.getString().indexOf("XYZ") >= 0);
            // A paste is not a result, so nothing is delivered.
            assertEquals(Boolean.FALSE, call(box, "dispatchResult"));
            App.clipboard = "";
        }
    }

    @Test
    public void commandsRecordTheirCodesAndInsertLandsAtTheSavedCaret() throws Exception {
        for (TextBox box : twins()) {
            results.clear();
            call(box, "setup", "T", "abcd", 20, TextField.ANY);
            call(box, "setPasteVisible", true);
            // InputBox has no tagged open, so only InputTextBox is opened with tag 7; both boxes
            // are expected to report tag 7.
            call(box, box instanceof InputBox ? "open" : "openWith", listener, 7);
            box.setString("abcd");
            // Taken right after setString; the assertion below expects 4, the end of "abcd".
            int caret = box.getCaretPosition();
            // The first command is labelled SELECT on InputBox and INSERT on InputTextBox; both
            // produce the "2:abcd:7" entry.
            Harness.press(Texts.get(box instanceof InputBox ? Texts.SELECT : Texts.INSERT));
            call(box, "dispatchResult");
            box.setString("abcdefg");
            // Inserting "Q" goes to the caret saved at 4, not the end of the longer text, giving
            // "abcdQefg".
            call(box, "insertText", "Q");
            assertTrue(box.getString(), caret == 4 && box.getString().startsWith("abcdQ"));
            // OK yields the code-1 entry.
            Harness.press("OK");
            call(box, "dispatchResult");
            Harness.press(Texts.get(Texts.CANCEL));
            // Cancel's delivery returns true; the second call finds nothing pending and returns
            // false.
            assertEquals(Boolean.TRUE, call(box, "dispatchResult"));
            assertEquals(Boolean.FALSE, call(box, "dispatchResult"));
            // The cast makes varargs pass one null argument instead of a null array, so the box
            // opens with no listener.
            call(box, "open", (Object) null);
            Harness.press("OK");
            // With the listener attached again, this dispatch produces the code-4 entry, still
            // tagged 7.
            call(box, "open", listener);
            call(box, "dispatchResult");
            // The final text, which every entry after the first carries.
            String t = box.getString();
            assertEquals("[2:abcd:7, 1:" + t + ":7, 3:" + t + ":7, 4:" + t + ":7]", results.toString());
        }
    }
}
