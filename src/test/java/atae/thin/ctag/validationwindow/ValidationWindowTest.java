/*
 * Renders the vw test pages through the embedded app and checks the HTML and script the validation
 * window tags write. This covers the window and its literals in the request language, the ids
 * handed to child tags, the toolbar, filmstrip and workarea, and the validation object. It also
 * covers categories and the documents and pages taken from the context, from the OCR XML, or from
 * an XML given by the other path parameter. window() points the page at the OCR XML test resource
 * and appends the test's own query and request headers. Several checks repeat a request to show
 * that tag state from one render does not carry into the next.
 */
package atae.thin.ctag.validationwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import atae.thin.ctag.WebApp;

public class ValidationWindowTest {

	private static String window(String parameters, String... headers) throws Exception {
		// The resource path goes unencoded as the xml parameter, ahead of the test's own
		// parameters.
		String xml = new File(ValidationWindowTest.class.getResource("/ocr/ocr.xml").toURI()).getAbsolutePath();
		return WebApp.get("/vw/window.jsp?xml=" + xml + parameters, headers);
	}

	@Test
	public void writesTheWindowWithItsLiteralsInTheRequestLanguage() throws Exception {
		// Accept-Language picks the literals, while the title stays as the page wrote it.
		String english = window("&id=w1", "Accept-Language", "en");
		assertTrue(english.contains("<div id='w1' class='ViewerValidationWindow ' style='width:640px;height:480px;'>"));
		assertTrue(english.contains("<h2 class='titulo' id='w1_title'>Ventana</h2>"));
		assertTrue(english.contains("va_literalesVisor.cerrar = 'Close';"));
		assertTrue(english.contains("inicializaVisor('w1', {showAdobeBar: true, groupIndicator: true, multipleSelectionIndicator: false, btnFullScreenVisible: false });"));

		// es-ES gives the Spanish literals, including the accented Ú, so the page must arrive as
		// UTF-8.
		String spanish = window("&id=w1", "Accept-Language", "es-ES");
		assertTrue(spanish.contains("va_literalesVisor.cerrar = 'Cerrar';"));
		assertTrue(spanish.contains("title='\u00daltimo'"));
		// The handler is reused: the bare height gets its unit again.
		assertTrue(spanish.contains("style='width:640px;height:480px;'"));

		// For fr, cerrar is French but guardar falls back to English, so missing literals come
		// from another language.
		String french = window("&id=w1", "Accept-Language", "fr");
		assertTrue(french.contains("va_literalesVisor.cerrar = 'Fermer';"));
		assertTrue(french.contains("va_literalesVisor.guardar = 'Save';"));
	}

	@Test
	public void aWindowWithoutIdGivesItsGeneratedIdToTheChildTags() throws Exception {
		String page = window("");
		// Without an id the window takes a generated one, visor plus digits, and the toolbar,
		// category script and viewer object must all use it.
		Matcher id = Pattern.compile("<div id='(visor\\d+)' class='ViewerValidationWindow").matcher(page);
		assertTrue(id.find());
		String visor = id.group(1);
		assertTrue(page.contains("<div id='" + visor + "_toolbar'"));
		assertTrue(page.contains("va_visores['" + visor + "'].categories=["));
		assertTrue(page.contains("flashVars='idvisor=" + visor + "'"));
		// No child tag may write null where the window id belongs.
		assertFalse(page.contains("null"+ "_toolbar"));
	}

	@Test
	public void toolbarDrawsItsButtonsAndStates() throws Exception {
		String page = window("&id=t");
		// A hidden button gets display:none and a disabled one the buttonDisabled class, and the
		// state script sets visible and enabled per button.
		assertTrue(page.contains("<span class='toolBarButton btnPrint ' style='display:none;' title='Print'></span>"));
		assertTrue(page.contains("<span class='toolBarButton btnSend  buttonDisabled' title='Send'></span>"));
		assertTrue(page.contains("va_states_t.btnSaveVisible = false;"));
		assertTrue(page.contains("va_states_t.btnUndoEnabled = false;"));
		assertTrue(page.contains("va_states_t.btnRedoEnabled = true;"));
		// Callback names given to a tag are registered with the window id as first argument.
		assertTrue(page.contains("av_onClickScan('t',escanea);"));
	}

