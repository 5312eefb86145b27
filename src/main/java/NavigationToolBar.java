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
  JButton secondButton;
  JButton firstButton;
  JButton thirdButton;
  JButton fourthButton;

  public NavigationToolBar(AppState app)
    {
    super();

    this.app = app;
    // Setting both preferred and maximum size stops BoxLayout from stretching the buttons.
    setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
    setFloatable(false);
    setOpaque(false);
    setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

    Dimension buttonSize = new Dimension(29, 29);

    firstButton = new JButton(app.icons.detectBandsSelectedLaneIcon);
    firstButton.setPreferredSize(buttonSize);
    firstButton.setMaximumSize(buttonSize);
    firstButton.addActionListener(this);
    firstButton.setToolTipText(app.language.navTipFirst);

    secondButton = new JButton(app.icons.detectBandsAllLanesIcon);
    secondButton.setPreferredSize(buttonSize);
    secondButton.setMaximumSize(buttonSize);
    secondButton.addActionListener(this);
    secondButton.setToolTipText(app.language.navTipSecond);

    thirdButton = new JButton(app.icons.addBandIcon);
    thirdButton.setPreferredSize(buttonSize);
    thirdButton.setMaximumSize(buttonSize);
    thirdButton.addActionListener(this);
    thirdButton.setToolTipText(app.language.navTipThird);

    fourthButton = new JButton(app.icons.deleteBandsIcon);
    fourthButton.setPreferredSize(buttonSize);
    fourthButton.setMaximumSize(buttonSize);
    fourthButton.addActionListener(this);
    fourthButton.setToolTipText(app.language.navTipFourth);

    // The order of these add calls sets the button order, whatever order the fields are declared
    // in.
    add(firstButton);
    add(Box.createRigidArea(new Dimension(3, 0)));
    add(secondButton);
    add(Box.createRigidArea(new Dimension(3, 0)));
    add(thirdButton);
    add(Box.createRigidArea(new Dimension(3, 0)));
    add(fourthButton);
    add(Box.createHorizontalGlue());
    }

  public void actionPerformed(ActionEvent event)
    {
    if (event.getSource() == firstButton)
      app.laneController.detectBands();
    else if (event.getSource() == secondButton)
      app.laneController.detectBandsInAllLanes();
    else if (event.getSource() == thirdButton)
      app.laneController.startAddingBand();
    else if (event.getSource() == fourthButton)
      app.laneController.deleteAllBands();
    }
  }
