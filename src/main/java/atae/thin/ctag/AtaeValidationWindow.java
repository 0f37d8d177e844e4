package atae.thin.ctag;

import atae.thin.ctag.validationwindow.ocr.OCRManager;

import java.util.HashMap;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/** 
 * Visor de imagenes con ventana de validacion. 
 */

public class AtaeValidationWindow extends BodyTagSupport {
	/** Instancia de la propia arquitectura encapsulada**/
	private AtaeCtagFramework arquitecturaEncapsulada = null;
	/** Identificador. Contador para autogenerar, en caso de que no lo haya dado el desarrollador**/
	public static int id_visor = 1;
	/**Para que no repita el retoque de width y height**/
	public boolean dimensionesYaRetocadas = false;
	/** Properties con los literales de traducciones.**/
	private Properties traducciones	= null;
	/** true si hay una validationwindow en esta jsp**/
	public boolean HayValidationWindow = false;
	
	
	
     	 
	/**
    * UID para Serializable
    **/
	private static final long serialVersionUID = 1L;

	private static final boolean sinCategoriaVisiblesPorDefectoEnTira = false;
		
	//Identificador de la tag
	private String id 				= null;
	
	// Atributos para el estilo
	private String cssClass 		= null;
	private String style 			= null;

	// Atributos de control
	private String title			= null;
	private boolean showTitle		= true;
	
	// XML de entrada con el resultado del OCR y XML de salida
	private String xmlOCRPath 		= null;
	/**
	 * Sent as outputXmlPath to inicializaVentanaValidacion only when it is not empty.
	 */
	private String xmlOCRPathOut	= null;
	// XML de entrada - QOPPA
	private String xmlQoppaPath		= null;
	
	/**
	 * Passed to inicializaVisor only when it is not empty.
	 */
	private String temporalPath		= null;
	private String urlRemoteUploadHandler = null;
	private String urlLocalFileHandler = null;
	private String width 			= "100%";
	/**
	 * The default height "200" has no unit; retocaDimensiones turns it into "200px" before output.
	 */
	private String height 			= "200";
	/**
	 * Width of the film strip cell and its rel attribute. It is written as given, with no unit
	 * added.
	 */
	private String anchoTiraImagenes = "120px";
	 
	/** Buffer con el codigo de la filmstrip	*/
	private StringBuffer sbFilmStrip = null;
	/** Para pintar o no la filmstrip. Distinto de si tiene codigo la propia filmstrip	*/
	private boolean filmStripVisible = false;
	/** Buffer con el codigo a escribir para la zona de edicion (el html con el flash)	*/
	private StringBuffer sbWorkArea = null;
	/** Buffer con el codigo a sacar como barra de herramientas. Opcional.	*/
	private StringBuffer sbToolBar = null;
	
	/**  Arrays de descripciones  JSon de Documentos	*/ 
	private StringBuffer 	sbArrayJSONDocumentos		= null;
	/**Array de errores	*/
	private StringBuffer 	sbArrayErrores			= null;	

	/**Indica si se debe pintar el indicador de grupo*/
	private boolean groupIndicator = false;
	/**Indica si se puede seleccionar mas de una pagina a la vez o no*/
	private boolean multipleSelectionIndicator=true;
	/**Indica si se puede utilizar el Drag&Drop*/
	private Boolean allowDragDrop = null;
	
	/**Indica si se puede utilizar el Drag&Drop de Documentos*/
	private Boolean allowDragDropDocuments = null;
	
	/**Indica si se puede utilizar el Drag&Drop de para cambiar de Categoria*/
	private Boolean allowDragDropChangeCategory = null;
	
	/**Indica si se debe pintar el boton Full Screen*/
	private boolean btnFullScreenVisible = false;
	

	
	/** Buffer con el codigo a sacar como descripcion JSon de categorias. Opcional.	*/
	private StringBuffer sbJSonCategories = null;
	
	//Estado de los botones
	private HashMap buttonsState = null;
	
	//Pintar barra de herramientas de adobe
	private boolean showAdobeBar = false;

	
	
	
	// CALLBACKS
	/**Cuando se produce un cambio de seleccion*/
	
	private StringBuffer 	sbJSonSelectionChanged		= null;
	/**Se ha clasificado un documento*/
	
	private StringBuffer 	sbJSonClassifiedDocument	= null;
	/**Se mueve la selección sobre el filmstrip*/
	
	private StringBuffer 	sbJSonPageMove			= null;
	/**Se ha pulsado el boton scan*/
	
	private StringBuffer 	sbJSonClickScan			= null;	
	
	
	/**Representa el nombre de la funcion a ejecutar onTabChanged*/
	
	private String	onTabChanged		= null;
	/**Representa el nombre de la funcion a ejecutar onEnterEdit*/
	
	private String	onEnterEdit			= null;
	/**Representa el nombre de la funcion a ejecutar onExitEdit*/
	
	private String	onExitEdit			= null;
	
	

	/** Instancia de la clase OCRManager**/
	private OCRManager ocrM = null;
	
	/** Anchura del area de clasificacion**/
	private String widthClassArea = null;
	
	/** Anchura del area de preview**/
	private String widthPreviewArea = null;
	
	/** Indicar si se tiene editar la categoria**/
	private boolean editCategory = false;

