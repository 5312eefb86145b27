/*
 * Builds a modal window with two lists side by side: entry labels on the left and the int values
 * of the selected entry on the right. Two icon buttons add or remove a value, and an entries menu
 * holds create, delete, rename and two submenus. Every button and menu item reports to
 * actionPerformed, which matches the event source and passes the selected list indices to
 * standardsManager. A click on a label row goes through valueChanged and fills the values list.
 * Row positions in the left list must equal indices into standardsManager.standards, because every
 * index-based command depends on that.
 */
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
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Editor for labelled entries that hold int values. The left list shows the labels and the right
 * list shows the values of the selected entry. Every change goes through standardsManager, and
 * this window only forwards indices. reloadLists and refreshValuesList rebuild the lists
 * afterwards.
 */
public class MainFrame2 extends EscapeDialog implements ActionListener, ListSelectionListener {
   /**
    * Supplies the parent window, text, icons and the standardsManager that holds the entries.
    */
   AppState context;
   JList standardsList;
   JList valuesList;
   JButton removeValueButton;
   JButton addValueButton;
   /**
    * Holds entry labels in the same order as standardsManager.standards.
    */
   DefaultListModel standardsModel;
   /**
    * Holds the values of one entry. valueChanged adds them as strings and refreshValuesList adds
    * them as boxed ints.
    */
   DefaultListModel valuesModel;
   JMenu importMenu;
   JMenu exportMenu;
   JMenuItem importStandardsItem;
   JMenuItem importValuesItem;
   JMenuItem exportItem;
   JMenuItem newStandardItem;
   JMenuItem deleteStandardItem;
   JMenuItem renameItem;

