/*
 * Lists the labels of owner.standardsManager.standards and, when one is selected, shows that
 * entry's values one per line in a side pane. OK sets approved before closing the dialog, and
 * Cancel only closes it. The constructor leaves the list empty, so reloadList has to fill it. The
 * selected list index is used directly as an index into the standards array, so the list model and
 * the array must stay in the same order, which reloadList keeps by rebuilding the model from the
 * array.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ItemListDialog extends ApprovalDialog implements ActionListener, ListSelectionListener {
	
	AppState owner;
	public JList list;
	JLabel detailLabel;
	
	JButton okButton;
	JButton cancelButton;
	
	DefaultListModel listModel;

	public ItemListDialog(AppState owner) {
		super(owner.window.desktop);
		this.owner = owner;
		
		// In the code shown, only the OK button sets this to true.
		approved = false;
		
		// The model is kept in a field so that reloadList can refill the list without replacing
		// it.
		listModel = new DefaultListModel();
        list = new JList(listModel);
        list.addListSelectionListener(this);
        // Single selection keeps one entry's values in the detail pane.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setLayoutOrientation(JList.VERTICAL);
        
        JScrollPane listScrollPane = new JScrollPane(list);
        listScrollPane.setPreferredSize(new Dimension(200, 300));
        
        detailLabel = new JLabel();
        // A JLabel paints its white background only when it is opaque.
        detailLabel.setOpaque(true);
        detailLabel.setBackground(Color.white);
        detailLabel.setVerticalAlignment(SwingConstants.TOP);
        JScrollPane detailScrollPane = new JScrollPane(detailLabel);
        detailScrollPane.setPreferredSize(new Dimension(75, 300));
        
        
        Box standardsBox = new Box(BoxLayout.Y_AXIS);
        JLabel standardsLabel = new JLabel(owner.language.firstLabelText + ":");
        standardsLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        standardsBox.add(standardsLabel);
        standardsBox.add(Box.createRigidArea(new Dimension(0, 5)));
        standardsBox.add(listScrollPane);
        // The 3-pixel right inset here and the 0-pixel left inset on the values column leave a
        // 3-pixel gap between the two columns.
        standardsBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 3));
        

        Box valuesBox = new Box(BoxLayout.Y_AXIS);
        JLabel valuesLabel = new JLabel(owner.language.secondLabelText + ":");
        valuesLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        valuesBox.add(valuesLabel);
        valuesBox.add(Box.createRigidArea(new Dimension(0, 5)));
        valuesBox.add(detailScrollPane);
        valuesBox.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));
        
        okButton = new JButton(owner.language.okText);
		okButton.addActionListener(this);
		cancelButton = new JButton(owner.language.cancelText);
		cancelButton.addActionListener(this);
		
		Box buttonRow = new Box(BoxLayout.X_AXIS);
		// Glue on both sides centers the two buttons in the row.
		buttonRow.add(Box.createHorizontalGlue());
		buttonRow.add(okButton);
		buttonRow.add(Box.createRigidArea(new Dimension(5, 0)));
		buttonRow.add(cancelButton);
		buttonRow.add(Box.createHorizontalGlue());
		buttonRow.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		
		Box labelsColumn = new Box(BoxLayout.X_AXIS);
		labelsColumn.add(standardsBox);
		labelsColumn.add(valuesBox);
		
		Box completePane = new Box(BoxLayout.Y_AXIS);
		completePane.add(labelsColumn);
		completePane.add(buttonRow);
		
        getContentPane().add(completePane);
        setTitle(owner.language.dialogTitle);
        // pack sizes the dialog from the 200x300 and 75x300 preferred sizes of the scroll panes
        // plus headings and buttons.
        pack();
	}
	
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == okButton){
			approved = true;
			dispose();
		}
		else if(e.getSource() == cancelButton){
			dispose();
		}
	}
	
	public void valueChanged(ListSelectionEvent e) {
		// The range check skips index -1, which occurs when the selection is cleared, and any
		// index past the end of the standards array. Values {10, 20} become
		// "<html>10<br>20<br></html>", one value per line.
		if(e.getSource() == list && list.getSelectedIndex() >= 0 && list.getSelectedIndex() < owner.standardsManager.standards.length) { 
			StringBuilder text = new StringBuilder();
			text.append("<html>");
			for(int index : owner.standardsManager.standards[list.getSelectedIndex()].values) {
				text.append(String.valueOf(index));
				text.append("<br>");
			}
			text.append("</html>");
			detailLabel.setText(text.toString());
		}
	}
	
	// Refills the list from the current entries and clears the selection and details.
	public void reloadList() {
		listModel.removeAllElements();
		for( LabelEntry entry : owner.standardsManager.standards) {
			listModel.addElement(entry.label);
		}
		// With no selection, valueChanged leaves the detail pane untouched, so the pane is cleared
		// explicitly on the next line.
		list.setSelectedIndex(-1);
		detailLabel.setText("");
	}
}
