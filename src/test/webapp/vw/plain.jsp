<%@ taglib prefix="atae" uri="http://atae.thin/ctag" %><%
	// Documents from the context alone: id, title, file name, state, category.
	String[][] documentos = {{"D1", "Carta", "carta.jpg", "OK", "SOL"}, {"D2", "", "sobre.jpg", "", ""}};
%>
<atae:validationwindow width="50%" height="300px">
	<atae:toolbar/>
	<% if (request.getParameter("sinid") == null) { %>
	<atae:documents arrayJSP="<%= documentos %>" idField="0" titleField="1" fileNameField="2" stateField="3" categoryField="4" uriBase="img/" pathBase="/datos/"/>
	<% } else { %>
	<atae:documents arrayJSP="<%= documentos %>" titleField="1" fileNameField="2"/>
	<% } %>
</atae:validationwindow>
