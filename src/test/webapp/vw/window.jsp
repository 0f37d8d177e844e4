<%@ page import="java.util.HashMap" %><%@ taglib prefix="atae" uri="http://atae.thin/ctag" %><%
	// Documents: id, title, file name, category, uri (only the first has one). Categories: id, title.
	// With filas=2, two rows in another order than the XML's pages.
	String[][] documentos = request.getParameter("filas") != null
			? new String[][] {{"D2", "Pagina dos", "page2.jpg", "FAC", null}, {"D1", "Pagina uno", "page1.jpg", "FAC", "img/page1.jpg"}}
			: new String[][] {{"D1", "Pagina uno", "page1.jpg", "FAC", "img/page1.jpg"}, {"D2", "Pagina dos", "page2.jpg", "FAC", null}, {"D3", "Otro", "doc2.jpg", "", null}};
	boolean sin = request.getParameter("sin") != null;
	String[][] categorias = {{"FAC", "Factura"}, {"SOL", "Solicitud"}};
	HashMap[] mapas = new HashMap[categorias.length];
	for (int i = 0; i < categorias.length; i++) {
		mapas[i] = new HashMap();
		mapas[i].put("id", categorias[i][0]);
		mapas[i].put("titulo", categorias[i][1]);
	}
	String xml = request.getParameter("xml");
	String qoppa = request.getParameter("qoppa");
%>
<atae:validationwindow id='<%= request.getParameter("id") %>' title="Ventana" width="640" height="480" xmlOCRPath="<%= xml %>" xmlQoppaPath="<%= qoppa %>"
		xmlOCRPathOut="/tmp/salida.xml" urlLocalFileHandler="local.jsp" urlRemoteUploadHandler="subida.jsp">
	<atae:toolbar btnPrintVisible="false" btnSendEnabled="false" btnSaveVisible="false" btnUndoEnabled="false" onClickScan="escanea"/>
	<% if (!sin) { %><atae:filmstrip onSelectionChanged="seleccion" onClassifiedDocument="clasificado" onPageMove="mueve"
			groupIndicatorEntries="true" allowDragDrop="true" allowDragDropDocuments="false">&nbsp;</atae:filmstrip><% } %>
	<atae:workarea onTabChanged="pestana" onEnterEdit="entra" onExitEdit="sale" tabValidationVisible="true" tabViewVisible="true" showAdobeBar="true">
		<% if (!sin) { %><atae:validationocr widthClassificationArea="200px" widthPreviewArea="300px" editCategory="true"/><% } %>
	</atae:workarea>
	<% if (request.getParameter("catrows") != null) { %>
	<atae:categories rowData="<%= mapas %>" idField="id" titleField="titulo" idDefaultCategory="SOL"/>
	<% } else { %>
	<atae:categories arrayJSP="<%= categorias %>" idField="0" titleField="1"/>
	<% } %>
	<atae:documents arrayJSP="<%= documentos %>" idField="0" titleField="1" fileNameField="2" categoryField="3" uriField="4" uriBase="img/"/>
</atae:validationwindow>
