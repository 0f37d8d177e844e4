/*
 * Builds the HTML cells for a tree-table column that repeats the same markup in every row, and
 * stores them through the DataColumn setters. The constructor saves its arguments, then
 * buildCodeCell produces one td per row plus a hidden-column cell at index numRows, and
 * buildAttMapJSON produces a fixed JSON fragment that marks the column as a template. Each row's
 * cell id is the column identifier followed by that row's escaped pk entry.
 */
package atae.thin.ctag.treetable;

public class DataTemplateColumn extends DataColumn {
	private String htmlCode=null;
	private String[] valuePk=null;
	private String[] niveles;
	private int numRows;
	
	public DataTemplateColumn(String id, String cssClass, String style,
			String width, String headerText, String headerClickAction,
			String headerHoverAction, String headerAltText, String footerText,
			String footerClickAction, boolean isHidden,
			String htmlCode, int numRows, String[] niveles, String[] valuePk) throws Exception {
		super(id, cssClass, style, width, headerText, headerClickAction,
				headerHoverAction, headerAltText, footerText,
				footerClickAction, isHidden);
		this.numRows=numRows;
		this.htmlCode = htmlCode;
		this.niveles=niveles;
		this.valuePk=valuePk;
		// Runs after super() so the base getters used while building already return this
		// constructor's values.
		super.setCode(buildCodeCell(numRows,htmlCode,niveles,valuePk));
		super.setSAttMapJSON(buildAttMapJSON());	
	}
	
	/**
	 * The array has numRows+1 slots, for example 2 rows give indices 0 and 1 for the rows and 2
	 * for the hidden cell. If htmlCode or pk is null, the row slots stay null. pk, and niveles
	 * when given, need at least numRows entries.
	 */
	private String[] buildCodeCell(int numRows,String htmlCode, String [] niveles, String[] pk) throws Exception {
		String[] codeGenerate=new String[numRows+1];
		if((htmlCode!=null) && (pk!=null))
			for (int i=0;i<numRows;i++) {
				codeGenerate[i]=new StringBuffer("\t\t\t\t\t\t<td id='").append(this.getIdentificador()).append(escapeHtml(pk[i])).append("'").toString();				
					if (this.getCssClass()!=null){
						// The class quote stays open so the row's niveles entry can be appended
						// first, for example cssClass "c" and niveles "n1" give class='c SinSalto
						// n1'.
						codeGenerate[i]= new StringBuffer(codeGenerate[i]).append(" class='").append(this.getCssClass()).append(" SinSalto").toString();
						
						if (niveles!=null)
							codeGenerate[i]= new StringBuffer(codeGenerate[i]).append(" ").append(escapeHtml(niveles[i])).toString();
						
						codeGenerate[i]= new StringBuffer(codeGenerate[i]).append("'").toString();
					} else if (niveles!=null)
						codeGenerate[i]= new StringBuffer(codeGenerate[i]).append(" class='SinSalto ").append(escapeHtml(niveles[i])).append("'").toString();
					
					// Width is folded into the style attribute, for example style "color:red;" and
					// width "10px" give style='color:red; width:10px;'.
					if (this.getStyle()!=null) {
						codeGenerate[i]= new StringBuffer(codeGenerate[i]).append(" style='").append(this.getStyle()).toString(); 
						if (super.getWidth()!=null) {
							codeGenerate[i]= new StringBuffer(codeGenerate[i]).append(" width:").append(super.getWidth()).append(";").toString();
						}
						codeGenerate[i]= new StringBuffer(codeGenerate[i]).append("'").toString();
					} else if (super.getWidth()!=null){
						codeGenerate[i]= new StringBuffer(codeGenerate[i]).append(" style='width:").append(super.getWidth()).append(";'").toString();
					}
											
					// The template markup is trimmed but not escaped, so it is emitted as live
					// HTML.
					codeGenerate[i]= new StringBuffer(codeGenerate[i]).append(">\n\t\t\t\t\t\t\t").append(htmlCode.trim()).toString();
					codeGenerate[i]= new StringBuffer(codeGenerate[i]).append("\n\t\t\t\t\t</td>\n").toString();				
			}
		codeGenerate[numRows]=generateHiddenCell(htmlCode);
		return codeGenerate;
	}

	/**
	 * Replaces the five HTML-special characters with entities. A null result is written by
	 * StringBuffer.append as the text "null".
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
	 * Unlike the row cells, this id has no key, the class order is "SinSalto" then cssClass, and
	 * width and niveles are not added.
	 */
	private String generateHiddenCell(String htmlCode) throws Exception {
		String codeHiddenCell=null;
		
		codeHiddenCell= new StringBuffer("<td id='").append(this.getIdentificador()).append("'").toString();
		if (this.getCssClass()!=null)
			codeHiddenCell= new StringBuffer(codeHiddenCell).append(" class='SinSalto ").append(this.getCssClass()).append("'").toString();
		if (this.getStyle()!=null) 
			codeHiddenCell= new StringBuffer(codeHiddenCell).append(" style='").append(this.getStyle()).append("'").toString(); 
	
		codeHiddenCell= new StringBuffer(codeHiddenCell).append(">").append(htmlCode.trim()).append("</td>\n").toString();
			
		return codeHiddenCell;
	}
	
	private String buildAttMapJSON() throws Exception {
		String sAttMapJSON=null;
		sAttMapJSON="\"typeColumn\":\"template\"";
		// Gives five tabs followed by {"typeColumn":"template"}.
		sAttMapJSON= new StringBuffer("\t\t\t\t\t{").append(sAttMapJSON).append("}").toString();
		return sAttMapJSON;
	}

	/**
	 * @return the htmlCode
	 */
	public String getHtmlCode() {
		return htmlCode;
	}

	/**
	 * @param htmlCode the htmlCode to set
	 */
	public void setHtmlCode(String htmlCode) {
		this.htmlCode = htmlCode;
	}

	/**
	 * @return the niveles
	 */
	public String[] getNiveles() {
		return niveles;
	}

	/**
	 * @param niveles the niveles to set
	 */
	public void setNiveles(String[] niveles) {
		this.niveles = niveles;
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
