/*
 * Renders a JSP body tag as an HTML tree table, with a script that turns it into an expandable
 * tree through the jQuery treeTable plugin. doStartTag resets the per-use state, requires at least
 * one data source and hands the sources to an AtaeCtagFramework instance. Every later row, key and
 * column lookup reads from that instance. doEndTag builds three stacked divs holding the header,
 * body and footer tables, then a hidden template row, then a script that passes the row data and
 * column settings to the page. Rows nest through the pkField and pkParentField columns, and
 * stateNavigationField marks rows as collapsed.
 */
package atae.thin.ctag;

import atae.thin.ctag.treetable.DataColumn;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class AtaeTreeTable extends BodyTagSupport 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Used as the body table's id and as the prefix of every other generated id (_divhead,
	 * _divbody, _divfoot, _head, _foot, node-, hiddenrow), so it must be unique on the page.
	 */
	private String 	identificador 				= null;
	private String	title						= null;
	private String 	cssClass 					= null;
	private String 	style 						= null;
	/**
	 * The value -1 means no explicit tree column, and buildJSBehaviour then falls back to
	 * firstNonSelectionColumn. Any other value is a zero-based column index.
	 */
	private int		columnNavigation			= -1;
	/**
	 * Name of the context column whose values become row ids and the keys that parent values point
	 * to.
	 */
	private String	pkField						;
	/**
	 * Name of the context column that holds each row's parent pk, where "0" marks a root row.
	 */
	private String	pkParentField				;
	/**
	 * Name of the context column whose "F", "false" (any case) or empty value renders that row
	 * collapsed.
	 */
	private String	stateNavigationField		= null;
	/**
	 * The value -1 for cellpading or cellspacing selects the defaults: padding 0, body spacing 2
	 * and header or footer borders 1px.
	 */
	private int 	cellpading					= -1;
	private int 	cellspacing					= -1;
	private String 	width 						= null;
	/**
	 * These are the three alternative data sources, and doStartTag refuses to run when all three
	 * are null.
	 */
	private String 	dataContext		 			= null;	
	private HashMap<String, String>[] rowData	= null;
	private String[][] arrayJSP					= null;
	private String 	cssMainRowClass 			= null;
	private String 	styleMainRow 				= null;
	private String 	cssAlternativeRowClass 		= null;
	private String 	styleAlternativeRow 		= null;
	private String 	cssTitleClass 				= null;
	private String 	styleTitle 					= null;
	private String 	cssHeaderClass 				= null;
	private String 	styleHeader					= null;
	private String 	cssFooterClass 				= null;
	private String 	styleFooter 				= null;
	/**
	 * Set only through the setters. A firstNonSelectionColumn of -1 means no column qualifies,
	 * which buildJSBehaviour rejects when columnNavigation is also -1.
	 */
	private int		numSelectionColumns			= 0;
	private int		firstNonSelectionColumn		= -1;
	private ArrayList<DataColumn> alColumns 	= null;
	/**
	 * Holds one class string per data row, built by generateIds and read by buildCodeRow at the
	 * same index.
	 */
	private String[] idsGenerados				= null;
	private boolean withHeader					= false;
	private boolean withFooter					= false;
	private boolean multipleSelectionMode		= false;
	private boolean	withScroll					= false;
	private String	typeScroll					= null;
	private String	widthScroll					= null;
	private String	heightScroll				= null;
	
	/**
	 * Created anew in each doStartTag. Until then it is null, and getTableRows reports -1.
	 */
	private AtaeCtagFramework arquitecturaEncapsulada = null;
	
	
	public AtaeTreeTable(){
		super();
	}
	
	public int doStartTag() throws JspException
	{
		// Handlers can be reused across tag uses, so the flags and columns are cleared here.
		// Values set before doStartTag are lost, so these must be set afterwards for doEndTag to
		// see them.
		this.numSelectionColumns = 0;
		this.firstNonSelectionColumn = -1;
		this.alColumns = null;
		this.idsGenerados = null;
		this.withHeader = false;
		this.withFooter = false;
		this.multipleSelectionMode = false;
		this.withScroll = false;
		
		try
		{
			arquitecturaEncapsulada = new AtaeCtagFramework(pageContext);
			// Only a check that some source exists; which of them holds data is left to the
			// framework call below.
			if ((arrayJSP==null) && (rowData==null) && (dataContext==null)){
		      throw new JspException("ERROR: No existen datos de entrada de la custom");
		      
			}else{
				// All three sources are passed as they are, null ones included.
				arquitecturaEncapsulada.preparaContexto(dataContext, rowData, arrayJSP);
				
			}
		}
		catch (JspException jspe)
		{
			// A JspException propagates unchanged to the container, while any other exception is
			// traced and ends the tag body.
			throw jspe;
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (arquitecturaEncapsulada != null){
				String message = e.getMessage(); 
				// An empty or missing message gets a generic prefix, so the trace still begins
				// with readable text before the frames.
				if ((message == null) || (message.equals(""))) message = "Error inesperado: ";
				
				StackTraceElement[] aste = e.getStackTrace();
				// A byte counter can reach at most 127, so the condition caps the trace at 127
				// frames and the counter never overflows.
				for (byte i = 0; i < aste.length && i < 127; i++){
					message += aste[i] + "\n";
				}
				
				// The trace is written only if the framework object was built; a failure inside
				// its constructor is printed to stderr only.
				arquitecturaEncapsulada.escribirTraza("doStartTag()", message);
			}
			// Without a prepared context the columns have no data to read, so the body is skipped.
			return SKIP_BODY;
		}
		
		// Buffering lets the tag body run once before doEndTag renders anything.
		return EVAL_BODY_BUFFERED;
	}
	
	public int doEndTag() throws JspException
	{	
		try
		{
			JspWriter out = pageContext.getOut();
			StringBuffer sb = new StringBuffer();
			
			// With no columns set nothing is rendered, and an empty string is printed.
			if (alColumns != null)
			{
				String cadena_aux = null;
				
						
				// The header table sits in its own div, apart from the body. With scrolling on,
				// widthScroll takes precedence over width for that div.
				sb.append("<div id='" + identificador + "_divhead' style='position:relative;");
								
				if(isWithScroll()){
					if(widthScroll != null){
						sb.append("width:" + widthScroll + ";");
					}
					else{
						if(width != null){
							sb.append("width:" + width + ";");
						}
					}
				}
				else{
					if(width != null){
						sb.append("width:" + width + ";");
					}
				}
				
				sb.append("'>\n");
			
				// The title div is emitted only when a title is set.
				if(title != null){
					cadena_aux = buildTitle();
					sb.append(cadena_aux);
				}
				
				
				cadena_aux = buildBeginTable("head");
				sb.append(cadena_aux);
				
				// The head table is always opened and closed, but it holds the header row only
				// when withHeader is on.
				if (isWithHeader()) {
					cadena_aux = buildHeaders(alColumns, "head");
					sb.append(cadena_aux);
				}
				
				cadena_aux = buildEndTable("head");
				sb.append(cadena_aux);
				
				sb.append("\t\t\t\t</div>\n");
				
				// With scrolling on, only this div gets a height and overflow, so the body rows
				// scroll while the header div stays fixed above them.
				sb.append("\t\t\t\t<div id='" + identificador + "_divbody' style='position:relative;");
				
				if(isWithScroll()){
					if(widthScroll != null){
						sb.append("width:" + widthScroll + ";");
					}
					else if(width != null){
						sb.append("width:" + width + ";");
					}
					if(heightScroll != null){
						sb.append("height:" + heightScroll + ";");
					}
					// overflow-y takes typeScroll as given, while horizontal overflow is always
					// hidden so the body cannot drift sideways from the header columns.
					sb.append("left: 0px; overflow: auto;overflow-y: " + typeScroll + ";overflow-x: hidden;");
				}
				else{
					if(width != null){
						sb.append("width:" + width + ";");
					}
				}
							
				sb.append("'>\n");
				
				// The body table takes identificador itself as its id, which is the element the
				// script selects and attaches data to.
				cadena_aux = buildBeginTable("body");
				sb.append(cadena_aux);
				
				cadena_aux = buildCodeRow(alColumns).toString();
				sb.append(cadena_aux);
				
				// Closing the body table also appends the hidden template row after it.
				cadena_aux = buildEndTable("body");
				sb.append(cadena_aux);
				
				sb.append("\t\t\t\t</div>\n");
				
				// The footer div follows the same width precedence as the header div.
				if(isWithFooter()){
					sb.append("\t\t\t\t<div id='" + identificador + "_divfoot' style='position:relative;");
					
					if(isWithScroll()){
						if(widthScroll != null){
							sb.append("width:" + widthScroll + ";");
						}
						else{
							if(width != null){
								sb.append("width:" + width + ";");
							}
						}
					}
					else{
							if(width != null){
									sb.append("width:" + width + ";");
							}
					}
					
					sb.append("'>\n");
					cadena_aux = buildBeginTable("foot");
					sb.append(cadena_aux);
					cadena_aux = buildFooters(alColumns);
					sb.append(cadena_aux);
					cadena_aux = buildEndTable("foot");
					sb.append(cadena_aux);
					sb.append("\t\t\t\t</div>\n");
				}
				
				// The script comes last, after all the table markup it refers to.
				cadena_aux = buildJSBehaviour();
				sb.append(cadena_aux);
			}
			
			// All markup goes out in one print, so a failure while building it leaves no partial
			// table on the page.
			out.print(sb.toString());
			
		}
		catch (JspException jspe)
		{
			throw jspe;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			String message = e.getMessage(); 
			if ((message == null) || (message.equals(""))) message = "Error inesperado: ";
			
			StackTraceElement[] aste = e.getStackTrace();
			for (byte i = 0; i < aste.length && i < 127; i++){
				message += aste[i] + "\n";
			}
			
			// An exception here is traced and the accumulated markup is discarded; the page still
			// continues through EVAL_PAGE.
			arquitecturaEncapsulada.escribirTraza("doEndTag()", message);
		}
		
		return EVAL_PAGE;
	}
	
	public int doAfterBody() throws JspException
	{ 
		// Returning SKIP_BODY means the buffered body is evaluated exactly once.
		return SKIP_BODY;
	}
	
	/**
	 * For place "head" or "foot" the id gets a suffix, as in "t1_head", while "body" uses the bare
	 * identificador.
	 */
	private String buildBeginTable(String place) throws Exception {

		String	sBeginTable = null;
		
		if (!place.equals("body"))
		{
			sBeginTable = "\t\t\t\t\t<table id='" + identificador + "_" + place + "' ";
		}
		else
		{
			sBeginTable = "\t\t\t\t\t<table id='" + identificador + "' ";
		}
		
		if (cssClass != null){
			sBeginTable += " class='" + cssClass + "'";
		}
		else{
			sBeginTable += " class='TablaDatos '";
		}
		
		// table-layout:fixed makes columns follow the set widths rather than their content, which
		// keeps the separate head, body and foot tables aligned.
		sBeginTable += " style='table-layout:fixed;";
		if (style != null){
			sBeginTable += style;
		}		
		sBeginTable += "'";
		
		if (cellpading != -1){
			sBeginTable += " cellpadding='" + cellpading + "'";
		}
		else{
			sBeginTable += " cellpadding='0'";
		}
		
		// Cell spacing is written only on the body table; the head and foot tables express spacing
		// instead as cell border widths.
		if(place.equals("body")){
			if (cellspacing != -1){
				sBeginTable += " cellspacing='" + cellspacing + "'";
			}
			else{
				sBeginTable += " cellspacing='2'";
			}
		}
		
		if (width != null){
			sBeginTable += " width='" + width + "' ";
		}
		
		sBeginTable += ">\n";
		return sBeginTable;
	}
	
	/**
	 * Only the body table is followed by the hidden template row.
	 */
	private String buildEndTable(String place) throws Exception {

		String	sEndTable = null;
		
		sEndTable = "\t\t\t\t\t</table>\n";
		
		if (place != null && place.equals("body")){
			sEndTable += generateHiddenRow();
		}
		
		return sEndTable;
	}
	
	/**
	 * Defaults to class TituloTabla when no cssTitleClass is set; the title text is inserted
	 * without escaping.
	 */
	private String buildTitle() throws Exception {
		
		String sTitle = null;
		
		sTitle = "\t\t\t\t<div";
		if (cssTitleClass != null){
			sTitle += " class='" + cssTitleClass + "'";
		}
		else{
			sTitle += " class='TituloTabla '";
		}
		
		if (styleTitle != null){
			sTitle += " style='" + styleTitle + "'";
		}
		
		sTitle += ">";
		
		sTitle += title + "</div>\n";
		return sTitle;
		
	}
	
	/**
	 * For "body" the thead is emitted hidden, and for any other place it is visible. Cells are
	 * built in column order from each DataColumn's settings.
	 */
	private String buildHeaders(ArrayList<DataColumn> alColumns, String place) throws Exception {
				
		String sHeads = null;
		
		if (place != null)
		{
			if(place.equals("body")){
				sHeads = "\t\t\t\t<thead style='display:none;'>\n\t\t\t\t<tr ";
			}
			else{
				sHeads = "\t\t\t\t\t<thead>\n\t\t\t\t\t<tr ";
			}
			if (cssHeaderClass != null){
				sHeads += " class='" + cssHeaderClass + "'";
			}
			else{
				sHeads += " class='CabeceraTabla '";
			}
			
			sHeads += " style='white-space: nowrap;";
			if (styleHeader != null){
				sHeads += styleHeader;
			}
			sHeads += "'>\n";
			
			for (int i = 0; i < alColumns.size(); i++){
				
				DataColumn dcColumn = alColumns.get(i); 
				// Columns without an identificador get no header cell.
				if(dcColumn.getIdentificador() != null){
					sHeads += "\t\t\t\t\t\t<th id='" + dcColumn.getIdentificador() + "'";
					
					if(dcColumn.getWidth() != null){
						sHeads += " width='" + dcColumn.getWidth() + "'";
					}
					
					if (dcColumn.getHeaderClickAction() != null){
						sHeads += " onclick='" + dcColumn.getHeaderClickAction() + "'";
					}
					if (dcColumn.getHeaderHoverAction() != null){
						sHeads += " onmouseover='" + dcColumn.getHeaderHoverAction() + "'";
					}			
					if (dcColumn.getHeaderAltText() != null){
						sHeads += " alt='" + dcColumn.getHeaderAltText() + "' title='" + dcColumn.getHeaderAltText() + "'";
					}
					
					sHeads += " style='";
					// Every column except the last gets a white right border as wide as
					// cellspacing, or 1px by default. With three columns, only columns 0 and 1 get
					// it.
					if (i < alColumns.size() - 1)
					{
						if (cellspacing != -1){
							sHeads += "border-right: solid " + cellspacing + "px #ffffff;";
						}
						else{
							sHeads += "border-right: solid 1px #ffffff;";
						}
					}
					
					// Hidden columns keep their cell but are not displayed, so column indexes stay
					// the same as in the body.
					if (dcColumn.isHidden() == false){
						sHeads += " text-align:center;'";
					}else{
						sHeads += " display: none;'";
					}
				
					if (dcColumn.getHeaderText() == null){
						sHeads += ">&nbsp";
					}else{
						sHeads += ">" + dcColumn.getHeaderText();
					}
					
					// In multiple selection mode, a column whose identificador starts with "sc"
					// also gets a select-all checkbox wired to the table id.
					if(dcColumn.getIdentificador().startsWith("sc") && isMultipleSelectionMode()) {
						sHeads += "<input type='checkbox' name='check' id='check' onclick='selectAllTreeTable(\"" + identificador + "\");'/>";
					}
					
					sHeads += "</th>\n";
				}
			}
		}
		sHeads += "\t\t\t\t\t</tr>\n\t\t\t\t\t</thead>\n";
		
		return sHeads;
		
	}
	
	
	/**
	 * Builds one tr per context row, and each row's cells are the entries at that row's index in
	 * every column's code array.
	 */
	private StringBuffer buildCodeRow(ArrayList<DataColumn> alColumns) throws Exception{
		
		
		
		StringBuffer sb_aux = new StringBuffer();
		
		String sBody = null;
		ArrayList<String[]> alCodes = null;
		 
		sb_aux.append("\t\t\t\t\t<tbody>\n");
		
		alCodes = getAllColumnCodes(alColumns);
		String[] pk = getPk();
		
		// Must run before the loop, because each row's class attribute is read from idsGenerados.
		this.generateIds();
		
		if(pk != null){
			for (int i = 0; i < getTableRows(); i++){
				// The id is the identificador, then "node-", then the HTML-escaped pk. Child rows
				// point at this id from their class, for example "t1node-7".
				sBody = "\t\t\t\t\t<tr id='" + identificador + "node-" + escapeHtml(pk[i]) + "' class='" + idsGenerados[i] + "'";
				
				// Inline row styles apply only when both are set. Even indexes take styleMainRow,
				// so row 0 gets main, row 1 alternative and row 2 main again.
				if((styleMainRow != null) && (styleAlternativeRow != null)){
					
					if((i%2) == 0){
						sBody += " style='" + styleMainRow + "'";
					}
					else{
						sBody += " style='" + styleAlternativeRow + "'";
					}
				}
				
				sBody += ">\n";
				
				// Cells are concatenated in column order, so column j's code[i] is row i's j-th
				// cell.
				for (int j = 0; j < alCodes.size(); j++){
					String code[] = alCodes.get(j); 
					sBody += code[i];
				}
				
				sBody += "\t\t\t\t\t</tr>\n";
				
				sb_aux.append(sBody);
			}
		}
		
		sb_aux.append("\t\t\t\t\t</tbody>\n");
		
		return sb_aux;
		
	}
	
	/**
	 * Builds a single hidden row from each column's code at index getTableRows(). Each code array
	 * must therefore hold one entry more than there are rows; with 5 rows it reads code[5].
	 */
	private String generateHiddenRow() throws Exception{
		
		String codeHiddenRow = null;
		
		ArrayList<String[]> alCodes = getAllColumnCodes(alColumns);
		
		codeHiddenRow = "<table style='display: none;'><tr id='" + identificador + "hiddenrow'>";
		
		for (int j = 0; j < alCodes.size(); j++){
			String code[] = alCodes.get(j); 
			codeHiddenRow += code[getTableRows()];
		}
		
		codeHiddenRow += "</tr></table>\n";
		
		return codeHiddenRow; 
		
	}
	
	/**
	 * Collects each column's code array in column order, and returns null rather than an empty
	 * list when there are no columns.
	 */
	private ArrayList<String[]> getAllColumnCodes(ArrayList<DataColumn> alColumns) throws Exception
	{
		ArrayList<String[]> alCodes = null;
		
		for (int i = 0; i < alColumns.size(); i++){
			DataColumn dcColumna = alColumns.get(i);
			
			if (alCodes == null){
				alCodes = new ArrayList<String[]>();
			}
			
			alCodes.add(dcColumna.getCode());
		}
	
		return alCodes;
	}
	
	/**
	 * Defaults to class CabeceraTabla like the header. Unlike the header, it emits a cell for
	 * every column, including those with no identificador.
	 */
	private String buildFooters(ArrayList<DataColumn> alColumns) throws Exception{
				
		String sFooter = null;
		
		sFooter = "\t\t\t\t\t<tfoot>\n\t\t\t\t\t<tr ";
		
		if (cssFooterClass != null){
			sFooter += " class='" + cssFooterClass + "'";
		}
		else{
			sFooter += " class='CabeceraTabla '";
		}
				
		sFooter += " style='white-space:nowrap;";
		if (styleFooter != null){
			sFooter += styleFooter;
		}
		sFooter += "'>\n";
		
		for (int i = 0; i < alColumns.size(); i++){
			DataColumn dcColumn = alColumns.get(i); 
			
			sFooter += "\t\t\t\t\t\t<td id='" + dcColumn.getIdentificador() + "'";
			if (dcColumn.getFooterClickAction() != null){
				sFooter += " onclick='" + dcColumn.getFooterClickAction() + "'";
			}
			
			sFooter += " style='";
			if (i < alColumns.size() - 1){
				if (cellspacing != -1){
					sFooter += "border-right: solid " + cellspacing + "px #ffffff;";
				}
				else{
					sFooter += "border-right: solid 1px #ffffff;";
				}
			}
			
			// The column width is applied in both branches, and a hidden column only adds
			// display:none.
			if(dcColumn.isHidden())
			{
				sFooter += "display: none;";
				if(dcColumn.getWidth() != null)
					sFooter += " width:"+dcColumn.getWidth()+";";
			} 
			else
			{
				if(dcColumn.getWidth() != null)
					sFooter += " width:"+dcColumn.getWidth()+";";
			}
		      
		    sFooter += "'>";
			if (dcColumn.getFooterText() == null)
			{
				sFooter += "&nbsp";
			}
			else
			{
				sFooter += dcColumn.getFooterText();
			}
			
			sFooter += "</td>\n";
		}
		
		sFooter += "\t\t\t\t\t</tr>\n\t\t\t\t\t</tfoot>\n";
		return sFooter;
		
	}
	
	/**
	 * The script shows the optional curtain, starts the treeTable plugin on the body table,
	 * attaches three data arrays to that element, and runs the page's sizing and layout functions.
	 * It ends by removing the curtain.
	 */
	private String buildJSBehaviour() throws Exception {
		
		
		String sJSBehaviour = null;
		
		sJSBehaviour = "\t\t\t<script type='text/javascript'>\n";
		
		
		// The typeof guard lets the page work when no curtain function is defined.
		sJSBehaviour += "\t\t\t\t\t\t if(typeof tt_cortina_On=='function'){tt_cortina_On('" + identificador + "');}\n";
		
		
		sJSBehaviour += "\t\t\t\t$(document).ready(function(){\n";
		sJSBehaviour += "\t\t\t\t\t$('#" + identificador + "').treeTable({\n";
		
		sJSBehaviour += "\t\t\t\t\t clickableNodeNames: true,\n";
				
    	// The explicit index must name an existing column. With 3 columns the highest valid index
    	// is 2, so a value of 3 is traced and thrown, and doEndTag then prints nothing.
    	if (columnNavigation != -1){
        	if (columnNavigation > alColumns.size()-1){
    			String s = "ERROR: El atributo columnNavigation no coincide con el número de columnas de la custom, compruebelo y vuelva a ejecutar.";
    			
        		arquitecturaEncapsulada.escribirTraza("buildJSBehaviour()",s);
        		
        		throw new Exception(s);
        	}
    
        	sJSBehaviour += "\t\t\t\t\t treeColumn: " + columnNavigation + ",\n";	
    
        } else {	
        	
    		// Without an explicit column the first non-selection column is used. A value of -1
    		// means there is none, so the tree could not be drawn.
    		if (getFirstNonSelectionColumn() == -1) {
    			String s = "ERROR: No se permite elaborar una treetable que contenga una sola columna y esta sea de selección.";
    			
        		arquitecturaEncapsulada.escribirTraza("buildJSBehaviour()",s);
        		
        		throw new Exception(s);
    		}
    		
        	sJSBehaviour += "\t\t\t\t\t treeColumn: " + getFirstNonSelectionColumn() + ",\n";	

        }
    	
    	
    	// Indent is the pixels each level adds, the treeTable plugin's own default of 19.
    	sJSBehaviour += "\t\t\t\t\t indent: 19,\n";
		sJSBehaviour += "\t\t\t\t\t initialState: 'expanded'\n\t\t\t\t\t});";
    	
		
		// The row data, per-column settings and table settings are stored as properties on the
		// table's DOM element for scripts to read later.
		sJSBehaviour += "\n\t\t\t\t\t$('#" + identificador + "')[0].dataTreeTable=";
		sJSBehaviour += buildDataJSON();
		
		sJSBehaviour += "\n\t\t\t\t\t$('#" + identificador + "')[0].attMapTreeTable=";
		sJSBehaviour += buildAttMapJSON();
		
		sJSBehaviour += "\n\t\t\t\t\t$('#" + identificador + "')[0].attInfoTreeTable=";
		sJSBehaviour += buildAttInfoJSON();
		
		
		sJSBehaviour += "\n\t\t\t\t\t $('" + identificador + "').load(checkSizeTableTreeTable('" + identificador + "'));\n";
		
		
		sJSBehaviour += "\n\t\t\t\t\t layoutTable('" + identificador + "');\n";
		
		sJSBehaviour += "\t\t\t\t\t\t if(typeof tt_cortina_Off=='function'){tt_cortina_Off('" + identificador + "');}\n";
				
		sJSBehaviour += "\n\t\t\t\t});\n";
		
		sJSBehaviour += "\t\t\t</script>\n";		
				
		return sJSBehaviour;
		
	}
	
	private String buildDataJSON() throws Exception {
		StringBuffer sDataJSON = new StringBuffer();
		sDataJSON.append("new Array(\n");
		
		// Produces one object per context row, using that row's own keys. For two rows with keys
		// id and name the output reads new Array({"id":"1","name":"a"},{"id":"2","name":"b"});
		int nFilas = arquitecturaEncapsulada.getContextLength();
		
		for(int i=0;i<nFilas;i++) {
			sDataJSON.append("\t\t\t\t\t{");
			String[] keys = arquitecturaEncapsulada.getContextKeys(i);
			for(int j=0;j<keys.length;j++) {
				sDataJSON.append("\"");
				sDataJSON.append(escapeJs(keys[j]));
				sDataJSON.append("\":\"");
				sDataJSON.append(escapeJs(arquitecturaEncapsulada.getContextValue(i,keys[j])));
				sDataJSON.append("\"");
				if(j<keys.length-1)
					sDataJSON.append(",\n\t\t\t\t\t");
			}
			sDataJSON.append("}");
			// A comma goes between objects but not after the last one.
			if(i<(nFilas-1))
				sDataJSON.append(",");
			sDataJSON.append("\n");
		}
		sDataJSON.append("\t\t\t\t\t);");
		return sDataJSON.toString();
	}
	
	/**
	 * Escapes a value for a double-quoted JavaScript string inside a script block. A null value
	 * becomes the text "null".
	 */
	private static String escapeJs(Object value) {
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20 || c == '\'' || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Escapes a value for a quoted HTML attribute, here the row id. A null value becomes "null".
	 */
	private static String escapeHtml(String value) {
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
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
	 * Joins each column's prebuilt fragment from getSAttMapJSON in column order, using commas
	 * between fragments. The fragments are inserted as they are.
	 */
	private String buildAttMapJSON() throws Exception {	
		String sAttMapJSON = null;
		sAttMapJSON = "new Array(\n";

		for (int i = 0; i < alColumns.size(); i++){
			DataColumn dcColumna = alColumns.get(i);
			sAttMapJSON += dcColumna.getSAttMapJSON();
			if(i < (alColumns.size()-1))
				sAttMapJSON += ",";
			
			sAttMapJSON += "\n";
		}
		
		sAttMapJSON += "\t\t\t\t\t);";
		return sAttMapJSON;
	}
	
	/**
	 * Writes each setting only when it is set. Only pkField has no leading comma, and each later
	 * entry carries its own. Values are inserted without escaping.
	 */
	private String buildAttInfoJSON() throws Exception {	
		String sAttMapJSON = null;
		sAttMapJSON = "new Array(\n\t\t\t\t\t{";
		if(getPkField() != null)
			sAttMapJSON += "\n\t\t\t\t\t\"pkField\":\""+getPkField()+"\"";
		if(getPkParentField() != null)
			sAttMapJSON += ",\n\t\t\t\t\t\"pkParentField\":\""+getPkParentField()+"\"";
		if(getStateNavigationField() != null)
			sAttMapJSON += ",\n\t\t\t\t\t\"stateNavigationField\":\""+getStateNavigationField()+"\"";
		if(getColumnNavigation() != -1)
			sAttMapJSON += ",\n\t\t\t\t\t\"columnNavigation\":\""+getColumnNavigation()+"\"";
		if(getCssMainRowClass() != null)
			sAttMapJSON += ",\n\t\t\t\t\t\"cssMainRowClass\":\""+getCssMainRowClass()+"\"";
		if(getCssAlternativeRowClass() != null)
			sAttMapJSON += ",\n\t\t\t\t\t\"cssAlternativeRowClass\":\""+getCssAlternativeRowClass()+"\"";
		if(getStyleMainRow() != null)
			sAttMapJSON += ",\n\t\t\t\t\t\"styleMainRow\":\""+getStyleMainRow()+"\"";
		if(getStyleAlternativeRow() != null)
			sAttMapJSON += ",\n\t\t\t\t\t\"styleAlternativeRow\":\""+getStyleAlternativeRow()+"\"";
		sAttMapJSON += "\n\t\t\t\t\t});\n";
		return sAttMapJSON;
	}
	
	/**
	 * Builds each row's class string from its parent and position. A child row's class names its
	 * parent's row id so the treeTable plugin can nest it.
	 */
	private void generateIds() throws Exception{
		
		
		
		
		String[] contextColumnNavigation = null;
		String[] contextColumnExpanded = null;
		
		
		// Both columns are read from the context by name and indexed by row, in the same order as
		// the rows rendered.
		if(pkParentField != null){
			contextColumnNavigation = arquitecturaEncapsulada.getContextColumn(pkParentField);
		}
		
		if(stateNavigationField != null){
			contextColumnExpanded = arquitecturaEncapsulada.getContextColumn(stateNavigationField);
		}
		
		
		// Allocated only once per tag use, because doStartTag clears it.
		if(idsGenerados == null)
			idsGenerados = new String[getTableRows()];
		
		
		// Without pkParentField every row is a root row.
		for (int i = 0; i < getTableRows();i++){
			// A parent value of "0" marks a root row, which gets only the alternating row class.
			if(contextColumnNavigation == null || contextColumnNavigation[i].equals("0")){
				if((i%2) == 0){
					if(getCssMainRowClass() != null)
						idsGenerados[i] = getCssMainRowClass();
				}
				else{
					if(getCssAlternativeRowClass() != null)
						idsGenerados[i] = getCssAlternativeRowClass();
				}
			}
			else{
				// Even rows add "tr1" and odd rows add "tr0". The parent is parsed as an int, so
				// it must be numeric, and a parent written as "007" links to "node-7", so the
				// parent's pk must be written the same way.
				if((i%2) == 0){
					if(getCssMainRowClass() != null)
						idsGenerados[i] = getCssMainRowClass()+" child-of-"+identificador+"node-"+Integer.parseInt(contextColumnNavigation[i])+" tr1";
					else
						idsGenerados[i] = "child-of-"+identificador+"node-"+Integer.parseInt(contextColumnNavigation[i])+" tr1";
					}
				else{
					if(getCssAlternativeRowClass() != null)
						idsGenerados[i] = getCssAlternativeRowClass()+" child-of-"+identificador+"node-"+Integer.parseInt(contextColumnNavigation[i])+" tr0";
					else
						idsGenerados[i] = "child-of-"+identificador+"node-"+Integer.parseInt(contextColumnNavigation[i])+" tr0";
					}
			}
		}
		
		// Any other state value leaves the row expanded, following the plugin's initialState.
		if(contextColumnExpanded != null){		
			for (int i = 0; i < idsGenerados.length;i++){
				String cadena_aux = idsGenerados[i];
				if((contextColumnExpanded[i].equals("F")) || (contextColumnExpanded[i].equalsIgnoreCase("false")))
				{ 
					cadena_aux += " collapsed";
				}
				
				if(contextColumnExpanded[i].equals("")){
					cadena_aux += " collapsed";
				}
				
				idsGenerados[i] = cadena_aux;
			}
		}
	}
	
	/**
	 * Derives a level label per row by walking the parent chain. The parent value is the pk of the
	 * parent row, found in the pkField column. A root row gives Nivel1, a child of a root Nivel2,
	 * and so on. The walk only ends when it reaches "0".
	 */
	public String[] getNiveles() throws Exception{
		
		String[] niveles;
		
		niveles = new String[getTableRows()];
		String valor;
		String[] contextColumnNavigation = null;
		
		if(pkParentField != null)
			contextColumnNavigation = arquitecturaEncapsulada.getContextColumn(pkParentField);
		java.util.List<String> pk = java.util.Arrays.asList(getPk());
			
		for (int i = 0; i < getTableRows();i++){
			int padre;
			int level;
			
			if(contextColumnNavigation != null && !contextColumnNavigation[i].equals("0")){	
				valor = contextColumnNavigation[i];	
				level = 1;
				
				// Each step looks up the current parent's own parent through its pk position. With
				// pk [1,2,3] and parents [0,1,2], row 2 starts at "2" with level 1, then moves to
				// "1" with level 2, then to "0" with level 3, giving Nivel3. Each parent value
				// must be present in the pk column.
				while(!valor.equals("0")){		
					padre = pk.indexOf(valor);
					valor = contextColumnNavigation[padre];
					level++;
				}
				niveles[i] = "Nivel" + level;
			}
			else{niveles[i] = "Nivel1";}
		}
		
		return niveles;
	}
	
	/**
	 * When pkField is unset the result is an array of nulls, still one slot per row.
	 */
	public String[] getPk() throws Exception{
		
		String[] pk;
		
		pk = new String[getTableRows()];
		
		if(pkField != null)
			pk = arquitecturaEncapsulada.getContextColumn(pkField);
		
		return pk;
	}

	
	/**
	 * Sets only the scroll shape, so setWithScroll(true) is still needed after doStartTag for
	 * these values to be used.
	 */
	public void setScrollConfiguration(String typeScroll,String widthScroll,String heightScroll){
		this.typeScroll = typeScroll;
		this.widthScroll = widthScroll;
		this.heightScroll = heightScroll;
	}
	
	public int getColumnNavigation() {
		return columnNavigation;
	}

	public void setColumnNavigation(int columnNavigation) {
		this.columnNavigation = columnNavigation;
	}
	
	public String getCssAlternativeRowClass() {
		return cssAlternativeRowClass;
	}

	public void setCssAlternativeRowClass(String cssAlternativeRowClass) {
		this.cssAlternativeRowClass = cssAlternativeRowClass;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getCssFooterClass() {
		return cssFooterClass;
	}

	public void setCssFooterClass(String cssFooterClass) {
		this.cssFooterClass = cssFooterClass;
	}

	public String getCssHeaderClass() {
		return cssHeaderClass;
	}

	public void setCssHeaderClass(String cssHeaderClass) {
		this.cssHeaderClass = cssHeaderClass;
	}

	public String getCssMainRowClass() {
		return cssMainRowClass;
	}

	public void setCssMainRowClass(String cssMainRowClass) {
		this.cssMainRowClass = cssMainRowClass;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getStyleAlternativeRow() {
		return styleAlternativeRow;
	}

	public void setStyleAlternativeRow(String styleAlternativeRow) {
		this.styleAlternativeRow = styleAlternativeRow;
	}

	public String getStyleFooter() {
		return styleFooter;
	}

	public void setStyleFooter(String styleFooter) {
		this.styleFooter = styleFooter;
	}

	public String getStyleHeader() {
		return styleHeader;
	}

	public void setStyleHeader(String styleHeader) {
		this.styleHeader = styleHeader;
	}

	public String getStyleMainRow() {
		return styleMainRow;
	}

	public void setStyleMainRow(String styleMainRow) {
		this.styleMainRow = styleMainRow;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public ArrayList<DataColumn> getAlColumns() {
		return alColumns;
	}

	public void setAlColumns(ArrayList<DataColumn> alColumns) {
		this.alColumns = alColumns;
	}
	
	/**
	 * Returns -1 when no framework object exists yet, which happens before the first doStartTag.
	 */
	public int getTableRows() throws Exception
	{	
		if (arquitecturaEncapsulada == null){
			System.out.println("ERROR: No se ha encontrado el objeto de la arquitectura encapsulada.");
			return -1;
		}else{
			return arquitecturaEncapsulada.getContextLength();
		}
	}
	
	public String getIdentificador() {
		return identificador;
	}

	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isWithHeader() {
		return withHeader;
	}

	public void setWithHeader(boolean withHeader) {
		this.withHeader = withHeader;
	}

	public String getStateNavigationField() {
		return stateNavigationField;
	}

	public void setStateNavigationField(String stateNavigationField) {
		this.stateNavigationField = stateNavigationField;
	}

	public String getDataContext() {
		return dataContext;
	}

	public void setDataContext(String dataContext) {
		this.dataContext = dataContext;
	}

	public HashMap<String, String>[] getRowData() {
		return rowData;
	}

	public void setRowData(HashMap<String, String>[] rowData) {
		this.rowData = rowData;
	}

	public String[][] getArrayJSP() {
		return arrayJSP;
	}

	public void setArrayJSP(String[][] arrayJSP) {
		this.arrayJSP = arrayJSP;
	}

	public String getPkField() {
		return pkField;
	}

	public void setPkField(String pkField) {
		this.pkField = pkField;
	}

	public String getPkParentField() {
		return pkParentField;
	}

	public void setPkParentField(String pkParentField) {
		this.pkParentField = pkParentField;
	}

	public int getNumSelectionColumns() {
		return numSelectionColumns;
	}

	public void setNumSelectionColumns(int numSelectionColumns) {
		this.numSelectionColumns = numSelectionColumns;
	}

	public int getFirstNonSelectionColumn() {
		return firstNonSelectionColumn;
	}

	public void setFirstNonSelectionColumn(int firstNonSelectionColumn) {
		this.firstNonSelectionColumn = firstNonSelectionColumn;
	}

	public int getCellpading() {
		return cellpading;
	}

	public void setCellpading(int cellpading) {
		this.cellpading = cellpading;
	}

	public int getCellspacing() {
		return cellspacing;
	}

	public void setCellspacing(int cellspacing) {
		this.cellspacing = cellspacing;
	}

	public boolean isMultipleSelectionMode() {
		return multipleSelectionMode;
	}

	public void setMultipleSelectionMode(boolean multipleSelectionMode) {
		this.multipleSelectionMode = multipleSelectionMode;
	}

	public boolean isWithFooter() {
		return withFooter;
	}

	public void setWithFooter(boolean withFooter) {
		this.withFooter = withFooter;
	}

	public String getCssTitleClass() {
		return cssTitleClass;
	}

	public void setCssTitleClass(String cssTitleClass) {
		this.cssTitleClass = cssTitleClass;
	}

	public String getStyleTitle() {
		return styleTitle;
	}

	public void setStyleTitle(String styleTitle) {
		this.styleTitle = styleTitle;
	}
	
	public String getHeightScroll() {
		return heightScroll;
	}

	public void setHeightScroll(String heightScroll) {
		this.heightScroll = heightScroll;
	}

	public String getTypeScroll() {
		return typeScroll;
	}

	public void setTypeScroll(String typeScroll) {
		this.typeScroll = typeScroll;
	}

	public String getWidthScroll() {
		return widthScroll;
	}

	public void setWidthScroll(String widthScroll) {
		this.widthScroll = widthScroll;
	}

	public boolean isWithScroll() {
		return withScroll;
	}

	public void setWithScroll(boolean withScroll) {
		this.withScroll = withScroll;
	}

	/**
	 * Returns null until doStartTag has run.
	 */
	public AtaeCtagFramework getArquitecturaEncapsulada() {
		return arquitecturaEncapsulada;
	}
}
