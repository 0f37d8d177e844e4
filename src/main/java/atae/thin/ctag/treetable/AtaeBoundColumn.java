/*
 * Tag handler for one data-bound column inside a columns tag nested in a tree table. On start it
 * finds both ancestor tags, reads whole context columns for the text, link, image and alt values
 * through the tree table's architecture object, and decides whether this column carries the tree
 * levels. It then builds a DataBoundColumn and appends it to the columns tag. It also switches on
 * the tree table's header or footer when their texts are set, and it renders no body of its own.
 */
package atae.thin.ctag.treetable;

import atae.thin.ctag.AtaeCtagFramework;
import atae.thin.ctag.AtaeTreeTable;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class AtaeBoundColumn extends TagSupport {

	private static final long serialVersionUID = 1L;
	private String identificador = null;
    private String cssClass = null;
    private String style = null;
    private String textField = null;
    private String headerText = null;
    private String headerClickAction = null;
    private String headerHoverAction = null;
    private String headerAltText = null;
    private String footerText = null;
    private String footerClickAction = null;
    private String linkUrlField = null;
    private String imageSrcField = null;
    private String imageAltTextField = null;
    private String width = null;
    private AtaeTreeTable treeTable = null;
    private AtaeCtagFramework arquitectura = null;
    private AtaeColumns columns = null;
    /**
     * Tree levels taken from the tree table; they are only filled when this column is the
     * navigation column, otherwise they stay null.
     */
    private String[] niveles = null;
    private String[] valueContextText = null;
    private String[] valueContextLink = null;
    private String[] valueContextImage = null;
    private String[] valueContextExpanded = null;
    private String[] valueContextAlt = null;
    private String[] valueContextPk = null; // valores de la clave principal del arbol
    /**
     * Class objects for the ancestor lookups, loaded by name on first use and shared by every
     * instance of this tag.
     */
    static Class treeTableClass;
    static Class columnsClass;

    public AtaeBoundColumn() {
        super();
    }

	public int doStartTag() throws JspException {
		try {
			// The container can reuse this handler, so the levels of a previous use are cleared.
			this.niveles = null;
			// A missing class is turned into NoClassDefFoundError, which is an Error, so it is not
			// caught by the catch of Exception below.
			if (treeTableClass == null) {
                try { treeTableClass = Class.forName("atae.thin.ctag.AtaeTreeTable"); }
		        catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
			}
			// findAncestorWithClass walks up the parent tags to the nearest tree table; its
			// encapsulated architecture gives access to the data context and to the trace.
			this.treeTable = (AtaeTreeTable) this.findAncestorWithClass(this, treeTableClass);
			this.arquitectura = this.treeTable.getArquitecturaEncapsulada();
			DataColumn column = null;
			boolean hidden = false;

			if (columnsClass == null) {
                try { columnsClass = Class.forName("atae.thin.ctag.treetable.AtaeColumns"); }
		        catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
			}
			this.columns = (AtaeColumns) this.findAncestorWithClass(this, columnsClass);
			// Without an enclosing columns tag no column is built and only an error is traced.
			if (this.columns != null) {
				// Missing both text and image fields is only traced; the column is still built
				// below.
				if ((this.textField == null) && (this.imageSrcField == null))
					this.arquitectura.escribirTraza("doStartTag()", "ERROR: Se ha producido en boundcolumn Tag, configure el atributo textField si quiere añadir texto a la columna o los atributos ImageSrcField o ImageSrcExpandedField si quiere añadir una imagen.(AtaeBoundColumn)");

				// Each field attribute names a context key, and getContextColumn returns that
				// key's value for each row of the context.
				if (this.textField != null)
					this.valueContextText = this.arquitectura.getContextColumn(this.textField);

				if (this.linkUrlField != null)
					this.valueContextLink = this.arquitectura.getContextColumn(this.linkUrlField);

				if (this.imageSrcField != null)
					this.valueContextImage = this.arquitectura.getContextColumn(this.imageSrcField);

				if (this.imageAltTextField != null)
					this.valueContextAlt = this.arquitectura.getContextColumn(this.imageAltTextField);

				// A null primary key array is traced but does not stop the column from being
				// built.
				this.valueContextPk = this.treeTable.getPk();
				
				if (this.valueContextPk == null)
					this.arquitectura.escribirTraza("doStartTag()", "ERROR: No se ha encontrado los datos del contexto relativos a la clave principal (PK).(AtaeBoundColumn)");

				// A columnNavigation other than -1 names the index of the column that gets the
				// levels. This column will be appended at index alColumns.size(), so it matches
				// when the two are equal: with two columns already added and columnNavigation 2,
				// this third column gets them. With -1, the first non-selection column gets them
				// instead.
				if (this.columns.getAlColumns() != null) {
					if (this.treeTable.getColumnNavigation() != -1) {
						if (this.treeTable.getColumnNavigation() == this.columns.getAlColumns().size())
							this.niveles = this.treeTable.getNiveles();
					}
					else if (this.columns.isFirstNonSelectionColumn())
						this.niveles = this.treeTable.getNiveles();
				}
				else {
					// With no column added yet, this column will sit at index 0, so only a
					// columnNavigation of 0 picks it.
					if (this.treeTable.getColumnNavigation() != -1) {
						if (this.treeTable.getColumnNavigation() == 0)
							this.niveles = this.treeTable.getNiveles();
					}
					else if (this.columns.isFirstNonSelectionColumn())
						this.niveles = this.treeTable.getNiveles();
				}

				// The id joins "bc", the tree table id and this column's id, so tree "t1" and
				// column "c2" give "bct1c2"; hidden is always false here.
				column = new DataBoundColumn("bc" + this.treeTable.getIdentificador() + this.identificador,
						                     this.cssClass,
						                     this.style,
						                     this.width,
						                     this.headerText,
						                     this.headerClickAction,
						                     this.headerHoverAction,
						                     this.headerAltText,
						                     this.textField,
						                     this.linkUrlField,
						                     this.imageSrcField,
						                     this.imageAltTextField,
						                     this.footerText,
						                     this.footerClickAction,
						                     hidden,
						                     this.valueContextText,
						                     this.valueContextLink,
						                     this.valueContextImage,
						                     this.valueContextExpanded,
						                     this.valueContextAlt,
						                     this.valueContextPk,
						                     this.niveles);
				// The first bound column is registered as the first non-selection column and the
				// flag is cleared. Later bound columns in the same columns tag are then added as
				// ordinary ones and, under the -1 rule, don't get the levels.
				if (this.columns.isFirstNonSelectionColumn()) {
					this.columns.addColumn(column, true);
					this.columns.setNonFirstSelectionColumn(false);
				}

				else
					this.columns.addColumn(column, false);

				// Header text on any one column is enough to turn on the tree table's header flag;
				// the footer below works the same way.
				if (this.getHeaderText() != null)
					this.treeTable.setWithHeader(true);

				if (this.getFooterText() != null)
					this.treeTable.setWithFooter(true);
			}

			else
				this.arquitectura.escribirTraza("doStartTag()", "ERROR: No se ha encontrado ninguna instacia del tag columns, compruebe que este tag está presente en el documento.(AtaeBoundColumn)");
		}
		catch (JspException jspe){
			// JSP exceptions are rethrown to the container; any other exception is logged and the
			// tag still returns SKIP_BODY.
			throw jspe;
		}
		catch (Exception e) {
			e.printStackTrace();
			if (this.arquitectura != null) {
				String message = e.getMessage();
				// A null or empty message gets a generic prefix so the trace does not start blank
				// before the stack frames.
				if ((message == null) || (message.equals(""))) message = "Error inesperado: ";
				StackTraceElement aste[] = e.getStackTrace();
				// At most 127 frames are appended, one per line; the bound also keeps the byte
				// counter from going past its maximum of 127.
				for (byte i = 0; (i < aste.length) && (i < 127); i++) message += aste[i] + "\n";  
				this.arquitectura.escribirTraza("doStartTag()", message);				
			}
		}
		// This tag has no body to process.
		return (SKIP_BODY);
	}

	/**
	 * EVAL_PAGE lets the rest of the page keep being evaluated.
	 */
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	public String getCssClass() {
		return this.cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getHeaderAltText() {
		return this.headerAltText;
	}

	public void setHeaderAltText(String headerAltText) {
		this.headerAltText = headerAltText;
	}

	public String getHeaderClickAction() {
		return this.headerClickAction;
	}

	public void setHeaderClickAction(String headerClickAction) {
		this.headerClickAction = headerClickAction;
	}
	
	public String getHeaderHoverAction() {
		return this.headerHoverAction;
	}

	public void setHeaderHoverAction(String headerHoverAction) {
		this.headerHoverAction = headerHoverAction;
	}

	public String getHeaderText() {
		return this.headerText;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	public String getStyle() {
		return this.style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getTextField() {
		return this.textField;
	}

	public void setTextField(String textField) {
		this.textField = textField;
	}

	public String getWidth() {
		return this.width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getImageAltTextField() {
		return imageAltTextField;
	}

	public void setImageAltTextField(String imageAltTextField) {
		this.imageAltTextField = imageAltTextField;
	}

	public String getImageSrcField() {
		return imageSrcField;
	}

	public void setImageSrcField(String imageSrcField) {
		this.imageSrcField = imageSrcField;
	}

	public String getLinkUrlField() {
		return linkUrlField;
	}

	public void setLinkUrlField(String linkUrlField) {
		this.linkUrlField = linkUrlField;
	}

	public String getIdentificador() {
		return identificador;
	}

	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}

	/**
	 * The value arrays can also be set from outside; valueContextExpanded is only filled this way,
	 * since doStartTag reads no context column for it.
	 */
	public String[] getValueContextAlt() {
		return this.valueContextAlt;
	}

	public void setValueContextAlt(String[] valueContextAlt) {
		this.valueContextAlt = valueContextAlt;
	}

	public String[] getValueContextExpanded() {
		return this.valueContextExpanded;
	}

	public void setValueContextExpanded(String[] valueContextExpanded) {
		this.valueContextExpanded = valueContextExpanded;
	}

	public String[] getValueContextImage() {
		return this.valueContextImage;
	}

	public void setValueContextImage(String[] valueContextImage) {
		this.valueContextImage = valueContextImage;
	}

	public String[] getValueContextLink() {
		return this.valueContextLink;
	}

	public void setValueContextLink(String[] valueContextLink) {
		this.valueContextLink = valueContextLink;
	}

	public String[] getValueContextText() {
		return this.valueContextText;
	}

	public void setValueContextText(String[] valueContextText) {
		this.valueContextText = valueContextText;
	}

	public String getFooterText() {
		return footerText;
	}

	public void setFooterText(String footerText) {
		this.footerText = footerText;
	}

	public String getFooterClickAction() {
		return this.footerClickAction;
	}

	public void setFooterClickAction(String footerClickAction) {
		this.footerClickAction = footerClickAction;
	}

}
