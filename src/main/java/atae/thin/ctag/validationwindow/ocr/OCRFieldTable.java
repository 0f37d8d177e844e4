package atae.thin.ctag.validationwindow.ocr;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**Esta clase carga un nodo <TABLE_LAYOUT> extraido del XML generado por el OCR y obtiene los datos necesarios.
Estos objetos son opcionales, por lo que sólo se crearán si existe esta sección en el XML.**/
public class OCRFieldTable
{
  /**Constructor, que recibe el nodo <TABLE_LAYOUT> del XML generado por el OCR, del que se extraen los datos necesarios.**/
  public OCRFieldTable (Node table) throws Exception
  {
    Element tableElement = (Element) table;
    
    // A null node leaves header and rows null.
    if (tableElement != null)
    {
      Element section = null;
      NodeList nlColumns = null;
      NodeList nlRows      = null;

      //Los datos del encabezado pueden faltar.
      section = (Element) tableElement.getElementsByTagName ("HEADER").item (0);
      if (section != null)
      {
        nlColumns = section.getElementsByTagName ("CELL");
        // header stays null when HEADER exists but holds no CELL.
        if (nlColumns.item (0) != null)
        {
          this.header = new OCRTableCell [nlColumns.getLength ()];
          for (int i = 0 ; i < nlColumns.getLength () ; i++)
            this.header[i] = new OCRTableCell (nlColumns.item (i));
        }
      }
      //Datos de las filas.
      section = (Element) tableElement.getElementsByTagName ("ROWS").item (0);
      if (section != null)
      {
        nlRows = section.getElementsByTagName ("ROW");
        if (nlRows.item (0) != null)
        {
          /**Para poder crear un arreglo bidimensional tengo que saber cuantas columnas tiene la tabla.
             Como en algunos casos no habrá encabezado, debo tomar la cantidad de columnas del primer nodo <ROW>.
             Pero como puede ocurrir que no hayan nodos <ROW>, debe de hacerse todo aquí anidado dentro de un IF.**/
          nlColumns = ((Element) nlRows.item (0)).getElementsByTagName ("CELL");
          // If ROWS has no ROW, or the first ROW has no CELL, rows stays null even when later rows
          // have cells.
          if (nlColumns.item (0) != null)
          {
            // Each row holds as many cells as its own ROW has, so rows may differ in length.
            this.rows = new OCRTableCell [nlRows.getLength ()][];
            for (int i = 0 ; i < nlRows.getLength () ; i++)
            {
              nlColumns = ((Element) nlRows.item (i)).getElementsByTagName ("CELL");
              this.rows[i] = new OCRTableCell [nlColumns.getLength ()];
              for (int j = 0 ; j < nlColumns.getLength () ; j++)
                this.rows[i][j] = new OCRTableCell (nlColumns.item (j));
            }
          }
        }
      }
    }
  }

  public OCRTableCell[] getHeader ()
  {
    return this.header;
  }
  public void setHeader (OCRTableCell[] header)
  {
    this.header = header;
  }

  public OCRTableCell[][] getRows ()
  {
    return this.rows;
  }
  public void setRows (OCRTableCell[][] rows)
  {
    this.rows = rows;
  }

  private OCRTableCell[] header = null;
  private OCRTableCell[][] rows   = null;
}
