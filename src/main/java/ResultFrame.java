/*
 * An internal frame that shows a ResultTableModel table whose rows depend on a listing mode chosen
 * from a radio-button menu. The frame owns mode, and the model reads it back through its frame
 * reference on every refreshRows call, so mode is always set before refresh. showSelectedMode and
 * resetMode change the mode from outside the menu, and toTabSeparated exports the rows currently
 * listed.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** An internal frame that lists the measured peaks in a table
 */

public class ResultFrame extends JInternalFrame implements ActionListener {
    AppState app;
    JTable table;
    JScrollPane scrollPane;
    JRadioButtonMenuItem modeAllItem,modeSelectedItem,modeFlaggedItem,modeMarkedItem,
        spareItem1,spareItem2,spareItem3,spareItem4,spareItem5,spareItem6,spareItem7;
    ResultTableModel model;
    /**
     * MODE_NONE is the starting mode and yields an empty table; the other four choose which peaks
     * refreshRows lists.
     */
    static final int MODE_NONE=0,
        MODE_ALL=1,
        MODE_SELECTED=2,
        MODE_MARKED=3,
        MODE_FLAGGED=4;
    int mode;
    
    public ResultFrame(AppState app) {
        this.app=app;
        mode=MODE_NONE;
        // buildTable has to run before the JScrollPane is created, because the pane wraps the
        // table field, which stays null until then.
        buildMenu();
        buildTable();
        scrollPane=new JScrollPane(table);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(scrollPane,BorderLayout.CENTER);
        setTitle(app.language.resultsTitle);
        setMaximizable(true); 
        setIconifiable(true); 
        setClosable(false);
        setResizable(true);
    }
    
    private void buildMenu() {
        JMenu modeMenu=new JMenu(app.language.modeMenuTitle);
        modeAllItem=new JRadioButtonMenuItem(app.language.modeAllLabel);
        modeAllItem.addActionListener(this);
        modeSelectedItem=new JRadioButtonMenuItem(app.language.modeSelectedLabel);
        modeSelectedItem.addActionListener(this);
        modeFlaggedItem=new JRadioButtonMenuItem(app.language.modeFlaggedLabel);
        modeFlaggedItem.addActionListener(this);
        modeMarkedItem=new JRadioButtonMenuItem(app.language.modeMarkedLabel);
        modeMarkedItem.addActionListener(this);
        ButtonGroup modeGroup=new ButtonGroup();
        modeGroup.add(modeAllItem);
        modeGroup.add(modeSelectedItem);
        modeGroup.add(modeFlaggedItem);
        modeGroup.add(modeMarkedItem);
        modeMenu.add(modeAllItem);
        modeMenu.add(modeSelectedItem);
        modeMenu.add(modeFlaggedItem);
        modeMenu.add(modeMarkedItem);
        JMenuBar menuBar=new JMenuBar();
        menuBar.add(modeMenu);
        setJMenuBar(menuBar);
    }
    
    private void buildTable() {
        model=new ResultTableModel(app,this);
        table=new JTable(model);
        table.setFillsViewportHeight(true);
        // Only columns 4 and 5 use the bold renderer, the quantity for fixed quantities and the Mw
        // for fixed Mw values.
        table.getColumnModel().getColumn(4).
            setCellRenderer(new BoldRowRenderer(model,BoldRowRenderer.HIGHLIGHT_MODE));
        table.getColumnModel().getColumn(5).
            setCellRenderer(new BoldRowRenderer(model,BoldRowRenderer.BOLD_MODE));
    }
    
    /**
     * "All" takes effect only when the application is ready and the document has lanes. Flagged
     * and marked modes switch unconditionally; an empty profile set gives an empty table.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource()==modeAllItem) {
            if (app.ready && app.document.hasCurves) {
                mode=MODE_ALL;
                refresh();
            }
        } else if (event.getSource()==modeSelectedItem) {
            showSelectedMode();
        } else if (event.getSource()==modeFlaggedItem) {
            mode=MODE_FLAGGED;
            refresh();
        } else if (event.getSource()==modeMarkedItem) {
            mode=MODE_MARKED;
            refresh();
        }
    }
    
    /**
     * Falls back to resetMode when no lane is selected, so the table empties while the menu's
     * radio selection stays as it was.
     */
    public void showSelectedMode() {
        if (app.hasSelectedLane) {
            modeSelectedItem.setSelected(true);
            mode=MODE_SELECTED;
            refresh();
        } else
            resetMode();
    }
    
    /**
     * Restores the default title and empties the table through MODE_NONE; the radio selection in
     * the menu is not cleared.
     */
    public void resetMode() {
        setTitle(app.language.resultsTitle);
        mode=MODE_NONE;
        refresh();
    }
    
    public void refresh() {
        model.refreshRows();
    }
    
    /**
     * Cells are separated by tabs and each row ends with CR LF, with no header row; two rows of
     * six cells give two lines with five tabs each. In MODE_NONE the row count is zero and the
     * result is empty.
     */
    public String toTabSeparated() {
        int i,j;
        int height=model.getRowCount(),
            width=model.getColumnCount();
        StringBuffer buffer=new StringBuffer();
        for (i=0; i<height; i++) {
            for (j=0; j<width; j++) {
                // The cast holds because refreshRows stores only Strings.
                buffer.append((String)model.getValueAt(i,j));
                if (j<width-1)
                    buffer.append("\t");
            }
            buffer.append("\r\n");
        }
        return buffer.toString();
    }
}
