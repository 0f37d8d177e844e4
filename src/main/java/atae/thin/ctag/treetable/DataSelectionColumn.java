package atae.thin.ctag.treetable;

/**
 * Column with one radio button or checkbox per row, optionally followed by a text.
 */
public class DataSelectionColumn extends DataColumn{
	private String textField=null;	
	private boolean multipleSelectionMode;
	private String checkedField=null;
	private String checkedEnabledField;
	private String onSelectionChanged=null;
	private int numRows;
	private String idtable;
	private String[] valueChecked=null;
	private String[] valueEnabled=null;
	private String[] valueText=null;
	private String[] valuePk=null;
	
	public DataSelectionColumn(String id, String cssClass, String style,
			String width, String headerText, String headerClickAction,
			String headerHoverAction, String headerAltText, String footerText,
			String footerClickAction, boolean isHidden,
			String textField, 
			boolean multipleSelectionMode, String checkedField,
			String checkedEnabledField, String onSelectionChanged, 
			String idtable, int numRows,String[] valueChecked,String[] valueEnabled,String[] valueText,String[] valuePk) throws Exception {
		super(id, cssClass, style, width, headerText, headerClickAction,
				headerHoverAction, headerAltText, footerText,
				footerClickAction, isHidden);
		this.textField = textField;
		this.multipleSelectionMode = multipleSelectionMode;
		this.checkedField = checkedField;
		this.checkedEnabledField = checkedEnabledField;
		this.onSelectionChanged = onSelectionChanged;
		this.valueChecked = valueChecked;
		this.valueEnabled = valueEnabled;
		this.valueText = valueText;
		this.idtable = idtable;
		this.numRows = numRows;	
		this.valuePk = valuePk;
		// Runs after every field above is set, because buildCodeCell reads idtable,
		// onSelectionChanged and multipleSelectionMode through getters and sizes its array from
		// this.numRows.
		super.setCode(buildCodeCell(numRows,valueChecked,valueEnabled,valueText,valuePk));
		super.setSAttMapJSON(buildAttMapJSON());		
	}
	
	/**
	 * Construye el vector de código para las celdas del data table.
	 * @param numRows
	 * @param checked
	 * @param enabled
	 * @param text
	 * @param pk
	 * @return vector con el código de cada celda de la columna
	 * @throws Exception
	 */
	private String[] buildCodeCell(int numRows, String[] checked, String[] enabled, String[] text, String[] pk) throws Exception {
		// Entries 0 to numRows-1 are row cells and entry numRows is the hidden cell. When pk is
		// null every entry, the hidden one included, stays null.
		String[] codeGenerate=new String[this.numRows+1];
		
		
		if (pk!=null){
			// pk, and checked, enabled and text when not null, must each hold at least numRows
			// non-null entries, or the loop throws.
			for (int i=0;i<numRows;i++) {
				
				// The cell id is the column id followed by the escaped key. Column "sel" and key
				// "7" give id='sel7'.
				codeGenerate[i]=new StringBuffer("\t\t\t\t\t\t<td id='").append(this.getIdentificador()).append(escapeHtml(pk[i])).append("'").toString();
		
					if (this.getCssClass()!=null){
						codeGenerate[i]= new StringBuffer(codeGenerate[i]).append(" class='").append(this.getCssClass()).append("'").toString();
					}
					
					if (this.getStyle()!=null) {
						// Width goes inside the style attribute. Style "color:red;" with width
						// "50px" gives style='color:red; width:50px;', so a style value should end
						// in a semicolon.
						codeGenerate[i]= new StringBuffer(codeGenerate[i]).append(" style='").append(this.getStyle()).toString(); 
						if (super.getWidth()!=null) {
							codeGenerate[i]= new StringBuffer(codeGenerate[i]).append(" width:").append(super.getWidth()).append(";").toString();
						}
						codeGenerate[i]= new StringBuffer(codeGenerate[i]).append("'").toString();
					} else if (super.getWidth()!=null){
						codeGenerate[i]= new StringBuffer(codeGenerate[i]).append(" style='width:").append(super.getWidth()).append(";'").toString();
					}
											
					codeGenerate[i]= new StringBuffer(codeGenerate[i]).append("><div style='overflow: hidden;white-space: nowrap'><span class='texto_celda'>").toString();
					
					// false gives single-choice radios that share name=idtable+"radio", true gives
					// checkboxes. Control ids are idtable, then "radio" or "check", then the
					// escaped key.
					if (!this.isSelectionMode()){
						codeGenerate[i]= new StringBuffer(codeGenerate[i]).append("<input type='radio' name='").append(this.getIdtable()).append("radio' id='").append(this.getIdtable()).append("radio").append(escapeHtml(pk[i])).append("'").toString();	
					} else {
						codeGenerate[i]= new StringBuffer(codeGenerate[i]).append("<input type='checkbox' id='").append(this.getIdtable()).append("check").append(escapeHtml(pk[i])).append("'").toString();
					}
				
				if (this.getOnSelectionChanged()!=null) {
					codeGenerate[i]= new StringBuffer(codeGenerate[i]).append(" onClick='").append(this.getOnSelectionChanged()).append("'").toString();
				}
				
				// Only "F" or any case of "false" disables the control. Any other value, or a null
				// array, leaves it enabled.
				if (enabled!=null && (enabled[i].equals("F") || enabled[i].equalsIgnoreCase("false")) ) {
					codeGenerate[i]= new StringBuffer(codeGenerate[i]).append(" disabled='disabled'").toString();
				}
									
				// Only "T" or any case of "true" checks the control. Values such as "t", "1" or
				// "yes" leave it unchecked.
				if ( (checked!=null ) && (( checked[i].equals("T") ) || (checked[i].equalsIgnoreCase("true")) ) ) {
					
					codeGenerate[i]= new StringBuffer(codeGenerate[i]).append(" checked='checked'/>").toString();
				} else {
					if (checked!=null) codeGenerate[i]= new StringBuffer(codeGenerate[i]).append("/>").toString();
					else codeGenerate[i]= new StringBuffer(codeGenerate[i]).append(">").toString();
				}
				if (text!=null) {
					// Row text is escaped, so markup in the data is shown as plain text.
					codeGenerate[i]= new StringBuffer(codeGenerate[i]).append(escapeHtml(text[i])).toString();
				}
				
				codeGenerate[i]= new StringBuffer(codeGenerate[i]).append("</span></div></td>\n").toString();
				
			}
			// The hidden cell uses the bare column id and control ids with no key appended, and it
			// carries no width.
			codeGenerate[this.numRows]=generateHiddenCell(pk);
			return codeGenerate;
		}
		
		
		return codeGenerate;
	}  

