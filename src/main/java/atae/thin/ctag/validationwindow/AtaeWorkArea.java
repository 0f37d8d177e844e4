package atae.thin.ctag.validationwindow;

import atae.thin.ctag.AtaeCtagFramework;
import atae.thin.ctag.AtaeValidationWindow;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Clase que representa la etiqueta que contiene el visor de documentacion adjunta
 * 
 */
public class AtaeWorkArea extends TagSupport{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Atributo que contiene la ruta del flash para visualizar la documentacion adjunta
	 */
	private String rutaDelFlash = "";
	
	/**
	 * Atributo que indica la clase css que se aplicara al area de trabajo
	 */
	private String cssClass = null;
	
	/**
	 *  Atributo que indica la propiedad estilo que se aplicara al area de trabajo
	 */
	private String style = null;
	
	/**
	 * Indicador de si se debe mostrar la barra de Adobe Acrobat en los pdfs
	 */
	private boolean showAdobeBar = false;
	
	/**
	 * Nombre de la funcion que se llamara cuando se entre en el modo edicion
	 */
	private String onEnterEdit = null;
	
	/**
	 * Nombre de la funcion que se llamara cuando se salga del modo edicion del visor de imagenes
	 */
	private String onExitEdit = null;
	
	/**
	 * Nombre de la funcion que se llamara cuando se cambie de pestaña
	 */
	private String onTabChanged = null;
	
	/**
	 * Ancho del area de trabajo (estilos de clases)
	 */
	private String widthClassArea = null;
	
	/**
	 * Ancho del visor (navegacion libre)
	 */
	private String widthPreviewArea = null;
	
	/**
	 * Indicador de si el area de trabajo sera editable
	 */
	private boolean editCategory = false;
	
	/**
	 * Indicador de si la pestaña de visualizacion estara visible
	 */
	private boolean tabViewVisible = false;
	
	/**
	 * Indicador de si la pestaña de visualizacion sera habilitada (editables)
	 */
	private boolean tabViewEnabled = false;
	
	/**
	 * Indicador de si la pestaña de validacion estara visible
	 */
	private boolean tabValidationVisible = false;
	
	/**
	 * Indicador de si la pestaña de validacion sera habilitada (editables)
	 */
	private boolean tabValidationEnabled = false;
	
	/** 
	 * <p>Tag capaz de englobar a las paginas de validacion dentro de una 
	 * ventana modal de dos columnas: una para visualizacion y otra para validacion 
	 */
	private AtaeValidationWindow validationWindow = null;
	
	/**
	 * Clase que aglutina toda la arquitectura de trabajo de la libreria
	 */
	private AtaeCtagFramework arquitectura = null;
	
	/** 
	 * Codigo de la pestaña validacion en donde se muestra el formulario de validacion de una categoria 
	 */
	private StringBuffer codigoVentanaValidacion = null;
	
	
	/**
	 * AtaeWorkArea tag.doStartTag
	 */
	public int doStartTag() throws JspException {
		// The container can reuse this handler, so what a previous body's validationocr stored is
		// cleared.
		this.codigoVentanaValidacion = null;
		this.widthClassArea = null;
		this.widthPreviewArea = null;
		this.editCategory = false;
		// Nothing can be found or read without an enclosing AtaeValidationWindow. When there is
		// none, the null result makes the next line throw and the error is only printed.
		// rutaDelFlash then keeps its empty default, and the body is still included.
		try {
			Class objClase = AtaeValidationWindow.class;
			this.validationWindow = (AtaeValidationWindow) findAncestorWithClass(this, objClase);
			this.arquitectura = this.validationWindow.getArquitecturaEncapsulada();
			this.rutaDelFlash = this.arquitectura.getFlashViewerPath();
		} catch (Exception e) {
			manageError(e, "AtaeWorkArea.doStartTag()");
		}
		// The body is evaluated between this method and doEndTag, so a call to setSbValidacion
		// made during it is picked up when the markup is built.
		return EVAL_BODY_INCLUDE;
	}
	
