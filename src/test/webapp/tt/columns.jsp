<%@ taglib prefix="atae" uri="http://atae.thin/ctag" %><%
	// pk, parent, name, link, image, alt, checked, enabled
	String[][] filas = {
		{"1", "0", "Uno", "uno.html", "uno.png", "Imagen uno", "T", "T"},
		{"2", "1", "Dos", "", "", "", "F", "F"},
		{"3", "0", "Tres", "tres.html", "tres.png", "", "true", "false"},
		{"4", "0", "Cuatro", " JavaScript:alert(4)", "", "", "F", "T"}};
	boolean multiple = request.getParameter("multiple") != null;
%>
<atae:treetable identificador="c" arrayJSP="<%= filas %>" pkField="0" pkParentField="1" title="Titulo" cssTitleClass="tit"
		cssMainRowClass="par" cssAlternativeRowClass="impar" styleMainRow="color:red" styleAlternativeRow="color:blue"
		cssHeaderClass="cab" cssFooterClass="pie">
	<atae:columns>
		<atae:selectioncolumn identificador="s" multipleSelectionMode="<%= multiple %>" checkedField="6" checkedEnabledField="7"/>
		<atae:boundcolumn identificador="a" headerText="Nombre" footerText="Total" textField="2" linkUrlField="3" imageSrcField="4" imageAltTextField="5"/>
		<atae:boundcolumn identificador="b" headerText="Otro" textField="2"/>
		<atae:templatecolumn identificador="p"><b>plantilla</b></atae:templatecolumn>
	</atae:columns>
	<atae:scroll type='<%= request.getParameter("scroll") %>' width="500px" height="90px"/>
</atae:treetable>
