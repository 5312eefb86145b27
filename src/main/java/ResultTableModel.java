/*
 * Backs the results table with a snapshot of peak values that refreshRows builds from the
 * document's profiles and the owning frame's mode. rows, boldRows and highlightedRows are parallel
 * arrays indexed by table row, rebuilt together on each refresh and read by BoldRowRenderer. The
 * model is read-only: every cell is a String and setValueAt ignores edits. Column headers are
 * taken from app.language once, at construction.
 */
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.table.AbstractTableModel;

public class ResultTableModel extends AbstractTableModel {
    AppState app;
    String [] columnNames;
    /**
     * Null until the first refreshRows call; getRowCount returns 0 in MODE_NONE without reading
     * it.
     */
    String [][] rows;
    /**
     * boldRows flags peaks with outputValueFixed and highlightedRows those with outputLevelFixed;
     * both match rows in length and order after a non-NONE refresh.
     */
    boolean [] boldRows; 
    boolean [] highlightedRows;
    ResultFrame frame;
    
    public ResultTableModel(AppState app, ResultFrame frame) {
        this.app=app;
        this.frame=frame;
        columnNames=new String [6];
        columnNames[0]=app.language.sampleLabel+" #";
        columnNames[1]=app.language.peakLabel+" #";
        columnNames[2]=app.language.startLabel;
        columnNames[3]=app.language.endLabel;
        columnNames[4]=app.language.riseLabel;
        columnNames[5]=app.language.areaLabel;
    }
    
    /**
     * Any mode other than MODE_NONE rebuilds all three arrays; MODE_NONE only replaces rows with
     * an empty array and leaves the flag arrays as they were.
     */
    void refreshRows() {
        if (frame.mode!=ResultFrame.MODE_NONE) {
            int i,j;
            String [] row;
            RidgeProfile [] profileSet;
            LinkedList rowList=new LinkedList(),
                boldList=new LinkedList(),
                highlightList=new LinkedList();
            // Without curves the lists stay empty, so the table is cleared rather than left
            // showing old rows.
            if (app.document.hasCurves) {
                // Selected mode lists only app.selectedLane, numbered with app.selectedIndex+1 instead of
                // its position in the profile set.
                if (frame.mode!=ResultFrame.MODE_SELECTED) 
                    profileSet=app.document.curves;
                else {
                    profileSet=new RidgeProfile[1];
                    profileSet[0]=app.selectedLane;
                }
                // ALL and SELECTED list every peak, FLAGGED keeps peaks with outputValueFixed, and
                // MARKED keeps those with outputLevelFixed. Example: peaks 1 to 3 with only peak 2
                // flagged give a single FLAGGED row whose peak number is 2.
                for (i=0; i<profileSet.length; i++)
                    if (profileSet[i].peaks!=null) 
                        for (j=0; j<profileSet[i].peaks.length; j++) 
                            if (frame.mode==ResultFrame.MODE_ALL ||
                                frame.mode==ResultFrame.MODE_SELECTED ||
                                frame.mode==ResultFrame.MODE_FLAGGED && profileSet[i].peaks[j].outputValueFixed ||
                                frame.mode==ResultFrame.MODE_MARKED && profileSet[i].peaks[j].outputLevelFixed) {
                                row=new String[6];
                                // Profile and peak numbers are 1-based and end with a dot; a peak
                                // keeps its position j+1 even when earlier peaks are filtered out.
                                row[0]=(frame.mode==ResultFrame.MODE_SELECTED)?
                                    String.valueOf(app.selectedIndex+1)+".":String.valueOf(i+1)+".";
                                row[1]=String.valueOf(j+1)+".";
                                row[2]=String.valueOf(profileSet[i].peaks[j].inputLevel);
                                row[3]=String.valueOf(profileSet[i].peaks[j].area);
                                // "-" is shown when the document has no fit curve (column 4) or no
                                // boundary curve (column 5).
                                row[4]=(app.document.inputSpline!=null)?String.valueOf(profileSet[i].peaks[j].outputLevel):"-";
                                row[5]=(app.document.outputSpline!=null)?String.valueOf(profileSet[i].peaks[j].outputValue):"-";
                                rowList.add(row);
                                // The flag lists are appended in step with rowList, so index n
                                // refers to the same peak in all three arrays.
                                if (profileSet[i].peaks[j].outputLevelFixed)
                                    highlightList.add(true);
                                else
                                    highlightList.add(false);
                                if (profileSet[i].peaks[j].outputValueFixed)
                                    boldList.add(true);
                                else 
                                    boldList.add(false);
                            }
            }
            // The three iterators advance together, relying on the lists having equal lengths; the
            // Boolean entries are unboxed by the casts.
            rows=new String[rowList.size()][];
            boldRows=new boolean[boldList.size()];
            Iterator boldIterator=boldList.iterator();
            highlightedRows=new boolean[highlightList.size()];
            Iterator highlightIterator=highlightList.iterator();
            int n=0;
            for (Iterator it=rowList.iterator(); it.hasNext();) {
                rows[n]=(String[])it.next();
                boldRows[n]=(boolean)boldIterator.next();
                highlightedRows[n]=(boolean)highlightIterator.next();
                n++;
            }
        } else 
            rows=new String[0][0];
        // Fired on both paths, so the JTable re-reads the row count and cells.
        fireTableDataChanged();
    }
    
    public Class getColumnClass(int col) {
        return String.class;
    }
    
    public int getColumnCount() {
        return columnNames.length;
    }
    
    public String getColumnName(int col) {
        return columnNames[col];
    }
 
    public int getRowCount() {
        // MODE_NONE reports zero rows whatever rows holds.
        return (frame.mode!=ResultFrame.MODE_NONE)?rows.length:0;
    }
          
    public Object getValueAt(int row, int col) {
        return rows[row][col];
    }
    
    public boolean isCellEditable(int row, int col) {
        return false;
    }
    
    public void setValueAt(Object value, int row, int col) {
    }
}
