package atae.thin.ctag;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.servlet.jsp.PageContext;

/**
 * <p><b>Esta clase no está preparada para ser instanciada ni usada directamente</b></p>
 * <p>Implementa los métodos comunes de las arquitecturas ATAE: la carga de traducciones y el acceso
 * al contexto de datos, ya sea en forma de array de HashMaps o de array bidimensional de Strings (JSP).</p>
 */
public abstract class AtaeCtagFrameworkParent {

	/**
	 * The leading slash makes the path absolute from the classpath root. For locale "es_ES" the
	 * file read is
	 * /atae/thin/ctag/validationwindow/languages/ViewerValidationWindow_es.properties.
	 */
	private final String languagesPath = "/atae/thin/ctag/validationwindow/languages/";
	private final String languageFile = "ViewerValidationWindow_";
	protected PageContext pageContext;
    private Properties traducciones;
	//Contexto de datos: array de HashMaps o array bidimensional de Strings (JSP).
	protected HashMap hmContexto[]=null;
	protected String[][] arrayJSP=null;
	
	/**
	 * Recogemos las traducciones que podemos necesitar en este tag. El idioma se obtiene con getLocale();
	 * si no es inglés, sus traducciones se cargan sobre las inglesas, que quedan como valores por defecto.
	 * @throws Exception Si falla la escritura de la traza.
	 */
	Properties getTraducciones() throws Exception {
		try {
	        Properties traduccionesPorDefecto = new Properties();
		    /*
		     * traduccionesPorDefecto tendrá cargado el archivo de idioma por defecto (inglés).
		     */
	        InputStream ingles = getClass().getResourceAsStream(
	        		languagesPath + languageFile + "en.properties");
	        try {
	        	traduccionesPorDefecto.load(ingles);
	        } finally {
	        	if (ingles != null) ingles.close();
	        }
		    
		    // The English values become defaults. getProperty falls back to them for keys missing
		    // from the localized file, but a plain get does not.
		    traducciones = new Properties(traduccionesPorDefecto);
	    }
		catch (Exception e) {
			e.printStackTrace();
			escribirTraza("getTraducciones()", "No se pudo cargar el archivo de idioma por defecto; se intentará cargar el idioma predeterminado.");
			// Without the English file there are no defaults, and only the localized file, if it
			// loads, supplies values.
			traducciones = new Properties();
	    }
    	 
	    try {
	    	// Only the first two letters count, so "es_ES" and "es-MX" both select "es". A locale
	    	// shorter than two characters throws here and ends in the catch below, which keeps the
	    	// English values.
	    	String locale = getLocale().substring(0, 2).toLowerCase();
	    	if (!locale.equals("en")) {
			    // A missing file makes getResourceAsStream return null and load throw, which also
			    // ends in the catch below.
			    InputStream idioma = getClass().getResourceAsStream(new StringBuffer(languagesPath)
			    		.append(languageFile).append(locale).append(".properties").toString());
			    try {
			    	traducciones.load(idioma);
			    } finally {
			    	if (idioma != null) idioma.close();
			    }
		    }
	    }
		catch (Exception e) {
			e.printStackTrace();
			escribirTraza("getTraducciones()", "No se pudo cargar el archivo de idioma predeterminado; " +
					"se mostrará el idioma por defecto o literales genéricos.");
	    }
	
	    // Each call reloads both files and replaces the stored field.
	    return traducciones;
	}
	
	/**
	 * Prepara el contexto de datos que usarán los tags. Si se indica una clave de contexto se lanza una
	 * excepción, ya que la arquitectura NACAR necesita sobrescribir este método.
	 * @param dataContext Clave donde se puede encontrar los datos del contexto
	 * @param hashMapContext Array de HashMap para el contexto(Nacar), dejarlo con null si no se quiere usar.
	 * @param arrayJSPContext Array de Array de Strings para el contexto (JSP), dejarlo con null si no se quiere usar.
	 */
	public void preparaContexto(String dataContext, HashMap[] hashMapContext, String[][] arrayJSPContext)
			throws Exception {
		// Any non-null key throws, even an empty one. Subclasses that resolve a key have to
		// override this method.
		if (dataContext!=null){
			throw new Exception("Override necesario para arquitectura NACAR");
		}
		else{
			// The arrays are kept by reference, so later changes made by the caller are seen by
			// the accessors.
			hmContexto=hashMapContext;
			arrayJSP=arrayJSPContext;
		}
	}
	
