/*
 * Dialog that records whether the user approved it: approved starts false, and the Enter key,
 * bound for the whole focused window, runs ApproveAction, which sets approved and closes the
 * dialog.
 */
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class ApprovalDialog extends EscapeDialog
  {
     /**
      * Read by callers after the dialog closes; it becomes true only when an approve path has run.
      */
     public boolean approved;

     public ApprovalDialog(Dialog owner)
       {
          super(owner);
          installEnterBinding();
       }

     public ApprovalDialog(Frame owner)
       {
          super(owner);
          installEnterBinding();
       }

     private void installEnterBinding()
       {
          approved = false;
          // Pressing Enter approves and closes the dialog.
          getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ENTER"),
                "approve");
          getRootPane().getActionMap().put("approve", new ApproveAction(this));
       }
  }