	/**
	 *   Punto de inicio del fragmento de tag.
	 */
	public int doStartTag() throws JspException {
		try {
			// The child tags write the id, so it is generated before they run. The container can
			// reuse this handler, so the state of a previous use is cleared.
			dimensionesYaRetocadas = false;
			HayValidationWindow = false;
			ocrM = null;
			// What the child tags hand over is cleared too, so a body without one of them does
			// not show the previous use's.
			sbToolBar = null;
			buttonsState = null;
			btnFullScreenVisible = false;
			sbJSonClickScan = null;
			sbFilmStrip = null;
			filmStripVisible = false;
			sbJSonSelectionChanged = null;
			sbJSonClassifiedDocument = null;
			sbJSonPageMove = null;
			groupIndicator = false;
			multipleSelectionIndicator = true;
			allowDragDrop = null;
			allowDragDropDocuments = null;
			allowDragDropChangeCategory = null;
			sbWorkArea = null;
			widthClassArea = null;
			widthPreviewArea = null;
			showAdobeBar = false;
			editCategory = false;
			onTabChanged = null;
			onEnterEdit = null;
			onExitEdit = null;
			sbJSonCategories = null;
			sbArrayJSONDocumentos = null;
			sbArrayErrores = null;
			//Generar identificador automatico. 
			if(this.id==null){
				// The counter is static, so every instance and every request in the class loader share
				// it. Generated ids run visor1, visor2 and so on, and never restart per page.
				setIdentificador(new StringBuffer("visor").append(id_visor).toString());
				id_visor++;
			}
			
			// Construyo una instancia de la arquitectura basica encapsulada
			arquitecturaEncapsulada = new AtaeCtagFramework(pageContext);
			// getLiteral reads this field, so every literal lookup depends on doStartTag having
			// run first.
			traducciones = arquitecturaEncapsulada.getTraducciones();
			
			// Validacion Window: Esta dentro de doStartTag() cargar el XML con toda la informacion
			if(this.xmlOCRPath!=null){
			
				// xmlOCRPath takes precedence, and xmlQoppaPath is used only when the OCR path is
				// null. With neither path, this is only traced. The error surfaces in
				// buildJSBehaviour, and only when HayValidationWindow is true.
				this.ocrM = new OCRManager(this.xmlOCRPath);	
				
			}
			else if(this.xmlQoppaPath!=null){
				
				this.ocrM = new OCRManager(this.xmlQoppaPath);
									
			}else{
				this.arquitecturaEncapsulada.escribirTraza("doStartTag()", "No se ha determinado XML de entrada.");
			}

		}
		catch (JspException jspe) {
			throw jspe;
		}
		catch (Exception e) {
			manageError(e, "AtaeValidationWindow.doStartTag()");
		}

		// The body is buffered, but this class never writes the body content, so text placed
		// inside the tag does not reach the page.
		return BodyTagSupport.EVAL_BODY_BUFFERED;
	}

	/**
	 * Punto de fin del fragmento de tag.
	 */
	public int doEndTag() throws JspException {
		try {
			JspWriter 		out 		= null;
			StringBuffer 	sb  		= null;
			sb = new StringBuffer();
			
			out = pageContext.getOut();
			
			sb.append(buildStartCodeImageViewer());
			
			// Controlar barra superior (si existe)
			if (sbToolBar != null) {
			    // colspan 3 spans the film strip cell, the 3-pixel separator and the work area
			    // cell written below.
			    sb.append(new StringBuffer("				<tr>\n")
					  .append("					<td colspan='3'>\n")
					  .append(sbToolBar)
					  .append("					</td>\n")
					  .append("				</tr>\n")
					  .toString());
			}
			//Controlar FilmStrip (si existe)
			if(sbFilmStrip != null){
				sb.append(buildCodeFilmStrip());
			}
			else if (sbWorkArea != null) {
				sb.append("				<tr>\n");
			}
			//Controlar area de trabajo (si existe)
			if (sbWorkArea != null) {
				// This cell closes the row opened in buildCodeFilmStrip, or just above when there
				// is no film strip.
				sb.append(new StringBuffer("					<td style='height:100%;'>\n")
							.append(sbWorkArea)
							.append("					</td>\n")
							.append("				</tr>\n")
							.toString());
			}
			else if (sbFilmStrip != null) {
				sb.append("				</tr>\n");
			}
			sb.append("			</tbody>\n			</table>\n		</div>\n");
			
			//Se controlan los elementos del comportamiento
			sb.append(buildJSBehaviour());
			// All markup is built first and printed once, so an exception anywhere above leaves no
			// partial viewer on the page.
			out.print(sb.toString());
			
		}
		catch (JspException jspe) {
			throw jspe;
		}
		catch (Exception e) {
			// Exceptions other than JspException are logged and swallowed. The tag still returns
			// normally and the page goes on rendering without the viewer.
			manageError(e, "AtaeValidationWindow.doEndTag()");
		}
	
		return BodyTagSupport.EVAL_PAGE;
	}
	
	
	 /* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.BodyTagSupport#doAfterBody()
	 */
	public int doAfterBody() throws JspException {
        // Returning SKIP_BODY here means the body is evaluated only once.
        return SKIP_BODY;
    }
	
	/**
	 * Construye el codigo del inicio del visor.
	 * @return codigo del inicio del visor
	 */

	private StringBuffer buildStartCodeImageViewer() throws Exception{
		StringBuffer codeImage = new StringBuffer();
		
		
		codeImage.append("<div id='");
	    codeImage.append(new StringBuffer(this.id).append("'").toString());
	    codeImage.append(" class='ViewerValidationWindow ");
	    // The caller's class is added next to the fixed class ViewerValidationWindow, not in place
	    // of it.
	    if (this.cssClass!=null) codeImage.append(this.cssClass);
	    codeImage.append("'");
		retocaDimensiones();
		codeImage.append(new StringBuffer(" style='width:")
																			    	.append(getWidth())
																			    	.append(";height:")
																			    	.append(getHeight())
																			    	.append(";")
																			    	.toString());
		// The caller's style is appended after width and height in the same attribute, so its
		// declarations can override them.
		if (this.style!=null) codeImage.append(this.style);
		codeImage.append("'>\n");
		codeImage.append("			<h2 class='titulo' id='");
		if (this.id!=null) codeImage.append(this.id);
		codeImage.append("_title'");
		// The heading is still written when hidden, so the element with the _title suffix always
		// exists.
		if (!this.showTitle || this.title==null) codeImage.append(" style='display:none;'");
		codeImage.append(">");
		if (this.title!=null) codeImage.append(this.title);
		codeImage.append("</h2>\n");
	    codeImage.append("			<table id='");
	    if (this.id!=null) codeImage.append(this.id);
	    codeImage.append("_table' class='tablacontenedora'>\n");
		codeImage.append("			<tbody>\n");
		return codeImage;
	}
	
	
	/**
	 * Construye el codigo de la filmstrip (o, mejor dicho, su celda contenedora). El codigo real de la filmstrip esta en this.sbFilmStrip
	 * @return codigo de la celda de la filmstrip
	 */
	private StringBuffer buildCodeFilmStrip() throws Exception{
		StringBuffer codeFilmStrip = new StringBuffer("				<tr>\n");
		//Si es visible, saco el sbFilmStrip.
		if(this.filmStripVisible){
			// The rel attribute carries the strip width, "120px" by default. A hidden strip gets
			// '1px' instead.
			codeFilmStrip.append(new StringBuffer("					<td style='width: ").append(this.anchoTiraImagenes).append("; height: 100%;' rel='").append(this.anchoTiraImagenes).append("'>\n").toString()); 
		}
		else{
			codeFilmStrip.append("					<td rel='1px' style='display:none;'>\n");
		}
		//Copiamos el sbFilmStrip.
		codeFilmStrip.append(this.sbFilmStrip);
		
		codeFilmStrip.append(new StringBuffer("					</td>\n")
				  .toString()); 
		// The 3-pixel separator is shown or hidden together with the strip.
		if(this.filmStripVisible){
			codeFilmStrip.append("					<td width='3' bgcolor='#dddddd'/>\n");
		}
		else{
			codeFilmStrip.append("					<td width='3' bgcolor='#dddddd' style='display:none;'/>\n");
		}
		return codeFilmStrip;
	}
	
