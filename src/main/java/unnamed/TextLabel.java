/*
 * Carries a name and a value as a form item that takes no space: layout pins it at the given point
 * with zero size, so only getName and getFieldValue expose it.
 */
package unnamed;

import multime.MultiME;

public final class TextLabel extends FormItem {

    private String name;
    private String value;

    static {
        MultiME.classLoaded("do");
    }

    public TextLabel(String name, String value, StyleFactory sf) {
        super(sf);
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return name;
    }

    public final String getFieldValue() {
        return value;
    }

    protected final void layout(int x, int y, int width) {
        bounds.setBounds(x, y, 0, 0);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("do");
    }

    public static void staticSuperCleaningRoutine() {}
}
