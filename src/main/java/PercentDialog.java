/*
 * Asks for a whole percentage with a spinner and an OK button, and sets approved when OK is
 * pressed. The caller reads the number from the public spinner after the dialog closes. Closing
 * the dialog any other way leaves approved as it was.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class PercentDialog extends ApprovalDialog implements ActionListener {
   /**
    * Public so the caller can read the chosen value. With the int model below, getValue returns an
    * Integer.
    */
   public JSpinner spinner;
   JButton okButton;

   public PercentDialog(AppState context) {
      super(context.window.desktop);
      // Starts at 10 and is limited to 0 through 100 in steps of 1.
      SpinnerNumberModel model = new SpinnerNumberModel(10, 0, 100, 1);
      this.spinner = new JSpinner(model);
      JLabel label = new JLabel(context.language.percentLabel + ": ");
      JPanel inputPanel = new JPanel();
      inputPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      inputPanel.setLayout(new BoxLayout(inputPanel, BoxLayout.LINE_AXIS));
      inputPanel.add(label);
      inputPanel.add(this.spinner);
      inputPanel.add(new JLabel("%"));
      this.okButton = new JButton(context.language.okLabel);
      this.okButton.addActionListener(this);
      JPanel buttonPanel = new JPanel();
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
      buttonPanel.add(this.okButton);
      this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.PAGE_AXIS));
      this.getContentPane().add(inputPanel);
      this.getContentPane().add(buttonPanel);
      this.setResizable(false);
      this.pack();
   }

   /**
    * OK is the only button. Escape is not bound here, so the window's close button is the other
    * way out.
    */
   public void actionPerformed(ActionEvent event) {
      if(event.getSource() == this.okButton) {
         this.approved = true;
         this.dispose();
      }

   }
}