	/**
	 * AtaeWorkArea tag.doEndTag
	 */
	public int doEndTag() throws JspException {
		try {
			// The markup is built here rather than in doStartTag so that it includes the
			// validation form stored during the body.
			this.validationWindow.setSbWorkArea(this.buildCodeWorkArea());
    		
    		// Atributos Clase css (estilo visor de imagenes)
            if (this.widthClassArea != null && !this.widthClassArea.equals("")){
            	this.validationWindow.setWidthClassArea(this.widthClassArea);
            }
            // Atributos Navegacion libre (estilo visor de imagenes)
            else if (this.widthPreviewArea != null && !this.widthPreviewArea.equals("")){
            	this.validationWindow.setWidthPreviewArea(this.widthPreviewArea);
            }
            
            // These values are passed through unchecked, so unset callbacks reach the window as
            // null and the flags as false.
            this.validationWindow.setShowAdobeBar(this.showAdobeBar);
            this.validationWindow.setEditCategory(this.editCategory);
            this.validationWindow.setOnTabChanged(this.onTabChanged);
            this.validationWindow.setOnEnterEdit(this.onEnterEdit);
            this.validationWindow.setOnExitEdit(this.onExitEdit);
		} 
		catch (JspException jspe) {
			// Volvemos a lanzar la excepcion
			throw jspe;
		}
		catch (Exception e) {
			// A JspException was rethrown above, so only other exceptions get here. They are
			// reported and swallowed, and the page goes on rendering.
			this.manageError(e, "AtaeWorkArea.doEndTag()");
		}
		return EVAL_PAGE;
	}
	
	/**
	 * Builds the tab bar followed by the work area div, whose ids all take the window id as
	 * prefix. A null id is left out, giving ids such as "_workarea".
	 */
	private StringBuffer buildCodeWorkArea() throws Exception{
		StringBuffer sb_codigo = new StringBuffer();
		
		String vwId = this.validationWindow.getId();
		
		// pestanas de visualizacion y validacion
		sb_codigo.append(this.getCodigoPestanasValidacion(vwId));
		
		sb_codigo.append("\t\t\t\t\t\t<div id='");
		if(vwId != null){
			sb_codigo.append(vwId);
		}
		sb_codigo.append("_workarea' ");
		
		// The height comes from the window, and the user style follows it. By CSS rules, a height
		// given in that style overrides this one.
		sb_codigo.append("style='height:").append(this.validationWindow.getHeight()).append(";");
		if(this.style != null){
			sb_codigo.append(this.style);
		}
		sb_codigo.append("' ");
		
		// WorkArea is always present, and a custom class is added to it, never put in its place.
		sb_codigo.append("class='WorkArea");
		if(this.cssClass != null){
			sb_codigo.append(" ").append(this.cssClass);
		}
		sb_codigo.append("'>\n");

		// AÑADIMOS EL FORMULARIO DE VALIDACION
		if(this.codigoVentanaValidacion != null){
			sb_codigo.append(this.codigoVentanaValidacion);
		}
		
		// EL VISUALIZADOR PDF
		sb_codigo.append("\t\t\t\t\t\t\t<div id='");
		if(vwId != null){
			sb_codigo.append(vwId);
		}
		sb_codigo.append("_visorpdf' style='display:none;' class='PDFContainer'>\n");
		sb_codigo.append("\t\t\t\t\t\t\t</div>\n");
		
		// EL VISUALIZADOR FLASH
		sb_codigo.append("\t\t\t\t\t\t\t<div id='");
		if(vwId != null){
			sb_codigo.append(vwId);
		}
		sb_codigo.append("_visorflash' style='display:none;' class='FlashContainer'>\n");
		sb_codigo.append("\t\t\t\t\t\t\t\t<object id='");
		if(vwId != null){
			sb_codigo.append(vwId);
		}
		// The outer object uses the ActiveX classid. The inner typed object sits inside
		// conditional comments that only non-IE browsers read. The embed is a further fallback.
		sb_codigo.append("_objetoflash' class='FlashObject' width='100%' height='100%' classid='clsid:D27CDB6E-AE6D-11cf-96B8-444553540000' VIEWASTEXT>\n");
		sb_codigo.append("\t\t\t\t\t\t\t\t\t<param name='movie' value='").append(this.rutaDelFlash).append("' />\n");
		sb_codigo.append("\t\t\t\t\t\t\t\t\t<param name='quality' value='high' />\n");
		sb_codigo.append("\t\t\t\t\t\t\t\t\t<param name='bgcolor' value='#ffffff' />\n");
		sb_codigo.append("\t\t\t\t\t\t\t\t\t<param name='wmode' value='direct' />\n");
		sb_codigo.append("\t\t\t\t\t\t\t\t\t<param name='allowScriptAccess' value='sameDomain' />\n");
		sb_codigo.append("\t\t\t\t\t\t\t\t\t<param name='allowFullScreen' value='true' />\n");
		sb_codigo.append("\t\t\t\t\t\t\t\t\t<!--[if !IE]>-->\n");
		sb_codigo.append("\t\t\t\t\t\t\t\t\t<object type='application/x-shockwave-flash' data='").append(this.rutaDelFlash).append("' width='100%' height='100%'>\n");
		sb_codigo.append("\t\t\t\t\t\t\t\t\t<param name='quality' value='high' />\n");
		sb_codigo.append("\t\t\t\t\t\t\t\t\t<param name='bgcolor' value='#ffffff' />\n");
		// idvisor passes the window id to the Flash movie. An empty value is passed when the id is
		// null.
		sb_codigo.append("\t\t\t\t\t\t\t\t\t<param name='flashVars' value='idvisor=");
		if(vwId != null){
			sb_codigo.append(vwId);
		}
		sb_codigo.append("' />\n");
		sb_codigo.append("\t\t\t\t\t\t\t\t\t<param name='allowScriptAccess' value='sameDomain' />\n");
		sb_codigo.append("\t\t\t\t\t\t\t\t\t<param name='allowFullScreen' value='true' />\n");
		sb_codigo.append("\t\t\t\t\t\t\t\t\t<!--<![endif]-->\n");
		// Its name matches the "_objetoflash" object id, so both forms can be reached under one
		// name.
		sb_codigo.append("\t\t\t\t\t\t\t\t\t<embed name='");
		if(vwId != null){
			sb_codigo.append(vwId);
		}
		sb_codigo.append("_objetoflash' src='").append(this.rutaDelFlash).append("' width='100%' height='100%' ");
		sb_codigo.append("flashVars='idvisor=");
		if(vwId != null){
			sb_codigo.append(vwId);
		}
		sb_codigo.append("' />\n");
		sb_codigo.append("\t\t\t\t\t\t\t\t\t<!--[if !IE]>-->\n");
		sb_codigo.append("\t\t\t\t\t\t\t\t\t</object>\n");
		sb_codigo.append("\t\t\t\t\t\t\t\t\t<!--<![endif]-->\n");
		sb_codigo.append("\t\t\t\t\t\t\t\t</object>\n");
		sb_codigo.append("\t\t\t\t\t\t\t</div>\n");

		// EL MENSAJE DE VISOR VACIO
		sb_codigo.append("\t\t\t\t\t\t\t<div id='");
		if(vwId != null){
			sb_codigo.append(vwId);
		}
		sb_codigo.append("_emptyviewer' class='EmptyViewer'>\n");
		sb_codigo.append("\t\t\t\t\t\t\t\t<p>Haga click sobre un fichero para visualizarlo</p>\n");
		sb_codigo.append("\t\t\t\t\t\t\t</div>\n");

		// EL MENSAJE LOADING
		sb_codigo.append("\t\t\t\t\t\t\t<div id='");
		if(vwId != null){
			sb_codigo.append(vwId);
		}
		sb_codigo.append("_loading' class='LoadingViewer' style='display:none;'>\n");
		sb_codigo.append("\t\t\t\t\t\t\t\t<p>Cargando...</p>\n");
		sb_codigo.append("\t\t\t\t\t\t\t</div>\n");
		
		// CERRAMOS EL DIV DE LA WORKAREA
		sb_codigo.append("\t\t\t\t\t\t</div>\n");
		
		return sb_codigo;
	}
	
