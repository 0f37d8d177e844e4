package atae.thin.ctag.validationwindow;

import atae.thin.ctag.AtaeValidationWindow;

import java.util.HashMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Permite indicar el estado deseado (visible o no, habilitado o no) para cada uno de los botones de la barra de
 * herramientas (toolBar).
 */
public class AtaeToolBar extends TagSupport
{
  private static final long serialVersionUID = 1L;
  
  /**
   * cssClass is appended after "ToolBar " in the div's class attribute, and style goes into its
   * style attribute; each is skipped when null. Example: cssClass "wide" with enabled false gives
   * class='ToolBar wide buttonDisabled'.
   */
  private String cssClass = null;
  private String style = null;

  /**
   * The toolbar itself starts hidden and disabled. Unless the JSP sets visible="true" and
   * enabled="true", buildCodeToolBar adds display:none and the buttonDisabled class to the whole
   * div, whatever the individual button flags say.
   */
  private boolean visible = false;
  private boolean enabled = false;
  
  /**
   * Script for the scan button; null and "" both mean nothing is passed to the window.
   */
  private String onClickScan = null;
  
  // la opci&oacute;n de pantalla completa es por defecto "no visible", a menos que el desarrollador la active
  private boolean btnFullScreenVisible = false;
  
  private boolean btnFullScreenEnabled = true;
  private boolean btnSaveVisible = true;
  private boolean btnSaveEnabled = true;
  private boolean btnCutVisible = true;
  private boolean btnCutEnabled = true;
  private boolean btnCopyVisible = true;
  private boolean btnCopyEnabled = true;
  private boolean btnPasteVisible = true;
  private boolean btnPasteEnabled = true;
  private boolean btnCutToNewVisible = true;
  private boolean btnCutToNewEnabled = true;
  private boolean btnCropVisible = true;
  private boolean btnCropEnabled = true;
	private boolean btnScaleVisible = true;
	private boolean btnScaleEnabled = true;
	private boolean btnRotateVisible = true;
	private boolean btnRotateEnabled = true;
	private boolean btnTextVisible = true;
	private boolean btnTextEnabled = true;
	private boolean btnHighlightVisible = true;
	private boolean btnHighlightEnabled = true;
	private boolean btnUndoVisible = true;
  private boolean btnUndoEnabled = true;
	private boolean btnRedoVisible = true;
	private boolean btnRedoEnabled = true;
	private boolean btnInfoVisible = true;
  private boolean btnInfoEnabled = true;
	private boolean btnNavigatorVisible = true;
  private boolean btnNavigatorEnabled = true;
	private boolean btnDownloadEnabled = true;
  private boolean btnDownloadVisible = true;
	private boolean btnPrintVisible = true;
  private boolean btnPrintEnabled = true;
	private boolean btnEditVisible = true;
  private boolean btnEditEnabled = true;
	private boolean btnSendVisible = true;
  private boolean btnSendEnabled = true;
	private boolean btnScanVisible = true;
  private boolean btnScanEnabled = true;  
	private boolean btnZoomVisible = true;
  private boolean btnZoomEnabled = true;
	private boolean btnRotateViewVisible = true;
  private boolean btnRotateViewEnabled = true;
	private boolean btnAddPageVisible = true;
  private boolean btnAddPageEnabled = true;
	private boolean btnDelPageVisible = true;
  private boolean btnDelPageEnabled = true;
  private boolean btnReprocessVisible = true;
  private boolean btnReprocessEnabled = true; 
	private boolean btnZipCompressionVisible = true;
  private boolean btnZipCompressionEnabled = true; 
	private boolean btnJoinToPDFVisible = true;
  private boolean btnJoinToPDFEnabled = true;
  
  /**
   * Set by doStartTag and read by doEndTag, buildCodeToolBar and manageError. getId, getLiteral
   * and the setters all need it non-null.
   */
  private AtaeValidationWindow validationWindow = null;

