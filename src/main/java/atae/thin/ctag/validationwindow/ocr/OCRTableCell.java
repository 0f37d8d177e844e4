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
      this.text = OCRPage.getFirstChildNodeValue (cellElement, "CELL_TEXT");
  }

  public String getText ()
  {
    return this.text;
  }

  private String text = "";
}
