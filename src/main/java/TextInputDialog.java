/*
 * Single-line text prompt with a label, a text field and OK and Cancel buttons. Four constructors
 * cover a Frame or Dialog parent, with or without default text, and all of them store context
 * before buildLayout, which reads its language strings. OK sets approved and disposes the dialog,
 * and Cancel only disposes it. The caller reads inputField's text afterwards and should check
 * approved first.
 */
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class TextInputDialog extends ApprovalDialog implements ActionListener {
   AppState context;
   JButton okButton;
   JButton cancelButton;
   public JTextField inputField;

   public TextInputDialog(AppState context, Frame frame, String title, String label, String defaultText) {
      super(frame);
      this.context = context;
      this.buildLayout(label, title, defaultText);
   }

   public TextInputDialog(AppState context, Frame frame, String title, String label) {
      super(frame);
      this.context = context;
      // Without default text the field starts empty.
      this.buildLayout(label, title, "");
   }

   public TextInputDialog(AppState context, Dialog dialog, String title, String label, String defaultText) {
      super(dialog);
      this.context = context;
      this.buildLayout(label, title, defaultText);
   }

   public TextInputDialog(AppState context, Dialog dialog, String title, String label) {
      super(dialog);
      this.context = context;
      this.buildLayout(label, title, "");
   }

   private void buildLayout(String labelText, String title, String initialValue) {
      // Reads context.language, so context must be assigned before this call, as every constructor
      // does.
      this.okButton = new JButton(context.language.okLabel);
      this.okButton.addActionListener(this);
      this.cancelButton = new JButton(context.language.cancelLabel);
      this.cancelButton.addActionListener(this);
      this.inputField = new JTextField(initialValue);
      // Ten columns sets the field's preferred width, and pack sizes the dialog to fit.
      this.inputField.setColumns(10);
      JLabel label = new JLabel(labelText + ":");
      Box inputBox = new Box(BoxLayout.X_AXIS);
      inputBox.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
      inputBox.add(label);
      inputBox.add(Box.createRigidArea(new Dimension(3, 0)));
      // No listener is registered on the field, so pressing Enter in it does not reach
      // actionPerformed and does not approve the dialog.
      inputBox.add(this.inputField);
      Box buttonBox = new Box(BoxLayout.X_AXIS);
      buttonBox.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));
      buttonBox.add(this.okButton);
      buttonBox.add(Box.createRigidArea(new Dimension(3, 0)));
      buttonBox.add(this.cancelButton);
      Box contentBox = new Box(BoxLayout.Y_AXIS);
      contentBox.add(inputBox);
      contentBox.add(buttonBox);
      this.getContentPane().add(contentBox);
      this.setTitle(title);
      this.setResizable(false);
      this.pack();
   }

   public void actionPerformed(ActionEvent event) {
      if(event.getSource() == this.okButton) {
         this.approved = true;
         this.dispose();
      } else if(event.getSource() == this.cancelButton) {
         this.dispose();
      }

   }
}