	/**
	 * Controla los elementos JavaScript para el comportamiento de la pagina.
	 */
	private StringBuffer buildJSBehaviour() throws Exception{
		StringBuffer codeJS = new StringBuffer("");
		
		//Abrimos el tag para el JavaScript
		codeJS.append("		<script type='text/javascript'>\n");
		
		//Declaracion del arrays de documentos
		if(this.sbArrayJSONDocumentos != null){
			codeJS.append(this.sbArrayJSONDocumentos);
			
		}
		//Declaramos el objecto del visor ("categories")
     	codeJS.append(new StringBuffer("			 va_visores['").append(this.getId()).append("']={};\n").toString());
     	
     	// These statements run as soon as the script is parsed, before document ready, so the
     	// categories array exists when the code from sbJSonCategories runs. The script only
     	// assigns into va_visores, so that object must already be declared on the page.
     	codeJS.append(new StringBuffer("			 va_visores['").append(this.getId()).append("'].categories=[];\n").toString());
		
		if(this.sbJSonCategories != null){
			codeJS.append(this.sbJSonCategories);
		}
		
		//Metemos una no clasificado especial
		codeJS.append(new StringBuffer("			 va_visores['").append(this.id).append("'].categories[va_visores['").append(this.id).append("'].categories.length]={\n").toString());
     	codeJS.append(new StringBuffer("					 title:'").append(this.getLiteral("EDICION.NO_CLASIFICADO")).append("',\n").toString());
     	codeJS.append("					 id:'-1',\n");
     	codeJS.append("					 visible:" + sinCategoriaVisiblesPorDefectoEnTira);
     	codeJS.append("};\n");

		
		//Incializar Visor
     	codeJS.append("			$(document).ready(function(){\n");
     
		codeJS.append("				 inicializaVisor('");
			// The null check never skips here after buildStartCodeImageViewer, because that method
			// always assigns an id.
			if (this.id!=null) codeJS.append(this.id);
			codeJS.append("', {");
			
			// An empty temporalPath is treated the same as a missing one.
			if(temporalPath!= null && !temporalPath.equals(""))
				codeJS.append(new StringBuffer("temporalPath:'").append(this.temporalPath).append("', ").toString());
			
			//Los flags
			codeJS.append(new StringBuffer("showAdobeBar: ").append(this.showAdobeBar).append(", ").toString());
			codeJS.append(new StringBuffer("groupIndicator: ").append(this.groupIndicator).append(", ").toString());
			codeJS.append(new StringBuffer("multipleSelectionIndicator: ").append(this.multipleSelectionIndicator).append(", ").toString());
			// This entry has no trailing comma, so it must stay last in the object. The optional
			// temporalPath goes first with its own trailing comma.
			codeJS.append(new StringBuffer("btnFullScreenVisible: ").append(this.btnFullScreenVisible).append(" ").toString());


			
	     	
		codeJS.append("});\n");
		
		
			

		
	    //Inicializar Ventana de Validación
		if(this.HayValidationWindow){
			// With HayValidationWindow true, one of the two input paths is required. The exception
			// thrown here is caught in doEndTag, so the whole viewer is left out of the page.
			if(this.xmlOCRPath==null && this.xmlQoppaPath==null){   
				
				this.arquitecturaEncapsulada.escribirTraza("buildJSBehaviour()", "Se ha encontrado la tag ValidationWindow, pero no se ha especificado xmlOCRPath, con el XML resultado de OCR, requerido.");
				throw new Exception("Se ha encontrado la tag ValidationWindow, pero no se ha especificado xmlOCRPath, con el XML resultado de OCR, requerido.");
			}
			
			
			codeJS.append("				 inicializaVentanaValidacion('");
			if (this.id!=null) codeJS.append(this.id);
			codeJS.append("', {");
			// "coma" is true while no entry has been written yet, so the next entry goes without a
			// leading comma. Only editCategory gives {editCategory:'true'}; all four give
			// {outputXmlPath:'a',widthClassArea:'b',widthPreviewArea:'c',editCategory:'true'}.
			boolean coma = false;
				if(this.xmlOCRPathOut!=null 
				   && !this.xmlOCRPathOut.equals("")) 
					codeJS.append(new StringBuffer("outputXmlPath:'").append(this.xmlOCRPathOut).append("'").toString());
				else coma = true;
				
				if(this.widthClassArea!=null 
						   && !this.widthClassArea.equals("")){
								if(!coma) codeJS.append(",");
								codeJS.append(new StringBuffer("widthClassArea:'").append(this.widthClassArea).append("'").toString());
								coma = false;
				}
						
						
				if(this.widthPreviewArea!=null 
						   && !this.widthPreviewArea.equals("")){
								if(!coma) codeJS.append(",");
								codeJS.append(new StringBuffer("widthPreviewArea:'").append(this.widthPreviewArea).append("'").toString());
								coma = false;
				}
						
				if(this.editCategory){
							if(!coma) codeJS.append(",");
							// The flag is sent as the string 'true', not a JavaScript boolean.
							// Nothing is sent when it is false.
							codeJS.append("editCategory:'true'");
							
				}
							
			codeJS.append("}");
		codeJS.append(");\n");
		}
		
		
		//Metemos la llamada a los CALLBACKS
		if(this.sbJSonSelectionChanged != null){
			codeJS.append("			 av_onSelectionChanged('");
			if (this.id!=null) codeJS.append(this.id);
			codeJS.append("',");
			codeJS.append(this.sbJSonSelectionChanged.toString());
			codeJS.append(");\n");
		}
		if(this.sbJSonClassifiedDocument != null){
			codeJS.append("			 av_onClassifiedDocument('");
			if (this.id!=null) codeJS.append(this.id);
			codeJS.append("',");
			codeJS.append(this.sbJSonClassifiedDocument.toString());
			codeJS.append(");\n");
		}
		// Unlike the other callbacks, an empty click-scan buffer is skipped as well as a null one.
		if(this.sbJSonClickScan != null && !this.sbJSonClickScan.toString().equals("")){
			codeJS.append("			 av_onClickScan('");
			if (this.id!=null) codeJS.append(this.id);
			codeJS.append("',");
			codeJS.append(this.sbJSonClickScan.toString());
			codeJS.append(");\n");
		}
		if(this.sbJSonPageMove!=null){
			codeJS.append("			 av_onPageMove('");
			if (this.id!=null) codeJS.append(this.id);
			codeJS.append("',");
			codeJS.append(this.sbJSonPageMove.toString());
			codeJS.append(");\n");
		}
		// Handler names are written unquoted, so they must be valid JavaScript expressions such as
		// a function name.
		if(this.onTabChanged != null){
			codeJS.append("			 av_onTabChanged('");
			if (this.id!=null) codeJS.append(this.id);
			codeJS.append("',");
			codeJS.append(this.onTabChanged);
			codeJS.append(");\n");
		}
		if(this.onEnterEdit != null){
			codeJS.append("			 av_onEnterEdit('");
			if (this.id!=null) codeJS.append(this.id);
			codeJS.append("',");
			codeJS.append(this.onEnterEdit);
			codeJS.append(");\n");
		}
		if(this.onExitEdit != null){
			codeJS.append("			 av_onExitEdit('");
			if (this.id!=null) codeJS.append(this.id);
			codeJS.append("',");
			codeJS.append(this.onExitEdit);
			codeJS.append(");\n");
		}
		
		// This closes the ready handler. Everything written after it runs when the script is
		// parsed, before the handler.
		codeJS.append("			});\n");
		
		// Each drag and drop global is written only when its attribute was given. A null Boolean
		// leaves the client-side value untouched.
		if(this.allowDragDrop!=null)codeJS.append(new StringBuffer("			_av_allowDragDrop = ").append(this.allowDragDrop.booleanValue()?"true":"false").append(";\n").toString());
		if(this.allowDragDropDocuments!=null)codeJS.append(new StringBuffer("			_av_allowDragDropDocuments = ").append(this.allowDragDropDocuments.booleanValue()?"true":"false").append(";\n").toString());
		if(this.allowDragDropChangeCategory!=null)codeJS.append(new StringBuffer("			_av_allowDragDropChangeCategory = ").append(this.allowDragDropChangeCategory.booleanValue()?"true":"false").append(";\n").toString());

		
		codeJS.append(getButtonsStateForViewer());
		//Los literales a utilizar dentro del SWF
		codeJS.append(getLiteralsForFlash());
		//Cerramos el tag para el JavaScript
		codeJS.append("		</script>");
		
		return codeJS;
	}

