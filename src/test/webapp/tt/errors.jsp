<%@ taglib prefix="atae" uri="http://atae.thin/ctag" %><%
	String[][] filas = {{"1", "0", "Uno"}, {"2", "1", "Dos"}};
	String caso = request.getParameter("caso");
%><% if ("nodata".equals(caso)) { %>
<atae:treetable identificador="e" pkField="0" pkParentField="1">
	<atae:columns><atae:boundcolumn identificador="n" textField="2"/></atae:columns>
</atae:treetable>
<% } else if ("nav".equals(caso)) { %>
<atae:treetable identificador="e" arrayJSP="<%= filas %>" pkField="0" pkParentField="1" columnNavigation="3">
	<atae:columns><atae:boundcolumn identificador="n" textField="2"/></atae:columns>
</atae:treetable>
<% } else { %>
<atae:treetable identificador="e" arrayJSP="<%= filas %>" pkField="0" pkParentField="1">
	<atae:columns>
		<atae:selectioncolumn identificador="s1"/>
		<atae:selectioncolumn identificador="s2" multipleSelectionMode="true"/>
		<atae:boundcolumn identificador="n" textField="2"/>
	</atae:columns>
</atae:treetable>
<% } %>
