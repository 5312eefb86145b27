/*
 * Shows a titled dialog with two grouped radio buttons and an OK button, and keeps selectedChoice
 * in step with what the user picks. Both radios and the OK button report to actionPerformed, which
 * tells them apart by event source. A radio click writes NORMAL or INVERTED, and OK sets approved
 * and disposes the dialog. The ButtonGroup keeps at most one radio on at a time.
 */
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
 * Two-option picker. selectedChoice holds NORMAL or INVERTED. approved becomes true only
 * through the OK button, so callers should check it before using the choice.
 */
public class ChoiceDialog2 extends ApprovalDialog implements ActionListener {
   /**
    * Supplies the parent window passed to super, plus the localized labels and the title read in
    * the constructor.
    */
   AppState context;
   JRadioButton normalRadio;
   JRadioButton invertedRadio;
   JButton okButton;
   /**
    * These are the only two values this class ever assigns to selectedChoice.
    */
   public static final int NORMAL = 1;
   public static final int INVERTED = 2;
   public int selectedChoice;

   public ChoiceDialog2(AppState context) {
      super(context.window.desktop);
      this.context = context;
      Font font = new Font("Dialog", Font.PLAIN, 12);
      ButtonGroup group = new ButtonGroup();
      this.normalRadio = new JRadioButton(context.language.normalImageLabel);
      // Alignment 0 puts the radios flush with the left edge of the vertical BoxLayout.
      this.normalRadio.setAlignmentX(0.0F);
      this.normalRadio.addActionListener(this);
      this.normalRadio.setFont(font);
      this.invertedRadio = new JRadioButton(context.language.invertedImageLabel);
      this.invertedRadio.setAlignmentX(0.0F);
      this.invertedRadio.addActionListener(this);
      this.invertedRadio.setFont(font);
      group.add(this.normalRadio);
      group.add(this.invertedRadio);
      this.normalRadio.setSelected(true);
      // setSelected changes the radio without firing an ActionEvent, so the field is set by hand
      // to match the preselected radio. Without this line it would start at 0, which is neither
      // constant.
      this.selectedChoice = NORMAL;
      this.okButton = new JButton(context.language.okLabel);
      this.okButton.addActionListener(this);
      this.okButton.setAlignmentX(0.5F);
      JPanel choicePanel = new JPanel();
      // PAGE_AXIS stacks the rows top to bottom.
      choicePanel.setLayout(new BoxLayout(choicePanel, BoxLayout.PAGE_AXIS));
      choicePanel.setAlignmentX(0.0F);
      choicePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      choicePanel.add(this.normalRadio);
      choicePanel.add(Box.createRigidArea(new Dimension(0, 5)));
      choicePanel.add(this.invertedRadio);
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
      buttonPanel.setAlignmentX(0.0F);
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
      // Glue on both sides centres the OK button in its row.
      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.add(this.okButton);
      buttonPanel.add(Box.createHorizontalGlue());
      this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.PAGE_AXIS));
      this.getContentPane().add(choicePanel);
      this.getContentPane().add(buttonPanel);
      this.setTitle(context.language.polarityTitle);
      this.setResizable(false);
      this.pack();
   }

   /**
    * Clicking the radio that is already on just writes the same value again. OK keeps whichever
    * value the last radio click stored.
    */
   public void actionPerformed(ActionEvent event) {
      if(event.getSource() == this.okButton) {
         this.approved = true;
         this.dispose();
      } else if(event.getSource() == this.normalRadio) {
         this.selectedChoice = NORMAL;
      } else if(event.getSource() == this.invertedRadio) {
         this.selectedChoice = INVERTED;
      }

   }
}
