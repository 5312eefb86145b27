/*
 * Builds a fixed row of icon buttons with tooltips from app.language and acts as their only
 * listener. actionPerformed compares the event source with each button field and makes the
 * matching single call on app.laneController. The else-if chain stops at the first match, so one
 * click triggers one call.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Four 29 px square icon buttons with 3 px gaps, held at the left by trailing glue. Each button
 * calls one laneController method.
 */
public class NavigationToolBar extends JToolBar implements ActionListener
  {
  AppState app;
  JButton detectAllButton;
  JButton detectSelectedButton;
  JButton addBandButton;
  JButton deleteBandsButton;

  public NavigationToolBar(AppState app)
    {
    super();

    this.app = app;
    setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
    setFloatable(false);
    setOpaque(false);
    setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

    // Preferred and maximum size are set together because BoxLayout would otherwise stretch the
    // buttons up to their maximum size.
    Dimension buttonSize = new Dimension(29, 29);

    // The selected-lane button is built and added first, although the all-lanes field is declared
    // before it. Its tooltip is navTipFirst.
    detectSelectedButton = new JButton(app.icons.detectBandsSelectedLaneIcon);
    detectSelectedButton.setPreferredSize(buttonSize);
    detectSelectedButton.setMaximumSize(buttonSize);
    detectSelectedButton.addActionListener(this);
    detectSelectedButton.setToolTipText(app.language.navTipFirst);

    detectAllButton = new JButton(app.icons.detectBandsAllLanesIcon);
    detectAllButton.setPreferredSize(buttonSize);
    detectAllButton.setMaximumSize(buttonSize);
    detectAllButton.addActionListener(this);
    detectAllButton.setToolTipText(app.language.navTipSecond);

    addBandButton = new JButton(app.icons.addBandIcon);
    addBandButton.setPreferredSize(buttonSize);
    addBandButton.setMaximumSize(buttonSize);
    addBandButton.addActionListener(this);
    addBandButton.setToolTipText(app.language.navTipThird);

    deleteBandsButton = new JButton(app.icons.deleteBandsIcon);
    deleteBandsButton.setPreferredSize(buttonSize);
    deleteBandsButton.setMaximumSize(buttonSize);
    deleteBandsButton.addActionListener(this);
    deleteBandsButton.setToolTipText(app.language.navTipFourth);

    // The order of adding sets the order on screen: selected-lane detection, all-lanes detection,
    // add, delete.
    add(detectSelectedButton);
    add(Box.createRigidArea(new Dimension(3, 0)));
    add(detectAllButton);
    add(Box.createRigidArea(new Dimension(3, 0)));
    add(addBandButton);
    add(Box.createRigidArea(new Dimension(3, 0)));
    add(deleteBandsButton);
    add(Box.createHorizontalGlue());
    }

  public void actionPerformed(ActionEvent event)
    {
    // The selected-lane button calls detectBands and the all-lanes button calls
    // detectBandsInAllLanes.
    if (event.getSource() == detectSelectedButton)
      app.laneController.detectBands();
    else if (event.getSource() == detectAllButton)
      app.laneController.detectBandsInAllLanes();
    else if (event.getSource() == addBandButton)
      app.laneController.startAddingBand();
    else if (event.getSource() == deleteBandsButton)
      app.laneController.deleteAllBands();
    }
  }
