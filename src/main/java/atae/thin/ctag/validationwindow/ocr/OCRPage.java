package atae.thin.ctag.validationwindow.ocr;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**Esta clase carga un nodo <DOCUMENT_PAGE> del XML generado por el OCR y obtiene los datos necesarios.
Cada nodo <DOCUMENT_PAGE> marca una página, por lo que los datos capturados son los indispensables para visualizar
la imagen junto con los campos que contiene.
**/
public class OCRPage
{
  /**Constructor, que recibe el nodo <DOCUMENT_PAGE> del XML generado por el OCR, del que se extraen los datos necesarios.**/
  public OCRPage (Node page, String url) throws Exception
  {
    Element pag = (Element) page;
    
    // A null node, as passed for a document without DOCUMENT_PAGES, leaves every field at its
    // default. The caller then sets id and path.
    if (pag != null)
    {
      this.id = getFirstChildNodeValue (pag, "PAGE_ID").replaceAll (" ", "");
      // Without a page id, path, logs and fields are not read, and both stay empty.
      if (!this.id.equals (""))
      {
        this.path = getFirstChildNodeValue (pag, "PAGE_PATH");
        // A PAGE_PATH value is used as given; only FILE_NAME is joined with the XML folder.
        // Example: url "/data/job/out.xml" and FILE_NAME "p1.tif" give "/data/job/p1.tif". A blank
        // FILE_NAME gives "/data/job/". The path ends up "" only when both tags are blank and url
        // holds no "/".
        if (this.path.equals (""))
        {
          //Si no hay ruta en la etiqueta <PAGE_PATH> intento tomar el nombre del archivo de ese dato.
          this.path = getFirstChildNodeValue (pag, "FILE_NAME");
          //La 'ruta' del archivo tiene que incluir su nombre, así que uno lo que nos manda el OCR
          //con la ruta real del archivo XML (menos el nombre).
          this.path = url.substring (0, url.lastIndexOf ("/") + 1) + this.path;
        }
        //Si a esta altura la ruta es aún "", entonces no hay donde visualizar esta página.
        if (this.path.equals (""))
          this.errorMessage= "No hay ruta de imagen para la pagina \"" + this.id + "\"";
        else
        {
          // PAGE_ORDER is kept as text and is not checked to be a number.
          this.order = getFirstChildNodeValue (pag, "PAGE_ORDER").replaceAll (" ", "");

          this.confidence = getFirstChildNodeValue (pag, "PAGE_CONFIDENCE").replaceAll (" ", "");
          this.template = getFirstChildNodeValue (pag, "PAGE_TEMPLATE");
          //Si la confianza de la página está "en blanco", se la pone en 0.
          if (this.confidence.equals(""))
            this.confidence = "0";

          //Los datos de procesamiento por página son opcionales.
          NodeList nl = pag.getElementsByTagName ("LOG");
          // logs stays empty when there are no LOG tags.
          if (nl.item (0) != null)
          {
            this.logs = new OCRPageLog [nl.getLength ()];
            for (int i = 0 ; i < nl.getLength () ; i++)
              this.logs[i] = new OCRPageLog (nl.item (i));
          }

          //El arreglo de campos siempre se crea, aunque no haya nodos <FIELD>.
          nl = pag.getElementsByTagName ("FIELD");
          // A page that gets here always has a fields array, possibly of length 0. FIELD tags are
          // searched for among all descendants. An OCRPageField that lacks a required tag throws,
          // which stops this page and the whole load.
          this.fields = new OCRPageField [nl.getLength ()];
          for (int i = 0 ; i < nl.getLength () ; i++)
            this.fields[i] = new OCRPageField (nl.item (i));
        }
      }
      else
        this.errorMessage = "No se pudo extraer un <PAGE_ID>,\\nprobablemente porque esta en blanco.";
    }
  }

  /**Recibe una etiqueta de un XML, toma el valor de su PRIMERA etiqueta secundaria que encuentre con
  el nombre recibido y lo devuelve.**/
  static String getFirstChildNodeValue (Element parent, String tag) throws Exception
  {
    //Tomo el nodo que representa la primera aparición de una etiqueta con el nombre recibido, dentro
    //del nodo de la etiqueta padre recibida.
    Node node = parent.getElementsByTagName (tag).item (0);
    if (node != null)
    {
      //El valor está dentro del "hijo" del nodo.
      Node child = node.getFirstChild ();
      // Only the first child is read, and it must be text: an element as first child has a null
      // node value.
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

  public OCRPageField[] getFields ()
  {
    return this.fields;
  }
  public void setFields (OCRPageField[] fields)
  {
    this.fields = fields;
  }

  public String getId ()
  {
    return this.id;
  }
  public void setId (String id)
  {
    this.id = id;
  }

  public OCRPageLog[] getLogs ()
  {
    return this.logs;
  }
  public void setLogs (OCRPageLog[] logs)
  {
    this.logs = logs;
  }

  public String getOrder ()
  {
    return this.order;
  }
  public void setOrder (String order)
  {
    this.order = order;
  }

  public String getPath ()
  {
    return this.path;
  }
  public void setPath (String path)
  {
    this.path = path;
  }

  public String getIdDoc ()
  {
    return this.idDoc;
  }
  public void setIdDoc (String idDoc)
  {
    this.idDoc = idDoc;
  }

  public String getStateDoc ()
  {
    return this.stateDoc;
  }
  public void setStateDoc (String stateDoc)
  {
    this.stateDoc = stateDoc;
  }

  public String getErrorMessage ()
  {
    return this.errorMessage;
  }
  public void setErrorMessage (String errorMessage)
  {
    this.errorMessage = errorMessage;
  }

  public String getTemplate ()
  {
    return this.template;
  }
  public void setTemplate (String template)
  {
    this.template = template;
  }

  public String getConfidence ()
  {
    return this.confidence;
  }
  public void setConfidence (String confidence)
  {
    this.confidence = confidence;
  }

  private String errorMessage = "";
  private String id           = "";
  private String idDoc        = "";
  //"stateDoc" conserva el estado (PEGA) del documento al cuál pertenece esa página.
  private String stateDoc     = "01";
  private String order        = "";
  private String path         = "";
  private String template     = "";
  private String confidence   = "0";
  private OCRPageLog[] logs = new OCRPageLog [0];
  private OCRPageField[] fields = new OCRPageField [0];
}
