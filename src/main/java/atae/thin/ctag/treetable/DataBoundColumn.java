/*
 * Holds the per-row values of a data-bound tree table column and turns them into HTML. On
 * construction it renders one td cell string per row plus a final empty cell, and builds a
 * JSON-style fragment naming the source fields; both are handed to DataColumn through setCode and
 * setSAttMapJSON. The row count comes from the text values or, when those are absent, from the
 * image values. Primary keys and level classes are indexed by that same row. Every value written
 * into the HTML is escaped, and links with a script scheme are written as plain text.
 */
package atae.thin.ctag.treetable;

public class DataBoundColumn extends DataColumn { 	
	
	private String textField=null;
	private String linkUrlField=null;
	private String imageSrcField=null;
	private String imageAltTextField=null;
	
	/**
	 * Per-row class names added to each cell's class attribute, in addition to the column CSS
	 * class.
	 */
	private String[] niveles=null;
	
	private String[] valueText=null;
	private String[] valueLink=null;
	private String[] valueImage=null;
	
	private String[] valueExpanded=null;

	private String[] valueAlt=null;

	private String[] valuePk=null;
	
	public DataBoundColumn(String id, String cssClass, String style, String width,
			   			   String headerText, String headerClickAction, String headerHoverAction, String headerAltText, 
			   			   String textField, String linkUrlField, String imageSrcField, String imageAltTextField, 
			   			   String footerText, String footerClickAction, 
			   			   boolean isHidden, String[] valueText, String[] valueLink, String[] valueImage, String[] valueExpanded, String[] valueAlt, String[] valuePk, String[] niveles) throws Exception {
		
		// The field names must be assigned before buildAttMapJSON runs, because it reads them.
		// buildCodeCell takes its arrays as arguments, so the cell HTML is produced once here;
		// later setter calls do not change it.
		super(id, cssClass, style, width, headerText, headerClickAction, headerHoverAction, headerAltText, 
			  footerText, footerClickAction, 
			  isHidden);		
			
		this.textField=textField;
		this.linkUrlField=linkUrlField;
		this.imageSrcField=imageSrcField;
		this.imageAltTextField=imageAltTextField;		
					
		this.valueText=valueText;
		this.valueLink=valueLink;
		this.valueImage=valueImage;
				
		this.valueExpanded=valueExpanded;

		this.valueAlt=valueAlt;

		this.valuePk=valuePk;	
		
		this.niveles=niveles;
		
				
		//Añadimos la generación del código de las celdas y del atributo MapJSON
		super.setCode(this.buildCodeCell(valueText, valueLink, valueImage, niveles,valueAlt,valuePk));
		super.setSAttMapJSON(this.buildAttMapJSON());
	}
	
