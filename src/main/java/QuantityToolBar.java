/*
 * Builds a one-button toolbar whose click goes to app.pointActions with no readiness check, with
 * trailing glue keeping the button at the left.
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
 * Toolbar shown as the quantity card in MainFrame. Its single button calls app.pointActions.clearPoints().
 */
public class QuantityToolBar extends JToolBar implements ActionListener {
	
	AppState app;
	/**
	 * The only button, so actionPerformed has a single branch.
	 */
	JButton clearButton;

	public QuantityToolBar(AppState app) {
		this.app = app;
		setLayout(new BoxLayout(QuantityToolBar.this, BoxLayout.LINE_AXIS));
		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		setFloatable(false);
		setOpaque(false);
		Dimension barBounds = new Dimension(29, 29);
		
		clearButton = new JButton(app.icons.deleteIcon);
		clearButton.setPreferredSize(barBounds);
		clearButton.setMaximumSize(barBounds);
		clearButton.addActionListener(this);
		clearButton.setToolTipText(app.language.quantityCloseTooltip);
		
		add(clearButton);
		add(Box.createHorizontalGlue());
	}

	public void actionPerformed(ActionEvent e) {
		// The identity check means events from any other source do nothing.
		if (e.getSource() == clearButton) {
			app.pointActions.clearPoints();
		}
	}
}
