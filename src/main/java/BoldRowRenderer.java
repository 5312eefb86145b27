import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a cell in bold when the model flags its row: boldRows in BOLD_MODE, highlightedRows in
 * HIGHLIGHT_MODE. row is used directly as a model index, which holds only while the table's rows
 * are not sorted or filtered.
 */
public class BoldRowRenderer extends DefaultTableCellRenderer {
    ResultTableModel model;
    static final int BOLD_MODE=1,
        HIGHLIGHT_MODE=2;
    int mode;
    
    public BoldRowRenderer(ResultTableModel model, int mode) {
        this.model=model;
        this.mode=mode;
    }
    
    public Component getTableCellRendererComponent(JTable table, 
        Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        // The superclass call resets the font from the table for every cell, so bold does not
        // carry over to the next row.
        Component component = super.getTableCellRendererComponent(
            table, value, isSelected, hasFocus, row, col);
        if (mode==BOLD_MODE && model.boldRows[row] || mode==HIGHLIGHT_MODE && model.highlightedRows[row])
            component.setFont(new Font(component.getFont().getFontName(),Font.BOLD,component.getFont().getSize()));
        return component;
    }
}
