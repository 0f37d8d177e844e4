package atae.thin.ctag.validationwindow.ocr;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**Esta clase carga un nodo <CELL> de la tabla (<TABLE_LAYOUT>) de un campo del XML generado por el OCR.
Una etiqueta <CELL_TEXT> que falta deja el texto en blanco.**/
public class OCRTableCell
{
  /**Constructor, que recibe el nodo <CELL> del XML generado por el OCR, del que se extrae el texto.**/
  public OCRTableCell (Node cell) throws Exception
  {
    Element cellElement = (Element) cell;

    if (cellElement != null)
      this.text = getFirstChildNodeValue (cellElement, "CELL_TEXT");
  }

  /**Recibe una etiqueta de un XML, toma el valor de su PRIMERA etiqueta secundaria que encuentre con
  el nombre recibido y lo devuelve.**/
  private String getFirstChildNodeValue (Element parent, String tag) throws Exception
  {
    Node node = parent.getElementsByTagName (tag).item (0);
    if (node != null)
    {
      Node child = node.getFirstChild ();
      if (child != null )
        return (child.getNodeValue ().replaceAll ("\n", "").replaceAll ("\t", "").replaceAll ("'", ""));
      else
        return "";
    }
    else
    {
      return "";
    }
  }

  public String getText ()
  {
    return this.text;
  }

  private String text = "";
}
