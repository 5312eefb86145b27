import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Four 29 px square icon buttons with 3 px gaps. Trailing glue keeps them at the left. Each button
 * calls one editActions method.
 */
public class MainToolBar extends JToolBar implements ActionListener
  {
  AppState app;
  JButton firstButton;
  JButton secondButton;
  JButton thirdButton;
  JButton fourthButton;

  public MainToolBar(AppState app)
    {
    super();

    this.app = app;
    // Setting both preferred and maximum size stops BoxLayout from stretching the buttons.
    setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
    setFloatable(false);
    setOpaque(false);
    setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

    Dimension buttonSize = new Dimension(29, 29);

    firstButton = new JButton(app.icons.rollingBallIcon);
    firstButton.setPreferredSize(buttonSize);
    firstButton.setMaximumSize(buttonSize);
    firstButton.addActionListener(this);
    firstButton.setToolTipText(app.language.mainTipFirst);

    secondButton = new JButton(app.icons.valleyToValleyIcon);
    secondButton.setPreferredSize(buttonSize);
    secondButton.setMaximumSize(buttonSize);
    secondButton.addActionListener(this);
    secondButton.setToolTipText(app.language.mainTipSecond);

    thirdButton = new JButton(app.icons.baselineIcon);
    thirdButton.setPreferredSize(buttonSize);
    thirdButton.setMaximumSize(buttonSize);
    thirdButton.addActionListener(this);
    thirdButton.setToolTipText(app.language.mainTipThird);

    fourthButton = new JButton(app.icons.deleteBackgroundSubtIcon);
    fourthButton.setPreferredSize(buttonSize);
    fourthButton.setMaximumSize(buttonSize);
    fourthButton.addActionListener(this);
    fourthButton.setToolTipText(app.language.mainTipFourth);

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
    // The checks are separate ifs. An event comes from a single button, so only one call runs.
    if (event.getSource() == firstButton)
      app.editActions.rollingBall();
    if (event.getSource() == secondButton)
      app.editActions.valleyToValley();
    if (event.getSource() == thirdButton)
      app.editActions.manualBaseline();
    if (event.getSource() == fourthButton)
      app.editActions.removeBackground();
    }
  }
