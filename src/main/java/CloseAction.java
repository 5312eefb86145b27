/*
 * Disposes the dialog it was built with. EscapeDialog binds it to the Escape key.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAction extends AbstractAction {
   final EscapeDialog dialog;

   CloseAction(EscapeDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent event) {
      this.dialog.dispose();
   }
}
