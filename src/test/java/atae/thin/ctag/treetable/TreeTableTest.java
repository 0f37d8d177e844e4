/*
 * Renders the tt test pages through the embedded app and checks the HTML the tree table tags
 * write. This covers row ids and child-of classes, the level class of the navigation cell, the
 * data script arrays, the bound, selection and template columns, scrolling, title, header and
 * footer, and the errors the tags raise. Query parameters on the same page switch its data source
 * or case. Where a tag failure leaves only a console message, getWithTrace captures System.out
 * during the request.
 */
package atae.thin.ctag.treetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;

import org.junit.Test;

import atae.thin.ctag.WebApp;

public class TreeTableTest {

	/** The tree of tt/tree.jsp: row ids, child-of classes, collapsed rows, the level of the navigation cell and the data script. */
	private static void assertTree(String page, String navigationCell) {
		// Row 2 is a child of row 1 and row 3 of row 2, both collapsed; row 4 is a second root. A
		// first-level child gets tr0 and a second-level one tr1; the navigation cell differs by
		// source, so it is passed in.
		assertTrue(page.contains("<tr id='tnode-1' class='null'>"));
		assertTrue(page.contains("<tr id='tnode-2' class='child-of-tnode-1 tr0 collapsed'>"));
		assertTrue(page.contains("<tr id='tnode-3' class='child-of-tnode-2 tr1 collapsed'>"));
		assertTrue(page.contains("<tr id='tnode-4' class='null collapsed'>"));
		assertTrue(page.contains(navigationCell));
		assertTrue(page.contains("<tr id='thiddenrow'>"));
		assertTrue(page.contains("$('#t')[0].dataTreeTable=new Array("));
		assertTrue(page.contains("$('#t')[0].attMapTreeTable=new Array("));
		assertTrue(page.contains("$('#t')[0].attInfoTreeTable=new Array("));
	}

	@Test
	public void rendersATreeFromArrayJSP() throws Exception {
		String page = WebApp.get("/tt/tree.jsp?src=array");
		// Row 3 sits under 2 under 1, three levels down, so its navigation cell gets Nivel3.
		assertTree(page, "id='bctn3' class='Nivel3'");
		assertTrue(page.contains("indent: 19,"));
		// Each row goes into the data script as an object keyed by column index: here pk 3, parent
		// 2 and label Tres.
		assertTrue(page.contains("{\"0\":\"3\",\n\t\t\t\t\t\"1\":\"2\",\n\t\t\t\t\t\"2\":\"Tres\""));
		// A second bound column of the same attributes reuses the handler but not its levels.
		assertTrue(page.contains("<td title='Uno' id='bctm1'><div"));
	}

	@Test
	public void rendersTheTreeFromRowData() throws Exception {
		String page = WebApp.get("/tt/tree.jsp?src=rows");
		// From row data the navigation cell belongs to a template column, with tctx ids and an
		// extra SinSalto class.
		assertTree(page, "id='tctx3' class='SinSalto Nivel3'");
		// The name of the parent field is carried into the data script.
		assertTrue(page.contains("\"pkParentField\":\"padre\""));
		// Only the first template column is the navigation column, though the handler is reused.
		assertTrue(page.contains("<td id='tcty1'>"));
		assertTrue(page.contains("<td title='Uno' id='bctn1'><div"));
	}

	@Test
	public void findsTheLevelsByTheParentPkWhenPksAreNotRowPositions() throws Exception {
		// With ids=db the pks are not row positions, so the level must come from looking up the
		// parent pk. Row 35 under 21 still reaches Nivel3, and 40 stays at Nivel1.
		String page = WebApp.get("/tt/tree.jsp?src=array&ids=db");
		assertTrue(page.contains("<tr id='tnode-35' class='child-of-tnode-21 tr1 collapsed'>"));
		assertTrue(page.contains("id='bctn35' class='Nivel3'"));
		assertTrue(page.contains("id='bctn40' class='Nivel1'"));
	}

	@Test
	public void rendersTheTreeFromADataContextKey() throws Exception {
		// filas and mapas are keys of data contexts found in the page scopes; both must give the
		// same tree as the array source.
		assertTree(WebApp.get("/tt/tree.jsp?src=filas"), "id='bctn3' class='Nivel3'");
		assertTree(WebApp.get("/tt/tree.jsp?src=mapas"), "id='bctn3' class='Nivel3'");
		// A key with no attribute makes preparaContexto throw. No table is written and the message
		// reaches only the console trace.
		String[] missing = WebApp.getWithTrace("/tt/tree.jsp?src=nada");
		assertFalse(missing[0].contains("<table"));
		assertTrue(missing[1].contains("No se encuentra un contexto de datos con la clave nada"));
	}

