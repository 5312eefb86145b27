/*
 * Start-up tests that need no open image. They cover the state Gel.start builds, LanguageBundle
 * overriding a key from a text file, loadStandards failing on a missing file or a wrong header,
 * and opening an image followed by a file that is not an image.
 */
import static org.junit.Assert.*;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;

import javax.imageio.ImageIO;

import org.junit.Test;

/** The start, the interface texts, the standards file and File > New. */
public class StartTest
{
	@Test
	public void startBuildsTheProgram()
	{
		AppState app = Gel.start();
		assertNotNull(app.window.desktop);
		assertNotNull(app.window.imageWindow);
		assertNotNull(app.selectionController);
		assertNotNull(app.fileActions);
		assertNotNull(app.standardsManager.standards);
		// The lanes button stays disabled until an image is open.
		assertFalse(app.window.desktop.lanesButton.isEnabled());
		assertEquals("OK", app.language.okLabel);
	}

	@Test
	public void languageFileOverridesAKey() throws Exception
	{
		File file = new File("target/language.txt");
		FileWriter out = new FileWriter(file);
		// A "#" comment line and one KEY = value line. Keys not in the file, such as the Cancel
		// label, keep their defaults.
		out.write("# comment\nOKLABEL = Okay\n");
		out.close();
		LanguageBundle language = new LanguageBundle();
		// load returns 0 when it reads the file and 1 when the file is missing.
		assertEquals(0, language.load(file));
		assertEquals("Okay", language.okLabel);
		assertEquals("Cancel", language.cancelLabel);
		assertEquals(1, language.load(new File("target/missing.txt")));
	}

	@Test
	public void standardsLoadErrors() throws Exception
	{
		StandardsManager manager = new StandardsManager(new AppState());
		try
		{
			manager.loadStandards(new File("target/missing.mws"));
			fail("a missing file is read");
		}
		catch (FileNotFoundException e) { }
		File bad = new File("target/bad.mws");
		DataOutputStream out = new DataOutputStream(new FileOutputStream(bad));
		// The header is "XYZ" rather than the "MWS" that write produces, and loadStandards rejects
		// it with a SegmentException.
		out.writeUTF("XYZ");
		out.close();
		try
		{
			manager.loadStandards(bad);
			fail("a bad header is read");
		}
		catch (SegmentException e) { }
	}

	@Test
	public void newOpensAnImage() throws Exception
	{
		AppState app = Gel.start();
		File file = new File("target/new.png");
		ImageIO.write(Gel.image(2, 60), "png", file);
		// "~Inverted image" clicks that button and keeps the dialog open, then OK confirms it, so
		// the document starts inverted.
		Gel.run(() -> app.fileActions.openImage(), file, "~Inverted image", "OK");
		assertTrue(app.ready);
		assertTrue(app.document.inverted);
		assertEquals(Gel.WIDTH, app.document.image.getWidth());
		assertTrue(app.window.imageWindow.isVisible());
		assertTrue(app.window.desktop.lanesButton.isEnabled());
		assertTrue(app.window.desktop.lanesButton.isSelected());
		assertTrue(app.window.imageWindow.getTitle().endsWith("new.png"));

		File text = new File("target/not-an-image.png");
		// An empty file with a .png name. After the three dialogs are answered with Cancel, the
		// file and OK, the earlier 500-pixel image is still loaded.
		new FileWriter(text).close();
		Gel.run(() -> app.fileActions.openImage(), "Cancel", text, "OK");
		assertEquals(Gel.WIDTH, app.document.image.getWidth());
	}
}
