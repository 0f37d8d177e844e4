/*
 * Builds JavaScript assignments that describe a validation window's documents, and stores them on
 * the enclosing AtaeValidationWindow tag for the viewer script. doStartTag finds that ancestor and
 * checks that some input (dataContext, rowData or arrayJSP) was given. doEndTag loads the context
 * through the window's AtaeCtagFramework, reads each configured column into a parallel
 * valueContext array indexed by context row, and calls buildCodeDocuments. That method picks one
 * of three builders: from context rows alone when the window has no OCR model, a lighter OCR page
 * listing when the window has an XML path, or otherwise the full OCR form with fields, logs, job
 * and header data. Every string value passes through escapeJs before it is placed inside single
 * quotes.
 */
package atae.thin.ctag.validationwindow;

import atae.thin.ctag.AtaeCtagFramework;
import atae.thin.ctag.AtaeValidationWindow;
import atae.thin.ctag.validationwindow.ocr.OCRDocument;
import atae.thin.ctag.validationwindow.ocr.OCRFieldTable;
import atae.thin.ctag.validationwindow.ocr.OCRPage;
import atae.thin.ctag.validationwindow.ocr.OCRPageField;
import atae.thin.ctag.validationwindow.ocr.OCRPageLog;
import atae.thin.ctag.validationwindow.ocr.OCRTableCell;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Genera el código JSON con todo lo necesario para que el Javascript construya
 * el visor de documentos, usando el OCR si se ha definido
 *
 */
public class AtaeDocuments extends TagSupport {

	private static final long serialVersionUID = 1L;
	private String cssClass = null;
	private String style = null;
	private String dataContext = null;
	/**
	 * Row maps handed to preparaContexto as one of three possible context sources; doStartTag
	 * rejects the tag only when this, arrayJSP and dataContext are all null.
	 */
	private HashMap[] rowData = null;
	private String[][] arrayJSP = null;
	private String titleField = null; // Campo para título del documento
	private String idField = null; // Campo para identificador del documento
	private String stateField = null; // Campo para identificador de estado del
										// documento en la captura
	private String uriField = null; // Campo para uri del documento
	private String pathField = null; // Campo para ruta del documento en el
										// servidor
	private String fileNameField = null; // Campo para nombre de archivo del
											// documento
	private String uriBase = null; // Ruta base para las uri de los documentos
									// existentes en el servidor
	private String pathBase = null; // Ruta base para las rutas de los
									// documentos existentes en el servidor
	private String sourceLocationField = null; // Campo para fuente donde se
												// encuentra el documento (p.
												// ej. remoto)
	private String categoryField = null; // Campo para tipo del documento
	private String itemDataField = null; // Campo para DataItem del documento
	private String cssClassField = null; // Campo para Class de estilo del
											// documento
	private String propertiesField = null; // Campo para propiedades del
											// documento
	private int numRows = -1;
	/**
	 * Each valueContext array below holds one context column, indexed by context row, and stays
	 * null when its *Field attribute is not set; checkValueContext is the guard used before
	 * reading an entry.
	 */
	private String[] valueContextTitle = null;
	private String[] valueContextId = null;
	private String[] valueContextState = null; // Estado de un documento en la
												// etapa de captura
	private String[] valueContextUri = null;
	private String[] valueContextPath = null;
	private String[] valueContextFileName = null;
	private String[] valueContextSource = null;
	private String[] valueContextCategory = null;
	private String[] valueContextDataItem = null;
	private String[] valueContextCss = null;
	private String[] valueContextProperties = null;

	/**
	 * Found in doStartTag by class. It supplies the id used in every emitted variable name, the
	 * OCR model and literals, and it receives the generated buffers.
	 */
	private AtaeValidationWindow validationWindow = null; // Atae Tag contenedor
	private AtaeCtagFramework arquitectura = null; // Métodos comunes de la
													// arquitectura