	//Construimos el Array con el código de las celdas
	private String[] buildCodeCell(String[] text, String[] links,
			String[] images, String[] niveles, String[] alt,String[] pk) throws Exception {
		
		// For example, 3 text values give lengthCode 3 and an array of 4 slots. With neither text
		// nor images, lengthCode is 0 and only the trailing slot exists.
		int lengthCode=0;
		
		if (text!=null){
			lengthCode = text.length;
		} else if (images!=null){
			lengthCode = images.length;
		}
		
		// There is one extra slot at index lengthCode for the hidden template cell.
		String[] codeGenerate=new String[lengthCode+1];			
	
		
		// With a null pk array no cell is rendered, and every slot, including the last one, stays
		// null.
		if (pk!=null){
			
			// pk, and niveles when present, must hold at least lengthCode entries, because they
			// are indexed by row.
			for (int i = 0; i < lengthCode; i++) {	
								
				//<TD>
				codeGenerate[i]="\t\t\t\t\t\t<td";
				
		    	// A per-row title attribute is added only when that row has text.
		    	if (text!=null && text[i]!=null){    		
		    		codeGenerate[i]=codeGenerate[i]+" title='"+escapeHtml(text[i])+"'";
		    	}
		    	
		    	//El id de la celda es el identificador de la columna más la PK de la fila
				codeGenerate[i]=codeGenerate[i]+" id='"+getIdentificador()+escapeHtml(pk[i])+"'";
		    	
		    	// CSS class "cell" with level "n2" gives class='cell n2'; with no CSS class, the
		    	// cell gets class='n2' alone.
		    	if (getCssClass()!=null){		    	
		    		codeGenerate[i]=codeGenerate[i]+" class='"+getCssClass();		    	
			    	if (niveles!=null){
			     		codeGenerate[i]=codeGenerate[i]+" "+niveles[i];
			     	}
			    	codeGenerate[i]=codeGenerate[i]+"'";
		    	} else if (niveles!=null){
		    		codeGenerate[i]=codeGenerate[i]+" class='"+niveles[i]+"'";
		    	}	
		    	
		    	// Style "color:red;" with width "50px" gives style='color:red; width:50px;'; with
		    	// width alone, the cell gets style='width:50px; '.
		    	if (getStyle()!=null){
		    		codeGenerate[i]=codeGenerate[i]+" style='"+getStyle();	    		
			    	if (super.getWidth()!=null){
			    		codeGenerate[i]=codeGenerate[i]+" width:"+super.getWidth()+";";
			    	}
			    	codeGenerate[i]=codeGenerate[i]+"'";
		    	} else if (super.getWidth()!=null){
		    		codeGenerate[i]=codeGenerate[i]+" style='width:"+super.getWidth()+"; '";		    	
		    	}
		    	
		    	codeGenerate[i]=codeGenerate[i]+"><div style='overflow: hidden;white-space: nowrap'><span class='texto_celda'>";	    			        		          
	             			            	             
		        // When an image array is given, each of its entries must be non-null, because
		        // equals is called on it. An empty string renders no img for that row. The same
		        // holds for the alt and link arrays below.
		        if (images!=null && !images[i].equals("")){    		
		        
		        	//se incluye un id para recuperar el objeto imagen
		        	codeGenerate[i]=codeGenerate[i] + "<img id='img"+super.getIdentificador()+escapeHtml(pk[i])+"' src='"+escapeHtml(images[i])+"'";	
		        	         
	        		if (alt!=null && !alt[i].equals("")){    			
	        			codeGenerate[i]=codeGenerate[i]+" alt='"+escapeHtml(alt[i])+"' title='"+escapeHtml(alt[i])+"'";		        	
		        	} 
		             
		              codeGenerate[i]=codeGenerate[i]+"/>";
		              
		        }
		        if (text!=null){    		
		        	
		        	// A row gets an anchor only when its link is non-empty and not a script
		        	// scheme; otherwise its text goes into a p element.
		        	if (links!=null && !links[i].equals("") && !isScriptUrl(links[i])){
		        		
		        		codeGenerate[i]=codeGenerate[i]+"<a href='"+escapeHtml(links[i])+"'>"+escapeHtml(text[i])+"</a>";		              
		        		
		        	} else {
		        		
		        		codeGenerate[i]=codeGenerate[i]+"<p id='treetableblockP'>"+escapeHtml(text[i])+"</p>";
		        	}		                
		        }    		    	
		               
		        codeGenerate[i]=codeGenerate[i]+"</span></div></td>\n";    		    	
			}    
						
			// The extra last slot gets the empty cell, whose id is the bare column id.
			codeGenerate[lengthCode] = this.generateHiddenCell(images, alt, text, links);
						
		}
		return codeGenerate;
	}

	
	/**
	 * Escapes the five characters that are significant in HTML attributes and text, so values can
	 * sit inside single-quoted attributes. A null input returns an empty string.
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		// For example, a<b becomes a&lt;b, and it's becomes it&#39;s.
		for (int k = 0; k < value.length(); k++) {
			char c = value.charAt(k);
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
	 * A link whose scheme, blanks and control characters left out, is javascript:, vbscript: or
	 * data: runs script when clicked, so its text is written without the link.
	 */
	private static boolean isScriptUrl(String url) {
		// Characters 0x00 to 0x20, which include space, tab and newline, are removed before the
		// lowercase comparison, so " JavaScript:x" is still caught.
		String scheme = url.replaceAll("[\\x00-\\x20]", "").toLowerCase(java.util.Locale.ROOT);
		return scheme.startsWith("javascript:") || scheme.startsWith("vbscript:") || scheme.startsWith("data:");
	}

