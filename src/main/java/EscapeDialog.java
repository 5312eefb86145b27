import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Modal dialog that disposes itself when Escape is pressed.
 */
public class EscapeDialog extends JDialog {
   public EscapeDialog(Dialog dialog) {
      super(dialog, true);
      this.installEscapeBinding();
   }

   public EscapeDialog(Frame frame) {
      super(frame, true);
      this.installEscapeBinding();
   }

   private void installEscapeBinding() {
      // Map 2 is WHEN_IN_FOCUSED_WINDOW, so Escape works whichever child has focus.
      this.getRootPane().getInputMap(2).put(KeyStroke.getKeyStroke("ESCAPE"), "cancel");
      this.getRootPane().getActionMap().put("cancel", new CloseAction(this));
   }
}