	/**
	 * Crea el codigo html necesario para los tabs de edicion y validacion.
	 * @param idVisor Identificador del visor al que pertenecen las pestañas.
	 */
	private StringBuffer getCodigoPestanasValidacion(String idVisor) throws Exception{
		StringBuffer sb = new StringBuffer();
		
		// TAB1 - Pestaña visualizacion
		sb.append("\t\t\t\t\t<div id='").append(idVisor).append("_pestanas' class='ImageViewerTabs'>\n");
		// The view tab always carries the active-tab class, so it is the selected tab at first,
		// whatever its enabled or visible flags say.
		sb.append("\t\t\t\t\t\t<a id='").append(idVisor).append("_pestanas_edicion' class='ImageViewerTab ImageViewer_activeTab");
		if(!this.tabViewEnabled) {
			sb.append(" ImageViewer_disabledTab");
		}
		sb.append("' ");
		// A hidden tab is still rendered, with display none, so its element id always exists.
		if(!this.tabViewVisible){
			sb.append("style='display: none;' ");
		}
		sb.append("href='javascript:void(0);' onclick=\"");
		// The numbers 1 and 4 are handed to va_setObjectLayer unchanged, and each tab's handler
		// depends on its own number.
		sb.append("va_setObjectLayer('").append(idVisor).append("', 1, this);");
		sb.append("\" >").append(this.validationWindow.getLiteral("EDICION.VISUALIZAR")).append("</a>\n");

		// TAB4 - Pestaña para validacion		
		sb.append("\t\t\t\t\t\t<a id='").append(idVisor).append("_pestanas_validacion' class='ImageViewerTab");
		if(!this.tabValidationEnabled){
			sb.append(" ImageViewer_disabledTab");
		}
		sb.append("' ");
		if(!this.tabValidationVisible){
			sb.append("style='display: none;' ");
		}
		sb.append("href='javascript:void(0);' onclick=\"");
		sb.append("va_setObjectLayer('").append(idVisor).append("', 4, this);");
		sb.append("\" >").append(this.validationWindow.getLiteral("VALIDACION.VALIDAR")).append("</a>\n");
		
		sb.append("\t\t\t\t\t</div>\n");
		
		return sb;
	}
	