   public MainFrame2(AppState context) {
      super(context.window.desktop);
      this.context = context;
      this.standardsModel = new DefaultListModel();
      this.standardsList = new JList(this.standardsModel);
      this.standardsList.addListSelectionListener(this);
      // With single selection, getSelectedIndex names the one chosen row, and -1 means none is
      // selected.
      this.standardsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      this.standardsList.setLayoutOrientation(JList.VERTICAL);
      JScrollPane leftPane = new JScrollPane(this.standardsList);
      // The lists are 300 px tall. The values list is narrower, at 75 px against 200 px.
      leftPane.setPreferredSize(new Dimension(200, 300));
      this.valuesModel = new DefaultListModel();
      this.valuesList = new JList(this.valuesModel);
      this.valuesList.addListSelectionListener(this);
      this.valuesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      this.valuesList.setLayoutOrientation(JList.VERTICAL);
      JScrollPane rightPane = new JScrollPane(this.valuesList);
      rightPane.setPreferredSize(new Dimension(75, 300));
      // Setting both the maximum and the preferred size to 19x19 keeps the layout from stretching
      // the icon buttons.
      Dimension buttonSize = new Dimension(19, 19);
      this.removeValueButton = new JButton(context.icons.deleteBpIcon);
      this.removeValueButton.setToolTipText(context.language.removeTooltip);
      this.removeValueButton.setMaximumSize(buttonSize);
      this.removeValueButton.setPreferredSize(buttonSize);
      this.removeValueButton.addActionListener(this);
      this.addValueButton = new JButton(context.icons.addBpIcon);
      this.addValueButton.setToolTipText(context.language.addTooltip);
      this.addValueButton.setMaximumSize(buttonSize);
      this.addValueButton.setPreferredSize(buttonSize);
      this.addValueButton.addActionListener(this);
      Box leftBox = new Box(BoxLayout.Y_AXIS);
      JLabel leftLabel = new JLabel(context.language.entriesLabel + ":");
      leftLabel.setAlignmentX(0.5F);
      leftBox.add(leftLabel);
      leftBox.add(Box.createRigidArea(new Dimension(0, 5)));
      leftBox.add(leftPane);
      // The right inset of 3 and the zero left inset on rightBox keep the two lists close
      // together.
      leftBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 3));
      // The toolbar is not floatable and is transparent, so it sits flat under
      // the value list.
      JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
      toolBar.setFloatable(false);
      toolBar.setOpaque(false);
      toolBar.add(this.removeValueButton);
      toolBar.addSeparator();
      toolBar.add(this.addValueButton);
      toolBar.setBorder(BorderFactory.createEmptyBorder());
      Box rightBox = new Box(BoxLayout.Y_AXIS);
      JLabel rightLabel = new JLabel(context.language.valuesLabel + ":");
      rightLabel.setAlignmentX(0.5F);
      rightBox.add(rightLabel);
      rightBox.add(Box.createRigidArea(new Dimension(0, 5)));
      rightBox.add(rightPane);
      rightBox.add(Box.createRigidArea(new Dimension(0, 5)));
      rightBox.add(toolBar);
      rightBox.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 3));
      Box listsBox = new Box(BoxLayout.X_AXIS);
      listsBox.add(leftBox);
      listsBox.add(rightBox);
      Box contentBox = new Box(BoxLayout.Y_AXIS);
      contentBox.add(listsBox);
      // Menu order is new, delete and rename, followed by the import and export submenus.
      JMenu menu = new JMenu(context.language.entriesMenuLabel);
      // actionPerformed dispatches on these field references, not on the label text, so relabeling
      // an item does not change what it does.
      this.newStandardItem = new JMenuItem(context.language.clearLabel);
      this.newStandardItem.addActionListener(this);
      this.deleteStandardItem = new JMenuItem(context.language.deleteStandardLabel);
      this.deleteStandardItem.addActionListener(this);
      this.renameItem = new JMenuItem(context.language.renameLabel);
      this.renameItem.addActionListener(this);
      this.importMenu = new JMenu(context.language.groupMenuLabel);
      this.importStandardsItem = new JMenuItem(context.language.addGroupLabel);
      this.importStandardsItem.addActionListener(this);
      this.importValuesItem = new JMenuItem(context.language.deleteGroupLabel);
      this.importValuesItem.addActionListener(this);
      this.importMenu.add(this.importStandardsItem);
      this.importMenu.add(this.importValuesItem);
      this.exportMenu = new JMenu(context.language.itemMenuLabel);
      this.exportItem = new JMenuItem(context.language.addValueLabel);
      this.exportItem.addActionListener(this);
      this.exportMenu.add(this.exportItem);
      menu.add(this.newStandardItem);
      menu.add(this.deleteStandardItem);
      menu.add(this.renameItem);
      menu.add(this.importMenu);
      menu.add(this.exportMenu);
      JMenuBar menuBar = new JMenuBar();
      menuBar.add(menu);
      this.setJMenuBar(menuBar);
      this.getContentPane().add(contentBox);
      this.setTitle(context.language.entriesTitle);
      this.pack();
   }

   /**
    * Commands that work on an entry return silently when no label row is selected (index -1).
    * Import and new need no selection.
    */
   public void actionPerformed(ActionEvent event) {
      if(event.getSource() == this.importStandardsItem) {
         this.context.standardsManager.importStandards();
      } else if(event.getSource() == this.importValuesItem) {
         this.context.standardsManager.importValues();
      } else if(event.getSource() == this.exportItem) {
         if(this.standardsList.getSelectedIndex() == -1) {
            return;
         }

         // The list index is passed straight through as the entries index.
         this.context.standardsManager.exportStandard(this.standardsList.getSelectedIndex());
      } else if(event.getSource() == this.newStandardItem) {
         this.context.standardsManager.addEmptyStandard();
      } else if(event.getSource() == this.deleteStandardItem) {
         if(this.standardsList.getSelectedIndex() == -1) {
            return;
         }

         this.context.standardsManager.removeStandard(this.standardsList.getSelectedIndex());
      } else if(event.getSource() == this.addValueButton) {
         if(this.standardsList.getSelectedIndex() == -1) {
            return;
         }

         this.context.standardsManager.addValue(this.standardsList.getSelectedIndex());
      } else if(event.getSource() == this.removeValueButton) {
         // Removing a value needs both selections. The values-list index matches the entry's value
         // order, because both fill routines add values in that order.
         if(this.standardsList.getSelectedIndex() == -1 || this.valuesList.getSelectedIndex() == -1) {
            return;
         }

         this.context.standardsManager.removeValue(this.standardsList.getSelectedIndex(), this.valuesList.getSelectedIndex());
      } else if(event.getSource() == this.renameItem) {
         if(this.standardsList.getSelectedIndex() == -1) {
            return;
         }

         this.context.standardsManager.renameStandard(this.standardsList.getSelectedIndex());
      }

   }

   /**
    * There is no getValueIsAdjusting check, so a drag fires several events and the values list is
    * rebuilt each time, ending with the same result.
    */
   public void valueChanged(ListSelectionEvent event) {
      if(event.getSource() == this.standardsList) {
         // Checks the index against entries in case the standards list and entries differ in length.
         if(this.standardsList.getSelectedIndex() < 0 || this.standardsList.getSelectedIndex() >= this.context.standardsManager.standards.length) {
            return;
         }

         // The values list always shows the values of the newly selected entry.
         this.valuesModel.removeAllElements();
         for(int value : this.context.standardsManager.standards[this.standardsList.getSelectedIndex()].values) {
            // Values are stored as text here. refreshValuesList adds boxed ints instead, which
            // display the same.
            this.valuesModel.addElement(String.valueOf(value));
         }
      }
      // Selection changes in the values list do nothing.

   }

   /**
    * Rebuilds the standards list from entries in order, so a list index equals an entries index.
    * It also empties the values list.
    */
   public void reloadLists() {
      // Clearing the values list first means no stale values stay after the left list is rebuilt.
      this.standardsModel.removeAllElements();
      this.valuesModel.removeAllElements();
      for(LabelEntry entry : this.context.standardsManager.standards) {
         this.standardsModel.addElement(entry.label);
      }

      this.standardsList.setSelectedIndex(-1);
   }

   /**
    * entryIndex must be a valid index into standardsManager.standards, or the array access throws.
    */
   public void refreshValuesList(int entryIndex) {
      this.valuesModel.removeAllElements();
      for(int value : this.context.standardsManager.standards[entryIndex].values) {
         this.valuesModel.addElement(value);
      }

      // After the rebuild no value row is selected, so the remove button does nothing until the
      // user picks a value again.
      this.valuesList.setSelectedIndex(-1);
   }
}
