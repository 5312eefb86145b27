import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Editor for labelled entries that hold int values. The left list shows the labels and the right
 * list shows the values of the selected entry. Every change goes through standardsManager, and
 * this window only forwards indices. reloadLists and refreshValuesList rebuild the lists
 * afterwards.
 */
public class MainFrame2 extends EscapeDialog implements ActionListener, ListSelectionListener {
   AppState context;
   JList leftList;
   JList rightList;
   JButton removeButton;
   JButton addButton;
   DefaultListModel leftModel;
   DefaultListModel rightModel;
   JMenu groupMenu;
   JMenu itemMenu;
   JMenuItem addGroupItem;
   JMenuItem deleteGroupItem;
   JMenuItem addValueItem;
   JMenuItem clearItem;
   JMenuItem deleteItem;
   JMenuItem saveItem;

   public MainFrame2(AppState context) {
      super(context.window.desktop);
      this.context = context;
      this.leftModel = new DefaultListModel();
      this.leftList = new JList(this.leftModel);
      this.leftList.addListSelectionListener(this);
      // 0 is SINGLE_SELECTION, so getSelectedIndex names the one chosen row, and -1 means none is
      // selected.
      this.leftList.setSelectionMode(0);
      // 0 is VERTICAL.
      this.leftList.setLayoutOrientation(0);
      JScrollPane leftPane = new JScrollPane(this.leftList);
      leftPane.setPreferredSize(new Dimension(200, 300));
      this.rightModel = new DefaultListModel();
      this.rightList = new JList(this.rightModel);
      this.rightList.addListSelectionListener(this);
      this.rightList.setSelectionMode(0);
      this.rightList.setLayoutOrientation(0);
      JScrollPane rightPane = new JScrollPane(this.rightList);
      rightPane.setPreferredSize(new Dimension(75, 300));
      // Using the same size for maximum and preferred keeps the icon buttons at 19x19 inside the
      // box layout.
      Dimension buttonSize = new Dimension(19, 19);
      this.removeButton = new JButton(context.icons.deleteBpIcon);
      this.removeButton.setToolTipText(context.language.removeTooltip);
      this.removeButton.setMaximumSize(buttonSize);
      this.removeButton.setPreferredSize(buttonSize);
      this.removeButton.addActionListener(this);
      this.addButton = new JButton(context.icons.addBpIcon);
      this.addButton.setToolTipText(context.language.addTooltip);
      this.addButton.setMaximumSize(buttonSize);
      this.addButton.setPreferredSize(buttonSize);
      this.addButton.addActionListener(this);
      Box leftBox = new Box(1);
      JLabel leftLabel = new JLabel(context.language.entriesLabel + ":");
      leftLabel.setAlignmentX(0.5F);
      leftBox.add(leftLabel);
      leftBox.add(Box.createRigidArea(new Dimension(0, 5)));
      leftBox.add(leftPane);
      leftBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 3));
      // 0 is HORIZONTAL. The toolbar is not floatable and is transparent, so it sits flat under
      // the value list.
      JToolBar toolBar = new JToolBar(0);
      toolBar.setFloatable(false);
      toolBar.setOpaque(false);
      toolBar.add(this.removeButton);
      toolBar.addSeparator();
      toolBar.add(this.addButton);
      toolBar.setBorder(BorderFactory.createEmptyBorder());
      Box rightBox = new Box(1);
      JLabel rightLabel = new JLabel(context.language.valuesLabel + ":");
      rightLabel.setAlignmentX(0.5F);
      rightBox.add(rightLabel);
      rightBox.add(Box.createRigidArea(new Dimension(0, 5)));
      rightBox.add(rightPane);
      rightBox.add(Box.createRigidArea(new Dimension(0, 5)));
      rightBox.add(toolBar);
      rightBox.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 3));
      Box listsBox = new Box(0);
      listsBox.add(leftBox);
      listsBox.add(rightBox);
      Box contentBox = new Box(1);
      contentBox.add(listsBox);
      // Menu order is clear, delete and save, followed by the group and item submenus.
      JMenu menu = new JMenu(context.language.entriesMenuLabel);
      this.clearItem = new JMenuItem(context.language.clearLabel);
      this.clearItem.addActionListener(this);
      this.deleteItem = new JMenuItem(context.language.deleteStandardLabel);
      this.deleteItem.addActionListener(this);
      this.saveItem = new JMenuItem(context.language.renameLabel);
      this.saveItem.addActionListener(this);
      this.groupMenu = new JMenu(context.language.groupMenuLabel);
      this.addGroupItem = new JMenuItem(context.language.addGroupLabel);
      this.addGroupItem.addActionListener(this);
      this.deleteGroupItem = new JMenuItem(context.language.deleteGroupLabel);
      this.deleteGroupItem.addActionListener(this);
      this.groupMenu.add(this.addGroupItem);
      this.groupMenu.add(this.deleteGroupItem);
      this.itemMenu = new JMenu(context.language.itemMenuLabel);
      this.addValueItem = new JMenuItem(context.language.addValueLabel);
      this.addValueItem.addActionListener(this);
      this.itemMenu.add(this.addValueItem);
      menu.add(this.clearItem);
      menu.add(this.deleteItem);
      menu.add(this.saveItem);
      menu.add(this.groupMenu);
      menu.add(this.itemMenu);
      JMenuBar menuBar = new JMenuBar();
      menuBar.add(menu);
      this.setJMenuBar(menuBar);
      this.getContentPane().add(contentBox);
      this.setTitle(context.language.entriesTitle);
      this.pack();
   }

   public void actionPerformed(ActionEvent event) {
      if(event.getSource() == this.addGroupItem) {
         this.context.standardsManager.importStandards();
      } else if(event.getSource() == this.deleteGroupItem) {
         this.context.standardsManager.importValues();
      } else if(event.getSource() == this.addValueItem) {
         // Actions on an entry return silently when no entry is selected.
         if(this.leftList.getSelectedIndex() == -1) {
            return;
         }

         this.context.standardsManager.exportStandard(this.leftList.getSelectedIndex());
      } else if(event.getSource() == this.clearItem) {
         this.context.standardsManager.addEmptyStandard();
      } else if(event.getSource() == this.deleteItem) {
         if(this.leftList.getSelectedIndex() == -1) {
            return;
         }

         this.context.standardsManager.removeStandard(this.leftList.getSelectedIndex());
      } else if(event.getSource() == this.addButton) {
         if(this.leftList.getSelectedIndex() == -1) {
            return;
         }

         // Only the entry index is passed here; the right-list selection is ignored.
         this.context.standardsManager.addValue(this.leftList.getSelectedIndex());
      } else if(event.getSource() == this.removeButton) {
         // Both an entry and a value position must be selected.
         if(this.leftList.getSelectedIndex() == -1 || this.rightList.getSelectedIndex() == -1) {
            return;
         }

         this.context.standardsManager.removeValue(this.leftList.getSelectedIndex(), this.rightList.getSelectedIndex());
      } else if(event.getSource() == this.saveItem) {
         if(this.leftList.getSelectedIndex() == -1) {
            return;
         }

         this.context.standardsManager.renameStandard(this.leftList.getSelectedIndex());
      }

   }

   public void valueChanged(ListSelectionEvent event) {
      if(event.getSource() == this.leftList) {
         // Checks the index against entries in case the left list and entries differ in length.
         if(this.leftList.getSelectedIndex() < 0 || this.leftList.getSelectedIndex() >= this.context.standardsManager.standards.length) {
            return;
         }

         // The right list always shows the values of the newly selected entry.
         this.rightModel.removeAllElements();
         int[] values;
         int count = (values = this.context.standardsManager.standards[this.leftList.getSelectedIndex()].indices).length;

         for(int index = 0; index < count; ++index) {
            int value = values[index];
            // Values are stored as text here. refreshValuesList adds boxed ints instead, which
            // display the same.
            this.rightModel.addElement(String.valueOf(value));
         }
      } else {
         // Selection changes in the right list do nothing.
         event.getSource();
      }

   }

   /**
    * Rebuilds the left list from entries in order, so a list index equals an entries index. It
    * also empties the right list.
    */
   public void reloadLists() {
      this.leftModel.removeAllElements();
      this.rightModel.removeAllElements();
      LabelEntry[] entries;
      int count = (entries = this.context.standardsManager.standards).length;

      for(int index = 0; index < count; ++index) {
         LabelEntry entry = entries[index];
         this.leftModel.addElement(entry.label);
      }

      this.leftList.setSelectedIndex(-1);
   }

   /**
    * entryIndex must be a valid index into entries. Unlike valueChanged, this method has no bounds
    * check.
    */
   public void refreshValuesList(int entryIndex) {
      this.rightModel.removeAllElements();
      int[] values;
      int count = (values = this.context.standardsManager.standards[entryIndex].indices).length;

      for(int index = 0; index < count; ++index) {
         int value = values[index];
         this.rightModel.addElement(value);
      }

      this.rightList.setSelectedIndex(-1);
   }
}
