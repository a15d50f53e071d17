/*
 * A page from the game's server: its elements under one root form item, the focus among them,
 * and the requests they make (load, submit, the "browser_" cell pages). It is also the form of the
 * form items and the host of the Widget2 elements. parse builds a page from the server's lines,
 * one element per line as "kind|arg|arg...", a leading ">" putting the element into the last
 * container above it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import galaxy.App;
import galaxy.GameCanvas;
import galaxy.Util;

public class Page implements Navigator, StyleFactory, InputListener {
    public final FormItem root;
    /**
     * The element whose focus hooks were last switched on, or null; paint scrolls to keep it in
     * view, and onResult writes edited text into it.
     */
    public Element focused;
    public int width;
    /**
     * Vertical offset of the page in pixels, set by paint from the focused element's bounds;
     * pointerPressed adds it to turn a screen y into a page y.
     */
    public int scrollY;
    public final ImageLoader resources = new ImageLoader();
    public final Screen2 screen = new Screen2();
    /**
     * Both editors are made on first use and then reused for every later edit of their kind.
     */
    private InputBox editor;
    private InputTextBox passwordEditor;

    public Page(int width) {
        this.width = width;
        root = new FormItem(this);
    }

    public static TextFont getFont(int size) {
        return new TextFont(size);
    }

    /**
     * Lays out the root from the top-left corner at the page width, then measures each
     * CollapsibleItem that sits directly under the root; parse calls this once all lines are
     * added.
     */
    public final void layout() {
        root.layout(0, 0, width);
        for (int i = 0; i < root.childCount; i++) {
            if (root.children[i] instanceof CollapsibleItem) {
                ((CollapsibleItem) root.children[i]).measure();
            }
        }
    }

    /** The items keep their places; the page only repaints. */
    public final void relayout() {
        GameCanvas.repaintAll();
    }

    /**
     * The bottom check runs before the top check, so an element taller than height ends with its
     * top in view. Example: bottom 300 with height 200 gives scrollY 100; if its y is 50 the
     * second check then sets scrollY to 50.
     */
    public final void paint(Graphics g, int height) {
        if (focused != null) {
            if (focused.bounds.getBottom() - scrollY > height) {
                scrollY = focused.bounds.getBottom() - height;
            }
            if (focused.bounds.getY() < scrollY) {
                scrollY = focused.bounds.getY();
            }
        }
        g.translate(0, -scrollY);
        root.paint(g);
        // Undoes the translation so later drawing on g uses screen coordinates again.
        g.translate(0, scrollY);
    }

    public final boolean update() {
        return root.update();
    }

    /** Focusable elements in page order, a container before its children. */
    public final Vector focusables() {
        Vector list = new Vector();
        collect(root, list);
        return list;
    }

    /**
     * Depth-first, a container before its children; the visible test only decides whether an
     * element itself is listed, and its children are visited either way.
     */
    private static void collect(Element e, Vector list) {
        for (int i = 0; i < e.childCount; i++) {
            Element c = e.children[i];
            if (c.visible && (c instanceof Focusable || c instanceof Scrollable || c instanceof Selectable)) {
                list.addElement(c);
            }
            collect(c, list);
        }
    }

    /**
     * indexOf gives -1 when nothing is focused or the focused element is not listed, so a step of
     * 1 or -1 lands on the first element. The index is clamped, not wrapped: with 5 elements and
     * the last one focused, a step of 1 gives 5, clamped to 4, and that element is blurred and
     * focused again.
     */
    public final void moveFocus(int step) {
        Vector list = focusables();
        if (list.isEmpty()) {
            return;
        }
        int index = list.indexOf(focused) + step;
        index = Math.max(0, Math.min(list.size() - 1, index));
        focus((Element) list.elementAt(index));
    }

    /**
     * The old element is blurred before the new one is focused; passing null only blurs. Focusing
     * the element that already has focus blurs and refocuses it.
     */
    public final void focus(Element e) {
        if (focused != null) {
            setFocus(focused, false);
        }
        focused = e;
        if (e != null) {
            setFocus(e, true);
        }
    }

    /**
     * An element can implement more than one of the three interfaces, and each matching hook is
     * called.
     */
    private static void setFocus(Element e, boolean on) {
        if (e instanceof Focusable) {
            if (on) ((Focusable) e).onFocus(); else ((Focusable) e).onBlur();
        }
        if (e instanceof Scrollable) {
            if (on) ((Scrollable) e).highlight(); else ((Scrollable) e).unhighlight();
        }
        if (e instanceof Selectable) {
            if (on) ((Selectable) e).select(); else ((Selectable) e).deselect();
        }
    }

    public final void activate() {
        if (focused != null) {
            focused.activate();
        }
    }

    /** Focuses and activates the innermost focusable element under the point; a form item names its target. */
    public final void pointerPressed(int x, int y) {
        Vector list = focusables();
        TextLayout p = new TextLayout();
        p.setPosition(x, y + scrollY);
        // Scans backwards, so children, which follow their container in the list, are tried before
        // it; this is what makes the innermost element win.
        for (int i = list.size() - 1; i >= 0; i--) {
            Element e = (Element) list.elementAt(i);
            // A form item lets findTarget decide from the point, which is in page coordinates; any
            // other element matches when its bounds contain the point. A null result moves on to
            // the previous element.
            e = e instanceof FormItem ? ((FormItem) e).findTarget(p) : e.bounds.contains(x, y + scrollY) ? e : null;
            if (e != null) {
                focus(e);
                e.activate();
                return;
            }
        }
    }

    public final void load(String url, boolean keep) {
        GameCanvas.load(url);
    }

    /** Requests target with every name/value pair of the page, then the given pairs. */
    public final void submit(String target, String[] params) {
        // The separator is '?' only when the target has no query yet. Example: target "buy?x=1"
        // with a page pair n = "a b" gives "buy?x=1&n=a%20b".
        StringBuffer query = new StringBuffer(target);
        char separator = target.indexOf('?') < 0 ? '?' : '&';
        Vector pairs = new Vector();
        pairs(root, pairs);
        // Params are read in name/value pairs; a trailing name without a value is dropped, and
        // null params add nothing.
        for (int i = 0; params != null && i + 1 < params.length; i += 2) {
            pairs.addElement(params[i]);
            pairs.addElement(params[i + 1]);
        }
        for (int i = 0; i < pairs.size(); i += 2) {
            query.append(separator).append(encode((String) pairs.elementAt(i))).append('=')
                .append(encode((String) pairs.elementAt(i + 1)));
            separator = '&';
        }
        GameCanvas.load(query.toString());
    }

    /**
     * Every element with both a name and a value gives a pair, in page order, whether visible or
     * not, and all descendants are visited.
     */
    private static void pairs(Element e, Vector pairs) {
        for (int i = 0; i < e.childCount; i++) {
            Element c = e.children[i];
            if (c.getName() != null && c.getValue() != null) {
                pairs.addElement(c.getName());
                pairs.addElement(c.getValue());
            }
            pairs(c, pairs);
        }
    }

    private static String encode(String s) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Letters, digits and _ - . : pass through unchanged.
            if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == ':') {
                out.append(c);
            } else {
                // Only the low byte of the character is written. Setting bit 0x100 makes the hex
                // string three digits long so substring(1) always leaves two: a space, 0x20,
                // becomes "120", then "20", then "%20".
                out.append('%').append(Integer.toHexString(0x100 | (c & 0xff)).substring(1));
            }
        }
        return out.toString();
    }

    /**
     * A command is submitted as the target, carrying every name/value pair of the page.
     */
    public final void runCommand(String command, String[] params) {
        submit(command, params);
    }

    /** Opens the page of a grid cell. */
    public final void openPage(String name, int column, int row, boolean newWindow, boolean secure, boolean fixed) {
        // Example: name "browser_x", column 3, row 2, newWindow true, the others false gives
        // "browser_x?cell=3:2&new=true&secure=false&fixed=false".
        load(name + "?cell=" + column + ":" + row + "&new=" + newWindow + "&secure=" + secure + "&fixed=" + fixed, false);
    }

    public final void select(OptionSelector selector) {
        choose(selector.getName(), selector.getOptions(), selector);
    }

    public final void openSelector(OptionSelector2 selector) {
        choose(selector.getName(), selector.getOptions(), selector);
    }

    /**
     * Shows the options as an implicit lcdui List; a null title becomes empty.
     */
    private void choose(String title, String[] options, final Element selector) {
        final List list = new List(title == null ? "" : title, List.IMPLICIT, options, null);
        list.setCommandListener(new CommandListener() {
            // Any command on the list, the implicit select included, writes the chosen index into
            // the selector and returns to the game canvas; an empty list gives index -1.
            public void commandAction(Command c, Displayable d) {
                int index = list.getSelectedIndex();
                // Anything that is not an OptionSelector is cast to OptionSelector2, which holds
                // because only select and openSelector call this, each passing one of the two.
                if (selector instanceof OptionSelector) {
                    ((OptionSelector) selector).setSelectedIndex(index);
                } else {
                    ((OptionSelector2) selector).setSelectedIndex(index);
                }
                App.show(GameCanvas.instance);
            }
        });
        App.show(list);
    }

    /** Opens the text editor on the focused item; OK puts the text into it. */
    public final void editText(String value, String title, int maxLength, int constraints, boolean password) {
        // A maxLength of 0 or less becomes 255. The editor is stored in GameCanvas before it is
        // opened, with callback argument 0, and the entered text comes back through onResult.
        if (password) {
            // A password is edited in the second text box; the loop delivers its result the same way.
            if (passwordEditor == null) {
                passwordEditor = new InputTextBox(GameCanvas.instance);
            }
            passwordEditor.setup(title, value, maxLength > 0 ? maxLength : 255, constraints | TextField.PASSWORD);
            GameCanvas.pending2 = passwordEditor;
            passwordEditor.openWith(this, 0);
            return;
        }
        if (editor == null) {
            editor = new InputBox(GameCanvas.instance);
        }
        editor.setup(title, value, maxLength > 0 ? maxLength : 255, constraints);
        GameCanvas.pending = editor;
        editor.open(this, 0);
    }

    public final void onResult(String text, int resultCode, int callbackArg) {
        // Only result code 1 writes the text, and it goes to the element focused when the result
        // arrives, provided that is a TextFieldItem; every result returns the display to the game
        // canvas.
        if (resultCode == 1 && focused instanceof TextFieldItem) {
            ((TextFieldItem) focused).setValue(text);
        }
        App.show(GameCanvas.instance);
    }

    /** Builds a page from the server's lines. */
    public static Page parse(String text, int width) {
        Page page = new Page(width);
        String[] lines = Util.splitLines(text);
        Element container = page.root;
        // container starts as the root, so ">" lines before any container go into the root.
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            // The line is trimmed first, so a ">" after leading spaces still marks a child.
            boolean child = line.startsWith(">");
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] a = Util.split(child ? line.substring(1) : line, '|');
            Element e = page.build(a, child ? container : page.root);
            // build gives null for unknown kinds and for the kinds it puts on the status screen,
            // so nothing is added to the page for them.
            if (e == null) {
                continue;
            }
            (child ? container : page.root).add(e);
            // Only a top-level panel, row or group becomes the container for the ">" lines after
            // it; a child line never changes the container, so nesting is one level deep.
            if (!child && (e instanceof ScrollPanel || e instanceof ScrollRow || e instanceof CollapsibleItem)) {
                container = e;
            }
        }
        // Layout runs once, after every line is in place, and then the status screen is laid out
        // against the canvas height.
        page.layout();
        page.screen.layout(GameCanvas.screenHeight, width);
        return page;
    }

    private static String arg(String[] a, int i) {
        // A missing or empty argument counts as null.
        return i < a.length && a[i].length() > 0 ? a[i] : null;
    }

    private static int num(String[] a, int i) {
        return Util.parseInt(arg(a, i));
    }

    private static boolean flag(String[] a, int i) {
        // Only "1" and "true" count as set; anything else, a missing argument included, is false.
        return "1".equals(arg(a, i)) || "true".equals(arg(a, i));
    }

    private static String[] list(String[] a, int i) {
        return Util.split(arg(a, i) == null ? "" : a[i], ',');
    }

    /**
     * Turns each two-character sequence backslash n into a line break and keeps every other
     * backslash; a missing argument gives "". Example: a\nb becomes "a", a line break, then "b".
     */
    private static String text(String[] a, int i) {
        String s = arg(a, i) == null ? "" : a[i];
        StringBuffer out = new StringBuffer();
        for (int k = 0; k < s.length(); k++) {
            if (s.charAt(k) == '\\' && k + 1 < s.length() && s.charAt(k + 1) == 'n') {
                out.append('\n');
                k++;
            } else {
                out.append(s.charAt(k));
            }
        }
        return out.toString();
    }

    private Element build(String[] a, Element container) {
        String kind = a[0];
        if (kind.equals("spacer")) {
            // A lone "spacer" takes the shared instance from getInstance; with arguments a new
            // spacer is made.
            return a.length == 1 ? Spacer.getInstance(this) : new Spacer(this, num(a, 1), num(a, 2), flag(a, 3));
        } else if (kind.equals("bar")) {
            // The fourth argument is read as a hex colour, and -1 is passed when it is missing.
            return new Spacer(this, num(a, 1), num(a, 2), arg(a, 3) == null ? -1 : Util.parseHex(a[3]));
        } else if (kind.equals("spacer2")) {
            return a.length == 1 ? Spacer2.getInstance(this) : new Spacer2(this, num(a, 1), num(a, 2), flag(a, 3));
        } else if (kind.equals("bar2")) {
            return new Spacer2(this, num(a, 1), num(a, 2), arg(a, 3) == null ? -1 : Util.parseHex(a[3]));
        } else if (kind.equals("colorbar")) {
            return new ColorBar(arg(a, 1), num(a, 2), arg(a, 3), this);
        } else if (kind.equals("delay")) {
            return new DelayedAction(arg(a, 1), num(a, 2), this);
        } else if (kind.equals("option")) {
            return new OptionSelector(arg(a, 1), list(a, 2), list(a, 3), arg(a, 4), this);
        } else if (kind.equals("option2")) {
            return new OptionSelector2(arg(a, 1), list(a, 2), list(a, 3), arg(a, 4), this);
        } else if (kind.equals("panel")) {
            return new ScrollPanel(this, num(a, 1), num(a, 2), num(a, 3), arg(a, 4), flag(a, 5));
        } else if (kind.equals("row")) {
            return new ScrollRow(this, num(a, 1), num(a, 2), num(a, 3), arg(a, 4), flag(a, 5));
        } else if (kind.equals("cell")) {
            return new LinkItem(arg(a, 1), num(a, 2), num(a, 3), flag(a, 4), flag(a, 5), flag(a, 6), this);
        } else if (kind.equals("text")) {
            return new LinkItem(text(a, 1), num(a, 2), num(a, 3), this);
        } else if (kind.equals("cell2")) {
            return new LinkItem2(arg(a, 1), num(a, 2), num(a, 3), flag(a, 4), flag(a, 5), flag(a, 6), this);
        } else if (kind.equals("text2")) {
            return new LinkItem2(text(a, 1), num(a, 2), num(a, 3), this);
        } else if (kind.equals("check")) {
            return new CheckItem(arg(a, 1), arg(a, 2), flag(a, 3), num(a, 4), this);
        } else if (kind.equals("group")) {
            CollapsibleItem group = new CollapsibleItem(arg(a, 1), flag(a, 2), arg(a, 3), arg(a, 4), num(a, 5), num(a, 6),
                num(a, 7), num(a, 8), num(a, 9), flag(a, 10), root, this);
            // The group is made its own owner once it exists, since it cannot be passed to its own
            // constructor.
            group.setOwner(group);
            return group;
        } else if (kind.equals("field")) {
            TextFieldItem field = new TextFieldItem(arg(a, 1), arg(a, 2), arg(a, 3), arg(a, 4), arg(a, 5), arg(a, 6),
                arg(a, 7), flag(a, 8), this);
            // A text field always spans the full width.
            field.setWidthPercent(100);
            return field;
        } else if (kind.equals("label")) {
            return new TextLabel(arg(a, 1), arg(a, 2), this);
        } else if (kind.equals("message")) {
            MessageView view = new MessageView(screen);
            view.setTitle(text(a, 1));
            view.setValue(text(a, 2));
            // The message fields go onto the status screen, not the page, and the branch then
            // returns null.
            screen.addField(view);
        } else if (kind.equals("message2")) {
            TitledTextItem item = new TitledTextItem(screen);
            item.setCaption(text(a, 1));
            item.setText(text(a, 2));
            screen.addField(item);
        } else if (kind.equals("ticker") || kind.equals("ticker2")) {
            // The cast to Widget gives the conditional a common type.
            Widget panel = kind.equals("ticker") ? (Widget) new ScrollingText() : new AnimatedTextItem();
            screen.addPanel(panel);
            // The screen is laid out again as soon as the panel is added, before its text is set,
            // so the panel has its place at once.
            screen.layout(GameCanvas.screenHeight, width);
            if (panel instanceof ScrollingText) {
                ((ScrollingText) panel).setText(text(a, 1));
            } else {
                ((AnimatedTextItem) panel).setText(text(a, 1));
            }
        }
        return null;
    }
}
