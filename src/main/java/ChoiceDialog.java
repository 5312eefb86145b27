import java.awt.Dimension;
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
 * Asks for one of two options. choice follows the last clicked radio button even if the dialog is
 * cancelled, so callers must check approved. Enter also approves with the current choice.
 */
public class ChoiceDialog extends ApprovalDialog implements ActionListener
  {
     AppState          app;
     JRadioButton      firstRadio;
     JRadioButton      secondRadio;
     JButton           okButton;
     JButton           cancelButton;
     public final static int  CHOICE_FIRST  = 1;
     public final static int  CHOICE_SECOND = 2;
     public int choice;

     public ChoiceDialog(AppState mainApp)
       {
          super(mainApp.window.desktop);
          app           = mainApp;
          // Matches the preselected second radio button. setSelected fires no action event, so
          // choice has to be set here.
          choice        = CHOICE_SECOND;
          ButtonGroup buttonGroup = new ButtonGroup();
          firstRadio  = new JRadioButton(app.language.firstChoiceLabel);
          firstRadio.setAlignmentX(0.0f);
          firstRadio.addActionListener(this);
          secondRadio = new JRadioButton(app.language.secondChoiceLabel);
          secondRadio.setAlignmentX(0.0f);
          secondRadio.addActionListener(this);
          // The group keeps exactly one of the two buttons selected.
          buttonGroup.add(firstRadio);
          buttonGroup.add(secondRadio);
          secondRadio.setSelected(true);
          okButton    = new JButton(app.language.okLabel);
          okButton.addActionListener(this);
          cancelButton   = new JButton(app.language.cancelLabel);
          cancelButton.addActionListener(this);
          okButton.setAlignmentX(0.0f);
          JPanel radioPanel = new JPanel();
          radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.PAGE_AXIS));
          radioPanel.setAlignmentX(0.0f);
          radioPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
          radioPanel.add(firstRadio);
          radioPanel.add(Box.createRigidArea(new Dimension(0, 5)));
          radioPanel.add(secondRadio);
          JPanel buttonPanel  = new JPanel();
          buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
          buttonPanel.setAlignmentX(0.0f);
          buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
          buttonPanel.add(okButton);
          buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
          buttonPanel.add(cancelButton);
          getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
          getContentPane().add(radioPanel);
          getContentPane().add(buttonPanel);
          setTitle(app.language.choiceTitle);
          setResizable(false);
          pack();
      }

     public void actionPerformed(ActionEvent event)
       {
          if (event.getSource() == okButton)
            {
               approved = true;
               dispose();
             }
          else if (event.getSource() == cancelButton)
              dispose();
          else if (event.getSource() == firstRadio)
              choice = CHOICE_FIRST;
          else if (event.getSource() == secondRadio)
              choice = CHOICE_SECOND;
       }
 }
