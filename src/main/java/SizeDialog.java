/*
 * Lets the user pick a size from 1 to 300 with a spinner, with OK and Cancel buttons. stateChanged
 * copies each spinner change into the public value field, and OK sets approved before disposing
 * the dialog. Cancel only disposes it, so callers must check approved before trusting value, since
 * value may already hold an edited number.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SizeDialog extends ApprovalDialog implements ActionListener, ChangeListener {
   AppState context;
   JSpinner spinner;
   JButton okButton;
   JButton cancelButton;
   /**
    * Mirrors the spinner. It starts at 25 to match the model's initial value, because the change
    * listener does not fire until the user edits the spinner.
    */
   public int value;

   public SizeDialog(AppState context) {
      super(context.window.desktop);
      this.context = context;
      this.value = 25;
      // Reset explicitly so a fresh dialog counts as not approved until OK is pressed.
      this.approved = false;
      SpinnerNumberModel model = new SpinnerNumberModel(25, 1, 300, 1);
      this.spinner = new JSpinner(model);
      this.spinner.setAlignmentX(0.0F);
      // Capping the maximum at the preferred size stops the horizontal BoxLayout from stretching
      // the spinner across the row.
      this.spinner.setMaximumSize(this.spinner.getPreferredSize());
      this.spinner.addChangeListener(this);
      this.okButton = new JButton(context.language.okLabel);
      this.okButton.addActionListener(this);
      this.cancelButton = new JButton(context.language.cancelLabel);
      this.cancelButton.addActionListener(this);
      this.okButton.setAlignmentX(0.0F);
      JPanel inputPanel = new JPanel();
      inputPanel.setLayout(new BoxLayout(inputPanel, BoxLayout.LINE_AXIS));
      inputPanel.setAlignmentX(0.0F);
      inputPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
      inputPanel.add(new JLabel(context.language.sizeLabel + ":"));
      inputPanel.add(Box.createRigidArea(new Dimension(5, 0)));
      inputPanel.add(this.spinner);
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
      buttonPanel.setAlignmentX(0.0F);
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
      buttonPanel.add(this.okButton);
      buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
      buttonPanel.add(this.cancelButton);
      this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.PAGE_AXIS));
      this.getContentPane().add(inputPanel);
      this.getContentPane().add(buttonPanel);
      this.setTitle(context.language.sizeTitle);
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

   /**
    * The cast holds because the model was built with int arguments, so its values are Integers.
    */
   public void stateChanged(ChangeEvent event) {
      this.value = ((Integer)this.spinner.getValue()).intValue();
   }
}
