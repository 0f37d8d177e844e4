/*
 * Runs two smoke checks against the embedded app from WebApp. One checks that the servlet answers
 * its plain-text banner. The other checks that the root page renders tree rows for pks 1 to 5 and
 * a validation window listing pages PAG-1 and PAG-2.
 */
package atae.thin.ctag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;

import org.junit.Test;

public class ExamplePageTest {

	@Test
	public void servletAnswersTheVersionBanner() throws Exception {
		// matches must cover the whole body, so the answer is the banner alone.
		assertTrue(WebApp.get("/ServletVisor").matches("Archivo no encontrado V62[iI]"));
	}

	@Test
	public void examplePageRendersTheTreeTableAndTheValidationWindow() throws Exception {
		HttpURLConnection connection = WebApp.open("/", null);
		assertEquals(200, connection.getResponseCode());
		String page = new String(WebApp.bytes(connection), "UTF-8");
		for (int pk = 1; pk <= 5; pk++) {
			assertTrue("row " + pk, page.contains("<tr id='expedientesnode-" + pk + "'"));
		}
		assertTrue(page.contains("va_documentos['visor1']=["));
		assertTrue(page.contains("id:'PAG-1'"));
		assertTrue(page.contains("id:'PAG-2'"));
	}
}
