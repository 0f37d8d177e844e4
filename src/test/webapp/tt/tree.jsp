<%@ page import="java.util.HashMap" %><%@ taglib prefix="atae" uri="http://atae.thin/ctag" %><%
	// One tree (pk, parent, name, open) handed over as arrayJSP, rowData or a dataContext key.
	// With ids=db the pks are not row positions, as a database gives them.
	String[][] filas = "db".equals(request.getParameter("ids"))
			? new String[][] {{"10", "0", "Uno", "T"}, {"21", "10", "Dos", "F"}, {"35", "21", "Tres", ""}, {"40", "0", "Cuatro", "false"}}
			: new String[][] {{"1", "0", "Uno", "T"}, {"2", "1", "Dos", "F"}, {"3", "2", "Tres", ""}, {"4", "0", "Cuatro", "false"}};
	String[] claves = {"pk", "padre", "nombre", "abierto"};
	HashMap[] mapas = new HashMap[filas.length];
	for (int i = 0; i < filas.length; i++) {
		mapas[i] = new HashMap();
		for (int j = 0; j < claves.length; j++) mapas[i].put(claves[j], filas[i][j]);
	}
	String src = request.getParameter("src");
	request.setAttribute("filas", filas);
	pageContext.setAttribute("mapas", mapas);
%><% if ("array".equals(src)) { %>
<atae:treetable identificador="t" arrayJSP="<%= filas %>" pkField="0" pkParentField="1" stateNavigationField="3">
	<atae:columns><atae:boundcolumn identificador="n" textField="2"/><atae:boundcolumn identificador="m" textField="2"/></atae:columns>
</atae:treetable>
<% } else if ("filas".equals(src)) { %>
<atae:treetable identificador="t" dataContext="filas" pkField="0" pkParentField="1" stateNavigationField="3">
	<atae:columns><atae:boundcolumn identificador="n" textField="2"/></atae:columns>
</atae:treetable>
<% } else if ("rows".equals(src)) { %>
<atae:treetable identificador="t" rowData="<%= mapas %>" pkField="pk" pkParentField="padre" stateNavigationField="abierto">
	<atae:columns><atae:templatecolumn identificador="x">X</atae:templatecolumn><atae:templatecolumn identificador="y">Y</atae:templatecolumn>
		<atae:boundcolumn identificador="n" textField="nombre"/></atae:columns>
</atae:treetable>
<% } else { %>
<atae:treetable identificador="t" dataContext='<%= src %>' pkField="pk" pkParentField="padre" stateNavigationField="abierto">
	<atae:columns><atae:boundcolumn identificador="n" textField="nombre"/></atae:columns>
</atae:treetable>
<% } %>
