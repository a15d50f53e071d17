/*
 * A page element that loads a URL on its page once a delay has passed, counted from its first
 * update. startTime encodes the state: negative means cancelled, zero means not started, and any
 * other value is when counting began.
 */
package unnamed;

import multime.MultiME;

public final class DelayedAction extends Element {
    private String url;
    private long startTime;
    private long delayMillis;

    static {
        MultiME.classLoaded("du");
    }

    public DelayedAction(String url, int delaySeconds, Page manager) {
        super(manager);
        this.url = url;
        delayMillis = delaySeconds * 1000;
    }

    public final boolean update() {
        if (startTime < 0L) return false;
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }
        if (System.currentTimeMillis() - startTime >= delayMillis && url != null) {
            page.load(url, false);
            // Clearing the URL makes the load happen once. A later start restarts the timer but
            // loads nothing.
            url = null;
        }
        return false;
    }

    public final void cancel() {
        startTime = -1L;
    }

    // the timer starts again on the next update
    public final void start() {
        startTime = 0L;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("du");
    }

    public static void staticSuperCleaningRoutine() {}
}