  /*
   * (non-Javadoc)
   * 
   * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
   */
  public int doStartTag() throws JspException
  {
    try
    {
      // findAncestorWithClass walks up the enclosing tags and returns the nearest
      // AtaeValidationWindow, or null when there is none. doEndTag and both builders depend on
      // this field.
      validationWindow = (AtaeValidationWindow) findAncestorWithClass(this, AtaeValidationWindow.class);
    }
    catch (Exception e)
    {
      // If the lookup throws, validationWindow is still null, so manageError falls back to
      // printing the stack trace.
      manageError(e, "AtaeToolBar.doStartTag()");
    }

    // return EVAL_BODY_INCLUDE when tag handlers implement IterationTag and should be invoked with doAfterBody() for
    // each iteration
    return SKIP_BODY;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
   */
  public int doEndTag() throws JspException
  {
    // Everything below dereferences validationWindow. doStartTag leaves it null when this tag is
    // not nested inside an AtaeValidationWindow. The resulting NullPointerException lands in the
    // generic catch, and manageError then only prints the stack trace because there is no window
    // to delegate to.
    try
    {
      /*
       * Nota: La opci&oacute;n de pantalla completa por defecto no es visible, a menos que el desarrollador lo 
       * indique a trav&eacute;s del par&aacute;metro "btnFullScreenVisible=true" en la p&aacute;gina JSP.
       * Despues lo guardamos en "validationWindow" para que lo tome a la hora de pintar el html.
       */
      validationWindow.setBtnFullScreenVisible(btnFullScreenVisible);
        
      // guardo todos los parámetros de la barra de botones, para que ValidationWindow los pueda acceder desde el
      // validationWindow:
      validationWindow.setButtonsState(buildButtonsState());
      // Built at the end tag, after the attribute setters have run, using the window's id and
      // literals as they stand at this point.
      validationWindow.setSbToolBar(buildCodeToolBar());
      // With a null or empty onClickScan, setSbJSonClickScan is not called. Any other text is
      // handed over wrapped in a new StringBuffer.
      if (onClickScan != null && !onClickScan.equals(""))
        validationWindow.setSbJSonClickScan(new StringBuffer(onClickScan));
    }
    catch (JspException jspe)
    {
      // Rethrown as is, so a JspException reaches the container instead of going through
      // manageError like every other exception.
      throw jspe;
    }
    catch (Exception e)
    {
      manageError(e, "AtaeToolBar.doEndTag()");
    }
    return EVAL_PAGE;
  }
  
  /**
   * Only save, cut, cutToNew, copy, paste, crop, scale, rotate, text, highlight, undo, redo,
   * zipCompression and joinToPDF go into this map, keyed by their field names with Boolean values.
   * Info, print, send, scan, download, edit, navigator, zoom, rotate view, add page, delete page
   * and reprocess are written straight into the HTML by buildCodeToolBar instead. The full screen
   * flag goes through its own setter.
   */
  private HashMap buildButtonsState() throws Exception
  {
    HashMap states = new HashMap();
    states.put("btnSaveVisible", new Boolean(btnSaveVisible));
    states.put("btnSaveEnabled", new Boolean(btnSaveEnabled));
    states.put("btnCutVisible", new Boolean(btnCutVisible));
    states.put("btnCutEnabled", new Boolean(btnCutEnabled));
    states.put("btnCutToNewVisible", new Boolean(btnCutToNewVisible));
    states.put("btnCutToNewEnabled", new Boolean(btnCutToNewEnabled));    
    states.put("btnCopyVisible", new Boolean(btnCopyVisible));
    states.put("btnCopyEnabled", new Boolean(btnCopyEnabled));
    states.put("btnPasteVisible", new Boolean(btnPasteVisible));
    states.put("btnPasteEnabled", new Boolean(btnPasteEnabled));
    states.put("btnCropVisible", new Boolean(btnCropVisible));
    states.put("btnCropEnabled", new Boolean(btnCropEnabled));
    states.put("btnScaleVisible", new Boolean(btnScaleVisible));
    states.put("btnScaleEnabled", new Boolean(btnScaleEnabled));
    states.put("btnRotateVisible", new Boolean(btnRotateVisible));
    states.put("btnRotateEnabled", new Boolean(btnRotateEnabled));
    states.put("btnTextVisible", new Boolean(btnTextVisible));
    states.put("btnTextEnabled", new Boolean(btnTextEnabled));
    states.put("btnHighlightVisible", new Boolean(btnHighlightVisible));
    states.put("btnHighlightEnabled", new Boolean(btnHighlightEnabled));
    states.put("btnUndoVisible", new Boolean(btnUndoVisible));
    states.put("btnUndoEnabled", new Boolean(btnUndoEnabled));
    states.put("btnRedoVisible", new Boolean(btnRedoVisible));
    states.put("btnRedoEnabled", new Boolean(btnRedoEnabled));
    states.put("btnZipCompressionVisible", new Boolean(btnZipCompressionVisible));
    states.put("btnZipCompressionEnabled", new Boolean(btnZipCompressionEnabled));
    states.put("btnJoinToPDFVisible", new Boolean(btnJoinToPDFVisible));
    states.put("btnJoinToPDFEnabled", new Boolean(btnJoinToPDFEnabled));
    return states;
  }

  /**
   * Builds the toolbar div. Every button follows one pattern: a span whose class is
   * "toolBarButton" plus its own class, " buttonDisabled" added when its Enabled flag is false,
   * and an inline display:none when its Visible flag is false. Its title comes from
   * validationWindow.getLiteral with a BARRA.* key. Hidden buttons are still emitted, so the
   * markup always contains every element.
   */
  private StringBuffer buildCodeToolBar() throws Exception
  {
    StringBuffer sb_tool = new StringBuffer();
    sb_tool.append("\t\t\t\t\t\t<div id='");
    // With no window id the div id is just "_toolbar", so two windows without ids on one page
    // produce the same id.
    if (validationWindow.getId() != null)
      sb_tool.append(validationWindow.getId());
    sb_tool.append("_toolbar' class='ToolBar ");
    //Clases CSS definidas en el TAE
    if (cssClass != null)
      sb_tool.append(cssClass);
    //Caso en que est&aacute; definido el tagbd enabled="false"
    if (!enabled)
      sb_tool.append(" buttonDisabled");
    sb_tool.append("'");
    
    //Estilos CSS personalizados desde el JSP
    if (style != null)
    {
      // The custom style is written as given, and the hidden rule is appended right after it. So
      // style should end with ';' for display:none to be read, e.g. "color:red;" gives
      // style='color:red; display: none;'.
      sb_tool.append(new StringBuffer(" style='").append(style).toString());
      //Caso en que est&aacute; definido el tagbd visible="false"
      if (!visible)
        sb_tool.append(" display: none;");
      sb_tool.append("'");
    }
    // Caso en que est&aacute; definido el tagbd visible="false"
    else if (!visible)
      sb_tool.append(" style='display: none;'");
    
    sb_tool.append(">\n");
    //checks buttons state
    
    //info button
    sb_tool.append("\t\t\t\t\t\t\t<span class='toolBarButton btnInfo ");
    if (!btnInfoEnabled)
      sb_tool.append(" buttonDisabled");
    // The class attribute is closed before the optional style, so the hidden rule becomes a
    // separate attribute on the span.
    sb_tool.append("'");
    if (!btnInfoVisible)
       sb_tool.append(" style='display:none;'");
    // Literals go between single quotes without escaping, so a literal containing a single quote
    // ends the title attribute early. The same holds for style and cssClass.
    sb_tool.append(new StringBuffer(" title='").append(validationWindow.getLiteral("BARRA.INFORMACION_DEL_ARCHIVO")).append("'").toString());
    sb_tool.append(" ></span>\n");
    //print button
    sb_tool.append("\t\t\t\t\t\t\t<span class='toolBarButton btnPrint ");
    if (!btnPrintEnabled)
      sb_tool.append(" buttonDisabled");
    sb_tool.append("'");
    if (!btnPrintVisible)
      sb_tool.append(" style='display:none;'");
    sb_tool.append(new StringBuffer(" title='").append(validationWindow.getLiteral("BARRA.IMPRIMIR")).append("'").toString());
    sb_tool.append("></span>\n");
    //send button
    sb_tool.append("\t\t\t\t\t\t\t<span class='toolBarButton btnSend ");
    if (!btnSendEnabled)
      sb_tool.append(" buttonDisabled");
    sb_tool.append("'");
    if (!btnSendVisible)
      sb_tool.append(" style='display:none;'");
    sb_tool.append(new StringBuffer(" title='").append(validationWindow.getLiteral("BARRA.ENVIAR")).append("'").toString());
    sb_tool.append("></span>\n");
    //scan button
    sb_tool.append("\t\t\t\t\t\t\t<span class='toolBarButton btnScan ");
    if (!btnScanEnabled)
      sb_tool.append(" buttonDisabled");
    sb_tool.append("'");
    if (!btnScanVisible)
      sb_tool.append(" style='display:none;'");
    sb_tool.append(new StringBuffer(" title='").append(validationWindow.getLiteral("BARRA.ESCANEAR")).append("'").toString());
    sb_tool.append("></span>\n");
    //download button
    sb_tool.append("\t\t\t\t\t\t\t<span class='toolBarButton btnDownload ");
    if (!btnDownloadEnabled)
      sb_tool.append(" buttonDisabled");
    sb_tool.append("'");
    if (!btnDownloadVisible)
      sb_tool.append(" style='display:none;'");
    sb_tool.append(new StringBuffer(" title='").append(validationWindow.getLiteral("BARRA.DESCARGAR")).append("'").toString());
    sb_tool.append("></span>\n");
    //edit button
    sb_tool.append("\t\t\t\t\t\t\t<span class='toolBarButton btnEdit ");
    if (!btnEditEnabled)
      sb_tool.append(" buttonDisabled");
    sb_tool.append("'");
    if (!btnEditVisible)
      sb_tool.append(" style='display:none;'");
    sb_tool.append(new StringBuffer(" title='").append(validationWindow.getLiteral("BARRA.EDITAR")).append("'").toString());
    sb_tool.append("></span>\n");

    // Separators are written unconditionally, so hiding every button of a group still leaves its
    // separator in place.
    sb_tool.append("\t\t\t\t\t\t\t<span class='toolBarSeparator'></span>\n");

    //navigator buttons section
    sb_tool.append("\t\t\t\t\t\t\t<span class='toolBarButton btnNavigator btnStart ");
    if (!btnNavigatorEnabled)
      sb_tool.append(" buttonDisabled");
    sb_tool.append("'");
    if (!btnNavigatorVisible)
      sb_tool.append(" style='display:none;'");
    sb_tool.append(new StringBuffer(" title='").append(validationWindow.getLiteral("BARRA.PRIMERO")).append("'").toString());
    sb_tool.append("></span>\n");
    sb_tool.append("\t\t\t\t\t\t\t<span class='toolBarButton btnNavigator btnPrev ");
    if (!btnNavigatorEnabled)
      sb_tool.append(" buttonDisabled");
    sb_tool.append("'");
    if (!btnNavigatorVisible)
      sb_tool.append(" style='display:none;'");
    sb_tool.append(new StringBuffer(" title='").append(validationWindow.getLiteral("BARRA.ANTERIOR")).append("'").toString());
    sb_tool.append("></span>\n");
    // The page box is a real input, so besides the buttonDisabled class it also gets the disabled
    // attribute. The closing quote of its class attribute is written inside each branch, not after
    // them.
    sb_tool.append("\t\t\t\t\t\t\t<input type='text' class='toolBarButton btnNavigator inputPage ");
    if (!btnNavigatorEnabled)
    {
      sb_tool.append(" buttonDisabled'");
      sb_tool.append(" disabled='disabled'");
    }
    else
      sb_tool.append("'");
    if (!btnNavigatorVisible)
      sb_tool.append(" style='display:none;'");
    sb_tool.append("/>\n");
    // The page count span has no title, and this builder leaves it empty.
    sb_tool.append("\t\t\t\t\t\t\t<span class='toolBarButton btnNavigator nPages ");
    if (!btnNavigatorEnabled)
      sb_tool.append(" buttonDisabled");
    sb_tool.append("'");
    if (!btnNavigatorVisible)
      sb_tool.append(" style='display:none;'");
    sb_tool.append("></span>\n");
    sb_tool.append("\t\t\t\t\t\t\t<span class='toolBarButton btnNavigator btnNext ");
    if (!btnNavigatorEnabled)
      sb_tool.append(" buttonDisabled");
    sb_tool.append("'");
    if (!btnNavigatorVisible)
      sb_tool.append(" style='display:none;'");
    sb_tool.append(new StringBuffer(" title='").append(validationWindow.getLiteral("BARRA.SIGUIENTE")).append("'").toString());
    sb_tool.append("></span>\n");
    sb_tool.append("\t\t\t\t\t\t\t<span class='toolBarButton btnNavigator btnEnd ");
    if (!btnNavigatorEnabled)
      sb_tool.append(" buttonDisabled");
    sb_tool.append("'");
    if (!btnNavigatorVisible)
      sb_tool.append(" style='display:none;'");
    sb_tool.append(new StringBuffer(" title='").append(validationWindow.getLiteral("BARRA.ULTIMO")).append("'").toString());
    sb_tool.append("></span>\n");

    //zoom buttons section
    sb_tool.append("\t\t\t\t\t\t\t<span class='toolBarSeparator'></span>\n");
    // The zoom select is always rendered; btnZoomEnabled and btnZoomVisible only affect the
    // btnZoom span after it. Option values are the percentages shown in their labels, except value
    // 0, whose label is the BARRA.AJUSTAR literal.
    sb_tool.append("\t\t\t\t\t\t\t<select name='btnZoom' size='1'>\n");
    sb_tool.append(new StringBuffer("\t\t\t\t\t\t\t\t<option value='0'>").append(validationWindow.getLiteral("BARRA.AJUSTAR")).append("</option>\n").toString());
    sb_tool.append("\t\t\t\t\t\t\t\t<option value='15'>15%</option>\n");
    sb_tool.append("\t\t\t\t\t\t\t\t<option value='25'>25%</option>\n");
    sb_tool.append("\t\t\t\t\t\t\t\t<option value='50'>50%</option>\n");
    sb_tool.append("\t\t\t\t\t\t\t\t<option value='75'>75%</option>\n");
    sb_tool.append("\t\t\t\t\t\t\t\t<option value='100'>100%</option>\n");
    sb_tool.append("\t\t\t\t\t\t\t\t<option value='150'>150%</option>\n");
    sb_tool.append("\t\t\t\t\t\t\t\t<option value='200'>200%</option>\n");
    sb_tool.append("\t\t\t\t\t\t\t\t<option value='300'>300%</option>\n");
    sb_tool.append("\t\t\t\t\t\t\t\t<option value='400'>400%</option>\n");
    sb_tool.append("\t\t\t\t\t\t\t</select>");
    sb_tool.append("\t\t\t\t\t\t\t<span class='toolBarButton btnZoom ");
    if (!btnZoomEnabled)
      sb_tool.append(" buttonDisabled");
    sb_tool.append("'");
    if (!btnZoomVisible)
      sb_tool.append(" style='display:none;'");
    sb_tool.append(new StringBuffer(" title='").append(validationWindow.getLiteral("BARRA.ZOOM")).append("'").toString());
    sb_tool.append("></span>\n");

    //rotate view buttons section
    sb_tool.append("\t\t\t\t\t\t\t<span class='toolBarSeparator'></span>\n");
    // Both rotate view spans share btnRotateViewEnabled and btnRotateViewVisible; they cannot be
    // set apart.
    sb_tool.append("\t\t\t\t\t\t\t<span class='toolBarButton btnRotateView btnRotateViewLeft ");
    if (!btnRotateViewEnabled)
      sb_tool.append(" buttonDisabled");
    sb_tool.append("'");
    if (!btnRotateViewVisible)
      sb_tool.append(" style='display:none;'");
    sb_tool.append(new StringBuffer(" title='").append(validationWindow.getLiteral("BARRA.ROTAR_CCW")).append("'").toString());
    sb_tool.append("></span>\n");
    sb_tool.append("\t\t\t\t\t\t\t<span class='toolBarButton btnRotateView btnRotateViewRight ");
    if (!btnRotateViewEnabled)
      sb_tool.append(" buttonDisabled");
    sb_tool.append("'");
    if (!btnRotateViewVisible)
      sb_tool.append(" style='display:none;'");
    sb_tool.append(new StringBuffer(" title='").append(validationWindow.getLiteral("BARRA.ROTAR_CW")).append("'").toString());
    sb_tool.append("></span>\n");

    //add, del and reprocess buttons section
    sb_tool.append("\t\t\t\t\t\t\t<span class='toolBarButton btnAddPage ");
    if (!btnAddPageEnabled)
      sb_tool.append(" buttonDisabled");
    sb_tool.append("'");
    if (!btnAddPageVisible)
      sb_tool.append(" style='display:none;'");
    sb_tool.append(new StringBuffer(" title='").append(validationWindow.getLiteral("BARRA.ANADIR_PAGINA")).append("'").toString());
    sb_tool.append("></span>\n");

    sb_tool.append("\t\t\t\t\t\t\t<span class='toolBarButton btnDelPage ");
    if (!btnDelPageEnabled)
      sb_tool.append(" buttonDisabled");
    sb_tool.append("'");
    if (!btnDelPageVisible)
      sb_tool.append(" style='display:none;'");
    sb_tool.append(new StringBuffer(" title='").append(validationWindow.getLiteral("BARRA.ELIMINAR_PAGINA")).append("'").toString());
    sb_tool.append("></span>\n");
    
    sb_tool.append("\t\t\t\t\t\t\t<span class='toolBarButton btnReprocess ");
    if (!btnReprocessEnabled)
      sb_tool.append(" buttonDisabled");
    sb_tool.append("'");
    if (!btnReprocessVisible)
      sb_tool.append(" style='display:none;'");
    sb_tool.append(new StringBuffer(" title='").append(validationWindow.getLiteral("BARRA.REPROCESAR_RECORTE")).append("'").toString());
    sb_tool.append("></span>\n");
    
    //zip button
    sb_tool.append("\t\t\t\t\t\t\t<span class='toolBarButton btnZip ");
    if (!btnZipCompressionEnabled)
      sb_tool.append(" buttonDisabled");
    sb_tool.append("'");
    if (!btnZipCompressionVisible)
      sb_tool.append(" style='display:none;'");
    sb_tool.append(new StringBuffer(" title='").append(validationWindow.getLiteral("BARRA.COMPRESION_ZIP")).append("'").toString());
    sb_tool.append("></span>\n");
    
    //convert to PDF button
    sb_tool.append("\t\t\t\t\t\t\t<span class='toolBarButton btnJoinToPDF ");
    if (!btnJoinToPDFEnabled)
      sb_tool.append(" buttonDisabled");
    sb_tool.append("'");
    if (!btnJoinToPDFVisible)
      sb_tool.append(" style='display:none;'");
    sb_tool.append(new StringBuffer(" title='").append(validationWindow.getLiteral("BARRA.CONVERTIR_PDF")).append("'").toString());
    sb_tool.append("></span>\n");    
 
    //close div toolbar
    sb_tool.append("\t\t\t\t\t\t</div>\n");
    
    return sb_tool;
  }

  /**
   * Information to the developer. Delegated to the validation window, or written in the console when there is none.
   * 
   * @param e exception
   * @param function string with the class and method name of the function that is handling the exception
   */
  private void manageError(Exception e, String function)
  {
    if (validationWindow != null)
      validationWindow.manageError(e, function);
    else
      e.printStackTrace();
  }

  // ---------------------------------------------GETTERS/SETTERS for btns-----------------------------------------------

  /**
   * @return the btnAddPageEnabled
   */
  public boolean isBtnAddPageEnabled()
  {
    return btnAddPageEnabled;
  }

  /**
   * @param btnAddPageEnabled the btnAddPageEnabled to set
   */
  public void setBtnAddPageEnabled(boolean btnAddPageEnabled)
  {
    this.btnAddPageEnabled = btnAddPageEnabled;
  }

  /**
   * @return the btnAddPageVisible
   */
  public boolean isBtnAddPageVisible()
  {
    return btnAddPageVisible;
  }

  /**
   * @param btnAddPageVisible the btnAddPageVisible to set
   */
  public void setBtnAddPageVisible(boolean btnAddPageVisible)
  {
    this.btnAddPageVisible = btnAddPageVisible;
  }

  /**
   * @return the btnDelPageEnabled
   */
  public boolean isBtnDelPageEnabled()
  {
    return btnDelPageEnabled;
  }

  /**
   * @param btnDelPageEnabled the btnDelPageEnabled to set
   */
  public void setBtnDelPageEnabled(boolean btnDelPageEnabled)
  {
    this.btnDelPageEnabled = btnDelPageEnabled;
  }

  /**
   * @return the btnDelPageVisible
   */
  public boolean isBtnDelPageVisible()
  {
    return btnDelPageVisible;
  }

  /**
   * @param btnDelPageVisible the btnDelPageVisible to set
   */
  public void setBtnDelPageVisible(boolean btnDelPageVisible)
  {
    this.btnDelPageVisible = btnDelPageVisible;
  }


  /**
   * @return the btnDownloadEnabled
   */
  public boolean isBtnDownloadEnabled()
  {
    return btnDownloadEnabled;
  }

  /**
   * @param btnDownloadEnabled the btnDownloadEnabled to set
   */
  public void setBtnDownloadEnabled(boolean btnDownloadEnabled)
  {
    this.btnDownloadEnabled = btnDownloadEnabled;
  }

  /**
   * @return the btnDownloadVisible
   */
  public boolean isBtnDownloadVisible()
  {
    return btnDownloadVisible;
  }

  /**
   * @param btnDownloadVisible the btnDownloadVisible to set
   */
  public void setBtnDownloadVisible(boolean btnDownloadVisible)
  {
    this.btnDownloadVisible = btnDownloadVisible;
  }

  /**
   * @return the btnEditEnabled
   */
  public boolean isBtnEditEnabled()
  {
    return btnEditEnabled;
  }

  /**
   * @param btnEditEnabled the btnEditEnabled to set
   */
  public void setBtnEditEnabled(boolean btnEditEnabled)
  {
    this.btnEditEnabled = btnEditEnabled;
  }

  /**
   * @return the btnEditVisible
   */
  public boolean isBtnEditVisible()
  {
    return btnEditVisible;
  }

  /**
   * @param btnEditVisible the btnEditVisible to set
   */
  public void setBtnEditVisible(boolean btnEditVisible)
  {
    this.btnEditVisible = btnEditVisible;
  }
  
  /**
   * @return the btnInfoEnabled
   */
  public boolean isBtnInfoEnabled()
  {
    return btnInfoEnabled;
  }

  /**
   * @param btnInfoEnabled the btnInfoEnabled to set
   */
  public void setBtnInfoEnabled(boolean btnInfoEnabled)
  {
    this.btnInfoEnabled = btnInfoEnabled;
  }

  /**
   * @return the btnInfoVisible
   */
  public boolean isBtnInfoVisible()
  {
    return btnInfoVisible;
  }

  /**
   * @param btnInfoVisible the btnInfoVisible to set
   */
  public void setBtnInfoVisible(boolean btnInfoVisible)
  {
    this.btnInfoVisible = btnInfoVisible;
  }

  /**
   * @return the btnFullScreenEnabled
   */
  public boolean isBtnFullScreenEnabled()
  {
    return btnFullScreenEnabled;
  }

  /**
   * @param btnFullScreenEnabled the btnFullScreenEnabled to set
   */
  public void setBtnFullScreenEnabled(boolean btnFullScreenEnabled)
  {
    this.btnFullScreenEnabled = btnFullScreenEnabled;
  }

  /**
   * @return the btnFullScreenVisible
   */
  public boolean isBtnFullScreenVisible()
  {
    return btnFullScreenVisible;
  }

  /**
   * @param btnFullScreenVisible the btnFullScreenVisible to set
   */
  public void setBtnFullScreenVisible(boolean btnFullScreenVisible)
  {
    this.btnFullScreenVisible = btnFullScreenVisible;
  }

  /**
   * @return the btnNavigatorEnabled
   */
  public boolean isBtnNavigatorEnabled()
  {
    return btnNavigatorEnabled;
  }

  /**
   * @param btnNavigatorEnabled the btnNavigatorEnabled to set
   */
  public void setBtnNavigatorEnabled(boolean btnNavigatorEnabled)
  {
    // Besides the spans' class, this also decides the disabled attribute of the page input.
    this.btnNavigatorEnabled = btnNavigatorEnabled;
  }

  /**
   * @return the btnNavigatorVisible
   */
  public boolean isBtnNavigatorVisible()
  {
    return btnNavigatorVisible;
  }

  /**
   * @param btnNavigatorVisible the btnNavigatorVisible to set
   */
  public void setBtnNavigatorVisible(boolean btnNavigatorVisible)
  {
    this.btnNavigatorVisible = btnNavigatorVisible;
  }

  /**
   * @return the btnPrintEnabled
   */
  public boolean isBtnPrintEnabled()
  {
    return btnPrintEnabled;
  }

  /**
   * @param btnPrintEnabled the btnPrintEnabled to set
   */
  public void setBtnPrintEnabled(boolean btnPrintEnabled)
  {
    this.btnPrintEnabled = btnPrintEnabled;
  }

  /**
   * @return the btnPrintVisible
   */
  public boolean isBtnPrintVisible()
  {
    return btnPrintVisible;
  }

  /**
   * @param btnPrintVisible the btnPrintVisible to set
   */
  public void setBtnPrintVisible(boolean btnPrintVisible)
  {
    this.btnPrintVisible = btnPrintVisible;
  }

  /**
   * @return the btnRotateViewVisible
   */
  public boolean isBtnRotateViewVisible()
  {
    return btnRotateViewVisible;
  }

  /**
   * @param btnRotateViewVisible the btnRotateViewVisible to set
   */
  public void setBtnRotateViewVisible(boolean btnRotateViewVisible)
  {
    this.btnRotateViewVisible = btnRotateViewVisible;
  }

  /**
   * @return the btnScanEnabled
   */
  public boolean isBtnScanEnabled()
  {
    return btnScanEnabled;
  }

  /**
   * @param btnScanEnabled the btnScanEnabled to set
   */
  public void setBtnScanEnabled(boolean btnScanEnabled)
  {
    this.btnScanEnabled = btnScanEnabled;
  }

  /**
   * @return the btnScanVisible
   */
  public boolean isBtnScanVisible()
  {
    return btnScanVisible;
  }

  /**
   * @param btnScanVisible the btnScanVisible to set
   */
  public void setBtnScanVisible(boolean btnScanVisible)
  {
    this.btnScanVisible = btnScanVisible;
  }

  /**
   * @return the btnSendEnabled
   */
  public boolean isBtnSendEnabled()
  {
    return btnSendEnabled;
  }

  /**
   * @param btnSendEnabled the btnSendEnabled to set
   */
  public void setBtnSendEnabled(boolean btnSendEnabled)
  {
    this.btnSendEnabled = btnSendEnabled;
  }

  /**
   * @return the btnSendVisible
   */
  public boolean isBtnSendVisible()
  {
    return btnSendVisible;
  }

  /**
   * @param btnSendVisible the btnSendVisible to set
   */
  public void setBtnSendVisible(boolean btnSendVisible)
  {
    this.btnSendVisible = btnSendVisible;
  }

  /**
   * @return the btnZoomEnabled
   */
  public boolean isBtnZoomEnabled()
  {
    return btnZoomEnabled;
  }

  /**
   * @param btnZoomEnabled the btnZoomEnabled to set
   */
  public void setBtnZoomEnabled(boolean btnZoomEnabled)
  {
    this.btnZoomEnabled = btnZoomEnabled;
  }

  /**
   * @return the btnZoomVisible
   */
  public boolean isBtnZoomVisible()
  {
    return btnZoomVisible;
  }

  /**
   * @param btnZoomVisible the btnZoomVisible to set
   */
  public void setBtnZoomVisible(boolean btnZoomVisible)
  {
    this.btnZoomVisible = btnZoomVisible;
  }

  /**
   * Obtiene la clase CSS aplicada a la barra de herramientas (Toolbar).
   * 
   * @return el cssClass.
   */
  public String getCssClass()
  {
    return cssClass;
  }

  /**
   * Establece una clase de CSS a la barra de herramientas.
   * 
   * @param cssClass el cssClass to set.
   */
  public void setCssClass(String cssClass)
  {
    this.cssClass = cssClass;
  }

  /**
   * Obtiene si la barra de herramientas se encuentra habilitada o inhabilitada.
   * 
   * @return the enabled.
   */
  public boolean isEnabled()
  {
    return enabled;
  }

  /**
   * Habilita o deshabilita la barra de herramientas.
   * 
   * @param enabled se habilita la barra de herramientas?.
   */
  public void setEnabled(boolean enabled)
  {
    // Defaults to false, so the whole toolbar carries the buttonDisabled class unless this is set
    // to true.
    this.enabled = enabled;
  }

  /**
   * Obtiene los estilos (CSS) personalizados de la barra de herramientas.
   * 
   * @return el style
   */
  public String getStyle()
  {
    return style;
  }

  /**
   * Establece los estilos (CSS) personalizados a la barra de herramientas.
   * 
   * @param style el style.
   */
  public void setStyle(String style)
  {
    this.style = style;
  }

  /**
   * Obtiene si la barra de herramientas se encuentra visible o invisible.
   * 
   * @return true cuando la barra de herramientas est&aacute; visible.
   */
  public boolean isVisible()
  {
    return visible;
  }

  /**
   * Hace visible la barra de herramientas.
   * 
   * @param visible se muestra la barra de herramientas?.
   */
  public void setVisible(boolean visible)
  {
    // Defaults to false, so the toolbar stays hidden unless this is set to true.
    this.visible = visible;
  }

  /**
   * @return A boolean indicating whether or not the "rotateViewRight" and "rotateViewLeft" buttons,
   *         belonging to the toolbar, are enabled (true) or not (false). 
   */
  public boolean isBtnRotateViewEnabled() 
  {
    return this.btnRotateViewEnabled;
  }

  /**
   * Sets if the "rotateViewRight" and "rotateViewLeft" buttons,
   *         belonging to the toolbar, will be enabled (true) or not (false). 
   * @param btnRotateViewEnabled A boolean indicating whether or not the "rotateViewRight" and "rotateViewLeft" buttons,
   *         belonging to the toolbar, are enabled (true) or not (false).  
   */
  public void setBtnRotateViewEnabled(boolean btnRotateViewEnabled)
  {
    this.btnRotateViewEnabled = btnRotateViewEnabled;    
  }

  /**
   * @return A boolean indicating whether or not the "reprocess" button belonging to the toolbar is enabled (true) or not (false).
   */
  public boolean isBtnReprocessEnabled()
  {
    return this.btnReprocessEnabled;
  }

  /**
   * Sets if the "reprocess" button belonging to the toolbar will be enabled (true) or not (false).
   * @param btnReprocessEnabled A boolean indicating whether or not the "reprocess" button belonging to the toolbar is enabled (true) or not (false).
   */
  public void setBtnReprocessEnabled(boolean btnReprocessEnabled)
  {
    this.btnReprocessEnabled = btnReprocessEnabled;
  }

  /**
   * @return A boolean indicating whether or not the "reprocess" button belonging to the toolbar is visible (true) or not (false).
   */
  public boolean isBtnReprocessVisible()
  {
    return this.btnReprocessVisible;
  }

  /**
   * Sets if the "reprocess" button belonging to the toolbar will be visible (true) or not (false).
   * @param btnReprocessVisible A boolean indicating whether or not the "reprocess" button belonging to the toolbar is visible (true) or not (false).
   */
  public void setBtnReprocessVisible(boolean btnReprocessVisible)
  {
    this.btnReprocessVisible = btnReprocessVisible;
  }

  /**
   * @return value A boolean indicating whether or not the "zipCompression" button belonging to the toolbar is visible (true) or not (false).
   */
  public boolean isBtnZipCompressionVisible()
  {
    return btnZipCompressionVisible;
  }

  /**
   * Sets if the "zipCompression" button belonging to the toolbar will be visible (true) or not (false).
   * @param btnZipCompressionVisible A boolean indicating whether or not the "zipCompression" button belonging to the toolbar is visible (true) or not (false).
   */
  public void setBtnZipCompressionVisible(boolean btnZipCompressionVisible)
  {
    this.btnZipCompressionVisible = btnZipCompressionVisible;
  }

  /**
   * @return value A boolean indicating whether or not the "zipCompression" button belonging to the toolbar is enabled (true) or not (false).
   */
  public boolean isBtnZipCompressionEnabled()
  {
    return btnZipCompressionEnabled;
  }

  /**
   * Sets if the "zipCompression" button belonging to the toolbar will be enabled (true) or not (false).
   * @param btnZipCompressionEnabled A boolean indicating whether or not the "zipCompression" button belonging to the toolbar is enabled (true) or not (false).
   */
  public void setBtnZipCompressionEnabled(boolean btnZipCompressionEnabled)
  {
    this.btnZipCompressionEnabled = btnZipCompressionEnabled;
  }

  /**
   * @return value A boolean indicating whether or not the "joinToPDF" button belonging to the toolbar is visible (true) or not (false).
   */
  public boolean isBtnJoinToPDFVisible()
  {
    return btnJoinToPDFVisible;
  }

  /**
   * Sets if the "joinToPDF" button belonging to the toolbar will be visible (true) or not (false).
   * @param btnJoinToPDFVisible value A boolean indicating whether or not the "joinToPDF" button belonging to the toolbar is visible (true) or not (false).
   */
  public void setBtnJoinToPDFVisible(boolean btnJoinToPDFVisible)
  {
    this.btnJoinToPDFVisible = btnJoinToPDFVisible;
  }

  /**
   * @return true if the copy icon is enabled, or false if not
   */
  public boolean isBtnCopyEnabled()
  {
    return btnCopyEnabled;
  }

  /**
   * Sets the copy button enabled
   * 
   * @param btnCopyEnabled true if the copy button must be enabled, or false if not
   */
  public void setBtnCopyEnabled(boolean btnCopyEnabled)
  {
    this.btnCopyEnabled = btnCopyEnabled;
  }

  /**
   * @return true if the copy button is visible, or false if not
   */
  public boolean isBtnCopyVisible()
  {
    return btnCopyVisible;
  }

  /**
   * Sets the btn copy button visible
   * 
   * @param btnCopyVisible true if the copy button must be visible, or false if not
   */
  public void setBtnCopyVisible(boolean btnCopyVisible)
  {
    this.btnCopyVisible = btnCopyVisible;
  }

  /**
   * @return true if the crop button is enabled, or false if not
   */
  public boolean isBtnCropEnabled()
  {
    return btnCropEnabled;
  }

  /**
   * Sets the crop button enabled
   * 
   * @param btnCropEnabled true if the crop button must be enabled, or false if not
   */
  public void setBtnCropEnabled(boolean btnCropEnabled)
  {
    this.btnCropEnabled = btnCropEnabled;
  }

  /**
   * @return true if the crop button is visible, or false if not
   */
  public boolean isBtnCropVisible()
  {
    return btnCropVisible;
  }

  /**
   * Sets the btn crop button visible
   * 
   * @param btnCropVisible true if the crop button must be visible, or false if not
   */
  public void setBtnCropVisible(boolean btnCropVisible)
  {
    this.btnCropVisible = btnCropVisible;
  }

  /**
   * @return true if the cut button is enabled, or false if not
   */
  public boolean isBtnCutEnabled()
  {
    return btnCutEnabled;
  }

  /**
   * Sets the cut button enabled
   * 
   * @param btnCutEnabled true if the cut button must be enabled, or false if not
   */
  public void setBtnCutEnabled(boolean btnCutEnabled)
  {
    this.btnCutEnabled = btnCutEnabled;
  }

  /**
   * @return true if the cut button is visible or false if not
   */
  public boolean isBtnCutVisible()
  {
    return btnCutVisible;
  }

  /**
   * Sets the cut button visible
   * 
   * @param btnCutVisible true if the cut button mus be visible, or false if not
   */
  public void setBtnCutVisible(boolean btnCutVisible)
  {
    this.btnCutVisible = btnCutVisible;
  }


  /**
   * @return true if the highlight button is enabled, or false if not
   */
  public boolean isBtnHighlightEnabled()
  {
    return btnHighlightEnabled;
  }

  /**
   * Sets the btn highlight button enabled
   * 
   * @param btnHighlightEnabled true if the button must be enabled, or false if not
   */
  public void setBtnHighlightEnabled(boolean btnHighlightEnabled)
  {
    this.btnHighlightEnabled = btnHighlightEnabled;
  }

  /**
   * @return true if the highlight button is visible, or false if not
   */
  public boolean isBtnHighlightVisible()
  {
    return btnHighlightVisible;
  }

  /**
   * Sets the btn highlight button visible
   * 
   * @param btnHighlightVisible true if the button must be visible, or false if not
   */
  public void setBtnHighlightVisible(boolean btnHighlightVisible)
  {
    this.btnHighlightVisible = btnHighlightVisible;
  }

  /**
   * @return true if the paste button is enabled, or false if not
   */
  public boolean isBtnPasteEnabled()
  {
    return btnPasteEnabled;
  }

  /**
   * Sets the btn paste button enabled
   * 
   * @param btnPasteEnabled true if the paste button must be enabled, or false if not
   */
  public void setBtnPasteEnabled(boolean btnPasteEnabled)
  {
    this.btnPasteEnabled = btnPasteEnabled;
  }

  /**
   * @return true if the cutToNew button is enabled, or false if not
   */
  public boolean isBtnCutToNewEnabled()
  {
    return btnCutToNewEnabled;
  }

  /**
   * Sets the btn cutToNew button enabled
   * 
   * @param btnCutToNewEnabled true if the cutToNew button must be enabled, false if not
   */
  public void setBtnCutToNewEnabled(boolean btnCutToNewEnabled)
  {
    this.btnCutToNewEnabled = btnCutToNewEnabled;
  }

  /**
   * @return true if the cutToNew button is visible, or false if not
   */
  public boolean isBtnCutToNewVisible()
  {
    return btnCutToNewVisible;
  }

  /**
   * Sets the btn cutToNew button visible
   * 
   * @param btnCutToNewVisible true if the cutToNew button must be visible, or false if not
   */
  public void setBtnCutToNewVisible(boolean btnCutToNewVisible)
  {
    this.btnCutToNewVisible = btnCutToNewVisible;
  }

  /**
   * @return true if the paste button is visible, or false if not
   */
  public boolean isBtnPasteVisible()
  {
    return btnPasteVisible;
  }

  /**
   * Sets the btn paste button visible
   * 
   * @param btnPasteVisible true if the paste button must be visible, or false if not
   */
  public void setBtnPasteVisible(boolean btnPasteVisible)
  {
    this.btnPasteVisible = btnPasteVisible;
  }

  /**
   * @return true if the redo button is enabled, or false if not
   */
  public boolean isBtnRedoEnabled()
  {
    return btnRedoEnabled;
  }

  /**
   * Sets the btn redo button enabled
   * 
   * @param btnRedoEnabled true if the redo button must be enabled, or false if not
   */
  public void setBtnRedoEnabled(boolean btnRedoEnabled)
  {
    this.btnRedoEnabled = btnRedoEnabled;
  }

  /**
   * @return true if the redo button is visible, or false if not
   */
  public boolean isBtnRedoVisible()
  {
    return btnRedoVisible;
  }

  /**
   * Sets the btn redo button visible
   * 
   * @param btnRedoVisible true if the redo button must be visible, or false if not
   */
  public void setBtnRedoVisible(boolean btnRedoVisible)
  {
    this.btnRedoVisible = btnRedoVisible;
  }

  /**
   * @return true if the rotate button is enabled, or false if not
   */
  public boolean isBtnRotateEnabled()
  {
    return btnRotateEnabled;
  }

  /**
   * Sets the btn rotate button enabled
   * 
   * @param btnRotateEnabled true if the rotate button must be enabled, or false if not
   */
  public void setBtnRotateEnabled(boolean btnRotateEnabled)
  {
    this.btnRotateEnabled = btnRotateEnabled;
  }

  /**
   * @return true if the rotate button is visible, or false if not
   */
  public boolean isBtnRotateVisible()
  {
    return btnRotateVisible;
  }

  /**
   * Sets the btn rotate Visible
   * 
   * @param btnRotateVisible true if the rotate button must be visible, or false if not
   */
  public void setBtnRotateVisible(boolean btnRotateVisible)
  {
    this.btnRotateVisible = btnRotateVisible;
  }

  /**
   * @return true if the save button is enabled, or false if not
   */
  public boolean isBtnSaveEnabled()
  {
    return btnSaveEnabled;
  }

  /**
   * Sets the btn save button enabled
   * 
   * @param btnSaveEnabled true if the save button must be enabled, or false if not
   */
  public void setBtnSaveEnabled(boolean btnSaveEnabled)
  {
    this.btnSaveEnabled = btnSaveEnabled;
  }

  /**
   * @return true if the save button is visible, or false if not
   */
  public boolean isBtnSaveVisible()
  {
    return btnSaveVisible;
  }

  /**
   * Sets the btn save button visible
   * 
   * @param btnSaveVisible true if the save button must be visible, or false if not
   */
  public void setBtnSaveVisible(boolean btnSaveVisible)
  {
    this.btnSaveVisible = btnSaveVisible;
  }

  /**
   * @return true if the scale button is enabled, or false if not
   */
  public boolean isBtnScaleEnabled()
  {
    return btnScaleEnabled;
  }

  /**
   * Sets the btn scale button enabled
   * 
   * @param btnScaleEnabled true if the scale button must be enabled, or false if not
   */
  public void setBtnScaleEnabled(boolean btnScaleEnabled)
  {
    this.btnScaleEnabled = btnScaleEnabled;
  }

  /**
   * @return true if the scale button is visible, or false if not
   */
  public boolean isBtnScaleVisible()
  {
    return btnScaleVisible;
  }

  /**
   * Sets the btn scale button visible
   * 
   * @param btnScaleVisible true if the scale button must be visible, or false if not
   */
  public void setBtnScaleVisible(boolean btnScaleVisible)
  {
    this.btnScaleVisible = btnScaleVisible;
  }

  /**
   * @return true if the text button is enabled, or false if not
   */
  public boolean isBtnTextEnabled()
  {
    return btnTextEnabled;
  }

  /**
   * Sets the btn text button enabled
   * 
   * @param btnTextEnabled true if the text button must be enabled, or false if not
   */
  public void setBtnTextEnabled(boolean btnTextEnabled)
  {
    this.btnTextEnabled = btnTextEnabled;
  }

  /**
   * @return true if the text button is visible, or false if not
   */
  public boolean isBtnTextVisible()
  {
    return btnTextVisible;
  }

  /**
   * Sets the btn text button visible
   * 
   * @param btnTextVisible true if the text button must be visible, or false if not
   */
  public void setBtnTextVisible(boolean btnTextVisible)
  {
    this.btnTextVisible = btnTextVisible;
  }

  /**
   * @return true if the undo button is enabled, or false if not
   */
  public boolean isBtnUndoEnabled()
  {
    return btnUndoEnabled;
  }

  /**
   * Sets the btn undo button enabled
   * 
   * @param btnUndoEnabled true if the undo button must be enabled, or false if not
   */
  public void setBtnUndoEnabled(boolean btnUndoEnabled)
  {
    this.btnUndoEnabled = btnUndoEnabled;
  }

  /**
   * @return true if the undo button is visible, or false if not
   */
  public boolean isBtnUndoVisible()
  {
    return btnUndoVisible;
  }

  /**
   * Sets the btn undo button visible
   * 
   * @param btnUndoVisible true if the undo button must be visible, or false if not
   */
  public void setBtnUndoVisible(boolean btnUndoVisible)
  {
    this.btnUndoVisible = btnUndoVisible;
  }

  /**
   * get the code to execute on clicking the scan button
   * 
   * @return the script code, or null if none was set
   */
  public String getOnClickScan()
  {
    return this.onClickScan;
  }

  /**
   * Keeps the code to execute on clicking the scan button
   * 
   * @param onClickScan the script code
   */
  public void setOnClickScan(String onClickScan)
  {
    // An empty string is treated like null when doEndTag hands the script to the window.
    this.onClickScan = onClickScan;
  }

}
