package atae.thin.ctag;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Runs the web app (src/main/webapp, its web.xml and TLD, the compiled classes) in an embedded
 * Jetty on a free loopback port, once for all tests, with the test pages of src/test/webapp laid
 * over it.
 */
public final class WebApp {

	private static String base;
	private static WebAppContext context;

	private WebApp() {
	}

	public static synchronized String url(String path) throws Exception {
		if (base == null) {
			Server server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("127.0.0.1");
			connector.setPort(0);
			server.addConnector(connector);
			context = new WebAppContext();
			context.setContextPath("/");
			context.setBaseResource(new ResourceCollection(
					Resource.newResource("src/test/webapp"), Resource.newResource("src/main/webapp")));
			context.setParentLoaderPriority(true);
			context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
			List<ContainerInitializer> initializers = new ArrayList<ContainerInitializer>();
			initializers.add(new ContainerInitializer(new JettyJasperInitializer(), null));
			context.setAttribute("org.eclipse.jetty.containerInitializers", initializers);
			context.addBean(new ServletContainerInitializersStarter(context), true);
			server.setHandler(context);
			server.start();
			base = "http://127.0.0.1:" + connector.getLocalPort();
		}
		return base + path;
	}

	/** Sets an init-param of one of the app's servlets, as web.xml would. */
	public static void servletParameter(String servlet, String name, String value) throws Exception {
		url("");
		context.getServletHandler().getServlet(servlet).setInitParameter(name, value);
	}

	/** Opens a GET (or, with a body, a form POST) on the app; headers go as name, value pairs. */
	public static HttpURLConnection open(String path, String postBody, String... headers) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url(path)).openConnection();
		for (int i = 0; i + 1 < headers.length; i += 2) {
			connection.setRequestProperty(headers[i], headers[i + 1]);
		}
		if (postBody != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.getOutputStream().write(postBody.getBytes("UTF-8"));
		}
		return connection;
	}

	public static byte[] bytes(HttpURLConnection connection) throws Exception {
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	public static String get(String path, String... headers) throws Exception {
		return new String(bytes(open(path, null, headers)), "UTF-8");
	}

	/** GETs a page: what it answered, then what the app traced on the console meanwhile. */
	public static synchronized String[] getWithTrace(String path) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream trace = new ByteArrayOutputStream();
		System.setOut(new PrintStream(trace, true, "UTF-8"));
		try {
			String body = get(path);
			return new String[] {body, new String(trace.toByteArray(), "UTF-8")};
		} finally {
			System.setOut(console);
		}
	}

	public static String post(String path, String body) throws Exception {
		return new String(bytes(open(path, body)), "UTF-8");
	}
}
