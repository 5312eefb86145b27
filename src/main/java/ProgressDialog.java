/*
 * Modal dialog that shows a message over an indeterminate progress bar, with no buttons. The
 * title-bar close button is ignored, so only code can hide or dispose it.
 */
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class ProgressDialog extends JDialog {
   /**
    * The label copies this text once when it is built, so assigning the field later does not
    * change what is shown.
    */
   public String message;

   public ProgressDialog(Dialog dialog, String message) {
      // Because the dialog is modal, showing it blocks the calling code until something hides or
      // disposes it.
      super(dialog, true);
      this.buildContent(message);
   }

   public ProgressDialog(Frame frame, String message) {
      super(frame, true);
      this.buildContent(message);
   }

   private void buildContent(String message) {
      this.message = message;
      JLabel label = new JLabel(message);
      JProgressBar bar = new JProgressBar();
      // An indeterminate bar animates without showing how much work is done.
      bar.setIndeterminate(true);
      bar.setPreferredSize(new Dimension(350, 15));
      Box box = new Box(BoxLayout.Y_AXIS);
      box.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      box.add(label);
      box.add(Box.createRigidArea(new Dimension(0, 5)));
      box.add(bar);
      this.getContentPane().add(box);
      this.setResizable(false);
      // The title-bar close button does nothing.
      this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      this.pack();
   }
}
