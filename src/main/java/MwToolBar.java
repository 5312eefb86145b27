import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Toolbar shown as the mw card in MainFrame. Its three buttons step through entries and delete
 * them via app.standardsManager.
 */
public class MwToolBar extends JToolBar implements ActionListener {
	
	AppState app;
	JButton prevButton, nextButton, deleteButton;
	
	public MwToolBar(AppState app) {
		this.app = app;
		setLayout(new BoxLayout(MwToolBar.this, BoxLayout.LINE_AXIS));
		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		setOpaque(false);
		setFloatable(false);
		// Fixed 29x29 preferred and maximum size keeps BoxLayout from stretching the buttons.
		Dimension barBounds = new Dimension(29, 29);
	
		prevButton = new JButton(app.icons.openStandardIcon);
		prevButton.setPreferredSize(barBounds);
		prevButton.setMaximumSize(barBounds);
		prevButton.addActionListener(this);
		prevButton.setToolTipText(app.language.mwPrevTooltip);
		
		nextButton = new JButton(app.icons.saveStandardIcon);
		nextButton.setPreferredSize(barBounds);
		nextButton.setMaximumSize(barBounds);
		nextButton.addActionListener(this);
		nextButton.setToolTipText(app.language.mwNextTooltip);
		
		deleteButton = new JButton(app.icons.deleteIcon);
		deleteButton.setPreferredSize(barBounds);
		deleteButton.setMaximumSize(barBounds);
		deleteButton.addActionListener(this);
		deleteButton.setToolTipText(app.language.mwDeleteTooltip);
		
		add(prevButton);
		add(Box.createRigidArea(new Dimension(3, 0)));
		add(nextButton);
		add(Box.createRigidArea(new Dimension(3, 0)));
		add(deleteButton);
		add(Box.createHorizontalGlue());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == deleteButton) {
			app.standardsManager.clearMwPoints();
		} else if (e.getSource() == prevButton) {
			app.standardsManager.applyStandard();
		} else if (e.getSource() == nextButton) {
			app.standardsManager.addStandard();
		}
	}
}
