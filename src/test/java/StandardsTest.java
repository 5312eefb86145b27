/*
 * Mw-standard tests that work on the real standards.mws in the working directory. keepStandards
 * copies its bytes before each test and restoreStandards writes them back after, so a test may
 * overwrite it with write. The file must exist when each test starts, or readAllBytes throws. The
 * tests apply a standard, save a lane as one and drive the standards editor through long chains of
 * Gel.run answers. Each then reads the file back with loadStandards to check labels and values.
 */
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Mw standards: applying one, saving a lane as one, the editor, import and export. */
public class StandardsTest
{
	static final File FILE = new File("standards.mws");
	byte[] kept;

	@Before
	public void keepStandards() throws Exception
	{
		kept = Files.readAllBytes(FILE.toPath());
	}

	@After
	public void restoreStandards() throws Exception
	{
		Files.write(FILE.toPath(), kept);
	}

	/** Writes a standards file in the layout StandardsManager reads. */
	static void write(File file, Object... labelsAndValues) throws Exception
	{
		// The layout is "MWS", the standard count, then for each standard a UTF label, a value
		// count and the ints. write(f, "Ladder", {2000, 1000}) gives "MWS", 1, "Ladder", 2, 2000,
		// 1000, and write(f) alone gives zero standards.
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		out.writeUTF("MWS");
		out.writeInt(labelsAndValues.length / 2);
		for (int i = 0; i < labelsAndValues.length; i += 2)
		{
			out.writeUTF((String)labelsAndValues[i]);
			int[] values = (int[])labelsAndValues[i + 1];
			out.writeInt(values.length);
			for (int v : values)
				out.writeInt(v);
		}
		out.close();
	}

	static String[] labels(LabelEntry[] standards)
	{
		String[] labels = new String[standards.length];
		for (int i = 0; i < labels.length; i++)
			labels[i] = standards[i].label;
		return labels;
	}

	@Test
	public void applyAStandardToTheSelectedLane() throws Exception
	{
		write(FILE, "Ladder", new int[] {2000, 1000});
		AppState app = Gel.withLanes();
		Gel.run(() -> app.enterMwMode());
		// The consumer picks the first standard and leaves the chooser open for the Cancel or OK
		// that follows.
		Consumer<Dialog> choose = d -> app.window.standardsChooser.list.setSelectedIndex(0);
		Gel.run(() -> app.window.desktop.mwToolBar.applyButton.doClick(), choose, "Cancel");
		// Cancel applies nothing, while OK sets both bands' values, fixes them and adds two output
		// points.
		assertTrue(app.document.outputPoints.isEmpty());
		Gel.run(() -> app.window.desktop.mwToolBar.applyButton.doClick(), choose, "OK");
		assertEquals(2000, app.selectedLane.peaks[0].outputValue);
		assertEquals(1000, app.selectedLane.peaks[1].outputValue);
		assertTrue(app.selectedLane.peaks[1].outputValueFixed);
		assertEquals(2, app.document.outputPoints.size());
	}

	@Test
	public void saveTheLaneAsAStandard() throws Exception
	{
		write(FILE, "Ladder", new int[] {2000, 1000});
		AppState app = Gel.withLanes();
		Gel.run(() -> {
			app.enterMwMode();
			app.standardsManager.setMwValue(app.selectedLane.peaks[0], 900);
			app.standardsManager.setMwValue(app.selectedLane.peaks[1], 300);
		});
		// An empty name and then the existing name "Ladder" are each followed by a second dialog
		// answered with OK. Neither adds a standard.
		Gel.run(() -> app.standardsManager.addStandard(), "=", "OK");
		Gel.run(() -> app.standardsManager.addStandard(), "=Ladder", "OK");
		assertEquals(1, app.standardsManager.standards.length);
		String[] title = new String[1];
		// The consumer only records the name dialog's title, then "Lane 1" is typed. Lane 1 is
		// saved with the lane's values 900 and 300.
		Gel.run(() -> app.standardsManager.addStandard(), (Consumer<Dialog>)d -> title[0] = d.getTitle(), "=Lane 1");
		assertEquals(app.language.dialogTitle, title[0]);
		LabelEntry[] saved = app.standardsManager.loadStandards(FILE);
		assertArrayEquals(new String[] {"Ladder", "Lane 1"}, labels(saved));
		assertArrayEquals(new int[] {900, 300}, saved[1].values);
	}

	@Test
	public void aNewEmptyStandardIsSavedWhenTheEditorCloses() throws Exception
	{
		write(FILE);
		AppState app = Gel.start();
		// The new standard "Solo" is saved only when the editor dialog is disposed.
		Gel.run(() -> app.standardsManager.editStandards(),
				app.window.standardsWindow.newStandardItem, "=Solo", (Consumer<Dialog>)d -> d.dispose());
		assertArrayEquals(new String[] {"Solo"}, labels(app.standardsManager.loadStandards(FILE)));
	}

	static Consumer<Dialog> select(MainFrame2 editor, int index)
	{
		return d -> editor.standardsList.setSelectedIndex(index);
	}

	@Test
	public void standardsEditor() throws Exception
	{
		write(FILE, "Ladder", new int[] {2000, 1000});
		// The fixtures are a file with two standards both called "Dup", and a values text with a
		// header line, three numbers and one line that is not a number.
		File duplicates = new File("target/duplicates.mws");
		write(duplicates, "Dup", new int[] {5}, "Dup", new int[] {6});
		File values = new File("target/values.txt");
		FileWriter text = new FileWriter(values);
		text.write("Name: x\n100\n300\nnot a value\n200\n");
		text.close();
		File export = new File("target/export.txt");
		export.delete();
		AppState app = Gel.start();
		MainFrame2 editor = app.window.standardsWindow;
		Consumer<Dialog> removeFirstValue = d -> {
			editor.valuesList.setSelectedIndex(0);
			editor.removeValueButton.doClick();
		};
		// The list stays alphabetical, so index 0 is first Empty (exported) and index 1 is Ladder.
		// Ladder gains 500 and 700, loses its first value 2000 and becomes Renamed. The values
		// file becomes Imported, only the first Dup is kept, and index 1 (Empty) is deleted.
		// Disposing the editor saves the result.
		Gel.run(() -> app.standardsManager.editStandards(),
				editor.newStandardItem, "=Empty",
				select(editor, 0), editor.exportItem, export,
				select(editor, 1), editor.addValueButton, "=500", editor.addValueButton, "=700", removeFirstValue,
				editor.renameItem, "=Renamed",
				editor.importValuesItem, values, "=Imported",
				editor.importStandardsItem, duplicates,
				select(editor, 1), editor.deleteStandardItem, "OK",
				(Consumer<Dialog>)d -> d.dispose());
		LabelEntry[] saved = app.standardsManager.loadStandards(FILE);
		assertArrayEquals(new String[] {"Dup", "Imported", "Renamed"}, labels(saved));
		assertArrayEquals(new int[] {5}, saved[0].values);
		// Values are kept in descending order, so the imported 100, 300, 200 read back as 300,
		// 200, 100.
		assertArrayEquals(new int[] {300, 200, 100}, saved[1].values);
		assertArrayEquals(new int[] {1000, 700, 500}, saved[2].values);
		assertEquals("Name: Empty", Files.readAllLines(export.toPath()).get(0));
	}
}
