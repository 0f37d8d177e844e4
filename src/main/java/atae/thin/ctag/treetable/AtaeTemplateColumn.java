/*
 * Turns the buffered body of the tag into a template column of the enclosing tree table.
 * doStartTag finds the AtaeTreeTable ancestor and its framework object and asks the container to
 * buffer the body. doAfterBody then reads that body and finds the AtaeColumns ancestor. It decides
 * whether this column carries the tree level data: when a navigation column is set, only the
 * column at that position does; otherwise the first non-selection column does. It builds a
 * DataTemplateColumn and adds it, then sets the header and footer flags. Exceptions other than
 * JspException are printed and traced rather than rethrown.
 */
package atae.thin.ctag.treetable;

import atae.thin.ctag.AtaeCtagFramework;
import atae.thin.ctag.AtaeTreeTable;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class AtaeTemplateColumn extends BodyTagSupport { 
			
	private static final long serialVersionUID = 1L;	
	private String identificador=null;
	private String cssClass=null;
	private String style=null; 
	private String headerText=null;
	private String headerClickAction=null;
	private String headerHoverAction=null;
	private String headerAltText=null;
	private String footerText=null;
	private String footerClickAction=null;	
	private String width=null;
	/**
	 * Holds the tree level values only when this column is the one that shows the tree structure;
	 * otherwise null.
	 */
	String[] niveles=null;
	String[] valueContextPk=null;
	
	private AtaeTreeTable treeTable=null;
	private AtaeCtagFramework arquitectura=null;
	private AtaeColumns columns=null;
	
	private String htmlCode=null;
			
	/**
	 * These are static and shared by every instance, so each class is resolved by name only once.
	 */
	static Class treeTableClassCache;	
	static Class columnsClassCache;

	@Override
	public int doStartTag() throws JspException {
		
		try {
			// The container can reuse this handler, so the levels of a previous use are cleared.
			niveles = null;
			//busco mi padre en la jerarquía de Tags
			Class treeTableClass=treeTableClassCache;
			if (treeTableClass==null) {				
				try {
					treeTableClass = Class.forName("atae.thin.ctag.AtaeTreeTable");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				} 
				treeTableClassCache=treeTableClass;
			}		
					
			// treeTable and arquitectura, set here, are read again in doAfterBody, so the start
			// tag must run first.
			treeTable=(AtaeTreeTable)findAncestorWithClass(this, treeTableClass);
			arquitectura = treeTable.getArquitecturaEncapsulada();
							
		} catch (Exception e) {
			e.printStackTrace();
			if (arquitectura!=null){
				String msError=e.getMessage();
				if (msError==null || msError.equals("")){
					msError="Error inesperado: ";
				}
				StackTraceElement[] aste=e.getStackTrace();
				for (byte i=0;(i<aste.length && i<127);i++){
					msError+=aste[i]+"\n";					
				}
				arquitectura.escribirTraza("doStartTag()",msError);
			}			
		}		
		// Buffering makes the container collect the evaluated body into a BodyContent, which
		// doAfterBody reads as the column template.
		return EVAL_BODY_BUFFERED;	
	}
		
	public int doEndTag() throws JspException {	
		return EVAL_PAGE;	
	}
	
	public int doAfterBody() throws JspException {	
	
		try {
		
			BodyContent bcTemplate = getBodyContent();
			DataColumn dataColumn = null;
			boolean isHidden = false;
			
			// Busco las columnas en la jerarquía de Tags -> <columns>
			Class columnsClass=columnsClassCache;
			if (columnsClass==null) {				
				try {
					columnsClass = Class.forName("atae.thin.ctag.treetable.AtaeColumns");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				} 
				columnsClassCache=columnsClass;
			}
			// Unlike the tree table, the columns ancestor is looked up here, at the time the
			// column is added.
			columns=(AtaeColumns)findAncestorWithClass(this, columnsClass);
			
			int numRows = treeTable.getTableRows();					
				
			//Determino si es necesaria la información de los niveles del árbol
			if (columns.getAlColumns()!=null){
			
				// A navigation column of -1 means none is set. The size of the column list before
				// this column is added equals this column's zero-based position, so with two
				// columns already present, navigation 2 selects this one.
				if (treeTable.getColumnNavigation()!=-1){
					
					//Hay columna de navegación y su posición es la de esta columna
						if (treeTable.getColumnNavigation()==columns.getAlColumns().size()){
							niveles = treeTable.getNiveles();
						}					
					
				} else if (columns.isFirstNonSelectionColumn()){				
					// With no navigation column set, the first non-selection column takes the
					// levels.
					niveles = treeTable.getNiveles();
				}							
			
				//Aún no hay columnas añadidas
			}	else if (treeTable.getColumnNavigation()!=-1){
				
				//Hay columna de navegación y es la primera
				if (treeTable.getColumnNavigation()==0){
					niveles = treeTable.getNiveles();
				}
				
				
			} else if (columns.isFirstNonSelectionColumn()){				
				niveles = treeTable.getNiveles();
			}
			
			
				
			// Only the exact forms "display:none;" and "display: none;", each with its semicolon,
			// mark the column hidden; "display:none" without a semicolon does not.
			if ((getStyle()!=null) && ((getStyle().trim()).indexOf("display:none;")>-1 
				|| (getStyle().trim()).indexOf("display: none;")>-1)){
				isHidden=true;
			}				
				
			String body = null;
			body = bcTemplate.getString();
						
			//Recupero el valor de la clave principal
			valueContextPk=treeTable.getPk();			
			
			//CASO en el que no se ha recuperado la clave principal (PK) se saca traza de error
			if (valueContextPk==null) {				
				arquitectura.escribirTraza("doAfterBody()", "ERROR: No se ha encontrado los datos del contexto relativos a la clave principal (PK).(AtaeTemplateColumn)");	
			}
			
			// The id is "tc" plus the tree table id plus identificador, so table "t1" and
			// identificador "name" give "tct1name".
			dataColumn = new DataTemplateColumn("tc"+treeTable.getIdentificador()+identificador, cssClass, style, width, headerText, headerClickAction, headerHoverAction, headerAltText, 
					footerText, footerClickAction, isHidden,	body, numRows, niveles, valueContextPk);

			// The first non-selection column is added with true and the flag is then cleared, so
			// every later template column in the same columns tag is added with false.
			if (columns.isFirstNonSelectionColumn()){				
				columns.addColumn(dataColumn,true);			    
				columns.setNonFirstSelectionColumn(false);				
			}else{		    
				columns.addColumn(dataColumn,false);
			}
			
			if (getHeaderText()!=null){
				treeTable.setWithHeader(true);					
			}
			if (getFooterText()!=null){
				treeTable.setWithFooter(true);					
			}	
						
		} catch(JspException jspe){
			// JspException is passed on unchanged; any other Exception is logged, and the body is
			// still skipped.
			throw jspe;
		} catch(Exception e){
			e.printStackTrace();
			String msError=e.getMessage();
			if (msError==null || msError.equals("")){
				msError="Error inesperado: ";
			}
			StackTraceElement[] aste=e.getStackTrace();
			for (byte i=0;(i<aste.length && i<127);i++){
				msError+=aste[i]+"\n";					
			}
			if (arquitectura!=null){
				arquitectura.escribirTraza("doAfterBody()",msError);
			}
		}	
		// Returning SKIP_BODY means the body is evaluated and processed only once.
		return SKIP_BODY;
	}
    		
	public String getCssClass() {
		return cssClass;
	}
	
	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}
	
	public String getStyle() {
		return style;
	}
	
	public void setStyle(String style) {
		this.style = style;
	}	
	
	public String getWidth() {
		return width;
	}
	
	public void setWidth(String width) {
		this.width = width;
	}	
	
	public String getHtmlCode() {
		return htmlCode;
	}
	
	public void setHtmlCode(String htmlCode) {
		this.htmlCode = htmlCode;
	}	
		
	public String getHeaderAltText() {
		return headerAltText;
	}
	
	public void setHeaderAltText(String headerAltText) {
		this.headerAltText = headerAltText;
	}
	
	public String getHeaderClickAction() {
		return headerClickAction;
	}
	
	public void setHeaderClickAction(String headerClickAction) {
		this.headerClickAction = headerClickAction;
	}
	
	public String getHeaderHoverAction() {
		return headerHoverAction;
	}
	
	public void setHeaderHoverAction(String headerHoverAction) {
		this.headerHoverAction = headerHoverAction;
	}
	
	public String getHeaderText() {
		return headerText;
	}
	
	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}
			
	public String getIdentificador() {
		return identificador;
	}
	
	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}	
	
	public String getFooterText() {
		return footerText;
	}
	
	public void setFooterText(String footerText) {
		this.footerText = footerText;
	}

	public String getFooterClickAction() {
		return footerClickAction;
	}
	
	public void setFooterClickAction(String footerClickAction) {
		this.footerClickAction = footerClickAction;
	}	

}
