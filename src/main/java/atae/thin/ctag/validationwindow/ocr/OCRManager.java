package atae.thin.ctag.validationwindow.ocr;

import java.io.FileInputStream;
import java.io.StringWriter;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**Esta clase junto con OCRDocument, OCRPage, OCRPageField, etc. conforman un árbol de objetos que representan el XML
de salida del OCR.
El motivo de este árbol de objetos es facilitar el acceso a los datos. **/
public class OCRManager
{
  /**Constructor, que lee el XML con los resultados del OCR y lo pasa a un árbol de objetos "OCR...".
  "xmlPath" consta de la ruta real (incluido el nombre del archivo XML) donde está este archivo.**/
  public OCRManager (String xmlPath) throws Exception
  {
    Document xml = null;
    NodeList nl = null;
    StringWriter writer = null;
    // With a null or empty path nothing is read: documents stays null and errorMessage stays
    // empty.
    DOMParser parser = new DOMParser ();
    
    //Si no hay ninguna ruta no se hace nada.
    if (xmlPath != null && !xmlPath.equals (""))
    {
      //No se resuelven entidades externas del XML de entrada.
      parser.setFeature ("http://xml.org/sax/features/external-general-entities", false);
      // Both general and parameter external entities are turned off, so the tree holds no content
      // pulled from outside the file.
      parser.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
      //El documento se parsea y se tiene su referencia en "xml".
      FileInputStream entrada = new FileInputStream (xmlPath);
      try
      {
        parser.parse (new InputSource (entrada));
      }
      finally
      {
        entrada.close ();
      }
      //Ahora capturo el documento del parser en un nuevo objeto de tipo Document.
      xml = parser.getDocument ();
      //En las siguientes líneas extraigo los datos que mande el OCR en el XML que no sean
      //el conjunto de etiquetas <DOCUMENT>.
      //Para ello utilizo una instancia de la clase StringWriter (se instacia un método XMLSerializer) 
      //para guardar en un objeto de tipo String el "texto" del XML, como lo obtenemos del OCR.
      writer = new StringWriter ();
      (new XMLSerializer(writer, new OutputFormat (xml, "ISO-8859-1", false))).serialize (xml);
      //Una vez tenemos todo el XML en un String, saco de este String la "cabecera".
      //La cabecera será todo lo que hay en el XML previo al conjunto de etiquetas <DOCUMENTS>, de donde lo saco.
      this.cabecera = writer.toString ().substring (0, Math.max (0, writer.toString ().indexOf ("<DOCUMENTS")));
      //Con la etiqueta de cierre sólo me interesa saber su posición para después obtener el pie.
      int pos = writer.toString ().indexOf ("</DOCUMENTS>");
      // cabecera and pie are cut from the re-serialized ISO-8859-1 text, not from the raw file.
      // cabecera ends where the DOCUMENTS tag starts, with or without attributes, and is empty
      // without one. Without "</DOCUMENTS>" (a self-closed or missing element) the error message
      // below is set. 12 is the length of "</DOCUMENTS>", so pie starts right after it.
      if (pos > -1)
      {
        //El pie será todo lo que hay en el XML posterior a la etiqueta de cierre </DOCUMENTS>.
        this.pie = writer.toString ().substring (pos + 12);
        //Una vez que ya obtuve lo cabecera y el pie, no necesito más el "writer" y lo cierro.
        writer.close ();
        //Ya tengo obtenidos en "cabecera" y "pie" los datos mandados por el OCR. Lo único que debo
        //extraer de la cabecera es el "JOB_ID". El control de errores es para protegerme
        //de cualquier etiqueta "JOB_ID" mal mandada por el OCR, por lo que saldrá el mensaje de error.
        pos = this.cabecera.indexOf ("<JOB_ID>");
        // JOB_ID is only searched for in the header text, so it must appear before <DOCUMENTS>.
        // The first opening and closing tags found are used.
        int end = this.cabecera.indexOf ("</JOB_ID>");
        if (pos > -1 && end > -1 && end >= pos)
        {
          // 8 is the length of "<JOB_ID>". Example: "<JOB_ID> 12 34 </JOB_ID>" gives "1234", since
          // spaces, tabs, newlines and apostrophes are dropped.
          this.jobId = (this.cabecera.substring (pos + 8, end)).replaceAll ("\n", "").replaceAll ("\t", "").replaceAll ("'", "").replaceAll (" ", "");
          //El JOB_ID puede estar en blanco.
          if (!this.jobId.equals (""))
          {
            /**Lo que hago en el 'IF' de acá abajo es intentar tomar la colección de nodos <DOCUMENT>. Si existen
            y al menos hay uno, podré leer el resto de los datos.
            Acá se cargan los objetos OCRDocument llamando a sus respectivos constructores con el nodo <DOCUMENT>
            tomado del XML como parámetro. El constructor de cada objeto OCRDocument a su vez crea objetos de
            su siguiente rango en jerarquía, objetos OCRPage, por lo que se arma básicamente un árbol de objetos.**/
            nl = xml.getElementsByTagName ("DOCUMENT");
            // The tag match is exact, so <DOCUMENTS> and <DOCUMENT_ID> are not counted.
            if (nl.item (0) != null)
            {
              //Al instanciar cada objeto OCRDocument debe de pasarsele el nodo ya parseado.
              this.documents = new OCRDocument [nl.getLength ()];
              // Each document gets the XML path so its pages can resolve file names against the
              // XML folder. A document that fails keeps its own errorMessage, and the errorMessage
              // of this object stays empty.
              for (int i = 0 ; i < nl.getLength () ; i++)
                this.documents[i] = new OCRDocument (nl.item (i), xmlPath);
            }
            else
              this.errorMessage = "No se encontro ningun <DOCUMENT> en el XML de entrada.";
          }
          else
            this.errorMessage = "No se pudo extraer un <JOB_ID>,\\nprobablemente porque esta en blanco.";
        }
        else
          this.errorMessage = "No se pudo extraer la propiedad \"jobId\" del archivo XML de entrada\\nporque no se encontraron las etiquetas <JOB_ID> y/o </JOB_ID>.";
      }
      else
        this.errorMessage = "No se pudo extraer el pie del XML de entrada porque\\nno se ha encontrado la etiqueta de cierre </DOCUMENTS>.";
    }
  }

  public OCRDocument[] getDocuments ()
  {
    return this.documents;
  }
  public void setDocuments (OCRDocument[] documents)
  {
    this.documents = documents;
  }

  public String getCabecera ()
  {
    return this.cabecera;
  }
  public void setCabecera (String cabecera)
  {
    this.cabecera = cabecera;
  }

  public String getPie ()
  {
    return this.pie;
  }
  public void setPie (String pie)
  {
    this.pie = pie;
  }

  public String getJobId ()
  {
    return this.jobId;
  }
  public void setJobId (String jobId)
  {
    this.jobId = jobId;
  }

  public String getErrorMessage ()
  {
    return this.errorMessage;
  }
  public void setErrorMessage (String errorMessage)
  {
    this.errorMessage = errorMessage;
  }
  
  private String errorMessage = "";
  /**Todo lo que manda el OCR antes del conjunto de etiquetas <DOCUMENTS>.**/
  private String cabecera     = "";
  /**Lo mismo que "cabecera" pero posterior al conjunto de etiquetas <DOCUMENTS>.**/
  private String pie          = "";
  private String jobId        = "";
  private OCRDocument[] documents = null;
}
