package atae.thin.ctag.treetable;

/**
 * Abstract base for one tree-table column. It stores header, footer and cell settings. Subclasses
 * fill code and sAttMapJSON once, in their own constructors.
 */
public abstract class DataColumn {
	private String identificador=null;
	private String cssClass=null;
	private String style=null;
	private String width=null;
	private String headerText=null;
	private String headerClickAction=null;
	private String headerHoverAction=null;
	private String headerAltText=null;
	private String footerText=null;
	private String footerClickAction=null;
	/**
	 * Holds a JSON object fragment, preceded by tabs, that gives the column type and bound field
	 * names. Subclasses build it.
	 */
	private String sAttMapJSON=null;
	/**
	 * Subclasses fill this with one markup string per row plus one last entry for the
	 * hidden-column cell, so its length is the row count plus one.
	 */
	private String[] code=null;
	private boolean isHidden=false;
	
	/**
	 * Only stores the values given. code and sAttMapJSON stay null until a subclass sets them.
	 */
	public DataColumn(String id, String cssClass, String style, String width,
			String headerText, String headerClickAction,
			String headerHoverAction, String headerAltText, String footerText,
			String footerClickAction, boolean isHidden) throws Exception {
		super();
		this.identificador = id;
		this.cssClass = cssClass;
		this.style = style;
		this.width = width;
		this.headerText = headerText;
		this.headerClickAction = headerClickAction;
		this.headerHoverAction = headerHoverAction;
		this.headerAltText = headerAltText;
		this.footerText = footerText;
		this.footerClickAction = footerClickAction;
		this.isHidden = isHidden;
	}
	
	/**
	 * @return the cssClass
	 */
	public String getCssClass() {
		return cssClass;
	}
	/**
	 * @param cssClass the cssClass to set
	 */
	public void setCssClass(String cssClass) {
		// Setters here only replace the field. Markup already held in code was built from the old
		// values and is not rebuilt.
		this.cssClass = cssClass;
	}
	/**
	 * @return the style
	 */
	public String getStyle() {
		return style;
	}
	/**
	 * @param style the style to set
	 */
	public void setStyle(String style) {
		this.style = style;
	}
	/**
	 * @return the width
	 */
	public String getWidth() {
		return width;
	}
	/**
	 * @param width the width to set
	 */
	public void setWidth(String width) {
		this.width = width;
	}
	/**
	 * @return the headerAltText
	 */
	public String getHeaderAltText() {
		return headerAltText;
	}
	/**
	 * @param headerAltText the headerAltText to set
	 */
	public void setHeaderAltText(String headerAltText) {
		this.headerAltText = headerAltText;
	}
	/**
	 * @return the headerClickAction
	 */
	public String getHeaderClickAction() {
		return headerClickAction;
	}
	/**
	 * @param headerClickAction the headerClickAction to set
	 */
	public void setHeaderClickAction(String headerClickAction) {
		this.headerClickAction = headerClickAction;
	}
	/**
	 * @return the headerHoverAction
	 */
	public String getHeaderHoverAction() {
		return headerHoverAction;
	}
	/**
	 * @param headerHoverAction the headerHoverAction to set
	 */
	public void setHeaderHoverAction(String headerHoverAction) {
		this.headerHoverAction = headerHoverAction;
	}
	/**
	 * @return the headerText
	 */
	public String getHeaderText() {
		return headerText;
	}
	/**
	 * @param headerText the headerText to set
	 */
	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}
	/**
	 * @return the identificador
	 */
	public String getIdentificador() {
		return identificador;
	}
	/**
	 * @param id the identificador to set
	 */
	public void setIdentificador(String id) {
		this.identificador = id;
	}	
	/**
	 * @return the code
	 */
	public String[] getCode() {
		// Returns the array itself, not a copy, so changes to its entries are seen by every later
		// caller.
		return code;
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(String[] code) {
		this.code = code;
	}
	/**
	 * @return the footerText
	 */
	public String getFooterText() {
		return footerText;
	}

	/**
	 * @param footerText the footerText to set
	 */
	public void setFooterText(String footerText) {
		this.footerText = footerText;
	}

	/**
	 * @return the footerClickAction
	 */
	public String getFooterClickAction() {
		return footerClickAction;
	}

	/**
	 * @param footerClickAction the footerClickAction to set
	 */
	public void setFooterClickAction(String footerClickAction) {
		this.footerClickAction = footerClickAction;
	}

	/**
	 * @return the sAttMapJSON
	 */
	public String getSAttMapJSON() {
		return sAttMapJSON;
	}

	/**
	 * @param attMapJSON the sAttMapJSON to set
	 */
	public void setSAttMapJSON(String attMapJSON) {
		sAttMapJSON = attMapJSON;
	}

	/**
	 * @return the isHidden
	 */
	public boolean isHidden() {
		return isHidden;
	}

	/**
	 * @param isHidden the isHidden to set
	 */
	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}

}
