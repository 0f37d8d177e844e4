package atae.thin.ctag.validationwindow.ocr;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**Esta clase carga un nodo <DOCUMENT> del XML generado por el OCR y obtiene los datos necesarios.
Con la información obtenida podrán cargarse los demás datos y construir los objetos visuales.

Se usan uno o varios de estos objetos, dependiendo de si se ha creado
un XML por cada archivo (documento) ó una sola vez con todos los archivos (documentos).**/
public class OCRDocument
{
  /**Constructor, que recibe el nodo <DOCUMENT> del XML generado por el OCR, del que se extraen los datos necesarios.**/
  public OCRDocument (Node document, String url) throws Exception
  {
    //El nodo "document" tomado del xml, se pasa a tipo Element para facilitar su manejo posterior.
    Element doc = (Element) document;
    // A null node leaves every field at its default value and pages at null.
    if (doc != null)
    {
      //El Id del documento es obligatorio.
      id = getFirstChildNodeValue (doc, "DOCUMENT_ID").replaceAll (" ", "");
      // Spaces are stripped first, so an id made only of blanks counts as missing. Without an id
      // nothing else is read: only errorMessage is set, and pages stays null.
      if (!id.equals (""))
      {
        //Los estados del documento mandados por el OCR y por PEGA.
        //Si falta la sección se conservan los valores por defecto.
        Element section = (Element) doc.getElementsByTagName ("DOCUMENT_STATUS").item (0);
        // A section with an empty STATUS_VALUE also gets "01". An empty STATUS_INFO gets "Sin
        // información" rather than the field default "ERROR".
        if (section != null)
        {
          this.OCRstatusValue = getFirstChildNodeValue (section, "STATUS_VALUE").replaceAll (" ", "");
          if (this.OCRstatusValue.equals (""))
            this.OCRstatusValue = "01";
          this.OCRstatusInfo = getFirstChildNodeValue (section, "STATUS_INFO");
          if (this.OCRstatusInfo.equals (""))
            this.OCRstatusInfo = "Sin información";
        }
        // This must run after the OCR status is read, because a blank or missing PEGA value copies
        // the OCR one.
        section = (Element) doc.getElementsByTagName ("DOCUMENT_STATUS_PEGA").item (0);
        if (section != null)
        {
          this.PEGAstatusValue = getFirstChildNodeValue(section, "STATUS_VALUE").replaceAll (" ", "");
          if (this.PEGAstatusValue.equals (""))
            this.PEGAstatusValue = this.OCRstatusValue;
          this.PEGAstatusInfo = getFirstChildNodeValue(section, "STATUS_INFO");
          if (this.PEGAstatusInfo.equals (""))
            this.PEGAstatusInfo = this.OCRstatusInfo;
        }
        else
        {
          this.PEGAstatusValue = this.OCRstatusValue;
          this.PEGAstatusInfo = this.OCRstatusInfo;
        }
        //Los datos del tipo del documento son opcionales.
        section = (Element) doc.getElementsByTagName ("DOCUMENT_TYPE").item (0);
        if (section != null)
        {
          this.typeId = getFirstChildNodeValue (section, "TYPE_ID").replaceAll (" ", "");
          this.typeName = getFirstChildNodeValue (section, "TYPE_NAME");
          if (this.typeName.equals (""))
            this.typeName = "(Tipo sin nombre)";
        }
        //El documento puede tener varias páginas.
        //Para saber si el nodo <DOCUMENT> posee nodos <DOCUMENT_PAGE> tomamos una lista con todos ellos.
        //Si la lista contiene al menos un nodo, procedemos a crear un objeto OCRPage por cada uno de ellos.
        //Se forman estas condiciones anidadas para que no se tomen datos de las páginas si el
        //documento no las tiene.
        section = (Element) doc.getElementsByTagName ("DOCUMENT_PAGES").item (0);
        // Only the presence of DOCUMENT_PAGES decides the branch. The DOCUMENT_PAGE tags are then
        // searched for among all descendants of the document node.
        if (section != null)
        {
          NodeList nl = doc.getElementsByTagName ("DOCUMENT_PAGE");
          if (nl.item (0) != null)
          {
            //Al instanciar el objeto OCRPage debe de pasarsele el nodo de la página.
            this.pages = new OCRPage [nl.getLength ()];
            for (int i = 0 ; i < nl.getLength () ; i++)
            {
              // Each page receives the PEGA status, not the OCR one, so both statuses must be
              // parsed before this loop.
              this.pages[i] = new OCRPage (nl.item (i), url);
              this.pages[i].setIdDoc (this.id);
              this.pages[i].setStateDoc (this.PEGAstatusValue);
            }
          }
          else
            this.errorMessage = "No se encontro ninguna <DOCUMENT_PAGE> en el documento \"" + this.id + "\".";
        }
        //Si el documento no posee la sección <DOCUMENT_PAGES>, entonces se genera una única página
        //con el mismo FILE_NAME del documento.
        else
        {
          // fileName is only filled in this branch. When DOCUMENT_PAGES exists it stays "".
          this.fileName = getFirstChildNodeValue (doc, "FILE_NAME");
          this.pages = new OCRPage [1];
          // A null node makes OCRPage skip all parsing, so its id and path are set here by hand.
          // The page id is the document id.
          this.pages[0] = new OCRPage (null, url);
          this.pages[0].setId (this.id);
          //La 'ruta' del archivo tiene que incluir su nombre, así que uno lo que nos manda el OCR
          //con la ruta real del archivo XML (menos el nombre).
          this.pages[0].setPath (url.substring(0, url.lastIndexOf ("/") + 1) + this.fileName);
          this.pages[0].setIdDoc (this.id);
          this.pages[0].setStateDoc (this.PEGAstatusValue);
        }
      }
      else
        this.errorMessage = "No se pudo extraer un <DOCUMENT_ID>,\\nprobablemente porque esta en blanco.";
    }
  }

