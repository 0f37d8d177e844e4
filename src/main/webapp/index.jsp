<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="atae" uri="http://atae.thin/ctag" %>
<%
	// Tree table rows: pk, parent pk, name, state, open in the tree (T/F).
	String[][] expedientes = {
		{"1", "0", "Expediente 2026/001", "Abierto", "T"},
		{"2", "1", "Solicitud", "Revisada", "T"},
		{"3", "1", "Factura", "Pendiente", "T"},
		{"4", "0", "Expediente 2026/002", "Cerrado", "F"},
		{"5", "4", "Resolucion", "Firmada", "T"}};
	// Documents of the validation window: id, title, file name, category.
	String[][] paginas = {
		{"PAG-1", "Factura, pagina 1", "factura1.jpg", "FAC"},
		{"PAG-2", "Factura, pagina 2", "factura2.jpg", "FAC"}};
	String[][] categorias = {{"FAC", "Factura"}, {"SOL", "Solicitud"}};
	String xmlOCR = application.getRealPath("/WEB-INF/example/ocr.xml");
%>
<html>
<head><title>atae ctag</title></head>
<body>
<atae:treetable identificador="expedientes" title="Expedientes" width="600px" arrayJSP="<%= expedientes %>"
		pkField="0" pkParentField="1" stateNavigationField="4" columnNavigation="1">
	<atae:columns>
		<atae:selectioncolumn identificador="sel" headerText="" width="30px"/>
		<atae:boundcolumn identificador="nombre" headerText="Nombre" textField="2" width="300px"/>
		<atae:boundcolumn identificador="estado" headerText="Estado" textField="3" width="150px"/>
		<atae:templatecolumn identificador="acciones" headerText="Acciones"><a href="#">Ver</a></atae:templatecolumn>
	</atae:columns>
	<atae:scroll type="auto" width="620px" height="200px"/>
</atae:treetable>

<atae:validationwindow id="visor1" title="Validacion" width="900" height="500" xmlOCRPath="<%= xmlOCR %>">
	<atae:toolbar/>
	<atae:filmstrip>&nbsp;</atae:filmstrip>
	<atae:workarea>
		<atae:validationocr/>
	</atae:workarea>
	<atae:categories arrayJSP="<%= categorias %>" idField="0" titleField="1"/>
	<atae:documents arrayJSP="<%= paginas %>" idField="0" titleField="1" fileNameField="2" categoryField="3"
			uriBase="example/"/>
</atae:validationwindow>
</body>
</html>
