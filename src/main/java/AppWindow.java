import java.awt.BorderLayout;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * The undecorated splash window shown while AppLoader loads. It is built before IconSet, so it
 * reads its own picture; AppLoader writes each loading step into statusLabel.
 */
public class AppWindow extends JWindow
{
	JLabel statusLabel;

	public AppWindow()
	{
		statusLabel = new JLabel("Loading...");
		statusLabel.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
		try
		{
			BufferedImage image = ImageIO.read(getClass().getResource("/images/about.png"));
			getContentPane().add(new ImageCanvas(this, image), BorderLayout.CENTER);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		getContentPane().add(statusLabel, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);
	}
}
