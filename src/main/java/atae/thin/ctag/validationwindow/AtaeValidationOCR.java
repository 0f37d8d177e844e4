/*
 * JSP tag that emits the markup embedding the validation plugin object and hands it to the
 * enclosing AtaeWorkArea tag. doStartTag finds the enclosing AtaeValidationWindow and reads the
 * plugin path from the window's framework object. doEndTag flags the window as holding a
 * validation view and builds the markup. It then passes that markup, one area width and the edit
 * option to the work area. A missing ancestor ends in an exception, which goes to the window's
 * manageError or is printed.
 */
package atae.thin.ctag.validationwindow;

import atae.thin.ctag.AtaeCtagFramework;
import atae.thin.ctag.AtaeValidationWindow;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class AtaeValidationOCR extends TagSupport
{
	private static final long serialVersionUID = 1L;
	private String id = null;
	private String cssClass = null;
	private String style = null;
	private String widthClassificationArea = null;
	private String widthPreviewArea = null;
	private boolean editCategory = false;
	
	private AtaeValidationWindow validationWindow = null;
	private AtaeCtagFramework arquitectura = null;
	private AtaeWorkArea workArea = null;
	
	/**
	 * Used as the movie, data and src value in the markup. It stays empty if doStartTag could not
	 * read it.
	 */
	private String rutaDelFlash="";
	
	public int doStartTag() throws JspException
	{
		try
		{
			validationWindow = (AtaeValidationWindow) TagSupport.findAncestorWithClass(this, atae.thin.ctag.AtaeValidationWindow.class) ;
			arquitectura = validationWindow.getArquitecturaEncapsulada();
			rutaDelFlash = arquitectura.getValidationWindowPath();
		}
		catch (Exception e)
		{
			manageError(e,"AtaeValidationOCR.doStartTag()");	
		}
		
		return TagSupport.SKIP_BODY;
	}
	
	public int doEndTag() throws JspException
	{
		try
		{
			// This is set before the work area lookup, so the window is flagged even when that
			// lookup fails.
			validationWindow.HayValidationWindow = true;
			
			workArea = (AtaeWorkArea) TagSupport.findAncestorWithClass(this, atae.thin.ctag.validationwindow.AtaeWorkArea.class);
			
			//Pintamos el código que representa el validation ocr object
			workArea.setSbValidacion(buildCodeValidationOCR());
			
			
			//Damos valor inicial al ancho del objeto <Flash>
			if ( widthClassificationArea != null && !widthClassificationArea.equals("") )
			{
				// Only one width is passed on: a non-empty classification-area width wins, and the
				// preview width is then ignored.
				workArea.setWidthClassArea(widthClassificationArea);
			}
			else if ( widthPreviewArea != null && !widthPreviewArea.equals("") )
			{
				workArea.setWidthPreviewArea(widthPreviewArea);
			}
			
			
			
			// Only true is pushed, so a false attribute never clears an edit flag the work area
			// already has.
			if ( editCategory ){
				workArea.setEditCategory(true);
			}
		}
		catch (JspException jspe)
		{
			throw jspe;
		}
		catch (Exception e)
		{
			manageError(e,"AtaeValidationOCR.doEndTag()");	
		}
		
		return TagSupport.EVAL_PAGE;
	}
	
	
	/**
	 * The markup is a hidden div holding an object element for IE. Inside it is a typed object
	 * that the if !IE conditional comments show only to other browsers, plus an embed. Example:
	 * window id vw1 gives vw1_validacion, vw1_objetovalidacion, the embed name vw1_objetoflash and
	 * flashVars idvisor=vw1.
	 */
	private StringBuffer buildCodeValidationOCR() throws Exception
	{
		StringBuffer sb_tool = new StringBuffer();
		String vwId = validationWindow.getId();
		
		sb_tool.append("\t\t\t\t\t\t<div id='");
		if (vwId!=null) sb_tool.append(vwId);
		sb_tool.append("_validacion' style='display: none;' class='ValidationContainer'>\n");
		sb_tool.append("\t\t\t\t\t\t\t<object id='");
		if (vwId!=null) sb_tool.append(vwId);
		sb_tool.append("_objetovalidacion' class='ValidationObject' width='100%' height='100%' classid='clsid:D27CDB6E-AE6D-11cf-96B8-444553540000' VIEWASTEXT>\n");
		sb_tool.append( new StringBuffer("\t\t\t\t\t\t\t\t<param name='movie' value='").append(rutaDelFlash).append("'/>\n").toString() );
		sb_tool.append("\t\t\t\t\t\t\t\t<param name='quality' value='high'/>\n");
		sb_tool.append("\t\t\t\t\t\t\t\t<param name='bgcolor' value='#e0ebf3'/>\n");
		sb_tool.append("\t\t\t\t\t\t\t\t<param name='allowScriptAccess' value='sameDomain'/>\n");
		sb_tool.append("\t\t\t\t\t\t\t\t<param name='allowFullScreen' value='true'/>\n");
		sb_tool.append("\t\t\t\t\t\t\t\t\t<!--[if !IE]>-->\n");
		sb_tool.append( new StringBuffer("\t\t\t\t\t\t\t\t\t<object type='application/x-shockwave-flash' data='").append(rutaDelFlash).append("' width='100%' height='100%'>\n").toString() );
		sb_tool.append("\t\t\t\t\t\t\t\t\t<param name='quality' value='high'/>\n");
		sb_tool.append("\t\t\t\t\t\t\t\t\t<param name='bgcolor' value='#e0ebf3'/>\n");
		sb_tool.append("\t\t\t\t\t\t\t\t\t<param name='allowScriptAccess' value='sameDomain'/>\n");
		// vwId is appended here without a null check, so a window with no id yields idvisor=null.
		// The element ids above just lose their prefix in that case.
		sb_tool.append("\t\t\t\t\t\t\t\t\t<param name='flashVars' value='idvisor="); sb_tool.append(vwId); sb_tool.append("' />\n");
		sb_tool.append("\t\t\t\t\t\t\t\t\t<param name='allowScriptAccess' value='sameDomain'/>\n");
		sb_tool.append("\t\t\t\t\t\t\t\t\t<param name='allowFullScreen' value='true'/>\n");
		sb_tool.append("\t\t\t\t\t\t\t\t\t<!--<![endif]-->\n");
		sb_tool.append("\t\t\t\t\t\t\t\t\t<embed name='"); sb_tool.append(vwId); sb_tool.append("_objetoflash' src='").append(rutaDelFlash).append("' width='100%' height='100%' ");
		sb_tool.append("flashVars='idvisor="); sb_tool.append(vwId); sb_tool.append("' />\n");
		sb_tool.append("\t\t\t\t\t\t\t\t\t<!--[if !IE]>-->\n");
		sb_tool.append("\t\t\t\t\t\t\t\t\t</object>\n");
		sb_tool.append("\t\t\t\t\t\t\t\t\t<!--<![endif]-->\n");
		sb_tool.append("\t\t\t\t\t\t\t\t</object>\n");
		sb_tool.append("\t\t\t\t\t\t\t</div>\n");
		
		return sb_tool;
	}
	
	/**
	 * Uses the window's error handling when an ancestor was found; otherwise the exception is only
	 * printed.
	 */
	private void manageError(Exception e,String function)
	{
			if ( this.validationWindow != null )
			{
				validationWindow.manageError(e,function);
			}
			else
			{
				e.printStackTrace();
			}
	}
	
	public String getCssClass() 
	{
		return this.cssClass;
	}
	
	public void setCssClass(String cssClass) 
	{
		this.cssClass = cssClass;
	}
	
	public boolean isEditCategory() 
	{
		return this.editCategory;
	}
	
	public void setEditCategory(boolean editCategory) 
	{
		this.editCategory = editCategory;
	}
	
	
	public String getId() 
	{
		return id;
	}
	
	public void setId(String id) 
	{
		this.id = id;
	}
	
	public String getStyle() 
	{
		return style;
	}
	
	public void setStyle(String style)
	{
		this.style = style;
	}
	
	public String getWidthClassificationArea() 
	{
		return this.widthClassificationArea;
	}
	
	public void setWidthClassificationArea(String ancho) 
	{
		this.widthClassificationArea = ancho;
	}
	
	public String getWidthPreviewArea() 
	{
		return this.widthPreviewArea;
	}
	
	public void setWidthPreviewArea(String ancho) 
	{
		this.widthPreviewArea = ancho;
	}
	
}
