/*
 * Enter-key action installed by ApprovalDialog; it marks its owner approved before disposing it,
 * so the flag is already set when the caller checks it.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApproveAction extends AbstractAction
  {
     final ApprovalDialog owner;

     ApproveAction(ApprovalDialog parent)
       {
          owner   = parent;
       }

     public void actionPerformed(ActionEvent e)
       {
          owner.approved = true;
          owner.dispose();
       }
  }
