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
 * Chooses a standard with the first combo and a tool with the second. OK applies both to the
 * context. Cancel or Escape closes the window and discards the choices.
 */
public class PlotWindow extends EscapeDialog implements ActionListener {
   AppState context;
   JButton okButton;
   JButton cancelButton;
   JComboBox firstCombo;
   JComboBox secondCombo;

   public PlotWindow(AppState context) {
      super(context.window.desktop);
      this.context = context;
      // Both combos share one array, so an index means the same option in each and is passed on
      // unchanged.
      String[] nameArray = new String[] { context.language.plotOptionFirst, context.language.plotOptionSecond, context.language.plotOptionThird, context.language.plotOptionFourth };
      this.firstCombo = new JComboBox(nameArray);
      // Combo events reach actionPerformed but match no branch, so choices take effect only on OK.
      this.firstCombo.addActionListener(this);
      this.secondCombo = new JComboBox(nameArray);
      this.secondCombo.addActionListener(this);
      JLabel topLabel = new JLabel(context.language.plotOptionLabel + ": ");
      JLabel bottomLabel = new JLabel(context.language.plotOptionLabel + ": ");
      Box topPanel = new Box(0);
      // bottomLabel sits in the top row and topLabel in the bottom row. Both carry the same text.
      topPanel.add(bottomLabel);
      topPanel.add(this.firstCombo);
      topPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
      JPanel plotPanel1 = new JPanel();
      // Axis 1 is Y_AXIS.
      plotPanel1.setLayout(new BoxLayout(plotPanel1, 1));
      plotPanel1.add(topPanel);
      TitledBorder background = BorderFactory.createTitledBorder(context.language.standardsPlotTitle);
      background.setTitleFont(WindowManager.dialogFont);
      plotPanel1.setBorder(background);
      Box bottomPanel = new Box(0);
      bottomPanel.add(topLabel);
      bottomPanel.add(this.secondCombo);
      bottomPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
      JPanel plotPanel = new JPanel();
      plotPanel.setLayout(new BoxLayout(plotPanel, 1));
      plotPanel.add(bottomPanel);
      TitledBorder setBorder = BorderFactory.createTitledBorder(context.language.toolPlotTitle);
      setBorder.setTitleFont(WindowManager.dialogFont);
      plotPanel.setBorder(setBorder);
      this.okButton = new JButton(context.language.okLabel);
      this.okButton.addActionListener(this);
      this.okButton.setAlignmentX(0.0F);
      this.cancelButton = new JButton(context.language.cancelLabel);
      this.cancelButton.addActionListener(this);
      this.cancelButton.setAlignmentX(0.0F);
      Box buttonBox = new Box(0);
      buttonBox.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
      buttonBox.add(this.okButton);
      buttonBox.add(Box.createRigidArea(new Dimension(5, 0)));
      buttonBox.add(this.cancelButton);
      Box contentBox = new Box(1);
      contentBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      contentBox.add(plotPanel1);
      contentBox.add(Box.createRigidArea(new Dimension(0, 5)));
      contentBox.add(plotPanel);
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
         this.firstCombo.setSelectedIndex(this.context.document.outputSplineDegree);
         this.secondCombo.setSelectedIndex(this.context.document.splineDegree);
      }
   }

   public void actionPerformed(ActionEvent event) {
      if(event.getSource() == this.okButton) {
         this.context.pointActions.setQuantityModel(this.secondCombo.getSelectedIndex());
         this.context.standardsManager.setMwModel(this.firstCombo.getSelectedIndex());
         this.dispose();
      } else if(event.getSource() == this.cancelButton) {
         this.dispose();
      }

   }
}
