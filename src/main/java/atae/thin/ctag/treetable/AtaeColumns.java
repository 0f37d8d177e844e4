/*
 * Container tag that collects the bound columns nested in its body and hands the list to the
 * enclosing tree table when it ends. While the body is evaluated, the child columns call addColumn
 * and read and clear the first-non-selection flag, so both the list and the flag are reset at each
 * start.
 */
package atae.thin.ctag.treetable;

import atae.thin.ctag.AtaeCtagFramework;
import atae.thin.ctag.AtaeTreeTable;

import java.util.ArrayList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class AtaeColumns extends BodyTagSupport {

	private static final long serialVersionUID = 1L;
	private String Identificador = null;
	private ArrayList alColumns = null;
    /**
     * True until the first bound column is added; it tells that column it is the first
     * non-selection one.
     */
    private boolean nonSelectionColumn = true;
	private AtaeCtagFramework arquitectura = null;
    private AtaeTreeTable treeTable = null;
	static Class treeTableClass;

	public AtaeColumns() {
		super();
	}

	public int doStartTag() throws JspException {
		try {
			// The reset is needed because the container may reuse the handler; otherwise columns
			// from a previous use would pile up.
			this.alColumns = null;
			this.nonSelectionColumn = true;
			if (treeTableClass == null) {
                try { treeTableClass = Class.forName("atae.thin.ctag.AtaeTreeTable"); }
		        catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
			}
			this.treeTable = (AtaeTreeTable) this.findAncestorWithClass(this, treeTableClass);
			this.arquitectura = this.treeTable.getArquitecturaEncapsulada();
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
		// Buffered body evaluation makes the nested bound column tags run and add their columns.
		return (EVAL_BODY_BUFFERED);
	}

	public int doEndTag() throws JspException {
		try {
			if (this.treeTable != null)
				this.treeTable.setAlColumns(this.alColumns);
		}
		catch (Exception e) {
			e.printStackTrace();
			String message = e.getMessage();
			if ((message == null) || (message.equals(""))) message = "Error inesperado: ";
			StackTraceElement aste[] = e.getStackTrace();
			for (byte i = 0; (i < aste.length) && (i < 127); i++) message += aste[i] + "\n";  
			this.arquitectura.escribirTraza("doEndTag()", message);				
		}
		return (EVAL_PAGE);
	}
	
    /**
     * SKIP_BODY after one pass, so the body is evaluated only once.
     */
    public int doAfterBody() throws JspException { 
    	return (SKIP_BODY);
    }

	public void addColumn(DataColumn column, boolean nonSelectionColumn) {
		// The list is created on the first add.
		if (this.alColumns == null) {
		  this.alColumns = new ArrayList();
		}
		this.alColumns.add(column);
		if (nonSelectionColumn) {
			// The new column's index is size()-1, so the first column added gets 0.
			this.treeTable.setFirstNonSelectionColumn(this.alColumns.size() - 1);
		}
	}

	public ArrayList getAlColumns() {
		return this.alColumns;
	}

	public void setAlColumns(ArrayList alColumns) {
		this.alColumns = alColumns;
	}

	public String getIdentificador() {
		return this.Identificador;
	}

	public void setIdentificador(String identificador) {
		this.Identificador = identificador;
	}

	public boolean isFirstNonSelectionColumn() {
		return nonSelectionColumn;
	}

	public void setNonFirstSelectionColumn(boolean nonSelectionColumn) {
		this.nonSelectionColumn = nonSelectionColumn;
	}

}