	/**
	 * Obtiene la ventana de validación contenedora y comprueba los datos de
	 * entrada del tag
	 */
	@Override
	public int doStartTag() throws JspException {
		Class validationWindowClass;
		try {
			try {
				// The class is resolved by name so findAncestorWithClass can walk up the tag tree
				// to the nearest enclosing validation window; a missing class becomes an Error
				// rather than a checked exception.
				validationWindowClass = Class.forName("atae.thin.ctag.AtaeValidationWindow");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			this.validationWindow = (AtaeValidationWindow) TagSupport.findAncestorWithClass(this,
					validationWindowClass);

			// doEndTag later uses this framework object to load the context, so this lookup must
			// happen before doEndTag runs.
			arquitectura = validationWindow.getArquitecturaEncapsulada();

			// At least one of the three sources must be set. The exception raised here goes to
			// manageError and is not thrown to the page.
			if (arrayJSP == null && rowData == null && dataContext == null) {
				throw new Exception("ERROR: No existen datos de entrada de la custom.(AtaeDocuments)");
			}

		} catch (JspException jspe) {
			throw jspe;
		} catch (Exception e) {
			manageError(e, "AtaeDocuments.doStartTag()");
		}
		// 0 is the value of SKIP_BODY, so any body content of the tag is not evaluated.
		return 0;
	}

	/**
	 * Obtiene los datos de entrada, si se ha proporcionado dataContext, lee y
	 * genera el JSON para indicar el visor
	 */
	@Override
	public int doEndTag() throws JspException {
		try {
			// Obtiene los datos de entrada.
			arquitectura.preparaContexto(dataContext, rowData, arrayJSP);

			// preparaContexto must run first, because getContextLength and getContextColumn read
			// the context it prepares.
			numRows = arquitectura.getContextLength();
			// Only columns whose attribute was given are read. The rest stay null, which makes
			// checkValueContext false for every row and selects the default value in the builders.
			if (titleField != null) {
				valueContextTitle = arquitectura.getContextColumn(titleField);
			}
			
			if (idField != null) {
				valueContextId = arquitectura.getContextColumn(idField);
			}
			
			if (stateField != null) {
				valueContextState = arquitectura.getContextColumn(stateField);
			}
			if (uriField != null) {
				valueContextUri = arquitectura.getContextColumn(uriField);
			}

			if (fileNameField != null) {
				valueContextFileName = arquitectura.getContextColumn(fileNameField);
			}

			if (pathField != null) {
				valueContextPath = arquitectura.getContextColumn(pathField);
			}

			if (sourceLocationField != null) {
				valueContextSource = arquitectura.getContextColumn(sourceLocationField);
			}

			if (categoryField != null) {
				valueContextCategory = arquitectura.getContextColumn(categoryField);
			}
			if (itemDataField != null) {
				valueContextDataItem = arquitectura.getContextColumn(itemDataField);
			}

			if (cssClassField != null) {
				valueContextCss = arquitectura.getContextColumn(cssClassField);
			}

			if (propertiesField != null) {
				valueContextProperties = arquitectura.getContextColumn(propertiesField);
			}

			// A false result means at least one error string was collected. The output buffers are
			// already stored on the window, and this exception only reports the problem through
			// manageError.
			if (!buildCodeDocuments()) {
				throw new Exception("ERROR: Se han encontrado problemas al generar el código que muestra los Documentos. Pruebe a ejecutar de nuevo(AtaeDocuments)");
			}
		} catch (JspException jspe) {
			throw jspe;
		} catch (Exception e) {
			manageError(e, "AtaeDocuments.doEndTag()");
		}
		// EVAL_PAGE lets the rest of the JSP run even when an error was handled above.
		return EVAL_PAGE;
	}

	/**
	 * Genera el código JSON que representa los XML con el OCR. En el caso en el
	 * que no haya XML con OCR, genera código JSON en función de los datos del
	 * contexto y las imagenes asociadas a las mismas Este código lo guarda en
	 * el objeto validationWindow
	 */
	private boolean buildCodeDocuments() throws Exception {

		// With no OCR model the JSON is built from the context rows alone. This check comes first
		// because both other branches call methods on getOcrM().
		if (validationWindow.getOcrM() == null) {
			return buildCodeDocumentsSinXMLOCR();
		}

		// A non-empty XML path selects the lighter page listing, which keeps pages that have no
		// context match.
		if (validationWindow.getXmlQoppaPath() != null && !validationWindow.getXmlQoppaPath().equals("")) {
			return buildCodeDocumentsFromQoppa();
		}

		arquitectura.escribirTraza("buildCodeDocuments()", "Escribiendo JSON de visor con XML de OCR...");

		// sb_json collects the script. sb_errores collects quoted, escaped messages, each followed
		// by a comma, and is later closed with null to form an array body such as 'e1','e2',null.
		StringBuffer sb_json = new StringBuffer();
		StringBuffer sb_errores = new StringBuffer();
		// Page ids already emitted, used to keep every id in va_documentos distinct.
		ArrayList ids = new ArrayList();

		// Page entries are written only when a context was loaded.
		if (this.numRows != -1) {

			// A model-level error skips all page output and is recorded once in both buffers.
			if (validationWindow.getOcrM().getErrorMessage().equals("")) {
				OCRDocument[] documents = validationWindow.getOcrM().getDocuments();
				List auxPages = new ArrayList();
				// Documents and pages that carry an error message are left out of the page list,
				// and their messages go to sb_errores, so indexes into pages count only error-free
				// pages.
				for (int i = 0; i < documents.length; i++) {
					if (documents[i].getErrorMessage().equals("")) {
						for (int j = 0; j < documents[i].getPages().length; j++) {
							if (documents[i].getPages()[j].getErrorMessage().equals("")) {
								auxPages.add(documents[i].getPages()[j]);
							} else {
								sb_errores.append(new StringBuffer("'").append(escapeJs(String.valueOf(documents[i].getPages()[j].getErrorMessage()))).append("',")
										.toString());
							}
						}
					} else {
						sb_errores.append(new StringBuffer("'").append(escapeJs(String.valueOf(documents[i].getErrorMessage()))).append("',").toString());
					}
				}
				// Copied to one array so the page loop and the job loop below share the same index
				// space.
				Object[] pages = auxPages.toArray();

				// Document Info
				// va_documentos[id] es el array de todos los documentos de
				// la ventana de validación
				sb_json.append(new StringBuffer("\t\t\t va_documentos['").append(validationWindow.getId()).append("']=[\n").toString());

				for (int i = 0; i < pages.length; i++) {
					OCRPage page = (OCRPage) pages[i];

					// Busca la posición del contexto que corresponde a la
					// página del XML de OCR, primero por uri y path y después
					// también por nombre de fichero
					int contextPos = buscarCorrespondenciaXMLContextoPorUriYPath(page.getPath());
					// If neither search finds a context row, the whole build stops with an
					// exception; past this point contextPos is always a non-negative row.
					if (contextPos == -1) {
						contextPos = buscarCorrespondenciaXMLContextoPorNombreUriYPath(page.getPath());
						if (contextPos == -1) {
							throw new Exception("Pagina " + page.getPath() + " no encontrada en el contexto.");
						}
					}

					sb_json.append("\t\t\t{\n");
					String idPagina = page.getId();
					
					/*
					 * Si el id ya está en la lista de ids, se usa el id del
					 * contexto o uno calculado a partir del idDocumento
					 */
					if(ids.contains(idPagina)){						
						if(contextPos!=-1 && checkValueContext(valueContextId, contextPos)){
							idPagina = valueContextId[contextPos];
						}else{
							// For example, take two pages with id p1 at positions 0 and 1, no
							// context id, and idDoc D: the second page becomes D_1.
							idPagina = page.getIdDoc() + "_" + i;
						}						
					}
					
					
					/* 
					 * Si el id sigue repetido, se asigna uno distinto calculado
					 * en función del idDocumento y un aleatorio
					 */
					if (ids.contains(idPagina)) {
						// Last resort: a random int suffix, giving for example D_1r-12345. The
						// suffixed value is added to ids as it is.
						Random r = new Random();
						idPagina = page.getIdDoc() + "_" + i + "r" + r.nextInt();
					}
					
					// The id is recorded after both checks, so later pages compare against the
					// value actually emitted.
					ids.add(idPagina); // se añade el id a la lista

					sb_json.append("\t\t\t\t enabled:'true',\n");
					sb_json.append(new StringBuffer("\t\t\t\t id:'").append(escapeJs(String.valueOf(idPagina))).append("',\n").toString());
					
					// idCont carries the context row's own id, which may differ from the emitted
					// page id.
					if (contextPos != -1 && checkValueContext(valueContextId, contextPos)) {
						sb_json.append(new StringBuffer("\t\t\t\t idCont:'").append(escapeJs(valueContextId[contextPos])).append("',\n").toString());
					}
					
					sb_json.append(new StringBuffer("\t\t\t\t idDoc:'").append(escapeJs(String.valueOf(page.getIdDoc()))).append("',\n").toString());
					sb_json.append(new StringBuffer("\t\t\t\t order:'").append(escapeJs(String.valueOf(page.getOrder()))).append("', \n").toString());

					// Estado reflects only the page's own state code. Estado_v below is OK only
					// when every field's status value equals "00", so a page with no fields gets
					// OK.
					if (page.getStateDoc().equals("00")) {
						sb_json.append("\t\t\t\t Estado:'OK', \n");
					} else {
						sb_json.append("\t\t\t\t Estado:'ERROR', \n");
					}
					
					boolean ok = true;
					OCRPageField[] fields = page.getFields();
					for(int j=0; j<fields.length; j++){
						if(!fields[j].getPEGAstatusValue().equals("00")){
							ok = false;
							break;
						}
					}
					if(ok){
						sb_json.append("\t\t\t\t Estado_v:'OK', \n");
					}else{
						sb_json.append("\t\t\t\t Estado_v:'ERROR', \n");
					}
					
					// Title falls back to a non-breaking space entity when the context row has no
					// title.
					if (checkValueContext(valueContextTitle, contextPos)) {
						sb_json.append(new StringBuffer("\t\t\t\t Title:'").append(escapeJs(valueContextTitle[contextPos])).append("', \n").toString());
					} else {
						sb_json.append("\t\t\t\t Title:'&nbsp;', \n");
					}

					// The page's document is found by comparing ids, and only the first match is
					// used; when none matches, neither Categoria nor CategoriaNombre is written.
					// An empty type name is replaced by the window's literal for
					// EDICION.NO_CLASIFICADO.
					for (int j = 0; j < documents.length; j++) {
						if (documents[j].getId() == page.getIdDoc()) {
							if (!documents[j].getTypeId().equals("")) {
								sb_json.append(new StringBuffer("\t\t\t\t Categoria:'").append(escapeJs(String.valueOf(documents[j].getTypeId()))).append("', \n").toString());
							} else {
								sb_json.append("\t\t\t\t Categoria:'-1', \n");
							}
							if (!documents[j].getTypeName().equals("")) {
								sb_json.append(new StringBuffer("\t\t\t\t CategoriaNombre:'").append(escapeJs(String.valueOf(documents[j].getTypeName()))).append("', \n")
										.toString());
							} else {
								sb_json.append(new StringBuffer("\t\t\t\t CategoriaNombre:'").append(escapeJs(String.valueOf(validationWindow.getLiteral("EDICION.NO_CLASIFICADO"))))
										.append("', \n").toString());
							}
							break;
						}
					}

					// DataItem and Properties are inserted without quotes or escaping, so the
					// column value is emitted as a JavaScript expression; null is written when it
					// is absent.
					if (checkValueContext(valueContextDataItem, contextPos)) {
						sb_json.append(new StringBuffer("\t\t\t\t DataItem: ").append(valueContextDataItem[contextPos]).append(", \n").toString());
					} else {
						sb_json.append("\t\t\t\t DataItem: null, \n");
					}

					if (checkValueContext(valueContextProperties, contextPos)) {
						sb_json.append(new StringBuffer("\t\t\t\t Properties: ").append(valueContextProperties[contextPos]).append(", \n").toString());
					} else {
						sb_json.append("\t\t\t\t Properties: null, \n");
					}

					// A missing source value yields the default 'remoto'.
					if (checkValueContext(valueContextSource, contextPos)) {
						sb_json.append(new StringBuffer("\t\t\t\t SourceLocation: '").append(escapeJs(valueContextSource[contextPos])).append("', \n").toString());
					} else {
						sb_json.append("\t\t\t\t SourceLocation: 'remoto', \n");
					}
					/* 
					 * Si el contexto no tiene ruta ni nombre de archivo, se usa
					 * la ruta del XML de OCR
					 */
					if (checkValueContext(valueContextPath, contextPos)) {
						sb_json.append(new StringBuffer("\t\t\t\t Path:'").append(escapeJs(valueContextPath[contextPos])).append("', \n").toString());
					} else if (checkValueContext(valueContextFileName, contextPos)) {
						// pathBase is joined with no separator added, so it has to end with one:
						// /docs/ plus a.tif gives /docs/a.tif.
						if (pathBase != null) {
							sb_json.append(new StringBuffer("\t\t\t\t Path:'").append(escapeJs(pathBase)).append(escapeJs(valueContextFileName[contextPos])).append("', \n")
									.toString());
						} else {
							sb_json.append(new StringBuffer("\t\t\t\t Path:'").append(escapeJs(valueContextFileName[contextPos])).append("', \n").toString());
						}
					} else if(page != null && page.getPath() != null && !page.getPath().equals("")){
						sb_json.append(new StringBuffer("\t\t\t\t Path:'").append(escapeJs(String.valueOf(page.getPath()))).append("', /* <<< NO CONTEXT PATH!! */ \n").toString());
					}

					// Uri uses the same order as Path (context uri, uriBase plus file name, bare
					// file name), but its final default is an empty string rather than the page
					// path.
					if (checkValueContext(valueContextUri, contextPos)) {
						sb_json.append(new StringBuffer("\t\t\t\t Uri:'").append(escapeJs(valueContextUri[contextPos])).append("', \n").toString());
					} else if (checkValueContext(valueContextFileName, contextPos)) {
						if (uriBase != null) {
							sb_json.append(new StringBuffer("\t\t\t\t Uri:'").append(escapeJs(uriBase)).append(escapeJs(valueContextFileName[contextPos])).append("',\n").toString());
						} else {
							sb_json.append(new StringBuffer("\t\t\t\t Uri:'").append(escapeJs(valueContextFileName[contextPos])).append("',\n").toString());
						}
					} else {
						if (page != null && page.getPath() != null && !page.getPath().equals("")) {
							sb_json.append(new StringBuffer("\t\t\t\t Uri:'', \n"));
						} else {
							sb_json.append(new StringBuffer("\t\t\t\t Uri:'', \n"));
						}
					}
					// XMLUri always holds the OCR page path, whichever Path was chosen above.
					sb_json.append(new StringBuffer("\t\t\t\t XMLUri:'").append(escapeJs(String.valueOf(page.getPath()))).append("', \n").toString());
					sb_json.append(new StringBuffer("\t\t\t\t template:'").append(escapeJs(String.valueOf(page.getTemplate()))).append("', \n").toString());
					sb_json.append(new StringBuffer("\t\t\t\t confidence:'").append(escapeJs(String.valueOf(page.getConfidence()))).append("', \n").toString());
					sb_json.append("\t\t\t\t logs:[");

					// Logs and fields are written as arrays. A separator goes only between
					// elements, by comparing j + 1 with the length.
					OCRPageLog[] logs = page.getLogs();
					for (int j = 0; j < logs.length; j++) {
						sb_json.append("\n\t\t\t\t {\n");
						sb_json.append(new StringBuffer("\t\t\t\t\t fecha:'").append(escapeJs(String.valueOf(logs[j].getDate()))).append("',\n").toString());
						sb_json.append(new StringBuffer("\t\t\t\t\t autor:'").append(escapeJs(String.valueOf(logs[j].getAuthor()))).append("',\n").toString());
						sb_json.append(new StringBuffer("\t\t\t\t\t info:'").append(escapeJs(String.valueOf(logs[j].getInfo()))).append("'\n").toString());
						sb_json.append("\t\t\t\t }");
						if (j + 1 < logs.length) {
							sb_json.append(",");
						}
					}
					sb_json.append("],\n");

					sb_json.append("\t\t\t\t fields:[");
					for (int j = 0; j < fields.length; j++) {
						sb_json.append("\n\t\t\t\t {\n");
						sb_json.append(new StringBuffer("\t\t\t\t\t id:'").append(escapeJs(String.valueOf(fields[j].getId()))).append("',\n").toString());
						sb_json.append(new StringBuffer("\t\t\t\t\t name:'").append(escapeJs(String.valueOf(fields[j].getName()))).append("',\n").toString());
						sb_json.append(new StringBuffer("\t\t\t\t\t value:'").append(escapeJs(String.valueOf(fields[j].getValue()))).append("',\n").toString());
						sb_json.append(new StringBuffer("\t\t\t\t\t type:'").append(escapeJs(String.valueOf(fields[j].getType()))).append("',\n").toString());
						sb_json.append(new StringBuffer("\t\t\t\t\t format:'").append(escapeJs(String.valueOf(fields[j].getFormat()))).append("',\n").toString());
						sb_json.append(new StringBuffer("\t\t\t\t\t confidence:'").append(escapeJs(String.valueOf(fields[j].getConfidence()))).append("',\n").toString());

						// The coordinates are written as numbers, not strings, taken from the
						// field's Rectangle.
						Rectangle crop = fields[j].getCoordinates();
						sb_json.append(new StringBuffer("\t\t\t\t\t coordinates:{x:").append(crop.x).append(", y:").append(crop.y).append(", width:")
								.append(crop.width).append(", height:").append(crop.height).append("},\n").toString());

						sb_json.append(new StringBuffer("\t\t\t\t\t OCRValue:'").append(escapeJs(String.valueOf(fields[j].getOCRstatusValue()))).append("',\n").toString());
						sb_json.append(new StringBuffer("\t\t\t\t\t OCRInfo:'").append(escapeJs(String.valueOf(fields[j].getOCRstatusInfo()))).append("',\n").toString());
						sb_json.append(new StringBuffer("\t\t\t\t\t PEGAValue:'").append(escapeJs(String.valueOf(fields[j].getPEGAstatusValue()))).append("',\n").toString());
						sb_json.append(new StringBuffer("\t\t\t\t\t PEGAInfo:'").append(escapeJs(String.valueOf(fields[j].getPEGAstatusInfo()))).append("',\n").toString());
						// readOnly and hidden are unquoted booleans. hidden has no trailing comma
						// because the optional table property may follow it.
						sb_json.append(new StringBuffer("\t\t\t\t\t readOnly:").append(fields[j].isReadOnly()).append(",\n").toString());
						sb_json.append(new StringBuffer("\t\t\t\t\t hidden:").append(fields[j].isHidden()).toString());

						OCRFieldTable table = fields[j].getTable();
						// Within a table, the header and the data rows are each optional; rows get
						// a leading comma only when a header was written.
						if (table != null) {

							sb_json.append(",\n\t\t\t\t\t table:\n");
							sb_json.append("\t\t\t\t\t {\n");
							OCRTableCell[] header = table.getHeader();
							if (header != null) {
								sb_json.append("\t\t\t\t\t\t header:[");
								for (int k = 0; k < header.length; k++) {
									sb_json.append(new StringBuffer("'").append(escapeJs(String.valueOf(header[k].getText()))).append("'").toString());
									if (k + 1 < header.length) {
										sb_json.append(", ");
									}
								}
								sb_json.append("]");
							}

								OCRTableCell[][] rows = table.getRows();
								if (rows != null) {

									sb_json.append(header != null ? ",\n\t\t\t\t\t\t rows:\n" : "\t\t\t\t\t\t rows:\n");
									sb_json.append("\t\t\t\t\t\t [\n");
									// Each row becomes a nested array of escaped cell texts, for
									// example ['a', 'b'], ['c', 'd'] inside the outer brackets.
									for (int k = 0; k < rows.length; k++) {
										sb_json.append("\t\t\t\t\t\t\t [");
										for (int l = 0; l < rows[k].length; l++) {
											sb_json.append(new StringBuffer("'").append(escapeJs(String.valueOf(rows[k][l].getText()))).append("'").toString());
											if (l + 1 < rows[k].length) {
												sb_json.append(", ");
											}
										}
										sb_json.append("]");
										if (k + 1 < rows.length) {
											sb_json.append(",\n");
										}
									}
									sb_json.append("\n\t\t\t\t\t\t ]");
								}
							sb_json.append("\n\t\t\t\t\t }\n");
						} else {
							sb_json.append("\n");
						}
						sb_json.append("\t\t\t\t }");
						if (j + 1 < fields.length) {
							sb_json.append(",");
						}
					}
					sb_json.append("]\n");

					sb_json.append("\t\t\t}");
					if (i + 1 < pages.length) {
						sb_json.append(",\n");
					}
				}
				// va_documentos is closed here. The job array below refers back into it by
				// position.
				sb_json.append("];\n\n");

				// Job info
				sb_json.append(new StringBuffer("\t\t\t va_job['").append(validationWindow.getId()).append("']=[").toString());
				// One entry per document, including documents whose error kept their pages out of
				// va_documentos.
				for (int i = 0; i < documents.length; i++) {
					sb_json.append("\n\t\t\t {\n");
					sb_json.append(new StringBuffer("\t\t\t\t id:'").append(escapeJs(String.valueOf(documents[i].getId()))).append("',\n").toString());
					sb_json.append(new StringBuffer("\t\t\t\t OCRValue:'").append(escapeJs(String.valueOf(documents[i].getOCRstatusValue()))).append("',\n").toString());
					sb_json.append(new StringBuffer("\t\t\t\t OCRInfo:'").append(escapeJs(String.valueOf(documents[i].getOCRstatusInfo()))).append("',\n").toString());
					sb_json.append(new StringBuffer("\t\t\t\t PEGAValue:'").append(escapeJs(String.valueOf(documents[i].getPEGAstatusValue()))).append("',\n").toString());
					sb_json.append(new StringBuffer("\t\t\t\t PEGAInfo:'").append(escapeJs(String.valueOf(documents[i].getPEGAstatusInfo()))).append("',\n").toString());
					sb_json.append(new StringBuffer("\t\t\t\t typeId:'").append(escapeJs(String.valueOf(documents[i].getTypeId()))).append("',\n").toString());
					sb_json.append(new StringBuffer("\t\t\t\t typeName:'").append(escapeJs(String.valueOf(documents[i].getTypeName()))).append("',\n").toString());
					sb_json.append("\t\t\t\t pages:[");
					boolean first = true;
					// j indexes the same filtered pages array used for va_documentos, so each
					// reference va_documentos[id][j] points at that page's entry; pages are
					// matched to the document by id.
					for (int j = 0; j < pages.length; j++) {
						OCRPage page = (OCRPage) pages[j];
						if (page.getIdDoc() == documents[i].getId()) {
							if (!first) {
								sb_json.append(",");
							}
							sb_json.append(new StringBuffer("va_documentos['").append(validationWindow.getId()).append("'][").append(j).append("]").toString());
							first = false;
						}
					}
					sb_json.append("]\n");
					sb_json.append("\t\t\t }");
					if (i + 1 < documents.length) {
						sb_json.append(",");
					}
				}
				sb_json.append("];\n\n");

				// Job info
				sb_json.append(new StringBuffer("\t\t\t va_jobinfo['").append(validationWindow.getId()).append("'] = {};\n").toString());
				sb_json.append(new StringBuffer("\t\t\t va_jobinfo['").append(validationWindow.getId()).append("'].jobid = '")
						.append(escapeJs(String.valueOf(validationWindow.getOcrM().getJobId()))).append("';\n").toString());

				// XML header
				String aux = validationWindow.getOcrM().getCabecera();
				int start = 0;
				int end = aux.indexOf('\n', start);
				if (end != -1) {
					sb_json.append(new StringBuffer("\t\t\t va_jobinfo['").append(validationWindow.getId()).append("'].xmlheader = '")
							.append(escapeJs(aux.substring(start, end))).append("\\n' +\n").toString());
					do {
						start = end + 1;
						end = aux.indexOf('\n', start);
						if (end == -1) {
							sb_json.append(new StringBuffer("\t\t\t\t\t '").append(escapeJs(aux.substring(start))).append("\\n';\n").toString());
						} else {
							sb_json.append(new StringBuffer("\t\t\t\t\t '").append(escapeJs(aux.substring(start, end))).append("\\n' +\n").toString());
						}
					} while (end != -1);
				} else {
					sb_json.append(new StringBuffer("\t\t\t va_jobinfo['").append(validationWindow.getId()).append("'].xmlheader = '").append(escapeJs(aux))
							.append("\\n';\n").toString());
				}

				// XML footer
				aux = validationWindow.getOcrM().getPie();
				start = 0;
				end = aux.indexOf('\n', start);
				if (end != -1) {
					sb_json.append(new StringBuffer("\t\t\t va_jobinfo['").append(validationWindow.getId()).append("'].xmlfooter = '")
							.append(escapeJs(aux.substring(start, end))).append("\\n' +\n").toString());
					do {
						start = end + 1;
						end = aux.indexOf('\n', start);
						if (end == -1) {
							sb_json.append(new StringBuffer("\t\t\t\t\t '").append(escapeJs(aux.substring(start))).append("';\n").toString());
						} else {
							sb_json.append(new StringBuffer("\t\t\t\t\t '").append(escapeJs(aux.substring(start, end))).append("\\n' +\n").toString());
						}
					} while (end != -1);
				} else {
					sb_json.append(new StringBuffer("\t\t\t va_jobinfo['").append(validationWindow.getId()).append("'].xmlfooter = '").append(escapeJs(aux))
							.append("';\n").toString());
				}
			} else {
				sb_json.append(new StringBuffer("\t\t\t //Error: ").append(escapeJs(String.valueOf(validationWindow.getOcrM().getErrorMessage()))).append("\n").toString());
				sb_errores.append(new StringBuffer("'").append(escapeJs(String.valueOf(validationWindow.getOcrM().getErrorMessage()))).append("',").toString());
			}
		} else {
			// With no context loaded, only a comment is written; sb_errores then holds just null,
			// and the method reports success.
			sb_json.append("\t\t\t //Error: numRows = -1\n");
		}

		// Closing the list with null keeps it a valid array body even when no error was collected.
		sb_errores.append("null");
		validationWindow.setSbArrayJSONDocumentos(sb_json);
		validationWindow.setSbArrayErrores(sb_errores);

		// A length of 4 means only the word null was appended, so no error was collected. One
		// error x gives 'x',null, of length 8, and a false result.
		if (sb_errores.length() == 4) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Esta función intentará buscar una página en el contexto cuya ruta coincida con un xml de ocr pasado por parámetro
	 * Busca en función de uri y path
	 * @param pathXML Ruta del xml del ocr
	 * @return int El puntero al contexto que indica la correspondencia o -1 en otro caso
	 */
	private int buscarCorrespondenciaXMLContextoPorUriYPath(String pathXML) throws Exception {
		// The file name is taken after the last forward slash, or after the last backslash if
		// there is none; with neither, the whole path is used. For example C:\ocr\Page1.xml gives
		// page1.xml, lowercased for case-insensitive matching.
		int ultimaBarra = pathXML.lastIndexOf('/');
		if (ultimaBarra == -1) {
			ultimaBarra = pathXML.lastIndexOf('\\');
		}
		String nombreArchivo = pathXML.substring(ultimaBarra + 1).toLowerCase();
		// An empty name, as for a path ending in a separator, matches nothing here.
		if (nombreArchivo.length() > 0) {
			// A column is scanned only when its first row has a value. The first row whose uri
			// contains the name wins, and all uri rows are tried before any path row.
			if (checkValueContext(valueContextUri, 0)) {
				for (int i = 0; i < valueContextUri.length; i++) {
					if (valueContextUri[i] != null && valueContextUri[i].toLowerCase().indexOf(nombreArchivo) != -1) {
						return i;
					}
				}
			}

			if (checkValueContext(valueContextPath, 0)) {
				for (int i = 0; i < valueContextPath.length; i++) {
					if (valueContextPath[i] != null && valueContextPath[i].toLowerCase().indexOf(nombreArchivo) != -1) {
						return i;
					}
				}
				return -1;
			}
			return -1;

		} else {
			return -1;
		}
	}
	
	/**
	 * Esta función intentará buscar una página en el contexto cuya ruta coincida con un xml de ocr pasado por parámetro
	 * Busca en función de nombre fichero, uri y path
	 * @param pathXML Ruta del xml del ocr
	 * @return int El puntero al contexto que indica la correspondencia o -1 en otro caso
	 */
	private int buscarCorrespondenciaXMLContextoPorNombreUriYPath(String pathXML) throws Exception {
		// The file name is extracted as in the previous search, but rows are scanned one by one up
		// to numRows, testing file name, then uri, then path before moving on. An empty name
		// matches the first row with any non-empty value in these columns, since every string
		// contains the empty string.
		int ultimaBarra = pathXML.lastIndexOf('/');
		if (ultimaBarra == -1) {
			ultimaBarra = pathXML.lastIndexOf('\\');
		}
		String nombreArchivo = pathXML.substring(ultimaBarra + 1).toLowerCase();
		for (int i = 0; i < numRows; i++) {
			if (checkValueContext(valueContextFileName, i) && valueContextFileName[i].toLowerCase().indexOf(nombreArchivo) != -1) {
				return i;
			} else {
				if (checkValueContext(valueContextUri, i) && valueContextUri[i].toLowerCase().indexOf(nombreArchivo) != -1) {
					return i;
				} else {
					if (checkValueContext(valueContextPath, i) && valueContextPath[i].toLowerCase().indexOf(nombreArchivo) != -1) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Genera el código JSON que representa las imagenes  en función de los datos del contexto y las imagenes asociadas a las mismas. Se usa
	 * cuando no hay XML con OCR Este código lo guarda en el objeto validationWindow
	 */
	private boolean buildCodeDocumentsSinXMLOCR() throws Exception {
		arquitectura.escribirTraza("buildCodeDocuments()", "Escribiendo JSON de visor sin XML...");

		StringBuffer sb_json = new StringBuffer();
		StringBuffer sb_errores = new StringBuffer();

		// Without a loaded context, no va_documentos assignment is written at all.
		if (this.numRows != -1) {
			// Document Info
			// va_documentos[id] es el array de todos los documentos de la
			// ventana de validación
			sb_json.append(new StringBuffer("\t\t\t va_documentos['").append(validationWindow.getId()).append("']=[\n").toString());

			// One entry per context row, so order equals the row index and idDoc is always null.
			for (int i = 0; i < numRows; i++) {
				sb_json.append("\t\t\t\t{\n");
				// A row with no id gets a generated one, such as doc3 for row 3.
				if (checkValueContext(valueContextId, i)) {
					sb_json.append(new StringBuffer("\t\t\t\t\t id:'").append(escapeJs(valueContextId[i])).append("',\n").toString());
				} else {
					sb_json.append(new StringBuffer("\t\t\t\t\t id:'doc").append(i).append("',\n").toString());
				}
				sb_json.append("\t\t\t\t\t idDoc: null, \n");
				sb_json.append(new StringBuffer("\t\t\t\t\t order: ").append(i).append(", \n").toString());
				// Estado here is the raw context state value, not the OK/ERROR mapping used with
				// OCR.
				if (checkValueContext(valueContextState, i)) {
					sb_json.append(new StringBuffer("\t\t\t\t\t Estado:'").append(escapeJs(valueContextState[i])).append("', \n").toString());
				} else {
					sb_json.append("\t\t\t\t\t Estado:'', \n");
				}
				// Title falls back to the id and then to the generated docN name.
				if (checkValueContext(valueContextTitle, i)) {
					sb_json.append(new StringBuffer("\t\t\t\t\t Title:'").append(escapeJs(valueContextTitle[i])).append("', \n").toString());
				} else if (checkValueContext(valueContextId, i)) {
					sb_json.append(new StringBuffer("\t\t\t\t\t Title:'").append(escapeJs(valueContextId[i])).append("', \n").toString());
				} else {
					sb_json.append(new StringBuffer("\t\t\t\t\t Title:'doc").append(i).append("', \n").toString());
				}
				if (checkValueContext(valueContextCategory, i)) {
					sb_json.append(new StringBuffer("\t\t\t\t\t Categoria:'").append(escapeJs(valueContextCategory[i])).append("', \n").toString());
				} else {
					sb_json.append("\t\t\t\t\t Categoria:'-1', \n");
				}
				if (checkValueContext(valueContextDataItem, i)) {
					sb_json.append(new StringBuffer("\t\t\t\t\t DataItem: ").append(valueContextDataItem[i]).append(", \n").toString());
				} else {
					sb_json.append("\t\t\t\t\t DataItem: null, \n");
				}
				if (checkValueContext(valueContextProperties, i)) {
					sb_json.append(new StringBuffer("\t\t\t\t\t Properties: ").append(valueContextProperties[i]).append(", \n").toString());
				} else {
					sb_json.append("\t\t\t\t\t Properties: null, \n");
				}
				if (checkValueContext(valueContextSource, i)) {
					sb_json.append(new StringBuffer("\t\t\t\t\t SourceLocation: '").append(escapeJs(valueContextSource[i])).append("', \n").toString());
				} else {
					sb_json.append("\t\t\t\t\t SourceLocation: 'remoto', \n");
				}
				try {
					// Unlike the OCR builders, the last resort here is an empty Path rather than
					// leaving the key out.
					if (checkValueContext(valueContextPath, i)) {
						sb_json.append(new StringBuffer("\t\t\t\t Path:'").append(escapeJs(valueContextPath[i])).append("', \n").toString());
					} else if (checkValueContext(valueContextFileName, i)) {
						if (pathBase != null) {
							sb_json.append(new StringBuffer("\t\t\t\t Path:'").append(escapeJs(pathBase)).append(escapeJs(valueContextFileName[i])).append("', \n").toString());
						} else {
							sb_json.append(new StringBuffer("\t\t\t\t Path:'").append(escapeJs(valueContextFileName[i])).append("', \n").toString());
						}
					} else {
						sb_json.append("\t\t\t\t Path:'', \n");
					}
				} catch (ArrayIndexOutOfBoundsException aiobe) { // La columna
																	// tiene menos
																	// filas que
																	// numRows
					sb_json.append("\t\t\t\t Path:'', \n");
				}

				// Uri is the last property of the entry, so it has no trailing comma.
				if (checkValueContext(valueContextUri, i)) {
					sb_json.append(new StringBuffer("\t\t\t\t Uri:'").append(escapeJs(valueContextUri[i])).append("'\n").toString());
				} else if (checkValueContext(valueContextFileName, i)) {
					if (uriBase != null) {
						sb_json.append(new StringBuffer("\t\t\t\t Uri:'").append(escapeJs(uriBase)).append(escapeJs(valueContextFileName[i])).append("'\n").toString());
					} else {
						sb_json.append(new StringBuffer("\t\t\t\t Uri:'").append(escapeJs(valueContextFileName[i])).append("'\n").toString());
					}
				} else {
					sb_json.append(new StringBuffer("\t\t\t\t Uri:''"));
				}

				sb_json.append("\t\t\t\t}");
				if (i + 1 < numRows) {
					sb_json.append(",\n");
				}
			}
			sb_json.append("];\n");
		}

		// Job info
		sb_json.append(new StringBuffer("\t\t\t va_job['").append(validationWindow.getId()).append("']=[];\n").toString());

		// Job info
		sb_json.append(new StringBuffer("\t\t\t va_jobinfo['").append(validationWindow.getId()).append("']=[];\n").toString());

		// No error text is ever collected here, so this method always returns true and does not
		// set the window's error array.
		validationWindow.setSbArrayJSONDocumentos(sb_json);

		if (sb_errores.length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Genera el código JSON que representa los XML del Qoppa OCR
	 * Se usa cuando se ha definido la ruta de los XML de Qoppa
	 */
	private boolean buildCodeDocumentsFromQoppa() throws Exception {

		arquitectura.escribirTraza("buildCodeDocuments()", "Escribiendo JSON de visor con XML de Qoppa...");

		StringBuffer sb_json = new StringBuffer();
		StringBuffer sb_errores = new StringBuffer();

		// numRows is not checked in this builder: with no context loaded, both searches find
		// nothing and i < numRows fails, so every page uses defaults.
		if (validationWindow.getOcrM().getErrorMessage().equals("")) {
			OCRDocument[] documents = validationWindow.getOcrM().getDocuments();
			List auxPages = new ArrayList();
			for (int i = 0; i < documents.length; i++) {
				if (documents[i].getErrorMessage().equals("")) {
					for (int j = 0; j < documents[i].getPages().length; j++) {
						if (documents[i].getPages()[j].getErrorMessage().equals("")) {
							auxPages.add(documents[i].getPages()[j]);
						} else {
							sb_errores.append(new StringBuffer("'").append(escapeJs(String.valueOf(documents[i].getPages()[j].getErrorMessage()))).append("',").toString());
						}
					}
				} else {
					sb_errores.append(new StringBuffer("'").append(escapeJs(String.valueOf(documents[i].getErrorMessage()))).append("',").toString());
				}
			}
			Object[] pages = auxPages.toArray();

			// Document Info
			// va_documentos[id] es el array de todos los documentos de la
			// ventana de validación
			sb_json.append(new StringBuffer("\t\t\t va_documentos['").append(validationWindow.getId()).append("']=[\n").toString());

			for (int i = 0; i < pages.length; i++) {
				OCRPage page = (OCRPage) pages[i];
				// The context row whose uri, path or file name holds the page's file name, as with
				// the OCR XML. Without one, the row at the page's position while there is one.
				int contextPos = buscarCorrespondenciaXMLContextoPorUriYPath(page.getPath());
				if (contextPos == -1) {
					contextPos = buscarCorrespondenciaXMLContextoPorNombreUriYPath(page.getPath());
				}
				if (contextPos == -1 && i < numRows) {
					contextPos = i;
				}

				sb_json.append("\t\t\t{\n");
				sb_json.append("\t\t\t\t enabled:'true',\n");
				// Page ids are written as read, with no duplicate handling.
				sb_json.append(new StringBuffer("\t\t\t\t id:'").append(escapeJs(String.valueOf(page.getId()))).append("',\n").toString());
				// A contextPos of -1 makes every checkValueContext call false, so the page gets
				// the defaults, including an empty idCont.
				if (checkValueContext(valueContextId, contextPos)) {
					sb_json.append(new StringBuffer("\t\t\t\t idCont:'").append(escapeJs(valueContextId[contextPos])).append("',\n").toString());
				} else {
					sb_json.append("\t\t\t\t idCont:'',\n");
				}
				sb_json.append(new StringBuffer("\t\t\t\t idDoc:'").append(escapeJs(String.valueOf(page.getIdDoc()))).append("',\n").toString());
				// order is the position among error-free pages, not the page's own order value.
				sb_json.append(new StringBuffer("\t\t\t\t order: ").append(i).append(", \n").toString());

				if (page.getStateDoc().equals("00")) {
					sb_json.append("\t\t\t\t Estado:'OK', \n");
				} else {
					sb_json.append("\t\t\t\t Estado:'ERROR', \n");
				}

				if (checkValueContext(valueContextTitle, contextPos)) {
					sb_json.append(new StringBuffer("\t\t\t\t Title:'").append(escapeJs(valueContextTitle[contextPos])).append("', \n").toString());
				} else {
					sb_json.append("\t\t\t\t Title:'&nbsp;', \n");
				}

				for (int j = 0; j < documents.length; j++) {
					if (documents[j].getId() == page.getIdDoc()) {
						if (!documents[j].getTypeId().equals("")) {
							sb_json.append(new StringBuffer("\t\t\t\t Categoria:'").append(escapeJs(String.valueOf(documents[j].getTypeId()))).append("', \n").toString());
						} else {
							sb_json.append("\t\t\t\t Categoria:'-1', \n");
						}
						if (!documents[j].getTypeName().equals("")) {
							sb_json.append(new StringBuffer("\t\t\t\t CategoriaNombre:'").append(escapeJs(String.valueOf(documents[j].getTypeName()))).append("', \n").toString());
						} else {
							sb_json.append(new StringBuffer("\t\t\t\t CategoriaNombre:'").append(escapeJs(String.valueOf(validationWindow.getLiteral("EDICION.NO_CLASIFICADO"))))
									.append("', \n").toString());
						}
						break;
					}
				}

				if (checkValueContext(valueContextDataItem, contextPos)) {
					sb_json.append(new StringBuffer("\t\t\t\t DataItem: ").append(valueContextDataItem[contextPos]).append(", \n").toString());
				} else {
					sb_json.append("\t\t\t\t DataItem: null, \n");
				}

				if (checkValueContext(valueContextProperties, contextPos)) {
					sb_json.append(new StringBuffer("\t\t\t\t Properties: ").append(valueContextProperties[contextPos]).append(", \n").toString());
				} else {
					sb_json.append("\t\t\t\t Properties: null, \n");
				}

				if (checkValueContext(valueContextSource, contextPos)) {
					sb_json.append(new StringBuffer("\t\t\t\t SourceLocation: '").append(escapeJs(valueContextSource[contextPos])).append("', \n").toString());
				} else {
					sb_json.append("\t\t\t\t SourceLocation: 'remoto', \n");
				}

				if (checkValueContext(valueContextPath, contextPos)) {
					sb_json.append(new StringBuffer("\t\t\t\t Path:'").append(escapeJs(valueContextPath[contextPos])).append("',\n").toString());
				} else if (checkValueContext(valueContextFileName, contextPos)) {
					if (pathBase != null) {
						sb_json.append(new StringBuffer("\t\t\t\t Path:'").append(escapeJs(pathBase)).append(escapeJs(valueContextFileName[contextPos])).append("',\n").toString());
					} else {
						sb_json.append(new StringBuffer("\t\t\t\t Path:'").append(escapeJs(valueContextFileName[contextPos])).append("',\n").toString());
					}
				} else if (pathBase != null) {
					sb_json.append(new StringBuffer("\t\t\t\t Path:'").append(escapeJs(pathBase)).append(escapeJs(page.getPath().substring(page.getPath().lastIndexOf("/") + 1)))
							.append("',\n").toString());
				} else {
					sb_json.append(new StringBuffer("\t\t\t\t Path:'").append(escapeJs(String.valueOf(page.getPath()))).append("',\n").toString());
				}

				if (checkValueContext(valueContextUri, contextPos)) {
					sb_json.append(new StringBuffer("\t\t\t\t Uri:'").append(escapeJs(valueContextUri[contextPos])).append("'\n").toString());
				} else if (checkValueContext(valueContextFileName, contextPos)) {
					if (uriBase != null) {
						sb_json.append(new StringBuffer("\t\t\t\t Uri:'").append(escapeJs(uriBase)).append(escapeJs(valueContextFileName[contextPos])).append("'\n").toString());
					} else {
						sb_json.append(new StringBuffer("\t\t\t\t Uri:'").append(escapeJs(valueContextFileName[contextPos])).append("'\n").toString());
					}
				} else if (uriBase != null) {
					sb_json.append(new StringBuffer("\t\t\t\t Uri:'").append(escapeJs(uriBase)).append(escapeJs(page.getPath().substring(page.getPath().lastIndexOf("/") + 1)))
							.append("'\n").toString());
				} else {
					sb_json.append("\t\t\t\t Uri:''\n");
				}
				sb_json.append("\t\t\t}");
				if (i + 1 < pages.length) {
					sb_json.append(",\n");
				}
			}
			sb_json.append("];\n\n");

			// Job info
			sb_json.append(new StringBuffer("\t\t\t va_jobinfo['").append(validationWindow.getId()).append("'] = {};\n").toString());
			sb_json.append(new StringBuffer("\t\t\t va_jobinfo['").append(validationWindow.getId()).append("'].jobid = '")
					.append(escapeJs(String.valueOf(validationWindow.getOcrM().getJobId()))).append("';\n").toString());

		} else {
			sb_json.append(new StringBuffer("\t\t\t //Error: ").append(escapeJs(String.valueOf(validationWindow.getOcrM().getErrorMessage()))).append("\n").toString());
			sb_errores.append(new StringBuffer("'").append(escapeJs(String.valueOf(validationWindow.getOcrM().getErrorMessage()))).append("',").toString());
		}

		// The success rule is the same as in the full OCR builder: true only when no error string
		// was collected.
		sb_errores.append("null");
		validationWindow.setSbArrayJSONDocumentos(sb_json);
		validationWindow.setSbArrayErrores(sb_errores);

		if (sb_errores.length() == 4) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Indica si la posición index de valueContext tiene un valor no nulo ni
	 * vacío. Las posiciones con null o "" no se ponen en el Javascript
	 */
	private boolean checkValueContext(String[] valueContext, int index) throws Exception {
		// The index is compared only against negative values, so callers pass -1 for no row. A
		// null or empty entry counts as absent, which is why empty context cells fall back to
		// defaults.
		if (valueContext != null && valueContext.length > 0 && index >= 0 && valueContext[index] != null && !valueContext[index].equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Escribe el valor como contenido de un literal de cadena Javascript
	 */
	private String escapeJs(String value) {
		// A null value becomes the text null, which then appears inside the quotes as the string
		// 'null'.
		if (value == null) {
			return "null";
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '<': sb.append("\\u003c"); break;
			case '>': sb.append("\\u003e"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default:
				if (c < 0x20) {
					String hex = Integer.toHexString(c);
					sb.append("\\u00");
					if (hex.length() < 2) {
						sb.append('0');
					}
					sb.append(hex);
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Before doStartTag has found the window, errors can only be printed to standard error.
	 */
	private void manageError(Exception e, String function) {
		if (validationWindow != null) {
			validationWindow.manageError(e, function);
		} else {
			e.printStackTrace();
		}
	}

	/**
	 * These accessors back the tag attributes, which the JSP container sets before doStartTag. The
	 * *Field values name the context columns read in doEndTag; cssClass and style are only stored.
	 */
	public String getCategoryField() {
		return categoryField;
	}

	public void setCategoryField(String categoryField) {
		this.categoryField = categoryField;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getCssClassField() {
		return cssClassField;
	}

	public void setCssClassField(String cssClassField) {
		this.cssClassField = cssClassField;
	}

	public String getDataContext() {
		return dataContext;
	}

	public void setDataContext(String dataContext) {
		this.dataContext = dataContext;
	}

	public HashMap[] getRowData() {
		return rowData;
	}

	public void setRowData(HashMap[] rowData) {
		this.rowData = rowData;
	}

	public String[][] getArrayJSP() {
		return arrayJSP;
	}

	public void setArrayJSP(String[][] arrayJSP) {
		this.arrayJSP = arrayJSP;
	}

	public String getIdField() {
		return idField;
	}

	public void setIdField(String idField) {
		this.idField = idField;
	}

	public String getItemDataField() {
		return itemDataField;
	}

	public void setItemDataField(String itemDataField) {
		this.itemDataField = itemDataField;
	}

	public String getPropertiesField() {
		return propertiesField;
	}

	public void setPropertiesField(String propertiesField) {
		this.propertiesField = propertiesField;
	}

	public String getSourceLocationField() {
		return sourceLocationField;
	}

	public void setSourceLocationField(String sourceLocationField) {
		this.sourceLocationField = sourceLocationField;
	}

	public String getStateField() {
		return stateField;
	}

	public void setStateField(String stateField) {
		this.stateField = stateField;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getTitleField() {
		return titleField;
	}

	public void setTitleField(String titleField) {
		this.titleField = titleField;
	}

	public String getUriField() {
		return uriField;
	}

	public void setUriField(String uriField) {
		this.uriField = uriField;
	}

	public String getPathField() {
		return pathField;
	}

	public void setPathField(String pathField) {
		this.pathField = pathField;
	}

	public String getFileNameField() {
		return fileNameField;
	}

	public void setFileNameField(String fileNameField) {
		this.fileNameField = fileNameField;
	}

	public String getPathBase() {
		return pathBase;
	}

	/**
	 * pathBase is joined to file names as it is, so any separator must be part of it.
	 */
	public void setPathBase(String pathBase) {
		this.pathBase = pathBase;
	}

	public String getUriBase() {
		return uriBase;
	}

	/**
	 * uriBase is joined the same way when building Uri values.
	 */
	public void setUriBase(String uriBase) {
		this.uriBase = uriBase;
	}

	public String[] getValueContextCss() {
		return valueContextCss;
	}

	/**
	 * doEndTag replaces this array with the css column whenever cssClassField is set.
	 */
	public void setValueContextCss(String[] valueContextCss) {
		this.valueContextCss = valueContextCss;
	}

}
