package atae.thin.ctag.validationwindow.ocr;

import java.awt.Rectangle;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**Esta clase carga un nodo <FIELD> extraido del XML generado por el OCR y obtiene los datos necesarios.
Estos objetos son los que se necesitarán al momento de validar los datos capturados por el OCR y corregirlos.
La sección <TABLE_LAYOUT> puede no existir.**/
public class OCRPageField
{
  /**Constructor, que recibe el nodo <FIELD> del XML generado por el OCR, del que se extraen los datos necesarios.**/
  public OCRPageField (Node field) throws Exception
  {
    //El nodo "field" tomado del xml, se pasa a tipo Element para facilitar su manejo posterior.
    Element fieldElement = (Element) field;

    // Every tag read here through getFirstChildNodeValue is required. A missing FIELD_ID,
    // FIELD_NAME, FIELD_VALUE, FIELD_TYPE, FIELD_FORMAT, FIELD_CONFIDENCE, READ_ONLY or HIDDEN
    // throws and stops the load. An empty tag is accepted and gives "".
    if (fieldElement != null)
    {
      this.id = getFirstChildNodeValue(fieldElement, "FIELD_ID").replaceAll(" ", "");
      this.name = getFirstChildNodeValue (fieldElement, "FIELD_NAME");
      if (this.name.equals (""))
        this.name = "(Campo sin nombre)";
      this.value = getFirstChildNodeValue (fieldElement, "FIELD_VALUE");
      // The check below ignores case but keeps the original spelling, so "date" stays "date".
      // Anything else, empty included, becomes "STRING".
      this.type = getFirstChildNodeValue (fieldElement, "FIELD_TYPE").replaceAll (" ", "");
      //Como el OCR permite cualquier valor para el tipo del valor del campo, se lo regulariza.
      if (!this.type.toUpperCase ().equals ("STRING") && !this.type.toUpperCase ().equals ("NUMBER")
       && !this.type.toUpperCase ().equals ("DATE"))
       this.type = "STRING";
      // The DATE test also ignores case, so a "date" field with no format gets "DD-MM-YYYY" as
      // well.
      this.format = getFirstChildNodeValue (fieldElement, "FIELD_FORMAT").replaceAll (" ", "");
      //Si el tipo es fecha pero no viene ningún formato se pone uno por defecto.
      if (type.toUpperCase ().equals ("DATE") && this.format.equals (""))
        this.format = "DD-MM-YYYY";
      this.confidence = getFirstChildNodeValue (fieldElement, "FIELD_CONFIDENCE").replaceAll (" ", "");
      //Si la condiciónde certidumbre del campo viene "en blanco", se la pone en 0.
      if (this.confidence.equals(""))
        this.confidence = "0";

      //Los datos de coordenadas pueden faltar.
      Element section = (Element) fieldElement.getElementsByTagName ("FIELD_COORDINATES").item (0);
      // Inside FIELD_COORDINATES the X, Y, WIDTH and HEIGHT tags are required. A missing one
      // throws a plain Exception, which the catch blocks below do not handle. The "0" prefix turns
      // an empty value into 0 and "125" into "0125", which is 125. "-5" becomes "0-5", which fails
      // and gives 0, so negative values are never kept.
      if (section != null)
      {
        //Tomo el valor de la coordenada y le pongo un 0 a la izquierda; si el "parseInt" falla
        //la coordenada queda en 0.
        try
        { coordinates.x = Integer.parseInt ("0" + getFirstChildNodeValue (section, "X")); }
        catch (NumberFormatException nfe)
        { coordinates.x = 0; }
        try
        { coordinates.y = Integer.parseInt ("0" + getFirstChildNodeValue (section, "Y")); }
        catch (NumberFormatException nfe)
        { coordinates.y = 0; }
        try
        { coordinates.width = Integer.parseInt ("0" + getFirstChildNodeValue (section, "WIDTH")); }
        catch (NumberFormatException nfe)
        { coordinates.width = 0; }
        try
        { coordinates.height = Integer.parseInt ("0" + getFirstChildNodeValue (section, "HEIGHT")); }
        catch (NumberFormatException nfe)
        { coordinates.height = 0; }
      }

      //Los estados del campo mandados por el OCR y por PEGA.
      //Si falta la sección se conservan los valores por defecto.
      section = (Element) fieldElement.getElementsByTagName ("FIELD_STATUS").item (0);
      // A present FIELD_STATUS needs both STATUS_VALUE and STATUS_INFO tags, or an exception is
      // thrown. An empty STATUS_INFO becomes "Sin información", not "ERROR".
      if (section != null)
      {
        this.OCRstatusValue = getFirstChildNodeValue(section, "STATUS_VALUE").replaceAll(" ", "");
        if (this.OCRstatusValue.equals(""))
          this.OCRstatusValue = "01";
        this.OCRstatusInfo = getFirstChildNodeValue(section, "STATUS_INFO");
        if (this.OCRstatusInfo.equals(""))
          this.OCRstatusInfo = "Sin información";
      }
      // This runs after the OCR status because a blank or missing PEGA value copies it.
      section = (Element) fieldElement.getElementsByTagName ("FIELD_STATUS_PEGA").item (0);
      if (section != null)
      {
        this.PEGAstatusValue = getFirstChildNodeValue(section, "STATUS_VALUE").replaceAll(" ", "");
        if (this.PEGAstatusValue.equals(""))
          this.PEGAstatusValue = this.OCRstatusValue;
        this.PEGAstatusInfo = getFirstChildNodeValue(section, "STATUS_INFO");
        if (this.PEGAstatusInfo.equals(""))
          this.PEGAstatusInfo = this.OCRstatusInfo;
      }
      else
      {
        this.PEGAstatusValue = this.OCRstatusValue;
        this.PEGAstatusInfo = this.OCRstatusInfo;
      }

      //Si la etiqueta con el dato es vacía o viene mal, la propiedad queda en "false".
      //Se pasa todo a minúscula por las dudas.
      this.readOnly = Boolean.valueOf(getFirstChildNodeValue(fieldElement, "READ_ONLY").replaceAll(" ", "").toLowerCase()).booleanValue();
      // Only the text "true" gives true. Values such as "1", "yes" or "si" give false.
      this.hidden = Boolean.valueOf(getFirstChildNodeValue(fieldElement, "HIDDEN").replaceAll(" ", "").toLowerCase()).booleanValue();

      //La tabla del campo es opcional.
      Node tableNode = fieldElement.getElementsByTagName ("TABLE_LAYOUT").item (0);
      // Only the first TABLE_LAYOUT found under this field is used.
      if (tableNode != null)
        this.table = new OCRFieldTable (tableNode);
    }
  }

