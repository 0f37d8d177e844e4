/*
 * Checks that OCRManager, given the absolute path of an OCR XML file, exposes its job id,
 * documents, pages, page logs, fields and table cells. It also checks that a blank job id leaves
 * an error message and no documents. The first test reads a classpath fixture, and the second
 * writes a minimal XML file to a temporary file.
 */
package atae.thin.ctag.validationwindow.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class OCRManagerTest {

	/**
	 * Turns the classpath fixture into an absolute file path, because the OCRManager constructor
	 * takes a path string.
	 */
	static String ocrXml() throws Exception {
		return new File(OCRManagerTest.class.getResource("/ocr/ocr.xml").toURI()).getAbsolutePath();
	}

	@Test
	public void loadsDocumentsPagesFieldsLogsAndTableCells() throws Exception {
		String xml = ocrXml();
		OCRManager manager = new OCRManager(xml);
		// After a successful load the error message is the empty string, not null.
		assertEquals("", manager.getErrorMessage());
		assertEquals("J42", manager.getJobId());

		OCRDocument[] documents = manager.getDocuments();
		assertEquals(2, documents.length);
		assertEquals("DOC1", documents[0].getId());
		assertEquals("FAC", documents[0].getTypeId());
		assertEquals("00", documents[0].getPEGAstatusValue());

		OCRPage[] pages = documents[0].getPages();
		assertEquals(2, pages.length);
		assertEquals("P1", pages[0].getId());
		// The expected page path is the fixture's directory, up to and including its last slash,
		// followed by page1.jpg.
		assertEquals(xml.substring(0, xml.lastIndexOf('/') + 1) + "page1.jpg", pages[0].getPath());
		assertEquals("DOC1", pages[1].getIdDoc());

		OCRPageLog[] logs = pages[0].getLogs();
		assertEquals(2, logs.length);
		assertEquals("2026-01-03", logs[1].getDate());
		assertEquals("ana", logs[1].getAuthor());
		assertEquals("Revisada", logs[1].getInfo());

		OCRPageField field = pages[0].getFields()[0];
		assertEquals("importe", field.getName());
		assertEquals(30, field.getCoordinates().width);
		OCRFieldTable table = field.getTable();
		assertEquals("Precio", table.getHeader()[1].getText());
		assertEquals(2, table.getRows().length);
		assertEquals("20,50", table.getRows()[1][1].getText());
		// A row longer than the first keeps all its cells.
		assertEquals("IVA", table.getRows()[1][2].getText());

		OCRPageField date = pages[1].getFields()[0];
		assertEquals("DD-MM-YYYY", date.getFormat());
		// A table without a header row gives a null header, but its rows are still read.
		assertNull(date.getTable().getHeader());
		assertEquals("sin cabecera", date.getTable().getRows()[0][0].getText());
		assertEquals(0, pages[1].getLogs().length);
		assertEquals("87", pages[0].getConfidence());
		assertEquals("doc2.jpg", documents[1].getPages()[0].getPath().substring(xml.lastIndexOf('/') + 1));
	}

	@Test
	public void blankJobIdGivesTheErrorMessage() throws Exception {
		File xml = File.createTempFile("ocr", ".xml");
		xml.deleteOnExit();
		// JOB_ID holds only a space, so whitespace must count as blank.
		Files.write(xml.toPath(), "<OCR><JOB_ID> </JOB_ID><DOCUMENTS><DOCUMENT><DOCUMENT_ID>D</DOCUMENT_ID></DOCUMENT></DOCUMENTS></OCR>".getBytes("UTF-8"));
		OCRManager manager = new OCRManager(xml.getAbsolutePath());
		// The Java literal escapes the backslash, so the expected text holds a backslash followed
		// by n, not a newline.
		assertEquals("No se pudo extraer un <JOB_ID>,\\nprobablemente porque esta en blanco.", manager.getErrorMessage());
		// On this error getDocuments gives null rather than an empty array.
		assertNull(manager.getDocuments());
	}
}
