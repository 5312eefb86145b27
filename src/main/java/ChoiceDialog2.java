import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Two-option picker. selectedChoice holds CHOICE_ONE or CHOICE_TWO. approved becomes true only
 * through the OK button, so callers should check it before using the choice.
 */
public class ChoiceDialog2 extends ApprovalDialog implements ActionListener {
   AppState context;
   JRadioButton firstRadio;
   JRadioButton secondRadio;
   JButton okButton;
   public static final int CHOICE_ONE = 1;
   public static final int CHOICE_TWO = 2;
   public int selectedChoice;

   public ChoiceDialog2(AppState context) {
      super(context.window.desktop);
      this.context = context;
      Font font = new Font("Dialog", 0, 12);
      ButtonGroup group = new ButtonGroup();
      this.firstRadio = new JRadioButton(context.language.normalImageLabel);
      this.firstRadio.setAlignmentX(0.0F);
      this.firstRadio.addActionListener(this);
      this.firstRadio.setFont(font);
      this.secondRadio = new JRadioButton(context.language.invertedImageLabel);
      this.secondRadio.setAlignmentX(0.0F);
      this.secondRadio.addActionListener(this);
      this.secondRadio.setFont(font);
      group.add(this.firstRadio);
      group.add(this.secondRadio);
      // setSelected fires no action event, so selectedChoice is set by hand to match the
      // preselected first option.
      this.firstRadio.setSelected(true);
      this.selectedChoice = 1;
      this.okButton = new JButton(context.language.okLabel);
      this.okButton.addActionListener(this);
      this.okButton.setAlignmentX(0.5F);
      JPanel choicePanel = new JPanel();
      // Axis 3 is PAGE_AXIS, which stacks the rows top to bottom.
      choicePanel.setLayout(new BoxLayout(choicePanel, 3));
      choicePanel.setAlignmentX(0.0F);
      choicePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      choicePanel.add(this.firstRadio);
      choicePanel.add(Box.createRigidArea(new Dimension(0, 5)));
      choicePanel.add(this.secondRadio);
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel, 2));
      buttonPanel.setAlignmentX(0.0F);
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
      // Glue on both sides keeps the OK button centred in its row.
      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.add(this.okButton);
      buttonPanel.add(Box.createHorizontalGlue());
      this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), 3));
      this.getContentPane().add(choicePanel);
      this.getContentPane().add(buttonPanel);
      this.setTitle(context.language.polarityTitle);
      this.setResizable(false);
      this.pack();
   }

   public void actionPerformed(ActionEvent event) {
      if(event.getSource() == this.okButton) {
         this.approved = true;
         this.dispose();
      } else if(event.getSource() == this.firstRadio) {
         // Radio clicks only record the choice and leave the dialog open.
         this.selectedChoice = 1;
      } else if(event.getSource() == this.secondRadio) {
         this.selectedChoice = 2;
      }

   }
}
