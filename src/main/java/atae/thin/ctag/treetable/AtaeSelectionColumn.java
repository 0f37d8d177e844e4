/*
 * Registers a single selection column for the enclosing tree table at the start tag. It first
 * looks up the nearest AtaeTreeTable ancestor and its framework object. It then looks up the
 * nearest AtaeColumns ancestor, reads the per-row checked, enabled and text values plus the
 * table's primary keys, and wraps them in a DataSelectionColumn that is added to the columns.
 * After that it sets header, footer, multiple-selection and selection-count flags on the tree
 * table. Exceptions other than JspException are printed and traced through the framework rather
 * than rethrown, and the tag body is always skipped.
 */
package atae.thin.ctag.treetable;

import atae.thin.ctag.AtaeCtagFramework;
import atae.thin.ctag.AtaeTreeTable;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class AtaeSelectionColumn extends TagSupport {//NOSONAR
	private static final long serialVersionUID = 1L;	
	//ATRIBUTOS DEL TAG 
	private String identificador=null;	
	private String cssClass=null;
	private String style=null;
	private String textField=null;	
	/**
	 * When true, doStartTag also switches the whole tree table into multiple selection mode.
	 */
	private boolean multipleSelectionMode=false;//NOSONAR
	private String headerText=null;
	private String headerClickAction=null;
	private String headerHoverAction=null;
	private String headerAltText=null;
	private String footerText=null;
	private String footerClickAction=null;
	private String checkedField=null;
	private String checkedEnabledField=null;	
	private String onSelectionChanged=null;
	private String width=null;
		
	/**
	 * These three references are resolved from ancestor tags inside doStartTag and stay null until
	 * then.
	 */
	private AtaeTreeTable treeTable=null;
	private AtaeColumns columns=null;
	private AtaeCtagFramework arquitectura=null; 
	
	/**
	 * Each array is filled from the framework context only when its matching field attribute is
	 * set; otherwise it stays null and is passed on as null.
	 */
	private String[] valueContextChecked=null;  
	private String[] valueContextEnabled=null; 
	private String[] valueContextText=null;
	private String[] valueContextPk=null;
		
	/**
	 * The Class objects are static, so they are shared by every instance of this tag and looked up
	 * by name only on first use.
	 */
	static Class treeTableClassCache;
	static Class columnsClassCache;
		
	public int doStartTag() throws JspException {	
				
		try{
			
			//busco mi padre en la jerarquía de Tags
			Class treeTableClass=treeTableClassCache;
			if (treeTableClass==null) {				
				try {
					// NoClassDefFoundError is an Error, not an Exception, so the catch blocks
					// below do not catch it and it escapes doStartTag.
					treeTableClass = Class.forName("atae.thin.ctag.AtaeTreeTable");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				} 
				treeTableClassCache=treeTableClass;
			}
			
			// findAncestorWithClass walks up the parent tags and returns the nearest AtaeTreeTable
			// instance.
			treeTable=(AtaeTreeTable)findAncestorWithClass(this, treeTableClass);			
			arquitectura = treeTable.getArquitecturaEncapsulada();
						
			//Permito sólo una columna de selección por AtaeTreeTable
			if (treeTable.getNumSelectionColumns()>=1){
				
				// The guard depends on the count set at the end of a successful run below: a
				// second selection column in the same table only writes this trace and adds
				// nothing.
				arquitectura.escribirTraza("doStartTag()", "ERROR: Solo puede instanciarse una columna de seleccion, elimine una de ellas y realice una actualización.(AtaeSelectionColumn)");
			
			}else{
							
				//busco las columnas en la jerarquía de Tags -> <columns>
				Class columnsClass=columnsClassCache;
				if (columnsClass==null) {				
					try {
						columnsClass = Class.forName("atae.thin.ctag.treetable.AtaeColumns");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					} 
					columnsClassCache=columnsClass;
				}
				// The columns container must be an ancestor of this tag; if it is absent, only an
				// error trace is written.
				columns=(AtaeColumns)findAncestorWithClass(this, columnsClass);			
				
				if (columns==null){
					
					arquitectura.escribirTraza("doStartTag()", "ERROR: No se ha encontrado ninguna instacia del tag columns, compruebe que este tag está presente en el documento.(AtaeSelectionColumn)");
				
				}else{
					
					DataColumn dataColumn=null;
					boolean isHidden=false;
										
					//Recupero los diferentes valores del campo
					if (checkedField!=null) {
						 // getContextColumn returns the values of the named field, which the
						 // column treats as one entry per row.
						 valueContextChecked=arquitectura.getContextColumn(checkedField);
					}
					if (checkedEnabledField!=null) {
						 valueContextEnabled=arquitectura.getContextColumn(checkedEnabledField);
					}
					if (textField!=null) {
						 valueContextText=arquitectura.getContextColumn(textField);
					}														
					//Recupero el valor de la clave principal
					valueContextPk=treeTable.getPk();	
					
					//CASO en el que no se ha recuperado la clave principal (PK) se saca traza de error
					if (valueContextPk==null){
						
						// A missing primary key only produces a trace; the column is still built
						// with a null key array.
						arquitectura.escribirTraza("doStartTag()", "ERROR: No se ha encontrado los datos del contexto relativos a la clave principal (PK).(AtaeSelectionColumn)");
						
					}	
					
					// The id is "sc" plus the tree table id plus this tag's identificador, so
					// table "t1" and identificador "sel" give "sct1sel". isHidden is always false
					// here. The column is then added with false as the second argument, unlike the
					// first template column, which passes true.
					dataColumn = new DataSelectionColumn("sc"+treeTable.getIdentificador()+identificador, cssClass, style, width, headerText, headerClickAction, headerHoverAction, headerAltText, 
										footerText, footerClickAction, isHidden, textField, multipleSelectionMode, checkedField, checkedEnabledField, onSelectionChanged, 
										treeTable.getIdentificador(), treeTable.getTableRows(), valueContextChecked, valueContextEnabled, 
										valueContextText, valueContextPk); 
					
					//Añado la columna a las columnas del treetable
					columns.addColumn(dataColumn,false);
					
					// These flags are only ever switched on here, never reset, so one column with
					// header text is enough to give the table a header.
					if (getHeaderText()!=null){
						treeTable.setWithHeader(true);					
					}
					if (getFooterText()!=null){
						treeTable.setWithFooter(true);					
					}
					
					//NOSONAR marco que en el treetable se debe escribir la cabecera de modo múltiple
					if (isMultipleSelectionMode()){
						treeTable.setMultipleSelectionMode(true);					
					}
					
					//NOSONAR marco que ya existe una columna de selección
					treeTable.setNumSelectionColumns(1);								
				}
			}		
						
		} catch(JspException jspe){
			// JspException is rethrown unchanged so the container handles it; any other Exception
			// is logged and swallowed, and the page continues.
			throw jspe;
		} catch (Exception e) {
			e.printStackTrace();
			// If the failure happened before the framework object was obtained, nothing is traced
			// and only the printed stack trace remains.
			if (arquitectura!=null){
				String msError=e.getMessage();
				if (msError==null || msError.equals("")){
					msError="Error inesperado: ";
				}
				StackTraceElement[] aste=e.getStackTrace();
				// The byte counter and the 127 bound keep the index within byte range, so at most
				// 127 frames are appended; a trace of 200 frames contributes only its first 127.
				for (byte i=0;(i<aste.length && i<127);i++){
					msError+=aste[i]+"\n";					
				}
				arquitectura.escribirTraza("doStartTag()",msError);						
			}			
		}	
		// All work happens in the start tag, so the body of the tag is never evaluated.
		return SKIP_BODY;
	}
	
	public int doEndTag() throws JspException {	
		return EVAL_PAGE;	
	}	
		
	public String getCheckedEnabledField() {
		return checkedEnabledField;
	}
	
	public void setCheckedEnabledField(String checkedEnabledField) {
		this.checkedEnabledField = checkedEnabledField;
	}	
	
	public String getCheckedField() {
		return checkedField;
	}
	
	public void setCheckedField(String checkedField) {
		this.checkedField = checkedField;
	}
	
	public String getCssClass() {		
		return cssClass;
	}
		
	public void setCssClass(String cssClass) {
		this.cssClass=cssClass;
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
	
	public String getOnSelectionChanged() {
		return onSelectionChanged;
	}
	
	public void setOnSelectionChanged(String onSelectionChanged) {
		this.onSelectionChanged = onSelectionChanged;
	}
	
	public boolean isMultipleSelectionMode() {
		return multipleSelectionMode;
	}
	
	public void setMultipleSelectionMode(boolean selectionMode) {
		this.multipleSelectionMode = selectionMode;
	}
	
	public String getStyle() {
		return style;
	}
	
	public void setStyle(String style) {
		this.style = style;
	}
		
	public String getTextField() {
		return textField;
	}
	
	public void setTextField(String textField) {
		this.textField = textField;
	}
	
	public String getWidth() {
		return width;
	}
	
	public void setWidth(String width) {
		this.width = width;
	}
	
	/**
	 * Overrides TagSupport.getId and returns the value set through setIdentificador, not the id
	 * attribute of TagSupport.
	 */
	public String getId() {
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