  /**Recibe una etiqueta de un XML, toma el valor de su PRIMERA etiqueta secundaria que encuentre con
  el nombre recibido y lo devuelve.
  Lanza una Exception si no encuentra ninguna etiqueta con ese nombre.**/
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
      // node value.
      if (child != null )
        return (child.getNodeValue ().replaceAll ("\n", "").replaceAll ("\t", "").replaceAll ("'", ""));
      else
        return "";
    }
    else
    //Si no existe ninguna etiqueta con el nombre recibido (en escala descendente) lo informo tirando
    //una excepción.
    {
      // Unlike the helpers in OCRPage and OCRDocument, which return "" for a missing tag, this one
      // throws.
      throw (new Exception ("No existen etiquetas <" + tag + "> en el XML de entrada."));
    }
  }

  public String getConfidence ()
  {
    return this.confidence;
  }
  public void setConfidence (String confidence)
  {
    this.confidence = confidence;
  }

  public Rectangle getCoordinates ()
  {
    return this.coordinates;
  }
  public void setCoordinates (Rectangle coordinates)
  {
    this.coordinates = coordinates;
  }

  public String getFormat ()
  {
    return this.format;
  }
  public void setFormat (String format)
  {
    this.format = format;
  }

  public boolean isHidden ()
  {
    return this.hidden;
  }
  public void setHidden (boolean hidden)
  {
    this.hidden = hidden;
  }

  public String getId ()
  {
    return this.id;
  }
  public void setId (String id)
  {
    this.id = id;
  }

  public String getName ()
  {
    return this.name;
  }
  public void setName (String name)
  {
    this.name = name;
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

  public boolean isReadOnly ()
  {
    return this.readOnly;
  }
  public void setReadOnly (boolean readOnly)
  {
    this.readOnly = readOnly;
  }

  public String getType ()
  {
    return this.type;
  }
  public void setType (String type)
  {
    this.type = type;
  }

  public String getValue ()
  {
    return this.value;
  }
  public void setValue (String value)
  {
    this.value = value;
  }

  public OCRFieldTable getTable ()
  {
    return this.table;
  }
  public void setTable (OCRFieldTable table)
  {
    this.table = table;
  }

  private String id        = "";
  private String name      = "";
  private String value     = "";
  private String type      = "STRING";
  private String format    = "";
  private String confidence   = "0";
  private Rectangle coordinates = new Rectangle (0, 0, 0, 0);
  private String OCRstatusValue = "01";
  private String OCRstatusInfo  = "ERROR";
  private String PEGAstatusValue = "01";
  private String PEGAstatusInfo   = "ERROR";
  private boolean readOnly = false;
  private boolean hidden   = false;
  private OCRFieldTable table = null;
}