	/**
	 * The cell has the column CSS class and style but no width and no row key, and its span is
	 * left empty.
	 */
	private String generateHiddenCell(String[] images, String[] alt,String[] text, String[] links) throws Exception {
		
		String codeHiddenCell=null;
						
		//El id de la celda es el mismo que el identificador del columna
		codeHiddenCell = "<td id='"+ getIdentificador()+"'";
    	
    	if (getCssClass()!=null){		    	
    		codeHiddenCell=codeHiddenCell+" class='"+getCssClass()+"'";		    	
		}	
		
		if (getStyle()!=null){
    		codeHiddenCell=codeHiddenCell+" style='"+getStyle()+"'";
		}	
		
		codeHiddenCell=codeHiddenCell+"><div style='overflow: hidden;white-space: nowrap'><span class='texto_celda'>";
               
		codeHiddenCell=codeHiddenCell+"</span></div></td>\n";       	
          
		return codeHiddenCell;	
	}

	/**
	 * The entries are added in a fixed order: href, src, text, alt. With textField "name" and
	 * linkUrlField "url", the result is {"typeColumn":"bound","href":"url","text":"name"}, with
	 * newline and tab separators before each added entry.
	 */
	private String buildAttMapJSON() throws Exception {
		
		String sAttMapJSON=null;
				
		sAttMapJSON="\"typeColumn\":\"bound\"";
		if (linkUrlField!=null){
			sAttMapJSON+=",\n\t\t\t\t\t\"href\":\""+linkUrlField+"\"";
		}
		if (imageSrcField!=null){
			sAttMapJSON+=",\n\t\t\t\t\t\"src\":\""+imageSrcField+"\"";
		}
		if (textField!=null){
			sAttMapJSON+=",\n\t\t\t\t\t\"text\":\""+textField+"\"";
		}
		if (imageAltTextField!=null){
			sAttMapJSON+=",\n\t\t\t\t\t\"alt\":\""+imageAltTextField+"\"";
		}
		sAttMapJSON="\t\t\t\t\t{"+sAttMapJSON+"}";
	
		return sAttMapJSON;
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

	public String getTextField() {
		return textField;
	}

	public void setTextField(String textField) {
		this.textField = textField;
	}

	/**
	 * These setters only replace the stored arrays; the cell HTML built in the constructor is not
	 * regenerated.
	 */
	public String[] getValueImage() {
		return valueImage;
	}

	public void setValueImage(String[] valueImage) {
		this.valueImage = valueImage;
	}

	public String[] getValueLink() {
		return valueLink;
	}

	public void setValueLink(String[] valueLink) {
		this.valueLink = valueLink;
	}

	public String[] getValueText() {
		return valueText;
	}

	public void setValueText(String[] valueText) {
		this.valueText = valueText;
	}

	public String[] getValueExpanded() {
		return valueExpanded;
	}

	public void setValueExpanded(String[] valueExpanded) {
		this.valueExpanded = valueExpanded;
	}

	public String[] getValueAlt() {
		return valueAlt;
	}

	/**
	 * Despite its name, this setter assigns valueAlt, the array returned by getValueAlt.
	 */
	public void setValueField(String[] valueAlt) {
		this.valueAlt = valueAlt;
	}

	public String[] getNiveles() {
		return niveles;
	}

	public void setNiveles(String[] niveles) {
		this.niveles = niveles;
	}

	public String[] getValuePk() {
		return valuePk;
	}

	public void setValuePk(String[] valuePk) {
		this.valuePk = valuePk;
	}
}