	@Test
	public void filmstripHandsItsCallbacksAndDragAndDropToTheWindow() throws Exception {
		String page = window("&id=f");
		// The filmstrip takes the window height of 480px.
		assertTrue(page.contains("<div id='f_filmstrip' class='FilmStrip' style='height:480px;'>"));
		assertTrue(page.contains("av_onSelectionChanged('f',seleccion);"));
		assertTrue(page.contains("av_onClassifiedDocument('f',clasificado);"));
		assertTrue(page.contains("av_onPageMove('f',mueve);"));
		// Drag and drop of pages and of documents are set apart.
		assertTrue(page.contains("_av_allowDragDrop = true;"));
		assertTrue(page.contains("_av_allowDragDropDocuments = false;"));
	}

	@Test
	public void workareaWritesTheViewerTabsAndCallbacks() throws Exception {
		String page = window("&id=a");
		assertTrue(page.contains("<param name='movie' value='flash/VisorAvanzado.swf' />"));
		// Tabs start disabled; each onclick passes the window id, a layer number (4 for
		// validation) and the tab itself.
		assertTrue(page.contains("<a id='a_pestanas_validacion' class='ImageViewerTab ImageViewer_disabledTab' href='javascript:void(0);' onclick=\"va_setObjectLayer('a', 4, this);\" >Validate</a>"));
		assertTrue(page.contains("av_onTabChanged('a',pestana);"));
		assertTrue(page.contains("av_onEnterEdit('a',entra);"));
		assertTrue(page.contains("av_onExitEdit('a',sale);"));
	}

	@Test
	public void validationOcrWritesTheValidationObjectOrRefusesAWindowWithoutXml() throws Exception {
		String page = window("&id=o");
		assertTrue(page.contains("<object type='application/x-shockwave-flash' data='flash/VentanaValidacion.swf'"));
		// The tag attributes reach inicializaVentanaValidacion as an options object, with every
		// value quoted as a string.
		assertTrue(page.contains("inicializaVentanaValidacion('o', {outputXmlPath:'/tmp/salida.xml',widthClassArea:'200px',editCategory:'true'});"));
		// The handlers are reused: a body without validationocr and filmstrip shows neither.
		String without = window("&id=o&sin=1");
		assertFalse(without.contains("<div id='o_validacion'"));
		assertFalse(without.contains("class='FilmStrip'"));

		// Without xml the tag refuses the window; no window is written and the message reaches
		// only the console trace.
		String[] withoutXml = WebApp.getWithTrace("/vw/window.jsp?id=o");
		assertFalse(withoutXml[0].contains("ViewerValidationWindow"));
		assertTrue(withoutXml[1].contains("no se ha especificado xmlOCRPath"));
	}

	@Test
	public void categoriesComeFromArrayJSPOrRowData() throws Exception {
		String fromArray = window("&id=c");
		// With catrows=1 the categories come from row data instead of an array. In both cases the
		// listed category is the default, and unset data and cssclass are written as null.
		assertTrue(fromArray.contains("title:'Factura',\n\t\t\t\t\t id:'FAC',\n\t\t\t\t\t data:'null',\n\t\t\t\t\t cssclass:'null',\n\t\t\t\t\t defaultcat: true,"));
		String fromRows = window("&id=c&catrows=1");
		assertTrue(fromRows.contains("title:'Solicitud',\n\t\t\t\t\t id:'SOL',\n\t\t\t\t\t data:'null',\n\t\t\t\t\t cssclass:'null',\n\t\t\t\t\t defaultcat: true,"));
	}

