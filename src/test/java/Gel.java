import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Test support: synthetic gel images, the program started as AppLoader starts it, and a driver
 * that answers the modal dialogs a job opens.
 */
class Gel
{
	static final int WIDTH = 500, HEIGHT = 200, TOP = 20, BOTTOM = 180;

	/** Dark lanes on a light background, each with dark bands at the given rows, each wider than the last. */
	static BufferedImage image(int lanes, int... bandRows)
	{
		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < WIDTH; x++)
			for (int y = 0; y < HEIGHT; y++)
				image.setRGB(x, y, gray(235));
		for (int l = 0; l < lanes; l++)
			for (int x = laneX(l) - 15; x <= laneX(l) + 15; x++)
				for (int y = TOP; y <= BOTTOM; y++)
				{
					int value = 170;
					for (int k = 0; k < bandRows.length; k++)
						if (Math.abs(y - bandRows[k]) <= 2 + k)
							value = 40;
					image.setRGB(x, y, gray(value));
				}
		return image;
	}

	static int laneX(int lane)
	{
		return 40 + lane * 60;
	}

	static int gray(int v)
	{
		return (v << 16) | (v << 8) | v;
	}

	/** A document holding the image, inverted as the program does for dark bands. */
	static ToneCurveDocument document(BufferedImage image)
	{
		ToneCurveDocument doc = new ToneCurveDocument();
		doc.image = image;
		doc.inverted = true;
		doc.imageName = "gel.png";
		return doc;
	}

	/** The program's state as AppLoader builds it, with the main window shown. */
	static AppState start()
	{
		AppLoader loader = new AppLoader();
		loader.splash = new AppWindow();
		AppState app = (AppState)loader.doInBackground();
		app.window.desktop.setVisible(true);
		return app;
	}

	/** The started program with an open image of three lanes and their bands detected. */
	static AppState withLanes() throws Exception
	{
		AppState app = withImage();
		run(() -> app.selectionController.detectLanes());
		run(() -> {
			app.laneController.detectBandsInAllLanes();
			app.selectionController.selectLane(app.document.curves[0], 0);
		});
		return app;
	}

	/** The started program with an open image of eight lanes, in lanes mode. */
	static AppState withImage() throws Exception
	{
		AppState app = start();
		File file = new File("target/gel-" + System.nanoTime() + ".png");
		javax.imageio.ImageIO.write(image(8, 60, 120), "png", file);
		run(() -> app.fileActions.openImage(), file, "~Inverted image", "OK");
		return app;
	}

	/** A mouse event of the given kind on the image window, at image pixel x, y. */
	static void mouse(AppState app, int id, int x, int y, int button, Object... answers) throws Exception
	{
		ImagePanel canvas = app.window.imageWindow.canvas;
		Point p = canvas.toScreenPoint(new Point(x, y));
		run(() -> canvas.dispatchEvent(new MouseEvent(canvas, id, 0, 0, p.x, p.y, 1, false, button)), answers);
	}

	/** A mouse event of the given kind on the profile, at profile index i and value v. */
	static void plotMouse(AppState app, int id, int i, int v, int button, Object... answers) throws Exception
	{
		GraphCanvas plot = app.window.profileWindow.plot;
		Point p = plot.screenPoint(i, v, false);
		run(() -> plot.dispatchEvent(new MouseEvent(plot, id, 0, 0, p.x, p.y, 1, false, button)), answers);
	}

	static void plotClick(AppState app, int i, int v, int button) throws Exception
	{
		plotMouse(app, MouseEvent.MOUSE_PRESSED, i, v, button);
		plotMouse(app, MouseEvent.MOUSE_RELEASED, i, v, button);
	}

	static void click(AppState app, int x, int y, int button, Object... answers) throws Exception
	{
		mouse(app, MouseEvent.MOUSE_PRESSED, x, y, button, answers);
		mouse(app, MouseEvent.MOUSE_RELEASED, x, y, button);
	}

	/**
	 * Runs the job on the event thread and answers, in order, each modal dialog it opens, the
	 * newest first: a File is chosen in a file chooser, "=text" is typed into the text field
	 * before OK, a Consumer acts on the dialog and leaves it open, a button or menu item is clicked
	 * and the dialog it opens is waited for, and any other String clicks the button of that text
	 * ("~text" clicks it and leaves the dialog open).
	 */
	static void run(Runnable job, Object... answers) throws Exception
	{
		Thread answerer = new Thread(() -> {
			try
			{
				for (Object answer : answers)
				{
					Dialog dialog = null;
					for (int i = 0; i < 400 && !fits(dialog = newest(), answer); i++)
						Thread.sleep(25);
					final Dialog d = dialog;
					if (answer instanceof AbstractButton)
					{
						SwingUtilities.invokeLater(((AbstractButton)answer)::doClick);
						while (newest() == d)
							Thread.sleep(10);
						continue;
					}
					SwingUtilities.invokeAndWait(() -> answer(d, answer));
					while (d.isShowing() && !(answer instanceof Consumer) && !String.valueOf(answer).startsWith("~"))
						Thread.sleep(10);
				}
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		answerer.start();
		SwingUtilities.invokeAndWait(job);
		answerer.join(10000);
		assertFalse("a dialog was not answered", answerer.isAlive());
	}

	/** Whether the dialog holds what the answer acts on. */
	private static boolean fits(Dialog dialog, Object answer)
	{
		if (dialog == null)
			return false;
		if (answer instanceof File)
			return find(dialog, JFileChooser.class, null) != null;
		if (answer instanceof String && ((String)answer).startsWith("="))
			return find(dialog, JTextField.class, null) != null;
		if (answer instanceof String)
			return find(dialog, AbstractButton.class, ((String)answer).replace("~", "")) != null;
		return true;
	}

	private static Dialog newest()
	{
		Dialog dialog = null;
		for (Window w : Window.getWindows())
			if (w instanceof Dialog && w.isShowing())
				dialog = (Dialog)w;
		return dialog;
	}

	@SuppressWarnings("unchecked")
	private static void answer(Dialog dialog, Object answer)
	{
		if (answer instanceof File)
		{
			JFileChooser chooser = find(dialog, JFileChooser.class, null);
			// The user picks the file type that matches the name, where the chooser offers types.
			for (FileFilter filter : chooser.getChoosableFileFilters())
				if (filter instanceof SingleExtensionFilter && ((File)answer).getName().endsWith("." + ((SingleExtensionFilter)filter).extension))
					chooser.setFileFilter(filter);
			chooser.setSelectedFile((File)answer);
			chooser.approveSelection();
		}
		else if (answer instanceof Consumer)
			((Consumer<Dialog>)answer).accept(dialog);
		else
		{
			String text = ((String)answer).replace("~", "");
			if (text.startsWith("="))
			{
				find(dialog, JTextField.class, null).setText(text.substring(1));
				text = "OK";
			}
			find(dialog, AbstractButton.class, text).doClick();
		}
	}

	/** The first component of the type, and of the text where one is given. */
	static <T extends Component> T find(Container parent, Class<T> type, String text)
	{
		for (Component c : parent.getComponents())
		{
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton)c).getText())))
				return type.cast(c);
			if (c instanceof Container)
			{
				T found = find((Container)c, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
