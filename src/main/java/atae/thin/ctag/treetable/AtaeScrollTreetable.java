/*
 * Child tag of a tree table that turns on scrolling and passes a scroll type, width and height to
 * it. Only the first scroll tag inside a tree table applies its settings.
 */
package atae.thin.ctag.treetable;

import atae.thin.ctag.AtaeCtagFramework;
import atae.thin.ctag.AtaeTreeTable;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class AtaeScrollTreetable extends TagSupport {

	private static final long serialVersionUID = 1L;
	private String width = null;
    private String height = null;
    private String type = null;               // 'permanent' o 'auto'
    private AtaeTreeTable treeTable = null;
	private AtaeCtagFramework arquitectura = null;
	static Class treeTableClass;

    public AtaeScrollTreetable () {
        super();
    }

    public int doStartTag() {
		try {
			if (treeTableClass == null) {
                try { treeTableClass = Class.forName("atae.thin.ctag.AtaeTreeTable"); }
		        catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
			}
			this.treeTable = (AtaeTreeTable) this.findAncestorWithClass(this, treeTableClass);
			this.arquitectura = this.treeTable.getArquitecturaEncapsulada();
			// Once withScroll is set, any later scroll tag in the same tree table changes nothing.
			if (!this.treeTable.isWithScroll()) {
	        	this.treeTable.setWithScroll(true);

				String scrollType = null;
				String scrollWidth = null;
				String scrollHeight = null;
				
				// A null or "permanent" type maps to "scroll", and "auto" keeps the attribute
				// value as given. Any other value is traced, and scrollType stays null but is
				// still passed on.
				if (this.type == null)
					scrollType = "scroll";
				else if (this.type.trim().equals("auto"))
					scrollType = this.type;
				else if (this.type.trim().equals("permanent"))
					scrollType = "scroll";
				else 
					this.arquitectura.escribirTraza("doStartTag()", "ERROR: Se ha producido en scroll Tag, mal uso de la misma. Los parámetros válidos para el atributo type son 'auto' o 'permanent'.");

				// Height and width pass through unchanged, and null stays null.
				if (this.height == null)
					scrollHeight = null;
				else
					scrollHeight = this.height;
				
				if (this.width == null)
					scrollWidth = null;
				else
					scrollWidth = this.width;

				this.treeTable.setScrollConfiguration(scrollType, scrollWidth, scrollHeight);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			if (this.arquitectura != null) {
				String message = e.getMessage();
				if ((message == null) || (message.equals(""))) message = "Error inesperado: ";
				StackTraceElement aste[] = e.getStackTrace();
				for (byte i = 0; (i < aste.length) && (i < 127); i++) message += aste[i] + "\n";  
				this.arquitectura.escribirTraza("doStartTag()", message);				
			}		    
		}
        // This tag has no body to process; every exception is caught above, so doStartTag declares
        // none.
        return (SKIP_BODY);
    }

	public int doEndTag() throws JspException {
        return (EVAL_PAGE);
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

}
