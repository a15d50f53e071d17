/*
 * Edits text in a full-screen MIDP TextBox and reports the outcome to an InputListener in two
 * steps. commandAction only records a result code, and a later dispatchResult call passes the
 * text, code and tag to the listener and clears the code. The codes are 1 for OK, 2 for the insert
 * command, 3 for cancel and 4 when no listener is set. Paste inserts the shared clipboard at the
 * live caret without leaving the box, while the insert command saves the caret so text given later
 * through insertText lands there.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import multime.MultiME;

public final class InputTextBox extends TextBox implements CommandListener {
   private InputListener listener;
   private int listenerTag;
   private int resultCode;
   private Displayable parentDisplay;
   /**
    * Caret saved by the insert command; -1 means append at the end.
    */
   private int caretPosition = -1;
   private Command okCommand;
   private Command insertCommand;
   private Command cancelCommand;
   private Command pasteCommand;

   static {
      MultiME.classLoaded("bd");
   }

   /**
    * Starts empty with a 255-char limit and no constraints; the insert command is added only
    * through setPasteVisible, and paste only by openWith.
    */
   public InputTextBox(Displayable parentDisplay) {
      super(null, null, 255, TextField.ANY);
      this.parentDisplay = parentDisplay;
      okCommand = new Command("OK", Command.OK, 1);
      this.insertCommand = new Command(galaxy.Texts.get(galaxy.Texts.INSERT), Command.ITEM, 2);
      this.cancelCommand = new Command(galaxy.Texts.get(galaxy.Texts.CANCEL), Command.CANCEL, 3);
      this.pasteCommand = new Command(galaxy.Texts.get(galaxy.Texts.PASTE), Command.ITEM, 4);
      this.addCommand(this.okCommand);
      this.addCommand(this.cancelCommand);
      setCommandListener(this);
   }

   public final void setup(String title, String text, int maxSize, int constraints) {
      try {
         if(title == null) {
            title = "";
         }

         if(text == null) {
            text = "";
         } else if(text.length() > maxSize) {
            maxSize = text.length();
         }

         this.setMaxSize(maxSize);
         this.setTitle(title);
         this.setString(text);
         this.setConstraints(constraints);
      } catch (Exception ex) {
      }

   }

   public final Displayable getParentDisplay() {
      return this.parentDisplay;
   }

   public final void insertText(String text) {
      this.insertAt(text, false);
   }

   /**
    * With atCaret false it uses the caret saved by the insert command, with true the live caret; a
    * negative position means the end of the current text.
    */
   private void insertAt(String text, boolean atCaret) {
      int position = this.caretPosition;
      if(atCaret) {
         position = this.getCaretPosition();
      }

      if(position < 0) {
         position = this.getString().length();
      }

      try {
         this.insert(text, position);
      } catch (Exception ex) {
      }
   }

   /**
    * Adds or removes insertCommand; pasteCommand is handled separately in openWith.
    */
   public final void setPasteVisible(boolean visible) {
      try {
         if(visible) {
            this.addCommand(this.insertCommand);
         } else {
            this.removeCommand(this.insertCommand);
         }
      } catch (Exception ex) {
      }

   }

   /**
    * Paste is offered only when the clipboard holds text at opening time. The saved caret is reset
    * after showing, so insertText must be called before reopen for text to land at the caret.
    */
   public final void openWith(InputListener listener, int listenerTag) {
      this.listener = listener;
      this.listenerTag = listenerTag;
      if(galaxy.Ui.clipboard.length() > 0) {
         this.addCommand(this.pasteCommand);
      } else {
         this.removeCommand(this.pasteCommand);
      }

      galaxy.Ui.show(this);
      this.caretPosition = -1;
   }

   /**
    * Keeps the tag from the previous openWith.
    */
   public final void open(InputListener listener) {
      this.openWith(listener, this.listenerTag);
   }

   public final void reopen() {
      this.openWith(this.listener, this.listenerTag);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if(!MultiME.previewCommandAction(this, command, displayable)) {
         try {
            if(this.listener == null) {
               this.resultCode = 4;
            } else {
               if(command == this.okCommand) {
                  this.resultCode = 1;
               } else if(command == this.insertCommand) {
                  this.resultCode = 2;
                  this.caretPosition = this.getCaretPosition();
               } else if(command == this.cancelCommand) {
                  this.resultCode = 3;
               } else if(command == this.pasteCommand) {
                  String pasted = galaxy.Ui.clipboard;
                  if(pasted != null && pasted.length() != 0) {
                     int totalLength = this.getString().length() + pasted.length();
                     int maxSize = this.getMaxSize();
                     // cut the pasted text so it fits into the box
                     if(totalLength > maxSize) {
                        // Example: with a limit of 255, 250 chars typed and 10 pasted give 260, so
                        // only the first 5 pasted chars are kept.
                        pasted = pasted.substring(0, maxSize - this.getString().length());
                     }

                     this.insertAt(pasted, true);
                  }
               }

            }
         } catch (Exception ex) {
         }
      }
   }

   /**
    * Returns false while no command has produced a code; otherwise it notifies the listener once
    * and clears the code so the same result is not delivered twice.
    */
   public final boolean dispatchResult() {
      if(this.resultCode == 0) {
         return false;
      } else {
         if(this.listener != null) {
            this.listener.onResult(getString(), resultCode, listenerTag);
         }
         this.resultCode = 0;
         return true;
      }
   }

   public static void staticClinitSuperClone() {
      MultiME.classLoaded("bd");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
