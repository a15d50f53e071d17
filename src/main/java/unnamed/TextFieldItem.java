/*
 * Provides a single-line text field drawn as a framed box that shows the first wrapped line of its
 * value. layout sizes the box from a percentage or a fixed width, takes its height from a theme
 * piece, and re-wraps the value to the new width. activate opens either a number input screen or
 * the form's text editor. For the editor it passes a constraint code and a password flag built
 * from the flag and type strings. setValue is the single place the shown text is recomputed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import galaxy.Debug;
import galaxy.Draw;
import galaxy.GameCanvas;
import multime.MultiME;

public final class TextFieldItem extends FormItem implements Selectable {

    private String name;
    private String value;
    private boolean selected;
    private String action;
    private String displayText;
    private int maxLength;
    private TextFont font;
    private boolean password;
    private String imageName;
    private String inputFlag;
    private String inputType;
    private String inputKind;
    private static TextLayout sharedPointer;

    static {
        MultiME.classLoaded("dp");
        sharedPointer = new TextLayout();
    }

    public TextFieldItem(String title, String text, String command,
            String flag, String type,
            String cmdActivated, String imgName, boolean password, StyleFactory sf) {
        super(sf);
        name = title;
        // The constructor passes the value through TextFont.normalize; later setValue calls store
        // the string as given.
        value = TextFont.normalize(text);
        inputFlag = flag;
        inputType = type;
        inputKind = cmdActivated;
        imageName = imgName;
        action = command;
        this.password = password;
        font = StyleFactory.getFont(2);
    }

    public final void layout(int x, int y, int width) {
        this.bounds.setPosition(x + 2, y);
        // The height comes from the theme's field middle piece, not from the font.
        int height = ThemeRegistry.getSprite(ThemeRegistry.idxFieldMiddle).getHeight();
        int fieldWidth = getFixedWidth();
        int percent = getWidthPercent();
        // A positive percent overrides the fixed width: 100 percent of 100 gives 100, which
        // reaches the full width, so it drops to 97. After the 2-pixel inset the box is 95 wide.
        if (percent > 0) {
            fieldWidth = (width * percent) / 100;
            if (fieldWidth >= width) {
                fieldWidth -= 3;
            }
        }
        this.bounds.setSize(fieldWidth - 2, height);
        // Re-wraps the value for the new width, since displayText is set only in setValue.
        setValue(value);
    }

    public final void paint(Graphics g) {
        if (!this.visible) {
            return;
        }
        int y = this.bounds.getY();
        int offset = 3;
        int frameY = this.bounds.getY() + offset;

        int c = ThemeRegistry.getSprite(ThemeRegistry.idxFieldLeft).getWidth();
        // The middle strip is tiled between the end pieces: the width less twice the left piece's
        // width, starting right after that piece.
        int w = this.bounds.getWidth() - 2 * c;
        Draw.drawTiled(g, ThemeRegistry.getSpriteImage(ThemeRegistry.idxFieldMiddle), this.bounds.getX() + c, frameY, w, 0, 0, 0);

        c = ThemeRegistry.getSprite(ThemeRegistry.idxFieldRight).getWidth();

        ThemeRegistry.getSprite(ThemeRegistry.idxFieldLeft).draw(g, this.bounds.getX(), frameY, 0);
        ThemeRegistry.getSprite(ThemeRegistry.idxFieldRight).draw(g, this.bounds.getRight() - c, frameY, 0);

        if (selected) {
            GameCanvas.updateHighlight();
        }
        int xOff = 5;
        int x = this.bounds.getX() + xOff;

        // The text sits 5 pixels in at the item's top, while the frame starts 3 pixels lower.
        this.font.drawString(g, displayText, x, y, 0);
    }

    public final void select() {
        selected = true;
    }

    public final void deselect() {
        selected = false;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String s) {
        value = s;
        // A null or empty value shows an empty string. Otherwise wrapping to one line in the width
        // less 7 keeps only what fits.
        if (value != null && value.length() > 0) {
            // only the first wrapped line is shown
            String[] split = font.wrap(s, bounds.getWidth() - 7, 1, false);
            displayText = split[0];
        } else {
            displayText = "";
        }
    }

    public final void activate() {
        // input constraint code passed to the text editor
        int inputConstraints = TextField.ANY;
        // password sets the starting password flag; a flag of "1" forces code 3 and turns password
        // on.
        boolean isPassword = this.password;
        if (inputFlag != null) {
            if (inputFlag.equals("1")) {
                inputConstraints = TextField.PHONENUMBER;
                isPassword = true;
            }
        }
        // type then overrides the code: any 0, decimal 5, phone 3, email 1. An unknown type keeps
        // the earlier code, so flag "1" with type "email" ends at 1 with password still on.
        if (inputType != null) {
            if (inputType.equals("any")) {
                inputConstraints = TextField.ANY;
            } else if (inputType.equals("decimal")) {
                inputConstraints = TextField.DECIMAL;
            } else if (inputType.equals("phone")) {
                inputConstraints = TextField.PHONENUMBER;
            } else if (inputType.equals("email")) {
                inputConstraints = TextField.EMAILADDR;
            }
        }
        // A kind of "num" opens the number input instead. It passes the image named by imageName
        // from the form's resources, or null when the name is absent or not found, and the
        // constraint code and password flag go unused on this path.
        if (inputKind != null && inputKind.equals("num")) {
            Image image = null;
            if (imageName != null) {
                NamedImage namedImage;

                if ((namedImage = form.resources.findImage(imageName)) != null) {
                    image = namedImage.getImage();
                } else {
                    Debug.sout("image not found by name " + imageName);
                }
            }
            GameCanvas.openNumberInput(action, value, image, this);
            return;
        }
        // maxLength stays 0 unless setMaxLength was called first.
        form.editText(value, action, maxLength, inputConstraints, isPassword);
    }

    public final void setMaxLength(int pos) {
        maxLength = pos;
    }

    /**
     * Repeats the static initializer so the shared TextLayout dropped by the cleaning routine
     * exists again.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dp");
        sharedPointer = new TextLayout();
    }

    public static void staticSuperCleaningRoutine() {
        sharedPointer = null;
    }
}