	@Test
	public void documentsComeFromTheContextAloneWithoutOcr() throws Exception {
		String page = WebApp.get("/vw/plain.jsp");
		assertTrue(page.contains("id:'D1',\n\t\t\t\t\t idDoc: null, \n\t\t\t\t\t order: 0, \n\t\t\t\t\t Estado:'OK', \n\t\t\t\t\t Title:'Carta', \n\t\t\t\t\t Categoria:'SOL', "));
		assertTrue(page.contains("Title:'D2', \n\t\t\t\t\t Categoria:'-1', "));
		assertTrue(page.contains("Path:'/datos/sobre.jpg', \n\t\t\t\t Uri:'img/sobre.jpg'"));
		// The page sets no id, so the job script is keyed by a generated visor id.
		assertTrue(page.contains("va_job['visor"));
		// Without an id field, an empty title falls back to the generated id.
		assertTrue(WebApp.get("/vw/plain.jsp?sinid=1").contains("id:'doc1',\n\t\t\t\t\t idDoc: null, \n\t\t\t\t\t order: 1, \n\t\t\t\t\t Estado:'', \n\t\t\t\t\t Title:'doc1', "));
	}

	@Test
	public void documentsComeFromTheOcrXml() throws Exception {
		String page = window("&id=d");
		// The documents script is keyed by the window id d.
		assertTrue(page.contains("va_documentos['d']=["));
		// Only the first row has a uri; the pages are still found by their file names.
		assertTrue(page.contains("id:'P2',\n\t\t\t\t idCont:'D2',"));
		assertTrue(page.contains("id:'P1',\n\t\t\t\t idCont:'D1',\n\t\t\t\t idDoc:'DOC1',"));
		// Each page carries its OCR template and confidence, log entries, field coordinates, and
		// table header and rows.
		assertTrue(page.contains("template:'factura', \n\t\t\t\t confidence:'87', "));
		assertTrue(page.contains("fecha:'2026-01-03',\n\t\t\t\t\t autor:'ana',\n\t\t\t\t\t info:'Revisada'"));
		assertTrue(page.contains("coordinates:{x:10, y:20, width:30, height:40},"));
		assertTrue(page.contains("header:['Concepto', 'Precio'],\n\t\t\t\t\t\t rows:\n\t\t\t\t\t\t [\n\t\t\t\t\t\t\t ['Papel', '100'],"));
		// A page without LOG, a table without HEADER and a document without DOCUMENT_PAGES.
		assertTrue(page.contains("confidence:'0', \n\t\t\t\t logs:[],"));
		assertTrue(page.contains("table:\n\t\t\t\t\t {\n\t\t\t\t\t\t rows:\n\t\t\t\t\t\t [\n\t\t\t\t\t\t\t ['sin cabecera']"));
		assertTrue(page.contains("id:'DOC2',\n\t\t\t\t idCont:'D3',"));
		// A document refers to its pages by index into the same va_documentos array instead of
		// repeating them.
		assertTrue(page.contains("pages:[va_documentos['d'][0],va_documentos['d'][1]]"));
		// The job id comes from the XML.
		assertTrue(page.contains("va_jobinfo['d'].jobid = 'J42';"));
	}

	@Test
	public void documentsComeThroughTheQoppaXml() throws Exception {
		String xml = new File(ValidationWindowTest.class.getResource("/ocr/ocr.xml").toURI()).getAbsolutePath();
		String page = WebApp.get("/vw/window.jsp?id=q&qoppa=" + xml);
		// Through the other path parameter, pages keep their ids and document but no fields are
		// written, and the job id appears exactly once.
		assertTrue(page.contains("id:'P2',\n\t\t\t\t idCont:'D2',\n\t\t\t\t idDoc:'DOC1',\n\t\t\t\t order: 1, "));
		assertTrue(page.contains("Path:'doc2.jpg',\n\t\t\t\t Uri:'img/doc2.jpg'\n"));
		assertFalse(page.contains("fields:["));
		assertEquals(1, page.split("va_jobinfo\\['q'\\].jobid = 'J42';", -1).length - 1);
		// Each page takes the row of its file name, and a page with no row the fallbacks.
		String fewerRows = WebApp.get("/vw/window.jsp?id=q&filas=2&qoppa=" + xml);
		assertTrue(fewerRows.contains("id:'P1',\n\t\t\t\t idCont:'D1',"));
		assertTrue(fewerRows.contains("id:'P2',\n\t\t\t\t idCont:'D2',"));
		assertTrue(fewerRows.contains("idCont:'',\n\t\t\t\t idDoc:'DOC2',"));
	}
}