    /**
     * Este método devuelve un vector con el valor del campo sClave en cada una de las filas del contexto,
     * o null si no hay contexto. En el contexto JSP la clave es el índice de la columna.
     * @param sClave Nombre del campo de la base de datos que nuestro árbol va a mostrar.
     */
	public String[] getContextColumn(String sClave) throws Exception{
		if (hmContexto!=null){
			int iFilas=getContextLength();
			String[] vres= new String[iFilas];
			for (int i=0;i<iFilas;i++){
				// A row without sClave yields a null entry, and a value that is not a String
				// throws ClassCastException.
				vres[i]=(String)hmContexto[i].get(sClave);
			}
			return vres;
		}
		else if (arrayJSP!=null){
			int iFilas=getContextLength();
			String[] vres= new String[iFilas];
			for (int i=0;i<iFilas;i++){
				// In JSP mode sClave must be a numeric column index, e.g. "2" reads
				// arrayJSP[i][2]. Non-numeric text throws NumberFormatException.
				vres[i]=arrayJSP[i][Integer.parseInt(sClave)];
			}
			return vres;
		}
			
		else{
			escribirTraza("getContextColumn(String sClave)", "ERROR: No hay contexto en forma de array de HashMaps ni de array bidimensional de Strings(JSP). Se devuelve null.");
			return null;
		}
	}
	
    /**
     * Este método devuelve el nombre de todas las propiedades (campos) de que disponemos en un registro concreto nuestro contexto.
     * @param fila Fila para la cual calculamos los nombres de campos de solo esa fila.
     */
    public String[] getContextKeys(int fila) throws Exception{
    	if(hmContexto!=null){
	    	// The order follows HashMap iteration, not insertion, and can differ from row to row.
	    	Set cjClaves = hmContexto[fila].keySet();
	    	Iterator it =cjClaves.iterator();
	    	int iTamCjClaves=cjClaves.size();
	    	String[] vres=new String[iTamCjClaves];
	    	for (int i=0;i<iTamCjClaves;i++){
	    		vres[i]=(String)it.next();
	    	}
	    	return vres;
    	}
    	else if(arrayJSP!=null){
    		// Rows may have different lengths, so the keys depend on the row asked for. A row of 3
    		// columns gives "0", "1", "2".
    		int iTamCjClaves=arrayJSP[fila].length;
    		String[] vres=new String[iTamCjClaves];
    		for (int i=0;i<iTamCjClaves;i++){
	    		vres[i]=i+""; //Las claves JSP son los índices de columna, que se convierten con Integer.parseInt al leer los valores.
	    	}
    		return vres;
    	}
    	else{
			escribirTraza("getContextKeys(int fila)", "ERROR: No hay contexto en forma de array de HashMaps ni de array bidimensional de Strings(JSP). Se devuelve null.");
			return null;
		} 
    }
    
    /**
     * Este método devuelve el valor del contexto que corresponda al parametro, fila y la clave,
     * o un string vacío si no hay contexto.
     * @param fila Fila en la que estamos interesados.
     * @param sClave Clave del campo cuyo valor queremos obtener.
     */
    public String getContextValue(int fila, String sClave) throws Exception{
    	// Only the no-context case returns "". A key missing from the HashMap returns null.
    	if(hmContexto!=null){
    		return (String) hmContexto[fila].get(sClave);
    	}
    	else if(arrayJSP!=null){
    		return arrayJSP[fila][Integer.parseInt(sClave)];
    	}
    	else{
			escribirTraza("getContextValue(int fila, String sClave)", "No hay contexto en forma de array de HashMaps ni de array bidimensional de Strings(JSP). Se devuelve un string vacio.");
			return "";
		} 
    }

    /**
     * Este método devuelve el número de filas existentes en el contexto de datos, o -1 si no hay contexto.
     */
	public int getContextLength() throws Exception{
    	if (hmContexto!=null){
			return hmContexto.length;
		}
    	else if(arrayJSP!=null){
    		return arrayJSP.length;
    	}
		else {
			escribirTraza("getContextLength()", "ERROR: No hay contexto en forma de array de HashMaps ni de array bidimensional de Strings(JSP). Se devuelve un int con valor -1");
			// Callers that use this as an array size must check for -1 first.
			return -1;
			}
    }
    

	public abstract String getLocale() throws Exception;

	public abstract void escribirTraza(String metodo, String mensaje) throws Exception;

	public abstract String getFlashViewerPath() throws Exception;

	public abstract String getValidationWindowPath() throws Exception;

	public abstract String getQoppaLicense() throws Exception;

}