	@Test
	public void boundColumnWritesTextLinkImageAndAlt() throws Exception {
		String page = WebApp.get("/tt/columns.jsp");
		// Rows 1 and 3 have an image and a link; only row 1 has alt text, which is written both as
		// alt and as title.
		assertTrue(page.contains("<img id='imgbcca1' src='uno.png' alt='Imagen uno' title='Imagen uno'/><a href='uno.html'>Uno</a>"));
		assertTrue(page.contains("<img id='imgbcca3' src='tres.png'/><a href='tres.html'>Tres</a>"));
		// A row without a link gets its text wrapped in the cell span and paragraph instead.
		assertTrue(page.contains("<span class='texto_celda'><p id='treetableblockP'>Dos</p>"));
		// A script link is written as plain text.
		assertTrue(page.contains("<span class='texto_celda'><p id='treetableblockP'>Cuatro</p>"));
		// The script of row 4 appears in no href.
		assertFalse(page.contains("alert(4)'"));
	}

	@Test
	public void selectionColumnIsSingleOrMultipleWithCheckedAndEnabledFields() throws Exception {
		String single = WebApp.get("/tt/columns.jsp");
		// Without multiple, the selection is a radio group named after the table prefix. The
		// checked and enabled fields set checked and disabled per row, and no select-all box is
		// written.
		assertTrue(single.contains("<input type='radio' name='cradio' id='cradio1' checked='checked'/>"));
		assertTrue(single.contains("<input type='radio' name='cradio' id='cradio2' disabled='disabled'/>"));
		assertFalse(single.contains("selectAllTreeTable"));
		String multiple = WebApp.get("/tt/columns.jsp?multiple=1");
		// multiple=1 gives each row a checkbox and the header a select-all box calling
		// selectAllTreeTable with the prefix c.
		assertTrue(multiple.contains("<input type='checkbox' id='ccheck3' disabled='disabled' checked='checked'/>"));
		assertTrue(multiple.contains("<input type='checkbox' name='check' id='check' onclick='selectAllTreeTable(\"c\");'/>"));

		// Case twosel gives table e a radio column and then a checkbox column. The second is
		// refused, so no echeck ids appear, and the refusal shows only in the trace.
		String[] twoColumns = WebApp.getWithTrace("/tt/errors.jsp?caso=twosel");
		// Each table's radios are a group of their own.
		assertTrue(twoColumns[0].contains("name='eradio' id='eradio1'"));
		assertFalse(twoColumns[0].contains("id='echeck1'"));
		assertTrue(twoColumns[1].contains("Solo puede instanciarse una columna de seleccion"));
	}

	@Test
	public void templateColumnWritesItsBodyInEveryRow() throws Exception {
		String page = WebApp.get("/tt/columns.jsp");
		for (int pk = 1; pk <= 3; pk++) {
			// The body is copied with its own indentation into each of the three rows, in a cell
			// whose id is the column id plus the pk.
			assertTrue(page.contains("<td id='tccp" + pk + "'>\n\t\t\t\t\t\t\t<b>plantilla</b>"));
		}
	}

	@Test
	public void scrollTagSetsTheBodyOverflowAndSize() throws Exception {
		// permanent always shows the vertical bar and hides the horizontal one, while auto leaves
		// it to the browser; both fix the body at 90px.
		assertTrue(WebApp.get("/tt/columns.jsp?scroll=permanent").contains(
				"<div id='c_divbody' style='position:relative;width:500px;height:90px;left: 0px; overflow: auto;overflow-y: scroll;overflow-x: hidden;'>"));
		assertTrue(WebApp.get("/tt/columns.jsp?scroll=auto").contains("height:90px;left: 0px; overflow: auto;overflow-y: auto;"));
	}

	@Test
	public void writesTitleHeaderFooterAndRowClasses() throws Exception {
		String page = WebApp.get("/tt/columns.jsp");
		assertTrue(page.contains("<div class='tit'>Titulo</div>"));
		// The double space inside the header and footer rows is part of the written markup, so
		// these strings must keep it.
		assertTrue(page.contains("<tr  class='cab' style='white-space: nowrap;'>"));
		assertTrue(page.contains(">Nombre</th>"));
		assertTrue(page.contains("<tr  class='pie' style='white-space:nowrap;'>"));
		assertTrue(page.contains(">Total</td>"));
		// Rows alternate par and impar, and each keeps its own style.
		assertTrue(page.contains("<tr id='cnode-1' class='par' style='color:red'>"));
		assertTrue(page.contains("<tr id='cnode-2' class='impar child-of-cnode-1 tr0' style='color:blue'>"));
	}

	@Test
	public void refusesATableWithoutDataOrWithANavigationColumnPastTheLast() throws Exception {
		// nodata throws out of the page, so the answer is a 500; bytes then reads the error
		// stream, which holds the message.
		HttpURLConnection noData = WebApp.open("/tt/errors.jsp?caso=nodata", null);
		assertEquals(500, noData.getResponseCode());
		assertTrue(new String(WebApp.bytes(noData), "UTF-8").contains("No existen datos de entrada"));

		// A navigation column past the last one is caught and only traced, and the page gets no
		// table.
		String[] navigation = WebApp.getWithTrace("/tt/errors.jsp?caso=nav");
		assertFalse(navigation[0].contains("<table"));
		assertTrue(navigation[1].contains("El atributo columnNavigation no coincide"));
	}
}
