/*
 * Modal dialog with two combo boxes that offer the same four options, each in its own titled
 * panel, plus OK and Cancel. loadSelection copies the document's two stored indices into the
 * combos. OK sends the quantity index to pointActions and the Mw index to standardsManager, then
 * disposes the dialog. Combo changes alone have no effect until OK is pressed.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Chooses the Mw calibration model with the first combo and the quantity calibration model with
 * the second. OK applies both to the context. Cancel or Escape closes the window and discards the
 * choices.
 */
public class PlotWindow extends EscapeDialog implements ActionListener {
   AppState context;
   JButton okButton;
   JButton cancelButton;
   JComboBox mwModelCombo;
   JComboBox quantityModelCombo;

   public PlotWindow(AppState context) {
      super(context.window.desktop);
      this.context = context;
      // Both combos share one names array, so a given index means the same option in either box.
      // There are 4 entries, so indices run 0 to 3.
      String[] nameArray = new String[] { context.language.plotOptionFirst, context.language.plotOptionSecond, context.language.plotOptionThird, context.language.plotOptionFourth };
      this.mwModelCombo = new JComboBox(nameArray);
      // Combo changes also reach actionPerformed, but no branch matches them, so they are ignored.
      this.mwModelCombo.addActionListener(this);
      this.quantityModelCombo = new JComboBox(nameArray);
      this.quantityModelCombo.addActionListener(this);
      JLabel quantityLabel = new JLabel(context.language.plotOptionLabel + ": ");
      JLabel mwLabel = new JLabel(context.language.plotOptionLabel + ": ");
      Box mwRow = new Box(BoxLayout.X_AXIS);
      mwRow.add(mwLabel);
      mwRow.add(this.mwModelCombo);
      mwRow.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
      JPanel mwPanel = new JPanel();
      mwPanel.setLayout(new BoxLayout(mwPanel, BoxLayout.Y_AXIS));
      mwPanel.add(mwRow);
      TitledBorder mwBorder = BorderFactory.createTitledBorder(context.language.standardsPlotTitle);
      // Both titled borders use WindowManager.dialogFont so the two panels look alike.
      mwBorder.setTitleFont(WindowManager.dialogFont);
      mwPanel.setBorder(mwBorder);
      Box quantityRow = new Box(BoxLayout.X_AXIS);
      quantityRow.add(quantityLabel);
      quantityRow.add(this.quantityModelCombo);
      quantityRow.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
      JPanel quantityPanel = new JPanel();
      quantityPanel.setLayout(new BoxLayout(quantityPanel, BoxLayout.Y_AXIS));
      quantityPanel.add(quantityRow);
      TitledBorder quantityBorder = BorderFactory.createTitledBorder(context.language.toolPlotTitle);
      quantityBorder.setTitleFont(WindowManager.dialogFont);
      quantityPanel.setBorder(quantityBorder);
      this.okButton = new JButton(context.language.okLabel);
      this.okButton.addActionListener(this);
      this.okButton.setAlignmentX(0.0F);
      this.cancelButton = new JButton(context.language.cancelLabel);
      this.cancelButton.addActionListener(this);
      this.cancelButton.setAlignmentX(0.0F);
      Box buttonBox = new Box(BoxLayout.X_AXIS);
      buttonBox.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
      buttonBox.add(this.okButton);
      buttonBox.add(Box.createRigidArea(new Dimension(5, 0)));
      buttonBox.add(this.cancelButton);
      Box contentBox = new Box(BoxLayout.Y_AXIS);
      contentBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      contentBox.add(mwPanel);
      contentBox.add(Box.createRigidArea(new Dimension(0, 5)));
      contentBox.add(quantityPanel);
      contentBox.add(Box.createRigidArea(new Dimension(0, 5)));
      contentBox.add(buttonBox);
      this.getContentPane().add(contentBox);
      this.setTitle(context.language.plotTitle);
      this.setResizable(false);
      this.pack();
   }

   /**
    * Copies the document's model types into the combos. With no document, the previous selections stay.
    * Indices outside 0..3 make setSelectedIndex throw IllegalArgumentException.
    */
   public void loadSelection() {
      if(this.context.document != null) {
         this.mwModelCombo.setSelectedIndex(this.context.document.outputSplineDegree);
         this.quantityModelCombo.setSelectedIndex(this.context.document.splineDegree);
      }
   }

   public void actionPerformed(ActionEvent event) {
      if(event.getSource() == this.okButton) {
         // The quantity model is applied before the Mw model, then the dialog closes.
         this.context.pointActions.setQuantityModel(this.quantityModelCombo.getSelectedIndex());
         this.context.standardsManager.setMwModel(this.mwModelCombo.getSelectedIndex());
         this.dispose();
      } else if(event.getSource() == this.cancelButton) {
         this.dispose();
      }

   }
}
