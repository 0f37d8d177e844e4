/*
 * JSP tag that turns column data into a JavaScript array of category entries for the enclosing
 * AtaeValidationWindow tag. doStartTag finds that ancestor and its framework object, and checks
 * that at least one data source (arrayJSP, rowData or dataContext) was given. doEndTag hands those
 * sources to the framework and reads the title, id, item-data and CSS columns by field name. It
 * then builds the script text and stores it on the window with setSbJSonCategories. Failures other
 * than JspException go to the window's manageError, or are only printed when no window was found.
 */
package atae.thin.ctag.validationwindow;

import atae.thin.ctag.AtaeCtagFramework;
import atae.thin.ctag.AtaeValidationWindow;

import java.util.HashMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class AtaeCategories extends TagSupport
{

			private static final long serialVersionUID = 1L;
			/**
			 * Written as the visible value of every generated entry, so all categories start
			 * visible.
			 */
			private static final boolean categoriasVisiblesPorDefectoEnTira = true;
				
			private String cssClass = null;
			private String style = null;
			private String idDefaultCategory = null;
			private String titleField = null;
			private String idField = null;
			private String idItemDataField = null;
			private String cssClassField = null;
			/**
			 * Row count for the generated array. Only doEndTag sets it, from the length of the
			 * title column; without titleField it keeps its earlier value, -1 at first, and no
			 * entries are written.
			 */
			private int numRows = -1;
			private String dataContext = null;
				
			private HashMap[] rowData = null;
			private String[][] arrayJSP = null;
			
			/**
			 * Each array holds one value per row for a mapped field. A null array means the field
			 * was not mapped, and every entry then gets the text 'null' for it. A non-null array
			 * is indexed up to numRows, so it must be at least as long as the title column.
			 */
			private String[] valueContextTitle = null;
			private String[] valueContextId = null;
			private String[] valueContextItem = null;
			private String[] valueContextCss = null;
			
			private AtaeValidationWindow validationWindow = null;
			private AtaeCtagFramework arquitectura = null;
			
			
			public int doStartTag() throws JspException
			{
				try
				{
						// findAncestorWithClass returns null outside an AtaeValidationWindow. The
						// next line then throws a NullPointerException, which is caught below and,
						// with no window set, only printed.
						validationWindow = (AtaeValidationWindow) TagSupport.findAncestorWithClass(this, atae.thin.ctag.AtaeValidationWindow.class) ;
						arquitectura = validationWindow.getArquitecturaEncapsulada();
						
						// At least one data source must be set before doEndTag can have the
						// framework build its context from them.
						if ( arrayJSP==null && rowData==null && dataContext==null )
						{
								throw new Exception("ERROR: No existen datos de entrada de la custom.(AtaeCategories)");
						}
				}
				catch (JspException jspe)
				{
						throw jspe;
				}
				catch (Exception e)
				{
						manageError(e,"AtaeCategories.doStartTag()");	
				}
				
				return TagSupport.SKIP_BODY;
			}
			
			public int doEndTag() throws JspException
			{
				try
				{
					//Controlamos el valor de los atributos
					arquitectura.preparaContexto(dataContext,rowData,arrayJSP);
					
					//Realizamos las correspondientes llamadas al contexto JSP para saber el valor de los items de las categorías
					if( this.titleField != null )
					{
						// The context has to be prepared before any column is read. The title
						// column fixes numRows, and the other columns are read against the same
						// row indexes.
						valueContextTitle = arquitectura.getContextColumn( titleField );
						numRows = valueContextTitle.length;
					}
					
					if( idField != null)
					{
						valueContextId = arquitectura.getContextColumn( idField );
					}
					
					if( this.idItemDataField != null )
					{
						valueContextItem = arquitectura.getContextColumn( idItemDataField );
					}
					
					if( this.cssClassField != null )
					{
						valueContextCss = arquitectura.getContextColumn( cssClassField );
					}
					
					//Construimos un código JSON para inicializar las categorías en el flash
					validationWindow.setSbJSonCategories( buildCodeCategories() );
				}
				catch (JspException jspe)
				{
						throw jspe;
				}
				catch (Exception e)
				{
						manageError(e,"AtaeCategories.doEndTag()");	
				}
				
				return TagSupport.EVAL_PAGE;
			}
			
			
			/**
			 * Produces va_visores['<window id>'].categories=[ ... ]; with one object per row.
			 * Example: titles A and B, ids 1 and 2, idDefaultCategory '2'. The first object gets
			 * title:'A', id:'1', defaultcat: false, and the second gets title:'B', id:'2',
			 * defaultcat: true.
			 */
			private StringBuffer buildCodeCategories() throws Exception
			{
			    StringBuffer sb_json = new StringBuffer();
			  
			    sb_json.append( new StringBuffer("\t\t\t va_visores['").append(validationWindow.getId()).append("'].categories=[\n").toString() );
				
				for (int i=0; i < numRows; i++)
			    {
			    	sb_json.append("\t\t\t\t{\n");
			    	
			    	if ( valueContextTitle != null  ){
			    		// Values sit inside single-quoted literals, so they are escaped first. A
			    		// null cell comes back null, and StringBuffer.append writes it as the text
			    		// null, the same as an unmapped column.
			    		sb_json.append( new StringBuffer("\t\t\t\t\t title:'").append(escapeJsString(valueContextTitle[i])).append("',\n").toString() );
			    	}
					else{
						sb_json.append( "\t\t\t\t\t title:'null',\n" );
					}
					
					if ( valueContextId != null  ){
			    		sb_json.append( new StringBuffer("\t\t\t\t\t id:'").append(escapeJsString(valueContextId[i])).append("',\n").toString() );
			    	}
					else{
			    		sb_json.append( "\t\t\t\t\t id:'null',\n" );
			    	}
					
					if ( valueContextItem != null  ){
			    		sb_json.append( new StringBuffer("\t\t\t\t\t data:'").append(escapeJsString(valueContextItem[i])).append("',\n").toString() );
			    	}
					else{
			    		sb_json.append( "\t\t\t\t\t data:'null',\n" );
			    	}
					
					if ( valueContextCss != null  ){
			    		sb_json.append( new StringBuffer("\t\t\t\t\t cssclass:'").append(escapeJsString(valueContextCss[i])).append("',\n").toString() );
			    	}
					else{
			    		sb_json.append( "\t\t\t\t\t cssclass:'null',\n" );
			    	}
					
					// An entry is the default when its id equals idDefaultCategory, so duplicate
					// ids mark several entries. Without idDefaultCategory only row 0 is the
					// default. With idDefaultCategory set but no id column, no entry is.
					if (( (idDefaultCategory!=null) && (valueContextId!=null) && (idDefaultCategory.equals(valueContextId[i])) ) || ( (idDefaultCategory==null) && (i==0) ))
					{
			    		sb_json.append("\t\t\t\t\t defaultcat: true,\n");
			    	}
					else{
			    		sb_json.append("\t\t\t\t\t defaultcat: false,\n");
			    	}
			    	
			    	sb_json.append( "\t\t\t\t\t visible: " + categoriasVisiblesPorDefectoEnTira + "\n" );
			    	
			    	sb_json.append("\t\t\t\t}");
			    	
			    	// The comma goes only between entries, so the last object has none after it.
			    	if ( i < numRows-1 )
			    	{
			  			sb_json.append(",\n");
			  		}
			    	
		        } 
				
				sb_json.append("];\n");
			  	
			  	return sb_json;
			}
			
			
			private static String escapeJsString(String s)
			{
				if ( s == null )
				{
					return null;
				}
				StringBuffer sb = new StringBuffer(s.length());
				for (int i = 0; i < s.length(); i++)
				{
					char c = s.charAt(i);
					switch (c)
					{
						case '\\': sb.append("\\\\"); break;
						case '\'': sb.append("\\'"); break;
						case '"': sb.append("\\\""); break;
						case '\n': sb.append("\\n"); break;
						case '\r': sb.append("\\r"); break;
						case '\t': sb.append("\\t"); break;
						default:
							if ( c < 0x20 || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029 )
							{
								String hex = Integer.toHexString(c);
								sb.append("\\u");
								for (int k = hex.length(); k < 4; k++) sb.append('0');
								sb.append(hex);
							}
							else
							{
								sb.append(c);
							}
					}
				}
				return sb.toString();
			}
			
			/**
			 * Uses the window's error handling when an ancestor was found; otherwise the exception
			 * is only printed and the tag goes on.
			 */
			private void manageError(Exception e,String function)
			{
				if ( this.validationWindow != null )
				{
					validationWindow.manageError(e,function);
				}
				else
				{
					e.printStackTrace();
				}
			}
		
			public String getCssClass() 
			{
				return this.cssClass;
			}
			
			public void setCssClass(String cssClass) 
			{
				this.cssClass = cssClass;
			}
			
			public String getCssClassField() 
			{
				return this.cssClassField;
			}
			
			public void setCssClassField(String cssClassField) 
			{
				this.cssClassField = cssClassField;
			}
			
			public String getIdDefaultCategory() 
			{
				return this.idDefaultCategory;
			}

			public void setIdDefaultCategory(String idDefaultCategory) 
			{
				this.idDefaultCategory = idDefaultCategory;
			}
			
			public String getIdField() 
			{
				return this.idField;
			}

			public void setIdField(String idField) 
			{
				this.idField = idField;
			}
			
			public String getIdItemDataField() 
			{
				return this.idItemDataField;
			}

			public void setIdItemDataField(String idItemDataField) 
			{
				this.idItemDataField = idItemDataField;
			}
			
			
			public String getStyle() 
			{
				return this.style;
			}

			public void setStyle(String style) 
			{
				this.style = style;
			}
			
			public String getTitleField() 
			{
				return this.titleField;
			}

			public void setTitleField(String titleField) 
			{
				this.titleField = titleField;
			}
						
			public String getDataContext() 
			{
				return this.dataContext;
			}

			public void setDataContext(String dataContext) 
			{
				this.dataContext = dataContext;
			}

			public HashMap[] getRowData() 
			{
				return this.rowData;
			}

			public void setRowData(HashMap[] rowData) 
			{
				this.rowData = rowData;
			}
			
			public String[][] getArrayJSP() 
			{
				return this.arrayJSP;
			}

			public void setArrayJSP(String[][] arrayJSP) 
			{
				this.arrayJSP = arrayJSP;
			}
			
}
