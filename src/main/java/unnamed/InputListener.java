/*
 * Receives InputBox's text, its result code and the caller's callback argument.
 */
package unnamed;

public interface InputListener {

    void onResult(String text, int resultCode, int callbackArg);
}
