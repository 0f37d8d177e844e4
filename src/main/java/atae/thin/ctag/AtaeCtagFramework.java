package atae.thin.ctag;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.jsp.PageContext;

/**
 * Arquitectura ATAE para JSP: traza por consola, idioma de la petición, rutas de los flash y
 * contexto de datos buscado por clave en los ámbitos de la página.
 */
public class AtaeCtagFramework extends AtaeCtagFrameworkParent {

	private static final String configuracion = "AtaeCtagFramework.properties";

	public AtaeCtagFramework() {
	}

	public AtaeCtagFramework(PageContext pageContext) {
		this.pageContext = pageContext;
	}

	public void escribirTraza(String metodo, String mensaje) {
		System.out.println("AtaeCtagFramework." + metodo + ": " + mensaje);
	}

	public String getLocale() throws Exception {
		if (pageContext == null) {
			return Locale.getDefault().toString();
		}
		return pageContext.getRequest().getLocale().toString();
	}

	public String getFlashViewerPath() throws Exception {
		return getPropiedad("flashViewerPath");
	}

	public String getValidationWindowPath() throws Exception {
		return getPropiedad("validationWindowPath");
	}

	public String getQoppaLicense() throws Exception {
		String licencia = getPropiedad("qoppaLicense");
		if (licencia == null || licencia.equals("")) {
			throw new Exception("No hay licencia de Qoppa configurada en " + configuracion);
		}
		return licencia;
	}

	/**
	 * Con clave, el contexto es el atributo de ese nombre en los ámbitos de la página
	 * (HashMap[] o String[][]); sin clave, los arrays recibidos.
	 */
	public void preparaContexto(String dataContext, HashMap[] hashMapContext, String[][] arrayJSPContext)
			throws Exception {
		if (dataContext == null) {
			super.preparaContexto(null, hashMapContext, arrayJSPContext);
			return;
		}
		Object contexto = pageContext.findAttribute(dataContext);
		if (contexto instanceof HashMap[]) {
			super.preparaContexto(null, (HashMap[]) contexto, null);
		} else if (contexto instanceof String[][]) {
			super.preparaContexto(null, null, (String[][]) contexto);
		} else {
			throw new Exception("No se encuentra un contexto de datos con la clave " + dataContext);
		}
	}

	private String getPropiedad(String clave) throws Exception {
		Properties propiedades = new Properties();
		InputStream in = getClass().getResourceAsStream(configuracion);
		try {
			propiedades.load(in);
		} finally {
			in.close();
		}
		return propiedades.getProperty(clave);
	}
}
