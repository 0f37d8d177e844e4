/*
 * JSP body tag that sets up the image strip of the enclosing AtaeValidationWindow tag. doStartTag
 * only finds that ancestor and asks for the body to be buffered. After the body is evaluated,
 * doAfterBody builds the strip's div markup and copies the handlers, indicator options and
 * drag-and-drop options into the window. It then ends body evaluation, and doEndTag just lets the
 * rest of the page run. Failures other than JspException go to the window's manageError, or are
 * printed when no window was found.
 */
package atae.thin.ctag.validationwindow;

import atae.thin.ctag.AtaeValidationWindow;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class AtaeFilmStrip extends BodyTagSupport
{

	private static final long serialVersionUID = 1L;
		
	private String cssClass = null;
	private String style = null;
	
	private boolean visible = true;
	private boolean enabled = true;
	
	private boolean groupIndicatorEntries = false;
	private boolean ungroupIndicatorEnable = false;
	private boolean displayIndicatorCategories = false;
	private boolean multipleIndicatorSelection = false;
	
	private String cssClassClassifiedDocument = null;
	private String cssClassPendingDocument = null;
	private String cssClassQuestionableDocument = null;
	
	private String onSelectionChanged = null;
	private String onClassifiedDocument = null;
	private String onPageMove = null;
	private String onEnterEdit = null;
	private String onExitEdit = null;
	
	/**
	 * Tri-state flags: null means the attribute was never given, so doAfterBody leaves the
	 * window's own setting alone. The setters below always store a non-null value.
	 */
	private Boolean allowDragDrop = null;
	private Boolean allowDragDropDocuments = null;
	private Boolean allowDragDropChangeCategory = null;
	
	
	private AtaeValidationWindow validationWindow = null;
	
	
	public int doStartTag() throws JspException
	{
		try
		{
				// This returns null when there is no AtaeValidationWindow ancestor, and nothing
				// fails here. The NullPointerException then comes in doAfterBody, where it is
				// caught and printed.
				validationWindow = (AtaeValidationWindow) BodyTagSupport.findAncestorWithClass(this, atae.thin.ctag.AtaeValidationWindow.class) ;
				
		}
		catch (Exception e)
		{
				manageError(e,"AtaeFilmStrip.doStartTag()");	
		}
		
		// Buffering the body makes the container call doAfterBody once the body has been
		// evaluated. The buffered content itself is not written out by this tag.
		return BodyTagSupport.EVAL_BODY_BUFFERED;
	}
	
	public int doEndTag() throws JspException
	{
		return BodyTagSupport.EVAL_PAGE;
	}
	
	
	public int doAfterBody() throws JspException
	{
		try
		{
				//Pintamos el código que representa la tira de imágenes
				validationWindow.setSbFilmStrip( buildCodeFilmStrip() );
				
				// Handlers are passed on as given and only when set, so an unset attribute keeps
				// whatever the window already holds.
				if (this.onSelectionChanged != null) {
					validationWindow.setsbJSonSelectionChanged( new StringBuffer(this.onSelectionChanged) );
				}
				if (this.onClassifiedDocument != null) {
					validationWindow.setsbJSonClassifiedDocument( new StringBuffer(this.onClassifiedDocument) );
				}
				if (this.onPageMove != null) {
					validationWindow.setsbJSonPageMove( new StringBuffer(this.onPageMove) );
				}
				
				// Unlike the drag-and-drop options, these two are always passed, so their false
				// defaults overwrite any earlier value in the window.
				validationWindow.setGroupIndicator(groupIndicatorEntries);
				validationWindow.setMultipleSelectionIndicator(multipleIndicatorSelection);
				
				if ( allowDragDrop != null ) 
				{
					validationWindow.setAllowDragDrop( allowDragDrop.booleanValue() );
				}
				if ( allowDragDropDocuments != null )
				{
					validationWindow.setAllowDragDropDocuments( allowDragDropDocuments.booleanValue() );
				}
				if ( allowDragDropChangeCategory != null )
				{
					validationWindow.setAllowDragDropChangeCategory( allowDragDropChangeCategory.booleanValue() );
				}
				
				
		}
		catch (JspException jspe)
		{
				throw jspe;
		}
		catch (Exception e)
		{
				manageError(e,"AtaeFilmStrip.doAfterBody()");	
		}
		
		// SKIP_BODY stops after a single evaluation of the body.
		return BodyTagSupport.SKIP_BODY;
	}
	
	
	/**
	 * Builds an empty div for the strip and records its visibility on the window as a side effect.
	 * Example: window id vw1, cssClass x, window height 400px, visible false and style color:red;.
	 * These give <div id='vw1_filmstrip' class='FilmStrip x'
	 * style='height:400px;display:none;color:red;'>.
	 */
	private StringBuffer buildCodeFilmStrip() throws Exception
	{
		StringBuffer sb_fs = new StringBuffer();
			
		sb_fs.append("\t\t\t\t\t\t<div id='");	
		
			// With no window id, the div id is just _filmstrip.
			if ( validationWindow.getId() != null ) sb_fs.append(validationWindow.getId());
		
		sb_fs.append("_filmstrip'");	
		sb_fs.append(" class='FilmStrip"); 
		
			
				if ( cssClass != null ) sb_fs.append( new StringBuffer(" ").append(cssClass).toString() );
		
		sb_fs.append("'");	
		
		sb_fs.append( new StringBuffer(" style='height:").append(validationWindow.getHeight()).append(";").toString() );
		
			if ( !visible ) 
			{
				sb_fs.append("display:none;");
				validationWindow.setFilmStripVisible(false);
			}
			else 
			{
				validationWindow.setFilmStripVisible(true);
			}
			
			// The custom style comes after the height and display rules, so its declarations win
			// where they repeat a property.
			if ( style != null ) sb_fs.append(style);
		
		sb_fs.append("'>\n"); 
		
		sb_fs.append("\t\t\t\t\t\t</div>\n");	
		
		return sb_fs;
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
		return cssClass;
	}

	public void setCssClass(String cssClass) 
	{
		this.cssClass = cssClass;
	}

	public String getCssClassClassifiedDocument() 
	{
		return cssClassClassifiedDocument;
	}

	public void setCssClassClassifiedDocument(String cssClassClassifiedDocument) 
	{
		this.cssClassClassifiedDocument = cssClassClassifiedDocument;
	}

	public String getCssClassPendingDocument() 
	{
		return cssClassPendingDocument;
	}

	public void setCssClassPendingDocument(String cssClassPendingDocument) 
	{
		this.cssClassPendingDocument = cssClassPendingDocument;
	}

	public String getCssClassQuestionableDocument() 
	{
		return cssClassQuestionableDocument;
	}

	public void setCssClassQuestionableDocument(String cssClassQuestionableDocument) 
	{
		this.cssClassQuestionableDocument = cssClassQuestionableDocument;
	}

	public boolean isEnabled() 
	{
		return enabled;
	}

	public void setEnabled(boolean enabled) 
	{
		this.enabled = enabled;
	}

	public boolean isVisible() 
	{
		return visible;
	}

	public void setVisible(boolean visible) 
	{
		this.visible = visible;
	}

	public String getOnClassifiedDocument() 
	{
		return onClassifiedDocument;
	}

	public void setOnClassifiedDocument(String onClassifiedDocument) 
	{
		this.onClassifiedDocument = onClassifiedDocument;
	}

	public String getOnPageMove() 
	{
		return onPageMove;
	}

	public void setOnPageMove(String onPageMove) 
	{
		this.onPageMove = onPageMove;
	}

	public String getOnSelectionChanged() 
	{
		return onSelectionChanged;
	}

	public void setOnSelectionChanged(String onSelectionChanged) 
	{
		this.onSelectionChanged = onSelectionChanged;
	}

	public String getStyle() 
	{
		return style;
	}

	public void setStyle(String style) 
	{
		this.style = style;
	}

	public boolean isDisplayIndicatorCategories() 
	{
		return displayIndicatorCategories;
	}

	public void setDisplayIndicatorCategories(boolean displayIndicatorCategories) 
	{
		this.displayIndicatorCategories = displayIndicatorCategories;
	}

	public boolean isGroupIndicatorEntries() 
	{
		return groupIndicatorEntries;
	}

	public void setGroupIndicatorEntries(boolean groupIndicatorEntries) 
	{
		this.groupIndicatorEntries = groupIndicatorEntries;
	}

	public boolean isMultipleIndicatorSelection() 
	{
		return multipleIndicatorSelection;
	}

	public void setMultipleIndicatorSelection(boolean multipleIndicatorSelection) 
	{
		this.multipleIndicatorSelection = multipleIndicatorSelection;
	}

	public boolean isUngroupIndicatorEnable() 
	{
		return ungroupIndicatorEnable;
	}

	public void setUngroupIndicatorEnable(boolean ungroupIndicatorEnable) 
	{
		this.ungroupIndicatorEnable = ungroupIndicatorEnable;
	}

	public String getOnEnterEdit() 
	{
		return onEnterEdit;
	}

	public void setOnEnterEdit(String onEnterEdit) 
	{
		this.onEnterEdit = onEnterEdit;
	}

	public String getOnExitEdit() 
	{
		return onExitEdit;
	}

	public void setOnExitEdit(String onExitEdit) 
	{
		this.onExitEdit = onExitEdit;
	}

	/**
	 * Reports false both when drag-and-drop was set to false and when it was never set.
	 */
	public boolean isAllowDragDrop() 
	{
		return allowDragDrop != null && allowDragDrop.booleanValue();
	}

	public void setAllowDragDrop(boolean x) 
	{
		this.allowDragDrop = new Boolean(x);
	}

	public boolean isAllowDragDropDocuments() 
	{
		return allowDragDropDocuments != null && allowDragDropDocuments.booleanValue();
	}

	public void setAllowDragDropDocuments(boolean x) 
	{
		this.allowDragDropDocuments = new Boolean(x);
	}

	public boolean isAllowDragDropChangeCategory() 
	{
		return allowDragDropChangeCategory != null && allowDragDropChangeCategory.booleanValue();
	}

	public void setAllowDragDropChangeCategory(boolean x) 
	{
		this.allowDragDropChangeCategory = new Boolean(x);
	}
	
}
