/*
 * Exercises the toolbar's PDF export on one designer window shared by the whole class. The tests
 * run in name order, and the later ones rely on what the earlier ones left behind. The first
 * export finds no test data. The second imports a report together with its data and inspects the
 * produced PDF with PDFBox. The third turns signing on in the settings and checks whether a
 * signature dictionary is present, and the last checks the FO button's message. report.pdf is
 * written to the process's working folder and is deleted after each test, so one test's file
 * cannot pass for another's.
 */
package com.peltanor.xreportdes;

import static com.peltanor.xreportdes.Designer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import com.peltanor.xreportdes.dialogs.xmltree.TestDataPanel;
import com.peltanor.xreportdes.properties.editors.FilePropertyEditor;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The toolbar's PDF button: the report's XSL-FO stylesheet applied to the test data gives
 * report.pdf in the working folder, signed on request; and the FO button behind the evaluation check.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DesignerPdfTest {

	/**
	 * A class-level folder, because the window started once in start uses it for every test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static RVReport frame;

	/** The program writes report.pdf to its working folder. */
	private static final File pdf = new File("report.pdf");

	/**
	 * Logs in once; the imported report and the changed settings carry over from test to test.
	 */
	@BeforeClass
	public static void start() throws Exception {
		frame = startLoggedIn(tmp.getRoot());
	}

	@After
	public void removePdf() {
		// Removes the output after each test, so a later check on the file's existence or content
		// only sees that test's export.
		pdf.delete();
	}

	@Test
	public void a_emptyTestDataAsksFirst() {
		click(frame, "Export to PDF");
		// With an empty test data tree the export asks first, and answering No must leave no file.
		// answer returns the dialog's message text.
		assertTrue(answer("Confirmation", "No").startsWith("The test data tree seems to be empty"));
		assertFalse(pdf.exists());
	}

	@Test
	public void b_pdfOfImportedReportWithItsTestData() throws Exception {
		menu(frame, "File", "Import");
		chooseFile(new File("src/test/resources/designer/order.xrp").getAbsoluteFile());
		// Importing the report also fills the Test Data tab, which the export needs.
		waitFor(() -> findAll(frame, TestDataPanel.class).get(0).hasData());

		// viewed with the browser of the settings, whose path holds a space
		File viewer = new File(tmp.newFolder("my viewer"), "view.sh");
		// The script writes its first argument to a file named opened in its own folder. The
		// quoting keeps the folder name with its space in one piece.
		Files.write(viewer.toPath(), "#!/bin/sh\necho \"$1\" > \"$(dirname \"$0\")/opened\"\n".getBytes());
		viewer.setExecutable(true);
		frame.settingsForm.browserPath = viewer.getPath();
		click(frame, "Export to PDF");
		// Answering Yes asks the program to open the file with the configured browser path.
		assertTrue(answer("Confirmation", "Yes").endsWith("has been created successfully. Do you want to view it now?"));
		File opened = new File(viewer.getParentFile(), "opened");
		waitFor(() -> opened.length() > 0);
		// The viewer must have received the absolute path of report.pdf as a single argument.
		assertEquals(pdf.getAbsolutePath(), new String(Files.readAllBytes(opened.toPath())).trim());
		// Cleared so that later exports do not launch the script.
		frame.settingsForm.browserPath = "";
		try (PDDocument doc = PDDocument.load(pdf)) {
			String text = new PDFTextStripper().getText(doc);
			// a constant, an extension function, a date format, and a line per item of the test data
			for (String s : new String[] { "Order form", "Mrs Ann Smith", "05.03.2024", "Pen", "Ink" })
				assertTrue(text, text.contains(s));
			// A TreeMap orders the field names, so the map's toString below has a fixed order.
			Map<String, String> fields = new TreeMap<String, String>();
			for (Object f : doc.getDocumentCatalog().getAcroForm().getFields())
				fields.put(((PDField) f).getFullyQualifiedName(), ((PDField) f).getValue());
			assertEquals("{paid_1=Yes, paid_2=Off, price_1=1.5, price_2=3, send_0=, size_1=M, size_2=L}", fields.toString());
			// In PDF, Btn is the field type of buttons, so send_0 is a push button rather than a
			// text field.
			assertEquals("Btn", doc.getDocumentCatalog().getAcroForm().getField("send_0").getFieldType());
			// the submit URL, which holds an ampersand
			COSDictionary submit = (COSDictionary) doc.getDocumentCatalog().getAcroForm().getField("send_0").getDictionary().getDictionaryObject(COSName.A);
			// The field's A entry is its action, and the action's F entry names the submit target.
			// The ampersand must come through into the URL unchanged.
			assertEquals("http://127.0.0.1/submit?order=1&copy=2", ((COSDictionary) submit.getDictionaryObject(COSName.F)).getString(COSName.F));
			// the title's bold serif font, the date's italic one, and the picture
			PDResources page = ((PDPage) doc.getDocumentCatalog().getAllPages().get(0)).findResources();
			// Base font names of every font on the first page's resources, collected into one
			// string for the checks.
			String fonts = page.getFonts().values().stream().map(f -> ((PDFont) f).getBaseFont()).collect(Collectors.toList()).toString();
			assertTrue(fonts, fonts.contains("Times-Bold") && fonts.contains("Helvetica-Oblique"));
			assertEquals(1, page.getImages().size());
		}
	}

	@Test
	public void c_signatureSettingAsksForTheKeyPassword() throws Exception {
		menu(frame, "Administration", "Settings");
		Window settings = window("Settings");
		onEdt(() -> {
			// Finds the settings checkbox by its text, ticks it, and fills the keystore path into
			// the file editor next to it.
			for (JCheckBox b : findAll(settings, JCheckBox.class))
				if ("Activate signature in designer".equals(b.getText())) {
					b.setSelected(true);
					// The first text field inside the first file editor in the checkbox's panel
					// holds the path of the PKCS#12 keystore.
					findAll(findAll(b.getParent(), FilePropertyEditor.class).get(0), JTextField.class).get(0)
							.setText(new File("src/test/resources/signer.p12").getAbsolutePath());
				}
		});
		answer("Settings", "OK");

		click(frame, "Export to PDF");
		Window password = window("Password dialog");
		// With signing on, each export first asks for the key's password.
		type(findAll(password, JPasswordField.class).get(0), "secret");
		answer("Password dialog", "OK");
		// Declining to view the file keeps a viewer from being launched.
		answer("Confirmation", "No");
		try (PDDocument doc = PDDocument.load(pdf)) {
			assertEquals(1, doc.getSignatureDictionaries().size());
		}

		click(frame, "Export to PDF");
		// Cancelling the password dialog still exports, but the file must then have no signature.
		answer("Password dialog", "CANCEL");
		answer("Confirmation", "No");
		try (PDDocument doc = PDDocument.load(pdf)) {
			assertEquals(0, doc.getSignatureDictionaries().size());
		}
	}

	@Test
	public void d_foButtonIsDisabledInTheEvaluationVersion() {
		click(frame, "Create FO output");
		assertEquals("Feature disabled in the evaluation version", answer("Information", "OK"));
	}
}
