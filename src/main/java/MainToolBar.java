/*
 * Builds a fixed row of icon buttons whose tooltips come from app.language. The toolbar listens to
 * its own buttons, and actionPerformed compares the event source with each button field to pick
 * the edit action. The buttons hold no state, so each click runs exactly one call on
 * app.editActions.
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
 * Four 29 px square icon buttons with 3 px gaps. Trailing glue keeps them at the left. Each button
 * calls one editActions method.
 */
public class MainToolBar extends JToolBar implements ActionListener
  {
  AppState app;
  JButton rollingBallButton;
  JButton valleyToValleyButton;
  JButton baselineButton;
  JButton removeBackgroundButton;

  public MainToolBar(AppState app)
    {
    super();

    this.app = app;
    // LINE_AXIS lays the buttons out left to right in one row.
    setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
    setFloatable(false);
    setOpaque(false);
    setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

    // Preferred and maximum size are both set because BoxLayout stretches components up to their
    // maximum size, which would otherwise let the buttons grow.
    Dimension buttonSize = new Dimension(29, 29);

    rollingBallButton = new JButton(app.icons.rollingBallIcon);
    rollingBallButton.setPreferredSize(buttonSize);
    rollingBallButton.setMaximumSize(buttonSize);
    rollingBallButton.addActionListener(this);
    rollingBallButton.setToolTipText(app.language.mainTipFirst);

    valleyToValleyButton = new JButton(app.icons.valleyToValleyIcon);
    valleyToValleyButton.setPreferredSize(buttonSize);
    valleyToValleyButton.setMaximumSize(buttonSize);
    valleyToValleyButton.addActionListener(this);
    valleyToValleyButton.setToolTipText(app.language.mainTipSecond);

    baselineButton = new JButton(app.icons.baselineIcon);
    baselineButton.setPreferredSize(buttonSize);
    baselineButton.setMaximumSize(buttonSize);
    baselineButton.addActionListener(this);
    baselineButton.setToolTipText(app.language.mainTipThird);

    removeBackgroundButton = new JButton(app.icons.deleteBackgroundSubtIcon);
    removeBackgroundButton.setPreferredSize(buttonSize);
    removeBackgroundButton.setMaximumSize(buttonSize);
    removeBackgroundButton.addActionListener(this);
    removeBackgroundButton.setToolTipText(app.language.mainTipFourth);

    add(rollingBallButton);
    add(Box.createRigidArea(new Dimension(3, 0)));
    add(valleyToValleyButton);
    add(Box.createRigidArea(new Dimension(3, 0)));
    add(baselineButton);
    add(Box.createRigidArea(new Dimension(3, 0)));
    add(removeBackgroundButton);
    add(Box.createHorizontalGlue());
    }

  public void actionPerformed(ActionEvent event)
    {
    // The four tests are separate ifs, but a source matches at most one button, so one action runs
    // per click.
    if (event.getSource() == rollingBallButton)
      app.editActions.rollingBall();
    if (event.getSource() == valleyToValleyButton)
      app.editActions.valleyToValley();
    if (event.getSource() == baselineButton)
      app.editActions.manualBaseline();
    if (event.getSource() == removeBackgroundButton)
      app.editActions.removeBackground();
    }
  }