	/**
	 * Evalua el error generado, delegandolo en la ventana de validacion o mostrando la traza de error
	 * 
	 * @param e Excepcion generada
	 * @param function ubicacion o nombre de la funcion donde se genero el error
	 */
	private void manageError(Exception e, String function) {
		// When this tag is not nested in a window, the error has nowhere to go, so it is printed
		// and not rethrown.
		if (this.validationWindow != null) {
			this.validationWindow.manageError(e, function);
		}
		else {
			e.printStackTrace();
		}
	}
	
	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getOnEnterEdit() {
		return onEnterEdit;
	}

	public void setOnEnterEdit(String onEnterEdit) {
		this.onEnterEdit = onEnterEdit;
	}

	public String getOnExitEdit() {
		return onExitEdit;
	}

	public void setOnExitEdit(String onExitEdit) {
		this.onExitEdit = onExitEdit;
	}

	public boolean isShowAdobeBar() {
		return showAdobeBar;
	}

	public void setShowAdobeBar(boolean showAdobeBar) {
		this.showAdobeBar = showAdobeBar;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * Stores the markup of the validation form. It must be set before doEndTag to appear in the
	 * work area, and when null no form is written.
	 */
	public void setSbValidacion(StringBuffer codigoVentanaValidacion) {
		this.codigoVentanaValidacion = codigoVentanaValidacion;
		
	}

	public String getWidthClassArea() {
		return widthClassArea;
	}

	public void setWidthClassArea(String width) {
		this.widthClassArea = width;
	}

	public String getWidthPreviewArea() {
		return widthPreviewArea;
	}

	public void setWidthPreviewArea(String width) {
		this.widthPreviewArea = width;
	}

	/**
	 * Obtiene el valor del atributo 'tabValidationEnabled'
	 * @return valor del atributo 'tabValidationEnabled'
	 */
	public boolean isTabValidationEnabled() {
		return tabValidationEnabled;
	}

	/**
	 * Establece el valor del atributo 'tabValidationEnabled'
	 * @param tabValidationEnabled valor del atributo 'tabValidationEnabled'
	 */
	public void setTabValidationEnabled(boolean tabValidationEnabled) {
		this.tabValidationEnabled = tabValidationEnabled;
	}

	/**
	 * Obtiene el valor del atributo 'tabValidationVisible'
	 * @return valor del atributo 'tabValidationVisible'
	 */
	public boolean isTabValidationVisible() {
		return tabValidationVisible;
	}

	/**
	 * Establece el valor del atributo 'tabValidationVisible'
	 * @param tabValidationVisible valor del atributo 'tabValidationVisible'
	 */
	public void setTabValidationVisible(boolean tabValidationVisible) {
		this.tabValidationVisible = tabValidationVisible;
	}

	/**
	 * Obtiene el valor del atributo 'tabViewEnabled'
	 * @return valor del atributo 'tabViewEnabled'
	 */
	public boolean isTabViewEnabled() {
		return tabViewEnabled;
	}

	/**
	 * Establece el valor del atributo 'tabViewEnabled'
	 * @param tabViewEnabled valor del atributo 'tabViewEnabled'
	 */
	public void setTabViewEnabled(boolean tabViewEnabled) {
		this.tabViewEnabled = tabViewEnabled;
	}

	/**
	 * Obtiene el valor del atributo 'tabViewVisible'
	 * @return valor del atributo 'tabViewVisible'
	 */
	public boolean isTabViewVisible() {
		return tabViewVisible;
	}

	/**
	 * Establece el valor del atributo 'tabViewVisible'
	 * @param tabViewVisible valor del atributo 'tabViewVisible'
	 */
	public void setTabViewVisible(boolean tabViewVisible) {
		this.tabViewVisible = tabViewVisible;
	}

	public boolean isEditCategory() {
		return editCategory;
	}

	public void setEditCategory(boolean editCategory) {
		this.editCategory = editCategory;
	}

	public String getOnTabChanged() {
		return onTabChanged;
	}

	public void setOnTabChanged(String onTabChanged) {
		this.onTabChanged = onTabChanged;
	}
	

}