	private StringBuffer getButtonsStateForViewer() throws Exception{
		StringBuffer states = new StringBuffer("			 //Estado de los botones de la barra de edicion del visor\n");
		// buttonsState must be set before doEndTag, or a NullPointerException here leaves the
		// viewer out of the page. A missing key prints the JavaScript literal null, and each value
		// is printed through its toString, so Boolean values become true or false. The id forms
		// part of a variable name, so it must be usable inside a JavaScript identifier.
		states.append(new StringBuffer("			 va_states_").append(this.id).append(" = {};\n").toString());
		states.append(new StringBuffer("			 va_states_").append(this.id).append(".btnSaveVisible")
												.append(" = ")
												.append(this.buttonsState.get("btnSaveVisible"))
												.append(";\n")
												.toString());
		states.append(new StringBuffer("			 va_states_").append(this.id).append(".btnSaveEnabled")
												.append(" = ")
												.append(this.buttonsState.get("btnSaveEnabled"))
												.append(";\n")
												.toString());
		states.append(new StringBuffer("			 va_states_").append(this.id).append(".btnCutVisible")
												.append(" = ")
												.append(this.buttonsState.get("btnCutVisible"))
												.append(";\n")
												.toString());
		states.append(new StringBuffer("			 va_states_").append(this.id).append(".btnCutEnabled")
												.append(" = ")
												.append(this.buttonsState.get("btnCutEnabled"))
												.append(";\n")
												.toString());
		states.append(new StringBuffer("			 va_states_").append(this.id).append(".btnCutToNewVisible")
												.append(" = ")
												.append(this.buttonsState.get("btnCutToNewVisible"))
												.append(";\n")
												.toString());
		states.append(new StringBuffer("			 va_states_").append(this.id).append(".btnCutToNewEnabled")
												.append(" = ")
												.append(this.buttonsState.get("btnCutToNewEnabled"))
												.append(";\n")
												.toString());
		states.append(new StringBuffer("			 va_states_").append(this.id).append(".btnCopyVisible")
												.append(" = ")
												.append(this.buttonsState.get("btnCopyVisible"))
												.append(";\n")
												.toString());
		states.append(new StringBuffer("			 va_states_").append(this.id).append(".btnCopyEnabled")
												.append(" = ")
												.append(this.buttonsState.get("btnCopyEnabled"))
												.append(";\n")
												.toString());
		states.append(new StringBuffer("			 va_states_").append(this.id).append(".btnPasteVisible")
												.append(" = ")
												.append(this.buttonsState.get("btnPasteVisible"))
												.append(";\n")
												.toString());
		states.append(new StringBuffer("			 va_states_").append(this.id).append(".btnPasteEnabled")
												.append(" = ")
												.append(this.buttonsState.get("btnPasteEnabled"))
												.append(";\n")
												.toString());
		states.append(new StringBuffer("			 va_states_").append(this.id).append(".btnCropVisible")
												.append(" = ")
												.append(this.buttonsState.get("btnCropVisible"))
												.append(";\n")
												.toString());
		states.append(new StringBuffer("			 va_states_").append(this.id).append(".btnCropEnabled")
												.append(" = ")
												.append(this.buttonsState.get("btnCropEnabled"))
												.append(";\n")
												.toString());
		states.append(new StringBuffer("			 va_states_").append(this.id).append(".btnScaleVisible")
												.append(" = ")
												.append(this.buttonsState.get("btnScaleVisible"))
												.append(";\n")
												.toString());
		states.append(new StringBuffer("			 va_states_").append(this.id).append(".btnScaleEnabled")
												.append(" = ")
												.append(this.buttonsState.get("btnScaleEnabled"))
												.append(";\n")
												.toString());
		states.append(new StringBuffer("			 va_states_").append(this.id).append(".btnRotateVisible")
												.append(" = ")
												.append(this.buttonsState.get("btnRotateVisible"))
												.append(";\n")
												.toString());
		states.append(new StringBuffer("			 va_states_").append(this.id).append(".btnRotateEnabled")
												.append(" = ")
												.append(this.buttonsState.get("btnRotateEnabled"))
												.append(";\n")
												.toString());
		states.append(new StringBuffer("			 va_states_").append(this.id).append(".btnTextVisible")
												.append(" = ")
												.append(this.buttonsState.get("btnTextVisible"))
												.append(";\n")
												.toString());
		states.append(new StringBuffer("			 va_states_").append(this.id).append(".btnTextEnabled")
												.append(" = ")
												.append(this.buttonsState.get("btnTextEnabled"))
												.append(";\n")
												.toString());
		states.append(new StringBuffer("			 va_states_").append(this.id).append(".btnHighlightVisible")
												.append(" = ")
												.append(this.buttonsState.get("btnHighlightVisible"))
												.append(";\n")
												.toString());
		states.append(new StringBuffer("			 va_states_").append(this.id).append(".btnHighlightEnabled")
												.append(" = ")
												.append(this.buttonsState.get("btnHighlightEnabled"))
												.append(";\n")
												.toString());
		states.append(new StringBuffer("			 va_states_").append(this.id).append(".btnUndoVisible")
												.append(" = ")
												.append(this.buttonsState.get("btnUndoVisible"))
												.append(";\n")
												.toString());
		states.append(new StringBuffer("			 va_states_").append(this.id).append(".btnUndoEnabled")
												.append(" = ")
												.append(this.buttonsState.get("btnUndoEnabled"))
												.append(";\n")
												.toString());
		states.append(new StringBuffer("			 va_states_").append(this.id).append(".btnRedoVisible")
												.append(" = ")
												.append(this.buttonsState.get("btnRedoVisible"))
												.append(";\n")
												.toString());
		states.append(new StringBuffer("			 va_states_").append(this.id).append(".btnRedoEnabled")
												.append(" = ")
												.append(this.buttonsState.get("btnRedoEnabled"))
												.append(";\n")
												.toString());
		
		
		return states;
	}
	
	
	/**
	 * Obtener codigo de los literales a utilizar dentro del flash
	 */
	private StringBuffer getLiteralsForFlash() throws Exception{
		StringBuffer literals = new StringBuffer("			 //Literales visor\n");
		literals.append("			 va_literalesVisor = {};\n");
		// Keys with no translation show the getLiteral fallback.
		literals.append(new StringBuffer("			 va_literalesVisor.pantallaCompleta" ).append(" = '").append(this.getLiteral("EDICION.PANTALLA_COMPLETA")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.guardar" ).append(" = '").append(this.getLiteral("EDICION.GUARDAR")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.guardarCambios" ).append(" = '").append(this.getLiteral("EDICION.GUARDAR_CAMBIOS")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.recordatorioGuardar" ).append(" = '").append(this.getLiteral("EDICION.RECORDATORIO_GUARDAR")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.ok" ).append(" = '").append(this.getLiteral("EDICION.OK")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.imagenGuardadaCorrectamente" ).append(" = '").append(this.getLiteral("EDICION.IMAGEN_GUARDADA_CORRECTAMENTE")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.error" ).append(" = '").append(this.getLiteral("EDICION.ERROR")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.errorSubiendoFichero" ).append(" = '").append(this.getLiteral("EDICION.ERROR_SUBIENDO_FICHERO")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.recortar" ).append(" = '").append(this.getLiteral("EDICION.RECORTAR")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.escalar" ).append(" = '").append(this.getLiteral("EDICION.ESCALAR")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.rotar" ).append(" = '").append(this.getLiteral("EDICION.ROTAR")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.cortar" ).append(" = '").append(this.getLiteral("EDICION.CORTAR")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.cortarNuevo" ).append(" = '").append(this.getLiteral("EDICION.CORTAR_A_NUEVO")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.copiar" ).append(" = '").append(this.getLiteral("EDICION.COPIAR")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.pegar" ).append(" = '").append(this.getLiteral("EDICION.PEGAR")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.insertarTexto" ).append(" = '").append(this.getLiteral("EDICION.INSERTAR_TEXTO")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.noInsertarTexto" ).append(" = '").append(this.getLiteral("EDICION.NO_INSERTAR_TEXTO")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.resaltar" ).append(" = '").append(this.getLiteral("EDICION.RESALTAR")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.deshacer" ).append(" = '").append(this.getLiteral("EDICION.DESHACER")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.rehacer" ).append(" = '").append(this.getLiteral("EDICION.REHACER")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.atencion" ).append(" = '").append(this.getLiteral("EDICION.ATENCION")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.escaneoNoPermitido" ).append(" = '").append(this.getLiteral("EDICION.ESCANEO_NO_PERMITIDO")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.tiempoEsperaAgotado" ).append(" = '").append(this.getLiteral("EDICION.TIEMPO_ESPERA_AGOTADO")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.errorPulse" ).append(" = '").append(this.getLiteral("EDICION.ERROR_PULSE")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.aqui" ).append(" = '").append(this.getLiteral("EDICION.AQUI")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.paraReintentar" ).append(" = '").append(this.getLiteral("EDICION.PARA_REINTENTAR")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.cargando" ).append(" = '").append(this.getLiteral("EDICION.CARGANDO")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.imposibleContactarServlet" ).append(" = '").append(this.getLiteral("EDICION.IMPOSIBLE_CONTACTAR_SERVLET")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.noClasificado" ).append(" = '").append(this.getLiteral("EDICION.NO_CLASIFICADO")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.porFavorEspere" ).append(" = '").append(this.getLiteral("EDICION.POR_FAVOR_ESPERE")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.noSeCargaLaImagen" ).append(" = '").append(this.getLiteral("EDICION.IMPOSIBLE_MOSTRAR")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.pulseParaDescargar" ).append(" = '").append(this.getLiteral("EDICION.PULSE_PARA_DESCARGAR")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.portapapeles" ).append(" = '").append(this.getLiteral("EDICION.PORTAPAPELES")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.edicion" ).append(" = '").append(this.getLiteral("EDICION.EDICION")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.historial" ).append(" = '").append(this.getLiteral("EDICION.HISTORIAL")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.nuevo" ).append(" = '").append(this.getLiteral("EDICION.NUEVO")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.imagenInvalida" ).append(" = '").append(this.getLiteral("EDICION.IMAGEN_INVALIDA")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.propiedades" ).append(" = '").append(this.getLiteral("BARRA.PROPIEDADES")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesVisor.cerrar" ).append(" = '").append(this.getLiteral("BARRA.CERRAR")).append("';\n").toString());		
		
		
		// This second object with the validation window texts is written even when
		// HayValidationWindow is false.
		literals.append("			 //Literales ventana de validacion\n");
		literals.append("			 va_literalesValidacion = {};\n");
		literals.append(new StringBuffer("			 va_literalesValidacion." ).append("resultadoClasificacion = '").append(this.getLiteral("VALIDACION.RESULTADO_CLASIFICACION")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesValidacion." ).append("clasificacion = '").append(this.getLiteral("VALIDACION.CLASIFICACION")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesValidacion." ).append("observaciones = '").append(this.getLiteral("VALIDACION.OBSERVACIONES")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesValidacion." ).append("camposExtraidos = '").append(this.getLiteral("VALIDACION.CAMPOS_EXTRAIDOS")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesValidacion." ).append("validos = '").append(this.getLiteral("VALIDACION.VALIDOS")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesValidacion." ).append("invalidos = '").append(this.getLiteral("VALIDACION.INVALIDOS")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesValidacion." ).append("previsualizacion = '").append(this.getLiteral("VALIDACION.PREVISUALIZACION")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesValidacion." ).append("anchura = '").append(this.getLiteral("VALIDACION.ANCHURA")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesValidacion." ).append("altura = '").append(this.getLiteral("VALIDACION.ALTURA")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesValidacion." ).append("fiabilidad = '").append(this.getLiteral("VALIDACION.FIABILIDAD")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesValidacion." ).append("descarga = '").append(this.getLiteral("VALIDACION.DESCARGA")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesValidacion." ).append("personalizado = '").append(this.getLiteral("VALIDACION.PERSONALIZADO")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesValidacion." ).append("confirmarEliminarPaginas = '").append(this.getLiteral("VALIDACION.CONFIRMAR_ELIMINAR_PAGINAS")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesValidacion." ).append("paginaNueva = '").append(this.getLiteral("VALIDACION.PAGINA_NUEVA")).append("';\n").toString());
		literals.append(new StringBuffer("			 va_literalesValidacion." ).append("pagina = '").append(this.getLiteral("VALIDACION.PAGINA")).append("';\n").toString());
		
		
		
		return literals;
	}
	/**
	 * Tratar los literales de Traducciones de forma similar a como se hace en los literales normales, por si faltara algun literal en traducciones.
	 * @param key clave del literal; si no hay traduccion se devuelve la parte tras el ultimo punto.
	 */
	public String getLiteral(String key) throws Exception{
		// Requires traducciones from doStartTag. A missing or empty translation falls back to the
		// text after the last dot, so "EDICION.GUARDAR" gives "GUARDAR". A key without a dot is
		// returned whole, since lastIndexOf gives -1.
		String strReturn = this.traducciones.getProperty(key);
		if(strReturn==null || strReturn.equals("")){
			strReturn = key.substring(key.lastIndexOf('.')+1);
  		}
		return strReturn;
	}

	
	/**
	 * Control del width y height: si son enteros (sin 'px' ni '%'), les añade la unidad 'px'.
	 * Se ejecuta una única vez por uso de la tag.
	 */
	private void retocaDimensiones() throws Exception{
		// Runs at most once per use of the tag, and getWidth and getHeight call it too, so the first
		// call wins. Once the flag is true, values passed later to setWidth or setHeight are
		// written as given, with no unit added.
		if(dimensionesYaRetocadas){
			return;
		}
		dimensionesYaRetocadas = true;
		try{
			// Only a bare integer gets "px": "200" becomes "200px", while "100%" and "300px" stay
			// as they are. A value such as "12em" fails to parse, is logged and is kept unchanged.
			// The number is parsed from the trimmed text, but the unit is appended to the
			// untrimmed text, so " 200" becomes " 200px".
			if(!this.width.endsWith("px") && !this.width.endsWith("%")){
				int w = 0;
				w = Integer.parseInt(this.width.trim());
				w+=1;
				this.width = new StringBuffer(this.width).append("px").toString();
			}
		}
		catch(NumberFormatException ex){
			ex.printStackTrace();
			// This relies on doStartTag having created the framework. Calling the dimension
			// getters before that with a non-numeric value ends in a NullPointerException here.
			this.arquitecturaEncapsulada.escribirTraza("retocaDimensiones()", 
																							new StringBuffer().append("AVISO: el parseo de la anchura generó una excepcion; su valor podria ser improcesable. Valor: ").append(this.width)
																															.append("\n").append(ex.getMessage())
																															.toString());
		}
		try{
			if(!this.height.endsWith("px") && !this.height.endsWith("%")){
				int h = 0;
				h = Integer.parseInt(this.height.trim());
				h+=1;
				this.height = new StringBuffer(this.height).append("px").toString();
			}
		}
		catch(NumberFormatException ex){
			ex.printStackTrace();
			this.arquitecturaEncapsulada.escribirTraza("retocaDimensiones()", new StringBuffer().append("AVISO: el parseo de la altura generó una excepcion; su valor podria ser improcesable. Valor: ")
																															.append(this.height).append("\n")
																															.append(ex.getMessage())
																															.toString());
		}
	}
	
	/**
	 * Maneja un error.
	 * Escribe la pila en la consola y, si esta disponible la arquitectura encapsulada, escribe en su traza el mensaje con la pila.
	 * @param e La excepcion a tratar
	 * @param function Metodo en el que ocurre el error
	 **/
	public void manageError(Exception e, String function){
		e.printStackTrace();
		// If the exception comes from building the framework itself in doStartTag, this field is
		// still null and only the console gets the stack.
		if(this.arquitecturaEncapsulada!=null){ 
			String message = e.getMessage();
			// A null or empty message becomes a fixed prefix, so the trace still starts with
			// readable text before the frames.
			if(message==null || message.equals("")){
				message = "Error inesperado: ";
			}
			//Obtengo la pila de excepciones y la meto en el mensaje
			StackTraceElement[] aste = e.getStackTrace();
			// The index is a byte, so the limit of 127 stops it from wrapping to -128 and looping
			// forever. At most 127 stack frames reach the trace, each followed by a newline and
			// appended straight after the message.
			for(byte i=0; i<aste.length && i<127;i++){
				message= new StringBuffer(message).append(aste[i]).append("\n").toString();
			}
			
			//Llamada a la arquitectura encapsulada
			this.arquitecturaEncapsulada.escribirTraza(function, message);
		}
	}
	
	
	
	
	/**
	 * @return Returns the cssClass.
	 */
	public String getCssClass() {
		return cssClass;
	}
	/**
	 * @param cssClass The cssClass to set.
	 */
	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	/**
	 * @return Returns the showTitle.
	 */
	public boolean isShowTitle() {
		return showTitle;
	}
	/**
	 * @param showTitle The showTitle to set.
	 */
	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}
	/**
	 * @return Returns the style.
	 */
	public String getStyle() {
		return style;
	}
	/**
	 * @param style The style to set.
	 */
	public void setStyle(String style) {
		this.style = style;
	}
	
	/**
	 * @return Returns the temporalPath.
	 */
	public String getTemporalPath() {
		return this.temporalPath;
	}
	/**
	 * @param tempPath The temporalPath to set.
	 */
	public void setTemporalPath(String tempPath) {
		this.temporalPath = tempPath;
	}
	/**
	 * @return Returns the title.
	 */
	public String getTitle() {
		return this.title;
	}
	/**
	 * @param tit The title to set.
	 */
	public void setTitle(String tit) {
		this.title = tit;
	}
	
	/**
	 * @return urlLocalFileHandler.
	 */
	public String getUrlLocalFileHandler() {
		return this.urlLocalFileHandler;
	}
	/**
	 * @param urlLocalFileHandler a setear.
	 */
	public void setUrlLocalFileHandler(String urlLocalFileHandler) {
		this.urlLocalFileHandler = urlLocalFileHandler;
	}
	
	/**
	 * @return urlRemoteUploadHandler.
	 */
	public String getUrlRemoteUploadHandler() {
		return this.urlRemoteUploadHandler;
	}
	/**
	 * @param urlRemoteUploadHandler a setear.
	 */
	public void setUrlRemoteUploadHandler(String urlRemoteUploadHandler) {
		this.urlRemoteUploadHandler = urlRemoteUploadHandler;
	}
	/**
	 * @return Returns the sbFilmStrip.
	 */
	public StringBuffer getSbFilmStrip() {
		return this.sbFilmStrip;
	}
	/**
	 * @param sbFS The sbFilmStrip to set.
	 */
	public void setSbFilmStrip(StringBuffer sbFS) {
		this.sbFilmStrip = sbFS;
	}
	/**
	 * @return Returns the sbWorkArea.
	 */
	public StringBuffer getSbWorkArea() {
		return this.sbWorkArea;
	}
	/**
	 * @param sbWA The sbWorkArea to set.
	 */
	public void setSbWorkArea(StringBuffer sbWA) {
		this.sbWorkArea = sbWA;
	}
	
	/**
	 * @return Returns sbErrores.
	 */
	public StringBuffer getSbArrayErrores() {
		return this.sbArrayErrores;
	}
	
	/**
	 * @param sbErrores The sbErrores to set.
	 */
	public void setSbArrayErrores(StringBuffer sbErrores) {
		this.sbArrayErrores = sbErrores;
	}
	
	/**
	 * @return Returns sbArrayJSONDocumentos.
	 */
	public StringBuffer getSbArrayJSONDocumentos() {
		return this.sbArrayJSONDocumentos;
	}
	
	/**
	 * @param sbArrayJSONDocumentos The sbArrayJSONDocumentos to set.
	 */
	public void setSbArrayJSONDocumentos(StringBuffer sbArrayJSONDocumentos) {
		this.sbArrayJSONDocumentos = sbArrayJSONDocumentos;
	}
	/**
	 * @return Devuelve el sbJSonSelectionChanged.
	 */
	public StringBuffer getsbJSonSelectionChanged() {
		return this.sbJSonSelectionChanged;
	}
	/**
	 * @param sbJSonSelectionChanged The sbJSonSelectionChanged to set.
	 */
	public void setsbJSonSelectionChanged(StringBuffer sbJSonSelectionChanged) {
		this.sbJSonSelectionChanged 	= sbJSonSelectionChanged;
	}
	
	/**
	 * @return Devuelve el sbJSonClassifiedDocument.
	 */
	public StringBuffer getsbJSonClassifiedDocument() {
		return this.sbJSonClassifiedDocument;
	}
	/**
	 * @param sbJSonClassifiedDocument The sbJSonClassifiedDocument to set.
	 */
	public void setsbJSonClassifiedDocument(StringBuffer sbJSonClassifiedDocument) {
		this.sbJSonClassifiedDocument 	= sbJSonClassifiedDocument;
	}
	
	/**
	 * @return Devuelve el sbJSonPageMove.
	 */
	public StringBuffer getsbJSonPageMove() {
		return this.sbJSonPageMove;
	}
	/**
	 * @param sbJSonPageMove The sbJSonPageMove to set.
	 */
	public void setsbJSonPageMove(StringBuffer sbJSonPageMove) {
		this.sbJSonPageMove 	= sbJSonPageMove;
	}
	/**
	 * @return Devuelve filmStripVisible.
	 */
	public boolean isFilmStripVisible() {
		return this.filmStripVisible;
	}
	/**
	 * @param vis The filmStripVisible to set.
	 */
	public void setFilmStripVisible(boolean vis) {
		this.filmStripVisible = vis;
	}
	/**
	 * @return Returns height.
	 */
	public String getHeight() throws Exception{
		// This getter can change the stored width and height by adding "px" through
		// retocaDimensiones.
		retocaDimensiones();
		return this.height;
	}
	/**
	 * @param h The height to set.
	 */
	public void setHeight(String h) {
		this.height = h;
	}
	/**
	 * @return Returns width.
	 */
	public String getWidth() throws Exception{
		// Like getHeight, this may first add "px" to both stored dimensions.
		retocaDimensiones();
		return this.width;
	}
	/**
	 * @param w The width to set.
	 */
	public void setWidth(String w) {
		this.width = w;
	}
	
	/**
	 * @return Returns anchoTiraImagenes.
	 */
	public String getAnchoTiraImagenes() {
		return this.anchoTiraImagenes;
	}
	/**
	 * @param w The anchoTiraImagenes to set.
	 */
	public void setAnchoTiraImagenes(String w) {
		this.anchoTiraImagenes = w;
	}

	/**
	 * @return Returns sbJSonCategories.
	 */
	public StringBuffer getSbJSonCategories() {
		return this.sbJSonCategories;
	}
	/**
	 * @param sbCategories The sbJSonCategories to set.
	 */
	public void setSbJSonCategories(StringBuffer sbCategories) {
		this.sbJSonCategories = sbCategories;
	}

	/**
	 * @return Returns sbToolBar.
	 */
	public StringBuffer getSbToolBar() {
		return this.sbToolBar;
	}
	/**
	 * @param sbToolBar The sbToolBar to set.
	 */
	public void setSbToolBar(StringBuffer sbToolBar) {
		this.sbToolBar = sbToolBar;
	}
	
	/**
	 * @param groupIndicator The groupIndicator to set.
	 */
	public void setGroupIndicator(boolean groupIndicator) {
		this.groupIndicator = groupIndicator;
	}
	
	/**
	* @param bMultipleSel The multipleSelectionIndicator to set.
	*/
	public void setMultipleSelectionIndicator(boolean bMultipleSel) {
	    this.multipleSelectionIndicator = bMultipleSel;
	}
	
	/**
	 * A null argument means the global is not written to the page at all.
	 */
	public void setAllowDragDrop(Boolean allowDyD){
		this.allowDragDrop= allowDyD;
	}
	
	public void setAllowDragDropDocuments(Boolean allowDyD){
		this.allowDragDropDocuments= allowDyD;
	}
	
	public void setAllowDragDropChangeCategory(Boolean allowDyD){
		this.allowDragDropChangeCategory= allowDyD;
	}
	
	/**
	 * @return Returns id.
	 */
	public String getId() {
		return this.id;
	}
	
	/**
	 * @param id The id to set.
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * @param identificador El identificador a setear
	 */
	public void setIdentificador(String identificador) {
		// This sets the same field as setId; both names set the tag id.
		this.id = identificador;
	}
	
	/**
	 * @return Returns showAdobeBar.
	 */
	public boolean isShowAdobeBar() {
		return this.showAdobeBar;
	}
	/**
	 * @param showAdobeBar The showAdobeBar to set.
	 */
	public void setShowAdobeBar(boolean showAdobeBar) {
		this.showAdobeBar = showAdobeBar;
	}
	
	/**
	 * @return Returns OCRManager.
	 */
	public OCRManager getOcrM() {
		return this.ocrM;
	}
	/**
	 * @param ocrm The OCRManager to set.
	 */
	public void setOcrM(OCRManager ocrm) {
		this.ocrM = ocrm;
	}
	
	/**
	 * @return Returns the widthClassArea.
	 */
	public String getWidthClassArea() {
		return this.widthClassArea;
	}
	/**
	 * @param widthCA The widthClassArea to set.
	 */
	public void setWidthClassArea(String widthCA) {
		this.widthClassArea = widthCA;
	}
	
	/**
	 * @return Returns the widthPreviewArea.
	 */
	public String getWidthPreviewArea() {
		return this.widthPreviewArea;
	}
	/**
	 * @param widthPA The widthPreviewArea to set.
	 */
	public void setWidthPreviewArea(String widthPA) {
		this.widthPreviewArea = widthPA;
	}
	
	/**
	 * @return Returns the xmlOCRPath.
	 */
	public String getXmlOCRPath() {
		return this.xmlOCRPath;
	}
	/**
	 * @param xmlOP The xmlOCRPath to set.
	 */
	public void setXmlOCRPath(String xmlOP) {
		this.xmlOCRPath = xmlOP;
	}
	
	/**
	 * @return Returns the xmlOCRPathOut.
	 */
	public String getXmlOCRPathOut() {
		return this.xmlOCRPathOut;
	}
	/**
	 * @param xmlOPO The xmlOCRPathOut to set.
	 */
	public void setXmlOCRPathOut(String xmlOPO) {
		this.xmlOCRPathOut = xmlOPO;
	}
	
	/**
	 * @return Returns the editCategory.
	 */
	public boolean isEditCategory() {
		return this.editCategory;
	}
	/**
	 * @param editC The editCategory to set.
	 */
	public void setEditCategory(boolean editC) {
		this.editCategory = editC;
	}
	
	/**
	 * @return Returns the btnFullScreenVisible.
	 */
	public boolean isBtnFullScreenVisible() {
		return this.btnFullScreenVisible;
	}

	/**
	 * @param btnFullScreenVisible The btnFullScreenVisible to set.
	 */
	public void setBtnFullScreenVisible(boolean btnFullScreenVisible) {
		this.btnFullScreenVisible = btnFullScreenVisible;
	}
	
	/**
	 * @return Returns onEnterEdit.
	 */
	public String getOnEnterEdit() {
		return this.onEnterEdit;
	}
	/**
	 * @param enterEdit The onEnterEdit to set.
	 */
	public void setOnEnterEdit(String enterEdit) {
		this.onEnterEdit = enterEdit;
	}
	

	/**
	 * @return Returns onExitEdit.
	 */
	public String getOnExitEdit() {
		return this.onExitEdit;
	}
	/**
	 * @param exitEdit The onExitEdit to set.
	 */
	public void setOnExitEdit(String exitEdit) {
		this.onExitEdit = exitEdit;
	}

	
	/**
	 * @return Returns onTabChanged.
	 */
	public String getOnTabChanged() {
		return this.onTabChanged;
	}
	/**
	 * @param tabChanged The onTabChanged to set.
	 */
	public void setOnTabChanged(String tabChanged) {
		this.onTabChanged = tabChanged;
	}
	
	/**
	 * @return Returns Objeto de la clase Arquitectura Basica.
	 */
	public AtaeCtagFramework getArquitecturaEncapsulada() {
		return this.arquitecturaEncapsulada;
	}
	
	
	/**
	*Se establecen los estados de los botones
	*/
	public void setButtonsState(HashMap buttonsState){
		// The map is read in getButtonsStateForViewer, with one key per button flag from
		// btnSaveVisible to btnRedoEnabled.
		this.buttonsState = buttonsState;
	}
	
	/**
	 * @return Returns the xmlQoppaPath.
	 */
	public String getXmlQoppaPath() {
		return this.xmlQoppaPath;
	}
	/**
	 * @param xmlQoppa The xmlQoppaPath to set.
	 */
	public void setXmlQoppaPath(String xmlQoppa) {
		this.xmlQoppaPath = xmlQoppa;
	}
	
	
	/**
	 * @return Returns the sbJSonClickScan.
	 */
	public StringBuffer getSbJSonClickScan() {
		return this.sbJSonClickScan;
	}
	/**
	 * @param sbJSonClickScan The sbJSonClickScan to set.
	 */
	public void setSbJSonClickScan(StringBuffer sbJSonClickScan) {
		this.sbJSonClickScan 	= sbJSonClickScan;
	}
	
}
