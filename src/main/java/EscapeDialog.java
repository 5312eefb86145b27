/*
 * Base class for modal dialogs that close on Escape. Both constructors make the dialog modal and
 * then install a root-pane key binding that runs CloseAction, which disposes the dialog.
 */
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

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
      // Escape works whichever child has focus.
      this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "cancel");
      // The action key "cancel" must match the string put in the input map above, or the key press
      // finds no action.
      this.getRootPane().getActionMap().put("cancel", new CloseAction(this));
   }
}