	/**
	 * Escapes the five characters that could end a quoted attribute or start a tag or entity. Null
	 * stays null, and StringBuffer then appends it as the text "null".
	 */
	private static String escapeHtml(String s) {
		if (s == null) return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Genera el código que será asociado a la columna cuando esta se ponga oculta en el TreeTable.
	 * @param pk Pks de las filas
	 * @return String con el código correspondiente a la columna cuando esta deba ser ocultada
	 * @throws Exception
	 */
	private String generateHiddenCell(String[] pk) throws Exception {
		
		String codeHiddenCell=null;
		
		codeHiddenCell= new StringBuffer("<td id='").append(this.getIdentificador()).append("'").toString();
		if (this.getCssClass()!=null){
			codeHiddenCell= new StringBuffer(codeHiddenCell).append(" class='").append(this.getCssClass()).append("'").toString();
		}
		if (this.getStyle()!=null) {
			codeHiddenCell= new StringBuffer(codeHiddenCell).append(" style='").append(this.getStyle()).append("'").toString(); 
		}
		
		codeHiddenCell= new StringBuffer(codeHiddenCell).append("><div style='overflow: hidden;white-space: nowrap'><span class='texto_celda'>").toString();
		// Uses the same control type as the row cells so the hidden column matches the visible
		// ones.
		if (this.isSelectionMode()==false){
			codeHiddenCell= new StringBuffer(codeHiddenCell).append("<input id='").append(this.getIdtable()).append("radio'").append(" type='radio'").append(" name='").append(this.getIdtable()).append("radio'").toString(); 
		}else {
			codeHiddenCell= new StringBuffer(codeHiddenCell).append("<input id='").append(this.getIdtable()).append("check'").append(" type='checkbox'").toString();
		}
					
		if (this.getOnSelectionChanged()!=null) {
			codeHiddenCell= new StringBuffer(codeHiddenCell).append(" onClick='").append(this.getOnSelectionChanged()).append("'").toString();
		}
		
		
		codeHiddenCell= new StringBuffer(codeHiddenCell).append("></span></div></td>\n").toString();
		
		return codeHiddenCell;
	}
	
	/**
	 * Yields tabs followed by a fragment such as {"typeColumn":"selection","checked":"sel"}. A
	 * newline and tabs precede each key after the first.
	 */
	private String buildAttMapJSON() throws Exception {
		String sAttMapJSON=null;
		sAttMapJSON="\"typeColumn\":\"selection\"";
		// Atributo checked con el nombre del campo con el valor checked
		if (checkedField!=null)
			sAttMapJSON= new StringBuffer(sAttMapJSON).append(",\n\t\t\t\t\t\"checked\":\"").append(checkedField).append("\"").toString();
		// Atributo checkedEnabled con el nombre del campo con el valor enabled
		if (checkedEnabledField!=null)
			sAttMapJSON= new StringBuffer(sAttMapJSON).append(",\n\t\t\t\t\t\"disabled\":\"").append(checkedEnabledField).append("\"").toString();
		// Atributo textField con el nombre del campo a mostrar
		if (textField!=null)
			sAttMapJSON= new StringBuffer(sAttMapJSON).append(",\n\t\t\t\t\t\"text\":\"").append(textField).append("\"").toString();
		// Pequeño ajuste para la codificación JSON
		sAttMapJSON= new StringBuffer("\t\t\t\t\t{").append(sAttMapJSON).append("}").toString();
		return sAttMapJSON;
	}
	
		
	/**
	 * @param checkedEnabledField the checkedEnabledField to set
	 */
	public void setCheckedEnabledField(String checkedEnabledField) {
		this.checkedEnabledField = checkedEnabledField;
	}	
	
	/**
	 * @return the checkedField
	 */
	public String getCheckedField() {
		return checkedField;
	}

	/**
	 * @param checkedField the checkedField to set
	 */
	public void setCheckedField(String checkedField) {
		this.checkedField = checkedField;
	}

	/**
	 * @return the onSelectionChanged
	 */
	public String getOnSelectionChanged() {
		return onSelectionChanged;
	}

	/**
	 * @param onSelectionChanged the onSelectionChanged to set
	 */
	public void setOnSelectionChanged(String onSelectionChanged) {
		this.onSelectionChanged = onSelectionChanged;
	}

	
	/**
	 * @return the multipleSelectionMode
	 */
	public boolean isSelectionMode() {
		return multipleSelectionMode;
	}

	/**
	 * @param multipleSelectionMode the multipleSelectionMode to set
	 */
	public void setSelectionMode(boolean multipleSelectionMode) {
		this.multipleSelectionMode = multipleSelectionMode;
	}

	/**
	 * @return the textField
	 */
	public String getTextField() {
		return textField;
	}

	/**
	 * @param textField the textField to set
	 */
	public void setTextField(String textField) {
		this.textField = textField;
	}

	/**
	 * @return the valueChecked
	 */
	public String[] getValueChecked() {
		return valueChecked;
	}

	/**
	 * @param valueChecked the valueChecked to set
	 */
	public void setValueChecked(String[] valueChecked) {
		this.valueChecked = valueChecked;
	}

	/**
	 * @return the valueEnabled
	 */
	public String[] getValueEnabled() {
		return valueEnabled;
	}

	/**
	 * @param valueEnabled the valueEnabled to set
	 */
	public void setValueEnabled(String[] valueEnabled) {
		this.valueEnabled = valueEnabled;
	}

	
	/**
	 * @return the checkedEnabledField
	 */
	public String getCheckedEnabledField() {
		return checkedEnabledField;
	}

	/**
	 * @return the valueText
	 */
	public String[] getValueText() {
		return valueText;
	}

	/**
	 * @param valueText the valueText to set
	 */
	public void setValueText(String[] valueText) {
		this.valueText = valueText;
	}
	/**
	 * @return the idtable
	 */
	public String getIdtable() {
		return idtable;
	}

	/**
	 * @param idtable the idtable to set
	 */
	public void setIdtable(String idtable) {
		this.idtable = idtable;
	}
	/**
	 * @return the numRows
	 */
	public int getNumRows() {
		return numRows;
	}

	/**
	 * @param numRows the numRows to set
	 */
	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}

	/**
	 * @return the valuePk
	 */
	public String[] getValuePk() {
		return valuePk;
	}

	/**
	 * @param valuePk the valuePk to set
	 */
	public void setValuePk(String[] valuePk) {
		this.valuePk = valuePk;
	}
}
