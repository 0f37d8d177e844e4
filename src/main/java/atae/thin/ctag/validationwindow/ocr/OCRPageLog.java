package atae.thin.ctag.validationwindow.ocr;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**Esta clase carga un nodo <LOG> de una página del XML generado por el OCR: la fecha, el autor y la
información de cada paso del procesamiento. Una etiqueta que falta deja el dato en blanco.**/
public class OCRPageLog
{
  /**Constructor, que recibe el nodo <LOG> del XML generado por el OCR, del que se extraen los datos necesarios.**/
  public OCRPageLog (Node log) throws Exception
  {
    Element logElement = (Element) log;

    if (logElement != null)
    {
      this.date = OCRPage.getFirstChildNodeValue (logElement, "LOG_DATE");
      this.author = OCRPage.getFirstChildNodeValue (logElement, "LOG_AUTHOR");
      this.info = OCRPage.getFirstChildNodeValue (logElement, "LOG_INFO");
    }
  }

  public String getDate ()
  {
    return this.date;
  }

  public String getAuthor ()
  {
    return this.author;
  }

  public String getInfo ()
  {
    return this.info;
  }

  private String date   = "";
  private String author = "";
  private String info   = "";
}