  /**Recibe una etiqueta de un XML, toma el valor de su PRIMERA etiqueta secundaria que encuentre con
  el nombre recibido y lo devuelve.**/
  private String getFirstChildNodeValue (Element parent, String tag) throws Exception
  {
    //Tomo el nodo que representa la primera aparición de una etiqueta con el nombre recibido, dentro
    //del nodo de la etiqueta padre recibida.
    Node node = parent.getElementsByTagName (tag).item (0);
    if (node != null)
    {
      //El valor está dentro del "hijo" del nodo.
      Node child = node.getFirstChild ();
      // Only the first child is read, and it must be text: an element as first child has a null
      // node value. Newlines, tabs and apostrophes are removed but spaces are kept, so callers
      // strip spaces themselves where needed.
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

  public String getId ()
  {
    return this.id;
  }
  public void setId (String id)
  {
    this.id = id;
  }

  public String getOCRstatusInfo ()
  {
    return this.OCRstatusInfo;
  }
  public void setOCRstatusInfo (String rstatusInfo)
  {
    this.OCRstatusInfo = rstatusInfo;
  }

  public String getOCRstatusValue ()
  {
    return this.OCRstatusValue;
  }
  public void setOCRstatusValue (String rstatusValue)
  {
    this.OCRstatusValue = rstatusValue;
  }

  public OCRPage[] getPages ()
  {
    return this.pages;
  }
  public void setPages (OCRPage[] pages)
  {
    this.pages = pages;
  }

  public String getPEGAstatusInfo ()
  {
    return this.PEGAstatusInfo;
  }
  public void setPEGAstatusInfo (String astatusInfo)
  {
    this.PEGAstatusInfo = astatusInfo;
  }

  public String getPEGAstatusValue ()
  {
    return this.PEGAstatusValue;
  }
  public void setPEGAstatusValue (String astatusValue)
  {
    this.PEGAstatusValue = astatusValue;
  }

  public String getTypeId ()
  {
    return this.typeId;
  }
  public void setTypeId (String typeId)
  {
    this.typeId = typeId;
  }

  public String getTypeName ()
  {
    return this.typeName;
  }
  public void setTypeName (String typeName)
  {
    this.typeName = typeName;
  }

  public String getErrorMessage ()
  {
    return this.errorMessage;
  }
  public void setErrorMessage (String errorMessage)
  {
    this.errorMessage = errorMessage;
  }

  public String getFileName ()
  {
    return this.fileName;
  }
  public void setFileName (String fileName)
  {
    this.fileName = fileName;
  }

  private String fileName      = "";
  private String errorMessage  = "";
  private String id            = "";
  private String OCRstatusValue   = "01";
  private String OCRstatusInfo    = "ERROR";
  private String PEGAstatusValue  = "01";
  private String PEGAstatusInfo   = "ERROR";
  private String typeId        = "";
  private String typeName      = "";
  private OCRPage[] pages = null;
}
