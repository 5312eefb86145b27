/*
 * Asks which lanes to act on through two radio buttons and records the answer in choice, which
 * starts as SELECTED_LANE to match the pre-selected button. A click on either radio button updates
 * choice at once; OK sets approved and disposes, Cancel only disposes, and Enter approves through
 * ApprovalDialog. Callers read approved and choice after the dialog closes, so choice holds the
 * last clicked option even when the dialog was not approved.
 */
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

public class ChoiceDialog extends ApprovalDialog implements ActionListener
  {
     AppState          app;
     JRadioButton      allLanesRadio;
     JRadioButton      selectedLaneRadio;
     JButton           okButton;
     JButton           cancelButton;
     /**
      * Values that choice can hold.
      */
     public final static int  ALL_LANES  = 1;
     public final static int  SELECTED_LANE = 2;
     public int choice;

     public ChoiceDialog(AppState mainApp)
       {
          super(mainApp.window.desktop);
          app           = mainApp;
          // Set here because setSelected below fires no action event, so actionPerformed would not
          // set it.
          choice        = SELECTED_LANE;
          // Grouping makes the two radio buttons mutually exclusive.
          ButtonGroup buttonGroup = new ButtonGroup();
          allLanesRadio  = new JRadioButton(app.language.firstChoiceLabel);
          // Components in the vertical boxes use x alignment 0 so BoxLayout lines them up on the
          // left edge.
          allLanesRadio.setAlignmentX(0.0f);
          allLanesRadio.addActionListener(this);
          selectedLaneRadio = new JRadioButton(app.language.secondChoiceLabel);
          selectedLaneRadio.setAlignmentX(0.0f);
          selectedLaneRadio.addActionListener(this);
          buttonGroup.add(allLanesRadio);
          buttonGroup.add(selectedLaneRadio);
          selectedLaneRadio.setSelected(true);
          okButton    = new JButton(app.language.okLabel);
          okButton.addActionListener(this);
          cancelButton   = new JButton(app.language.cancelLabel);
          cancelButton.addActionListener(this);
          okButton.setAlignmentX(0.0f);
          JPanel radioPanel = new JPanel();
          radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.PAGE_AXIS));
          radioPanel.setAlignmentX(0.0f);
          radioPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
          radioPanel.add(allLanesRadio);
          radioPanel.add(Box.createRigidArea(new Dimension(0, 5)));
          radioPanel.add(selectedLaneRadio);
          JPanel buttonPanel  = new JPanel();
          buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
          buttonPanel.setAlignmentX(0.0f);
          buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
          buttonPanel.add(okButton);
          buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
          buttonPanel.add(cancelButton);
          // Radio buttons stacked above the row of OK and Cancel.
          getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
          getContentPane().add(radioPanel);
          getContentPane().add(buttonPanel);
          setTitle(app.language.choiceTitle);
          setResizable(false);
          // Sizes the fixed-size dialog to the preferred sizes of its contents.
          pack();
      }

     public void actionPerformed(ActionEvent event)
       {
          // Dispatches on the event source; the radio buttons only update choice and leave the
          // dialog open.
          if (event.getSource() == okButton)
            {
               approved = true;
               dispose();
             }
          else if (event.getSource() == cancelButton)
              dispose();
          else if (event.getSource() == allLanesRadio)
              choice = ALL_LANES;
          else if (event.getSource() == selectedLaneRadio)
              choice = SELECTED_LANE;
       }
 }
