package atae.thin.ctag.validationwindow;

import atae.thin.ctag.AtaeCtagFramework;
import atae.thin.ctag.validationwindow.ocr.OCRDocument;
import atae.thin.ctag.validationwindow.ocr.OCRManager;
import atae.thin.ctag.validationwindow.ocr.OCRPage;
import atae.thin.ctag.validationwindow.ocr.OCRPageField;
import biz.source_code.base64Coder.Base64Coder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet for request/answer Export (PDF and JPEG tools).
 *
 */
public class ServletVisor extends HttpServlet{
	private static final String version = "62";

	/**
	 * Version ID.
	 *
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Flag whether the init operations are done.
	 */
	private static boolean inicializado=false;

	/**
	 * AtaeCtagFramework object, for error control and logging.
	 */
	private AtaeCtagFramework framework=null;

	/**
	 * Unique ID shown in every log entry.
	 * Usually its the timestamp of the request.
	 */
	public String identificador = "";

	//-- DEFAULT VARIABLES
	/**
	 * Default value for the generated image width.
	 */
	private static final int GENIM_ANCHO_POR_DEFECTO=744;
	/**
	 * Default value for the generated image height.
	 */
	private static final int GENIM_ALTO_POR_DEFECTO=1052;

	/**
	 * QOPPA API license.
	 */
	private static String LICENCIA_QOPPA = ""; //see comments in the constructor
	/**
	 * Default DPIs in the generation of images.
	 */
	private static int DPIS_POR_DEFECTO = 150; //(El valor real se asigna en el constructor)
	/**
	 * Default quality in the generation of images.
	 */
	private static final float CALIDAD_POR_DEFECTO = 0.8F;
	/**
	 * Default threads number in the extraction/generate of images.
	 */
	private static final int N_HILOS_POR_DEFECTO = 2;

	/**
	 * Default character encoding used.
	 */
	private static final String character_encoding = "UTF-8";

	/**
	 * Number of maximum pages to look for when a JSONP request is asking for
	 * all the OCR data.
	 * Safety exit point.
	 *
	 */
	private static final int MAX_PAGINAS_XML = 100;
	/**
	 * Number of maximum fields to look for when a JSONP request is asking for
	 * all the OCR data.
	 * Safety exit point.
	 *
	 */
	private static final int MAX_CAMPOS_XML = 1000;

	/**
	 * Flag whether the application generates thumbnails.
	 */
	private static final boolean Generar_thumbs = false;
	/**
	 * Flag whether logging system.out data is written.
	 */
	private static boolean depurar_systemout = false;
	/**
	 * Flag whether the application logs to an external file.
	 */
	private static final boolean depurar_externamente = false;
	/**
	 * Filename of the external file log, if logging is activated.
	 */
	private static final String depurar_externamente_archivo = "/tmp/pdftests/pdfservlet.log";
	/**
	 * Flag whether logging timing data is written.
	 */
	private static final boolean infotiempos = false;

	/**
	 * Constant for retrieving the parameter data when the request includes
	 * the list of images (separated by ;) to join or compress.
	 */
	private static final String PARAM_LISTA_IMAGENES = "li";
	/**
	 * Constant for retrieving the parameter data when the request includes
	 * the filename to operate on.
	 */
	private static final String PARAM_NOMBRE_ARCHIVO = "na";
	/**
	 * Constant for retrieving the parameter data when the request includes
	 * the output route.
	 */
	private static final String PARAM_RUTA_SALIDA = "rs";
	/**
	 * Constant for retrieving the parameter data when the request includes
	 * the action asked for.
	 */
	private static final String PARAM_ACCIONES = "ac";
	/**
	 * Constant for retrieving the parameter data when the request is asking
	 * for logging to console.
	 */
	private static final String PARAM_DEBUG = "deb";
	/**
	 * Constant for retrieving the parameter data when the request is asking
	 * for initialization.
	 */
	private static final String PARAM_ACCION_INICIALIZAR = "i";
	/**
	 * Constant for retrieving the parameter data when the request is asking
	 * for file transfer.
	 */
	private static final String PARAM_ACCION_DESCARGAR0 = "";
	/**
	 * Constant for retrieving the parameter data when the request is asking
	 * for file transfer.
	 */
	private static final String PARAM_ACCION_DESCARGAR = "w";
	/**
	 * Constant for retrieving the parameter data when the request is asking
	 * for file transfer. The file is a JPG image.
	 */
	private static final String PARAM_ACCION_DESCARGARIMAGEN = "wi";
	/**
	 * Constant for retrieving the parameter data when the request is asking
	 * for file transfer. The file is a PDF document.
	 */
	private static final String PARAM_ACCION_DESCARGARPDF = "wp";
	/**
	 * Constant for retrieving the parameter data when the request is asking
	 * for file transfer. The file is a TXT document.
	 */
	private static final String PARAM_ACCION_DESCARGARTEXTO = "wt";
	/**
	 * Constant for retrieving the parameter data when the request is asking
	 * for extraction of a PDF document.
	 */
	private static final String PARAM_ACCION_DESAGRUPAR = "d";
	/**
	 * Constant for retrieving the parameter data when the request is asking
	 * for extraction and transfer of the image of one page of a PDF document.
	 */
	private static final String PARAM_ACCION_DESAGRUPARDESCARGAR = "dd";
	/**
	 * Constant for retrieving the parameter data when the request is asking
	 * for extraction and transfer (as attachment) of the image of one page
	 * of a PDF document.
	 */
	private static final String PARAM_ACCION_DESAGRUPARDESCARGARD = "ddw";
	/**
	 * Constant for retrieving the parameter data when the request is asking
	 * for extraction of a ZIP document.
	 */
	private static final String PARAM_ACCION_DESCOMPRIMIR = "dz";
	/**
	 * Constant for retrieving the parameter data when the request is asking
	 * for composition of a PDF document from a list of images.
	 */
	private static final String PARAM_ACCION_AGRUPARYDESCARGAR = "aw";
	/**
	 * Constant for retrieving the parameter data when the request is asking
	 * for compression of a list of images into a ZIP document.
	 */
	private static final String PARAM_ACCION_COMPRIMIRYDESCARGAR = "cw";
	/**
	 * Constant for retrieving the parameter data when the request is asking
	 * for count of pages.
	 */
	private static final String PARAM_ACCION_NUMEROPAGINAS = "np";
	/**
	 * Constant for retrieving the parameter data when the request is asking
	 * for the image names in a ZIP wrapper.
	 */
	private static final String PARAM_ACCION_NOMBRESIMAGENESZIP = "niz";
	/**
	 * Constant for retrieving the parameter data when the request is asking
	 * for existence of a file in the server filesystem.
	 */
	private static final String PARAM_ACCION_EXISTE = "e";
	/**
	 * Constant for retrieving the parameter data when the request is asking
	 * for generation of a blank page image file.
	 */
	private static final String PARAM_ACCION_GENERARIMAGEN = "g";
	/**
	 * Constant for retrieving the parameter data when the request is asking
	 * for insertion of an image into an existing PDF document.
	 */
	private static final String PARAM_ACCION_INSERTAR = "m";
	/**
	 * Constant for retrieving the parameter data when the request is asking
	 * for composition of a PDF document.
	 */
	private static final String PARAM_ACCION_JUNTAR = "j";
	/**
	 * Constant for retrieving the parameter data when the request is asking
	 * for coordinates of a OCR field in a XML file.
	 */
	private static final String PARAM_ACCION_GETCOORDENADAS = "coo";
	/**
	 * Constant for retrieving the parameter data when the request is asking
	 * for the vvw_ javascript files of a folder.
	 */
	private static final String PARAM_ACCION_JAVASCRIPT = "js";
	/**
	 * Constant for retrieving the parameter data when the request includes
	 * DPIs for a image operation.
	 */
	private static final String PARAM_DPIS = "dp";
	/**
	 * Constant for retrieving the parameter data when the request includes
	 * quality data for a image operation.
	 */
	private static final String PARAM_CALIDAD = "q";
	/**
	 * Constant for retrieving the parameter data when the request includes
	 * page number data for a image operation.
	 */
	private static final String PARAM_PAGINA = "pag";
	/**
	 * Constant for retrieving the parameter data when the request includes
	 * number of threads data.
	 */
	private static final String PARAM_HILOS = "hilos";
	/**
	 * Constant for retrieving the parameter data when the request includes
	 * the extraction method.
	 */
	private static final String PARAM_METODODESAGRUPACION = "metodo";
	/**
	 * Constant for retrieving the parameter data when the request includes
	 * the filename of an image.
	 */
	private static final String PARAM_NOMBRE_ARCHIVO2 = "na2"; //para el insertar
	/**
	 * Constant for retrieving the parameter data when the request includes
	 * page position data for a image operation.
	 */
	private static final String PARAM_POSICION_INSERTARP = "p";
	/**
	 * Constant for retrieving the parameter data when the request includes
	 * x position data for a image operation.
	 */
	private static final String PARAM_POSICION_INSERTARX = "x";
	/**
	 * Constant for retrieving the parameter data when the request includes
	 * y position data for a image operation.
	 */
	private static final String PARAM_POSICION_INSERTARY = "y";
	/**
	 * Constant for retrieving the parameter data when the request includes
	 * image width data for a image operation.
	 */
	private static final String PARAM_TAMANIO_GENERARW = "w";
	/**
	 * Constant for retrieving the parameter data when the request includes
	 * image height data for a image operation.
	 */
	private static final String PARAM_TAMANIO_GENERARH = "h";
	/**
	 * Constant for retrieving the parameter data when the request includes
	 * data for a file operation.
	 */
	private static final String PARAM_CONTENIDO_ARCHIVO = "d";
	/**
	 * Constant for retrieving the parameter data when the request includes
	 * data for a file operation.
	 */
	private static final String PARAM_CONTENIDO_ARCHIVO2 = "datos_archivo";
	/**
	 * Constant for retrieving the parameter data when the request includes
	 * transfer ID data for transfer operations.
	 */
	private static final String PARAM_IDTRANSFERENCIA = "idt";
	/**
	 * Constant for retrieving the parameter data when the request includes
	 * file size data for transfer operations.
	 */
	private static final String PARAM_longTAMANIO = "s";
	/**
	 * Constant for retrieving the parameter data when the request includes
	 * fragment size data for transfer operations.
	 */
	private static final String PARAM_longTAMANIOTROZO = "fs";
	/**
	 * Constant for retrieving the parameter data when the request includes
	 * packet size data for transfer operations.
	 */
	private static final String PARAM_longTAMANIOPAQUETE = "ps";
	/**
	 * Constant for retrieving the parameter data when the request includes
	 * packet offset data for transfer operations.
	 */
	private static final String PARAM_longOFFSET = "of";
	/**
	 * Constant for retrieving the parameter data when the request includes
	 * timestamp folder data. The folder can be created by the current request.
	 */
	private static final String PARAM_TIMESTAMPDIRECTORIO = "ts";
	/**
	 * Constant for retrieving the parameter data when the request is asking
	 * for JSONP. This includes OCR data.
	 */
	private static final String PARAM_JSONP = "jsonp";
	/**
	 * Constant for retrieving the parameter data (OCR xml) when the request
	 * is asking for specific field OCR data.
	 */
	private static final String PARAM_IDDOCUMENTO = "iddoc";
	/**
	 * Constant for retrieving the parameter data (OCR xml) when the request
	 * is asking for specific field OCR data.
	 */
	private static final String PARAM_IDPAGINA = "idpag";
	/**
	 * Constant for retrieving the parameter data (OCR xml) when the request
	 * is asking for specific field OCR data.
	 */
	private static final String PARAM_IDRECORTE = "idr";
	/**
	 * Constant for retrieving the parameter data (OCR xml) when the request
	 * is asking for specific field OCR data.
	 * This is the document number (starting in zero).
	 * @see #PARAM_IDDOCUMENTO
	 */
	private static final String PARAM_IDDOCUMENTON = "iddocn";
	/**
	 * Constant for retrieving the parameter data (OCR xml) when the request
	 * is asking for specific field OCR data.
	 * This is the page number (starting in zero).
	 * @see #PARAM_IDPAGINA
	 */
	private static final String PARAM_IDPAGINAN = "idpagn";
	/**
	 * Constant for retrieving the parameter data (OCR xml) when the request
	 * is asking for specific field OCR data.
	 * This is the field number (starting in zero).
	 * @see #PARAM_IDRECORTE
	 */
	private static final String PARAM_IDRECORTEN = "idrn";
	/**
	 * Constant for retrieving the parameter data when the request includes
	 * MD5 checksum data for a file operation.
	 */
	private static final String PARAM_MD5_FICHERO = "md5";

	/**
	 * Unique ID for the message in the condition: the init is done and it
	 * was done before.
	 */
	private static final int IMENSAJE_INICIALIZADO_ANTES=1;
	/**
	 * Answer for the condition: the init is done and it
	 * was done before.
	 */
	private static final String MENSAJE_INICIALIZADO_ANTES="INICIALIZADO OK (de antes)";
	/**
	 * Unique ID for the message in the condition: the init has been done
	 * within the current request.
	 */
	private static final int IMENSAJE_INICIALIZADO_OK=2;
	/**
	 * Answer for the condition: the init has been done
	 * within the current request.
	 */
	private static final String MENSAJE_INICIALIZADO_OK="INICIALIZADO OK (ahora mismo)";
	/**
	 * Unique ID for the message in the condition: the init has failed.
	 */
	private static final int IMENSAJE_INICIALIZADO_ERROR=3;
	/**
	 * Answer for the condition: the init has failed.
	 */
	private static final String MENSAJE_INICIALIZADO_ERROR="ERROR INICIALIZADO";
	/**
	 * Unique ID for the message in the condition: the file extraction has finished.
	 */
	private static final int IMENSAJE_PDF_DESAGRUPACION_TERMINADA=4;
	/**
	 * Answer for the condition: the file extraction has finished.
	 */
	private static final String MENSAJE_PDF_DESAGRUPACION_TERMINADA="OK";
	/**
	 * Unique ID for the message in the condition: the file extraction has finished.
	 */
	private static final int IMENSAJE_PDF_DESAGRUPACION_OK=5;
	/**
	 * Answer for the condition: the file extraction has finished.
	 */
	private static final String MENSAJE_PDF_DESAGRUPACION_OK="OK";
	/**
	 * Unique ID for the message in the condition: the file extraction has failed.
	 */
	private static final int IMENSAJE_PDF_DESAGRUPACION_ERROR=6;
	/**
	 * Answer for the condition: the file extraction has failed.
	 * This can be filled up with an error description
	 * (usually the exception message).
	 */
	private static final String MENSAJE_PDF_DESAGRUPACION_ERROR="Error al desagrupar el pdf";
	/**
	 * Unique ID for the message in the condition: the file checked exists.
	 */
	private static final int IMENSAJE_FICHERO_EXISTE=7;
	/**
	 * Answer for the condition: the file checked exists.
	 * (It is the expected functional answer.)
	 */
	private static final String MENSAJE_FICHERO_EXISTE="YES";
	/**
	 * Unique ID for the message in the condition: the file checked doesn't
	 * exists.
	 */
	private static final int IMENSAJE_FICHERO_NOEXISTE=8;
	/**
	 * Answer for the condition: the file checked doesn't exists.
	 * (It is the expected functional answer.)
	 */
	private static final String MENSAJE_FICHERO_NOEXISTE="NO";
	/**
	 * Unique ID for the message in the condition: the file creation has finished.
	 */
	private static final int IMENSAJE_IMAGEN_GENERADAOK=9;
	/**
	 * Answer for the condition: the file creation has finished.
	 */
	private static final String MENSAJE_IMAGEN_GENERADAOK="OK";
	/**
	 * Unique ID for the message in the condition: the image insertion into a PDF file has finished.
	 */
	private static final int IMENSAJE_IMAGEN_INSERTADAOK=10;
	/**
	 * Answer for the condition: the image insertion into a PDF file has finished.
	 */
	private static final String MENSAJE_IMAGEN_INSERTADAOK="OK";
	/**
	 * Unique ID for the message in the condition: the images join has finished.
	 */
	private static final int IMENSAJE_JUNTARIMAGENES_OK=11;
	/**
	 * Answer for the condition: the images join has finished.
	 */
	private static final String MENSAJE_JUNTARIMAGENES_OK="OK";

	/**
	 * Unique ID for the message in the condition: there isn't any
	 * target route set in the filename decompressing.
	 */
	private static final int IMENSAJE_DESCOMPRESION_ERROR_RS=40;
	/**
	 * Answer for the condition: there isn't any
	 * target route set in the filename decompressing.
	 */
	private static final String MENSAJE_DESCOMPRESION_ERROR_RS="ERROR INTENTANDO DESCOMPRIMIR: Falta definir ruta de salida.";
	/**
	 * Unique ID for the message in the condition: the ZIP file extraction
	 * has finished.
	 */
	private static final int IMENSAJE_ZIP_DESCOMPRESION_TERMINADA=41;
	/**
	 * Answer for the condition: the ZIP file extraction
	 * has finished.
	 */
	private static final String MENSAJE_ZIP_DESCOMPRESION_TERMINADA="OK";
	/**
	 * Unique ID for the message in the condition: the ZIP file extraction
	 * has failed.
	 */
	private static final int IMENSAJE_ZIP_DESCOMPRESION_ERROR=42;
	/**
	 * Answer for the condition: the ZIP file extraction
	 * has failed. This can be filled up with an error description
	 * (usually the exception message).
	 */
	private static final String MENSAJE_ZIP_DESCOMPRESION_ERROR="Error al descomprimir el zip";
	/**
	 * Unique ID for the message in the condition: the ZIP file extraction
	 * has finished.
	 */
	private static final int IMENSAJE_ZIP_DESCOMPRESION_OK=43;
	/**
	 * Answer for the condition: the ZIP file extraction
	 * has finished.
	 * @see #MENSAJE_ZIP_DESCOMPRESION_TERMINADA
	 */
	private static final String MENSAJE_ZIP_DESCOMPRESION_OK="OK";
	/**
	 * Unique ID for the message in the condition: the ZIP file extraction
	 * has failed.
	 */
	private static final int IMENSAJE_ERROR_AL_DESCOMPRIMIR=44;
	/**
	 * Answer for the condition: the ZIP file extraction
	 * has failed. The message is filled with an error description
	 * (usually the exception message).
	 */
	private static final String MENSAJE_ERROR_AL_DESCOMPRIMIR="Error en decompressImages ";
	/**
	 * Unique ID for the message in the condition: reading the image names
	 * of the ZIP file has failed.
	 */
	private static final int IMENSAJE_ZIP_ERRORNUMPAGINAS=45;
	/**
	 * Answer for the condition: reading the image names of the ZIP file
	 * has failed. The message is filled with an error description
	 * (usually the exception message).
	 */
	private static final String MENSAJE_ZIP_ERRORNUMPAGINAS="Error al obtener el numero de paginas del archivo.";
	/**
	 * Unique ID for the message in the condition: some of the images to
	 * join are not accessible and they are excluded. The message is filled
	 * up with the excluded image.
	 */
	private static final int IMENSAJE_JUNTAR_AVISO=47;
	/**
	 * Answer for the condition: some of the images to join are not
	 * accessible and they are excluded.
	 */
	private static final String MENSAJE_JUNTAR_AVISO="Aviso al juntar imagenes";
	/**
	 * Unique ID for the message in the condition: the images join has failed.
	 * The message is filled up with a description.
	 */
	private static final int IMENSAJE_JUNTAR_ERROR=48;
	/**
	 * Answer for the condition: the images join has failed.
	 * The message is filled up with a description.
	 */
	private static final String MENSAJE_JUNTAR_ERROR="ERROR al juntar imagenes";
	/**
	 * Unique ID for the message in the condition: the images join has finished
	 * successfully. The message is filled up with the operation result.
	 */
	private static final int IMENSAJE_JUNTAR_OK=49;
	/**
	 * Answer for the condition: the images join has finished
	 * successfully.
	 */
	private static final String MENSAJE_JUNTAR_OK="OK al juntar imagenes";
	/**
	 * Result for the condition: the PDF generation has finished
	 * successfully.
	 */
	private static final String MENSAJE_AGRUPAR_OK="OK al agrupar PDF";
	/**
	 * Unique ID for the message in the condition: the PDF generation has failed.
	 * The message is filled up with a description.
	 */
	private static final int IMENSAJE_AGRUPAR_ERROR=30;
	/**
	 * Answer for the condition: the PDF generation has failed.
	 */
	private static final String MENSAJE_AGRUPAR_ERROR="ERROR al agrupar PDF";
	/**
	 * Result for the condition: the ZIP file generation has finished
	 * successfully.
	 */
	private static final String MENSAJE_COMPRIMIR_OK="OK al comprimir ZIP";
	/**
	 * Unique ID for the message in the condition: the ZIP file generation
	 * has failed. The message is filled up with a description.
	 */
	private static final int IMENSAJE_COMPRIMIR_ERROR=31;
	/**
	 * Answer for the condition: the ZIP file generation has failed.
	 */
	private static final String MENSAJE_COMPRIMIR_ERROR="ERROR al comprimir ZIP";

	/**
	 * Unique ID for the message in the condition: the filename it is not
	 * reachable (it doesn't exists or it cannot be read).
	 */
	private static final int IMENSAJE_ERROR_ARCHIVO=50;
	/**
	 * Answer for the condition: the filename it is not
	 * reachable (it doesn't exists or it cannot be read).
	 * This is filled up with the described filename (usually
	 * it contains the full path).
	 */
	private static final String MENSAJE_ERROR_ARCHIVO="ERROR NO SE PUDO LEER EL ARCHIVO: ";
	/**
	 * Unique ID for the message in the condition: the file transfer has failed.
	 */
	private static final int IMENSAJE_ERROR_DESCARGA=51;
	/**
	 * Answer for the condition: the file transfer has failed.
	 */
	private static final String MENSAJE_ERROR_DESCARGA="ERROR NO SE PUDO ENVIAR EL ARCHIVO: ";
	/**
	 * Unique ID for the message in the condition: there isn't any
	 * target route set in the filename extraction.
	 */
	private static final int IMENSAJE_DESAGRUPACION_ERROR_RS=52;
	/**
	 * Answer for the condition: there isn't any
	 * target route set in the filename extraction.
	 */
	private static final String MENSAJE_DESAGRUPACION_ERROR_RS="ERROR INTENTANDO DESAGRUPAR: Falta definir ruta de salida.";
	/**
	 * Unique ID for the message in the condition: the file counting pages
	 * has failed.
	 */
	private static final int IMENSAJE_PDF_ERRORNUMPAGINAS=53; //el count pages ha saltado
	/**
	 * Answer for the condition: the file counting pages has failed.
	 * The message is filled up with an error description
	 * (usually the exception message).
	 */
	private static final String MENSAJE_PDF_ERRORNUMPAGINAS="Error al obtener el numero de paginas del archivo.";
	/**
	 * Unique ID for the message in the condition: there are an error when
	 * checking if the file exists.
	 */
	private static final int IMENSAJE_FICHERO_EXISTEERROR=54;
	/**
	 * Answer for the condition: there are an error when
	 * checking if the file exists.
	 */
	private static final String MENSAJE_FICHERO_EXISTEERROR="Error al comprobar la existencia del archivo.";
	/**
	 * Unique ID for the message in the condition: there are an error when
	 * generating image file.
	 */
	private static final int IMENSAJE_IMAGEN_GENERADAERROR=55;
	/**
	 * Answer for the condition: there are an error when
	 * generating image file.
	 * The message is filled up with an error description
	 * (usually the exception message).
	 */
	private static final String MENSAJE_IMAGEN_GENERADAERROR="Error al generar la imagen en blanco.";
	/**
	 * Unique ID for the message in the condition: the image insertion into
	 * a PDF file has failed. The message is filled up with an error description
	 * (usually the exception message).
	 */
	private static final int IMENSAJE_IMAGEN_INSERTADAERROR=56;
	/**
	 * Answer for the condition: the image insertion into
	 * a PDF file has failed.
	 * @see #IMENSAJE_IMAGEN_INSERTADAERROR
	 */
	private static final String MENSAJE_IMAGEN_INSERTADAERROR="ERROR insertando imagen";
	/**
	 * Unique ID for the message in the condition: the operation has failed
	 * because there isn't any output route defined.
	 */
	private static final int IMENSAJE_FALTA_RUTASALIDA=57; //No hay ruta de salida
	/**
	 * Answer for the condition: the operation has failed
	 * because there isn't any output route defined.
	 */
	private static final String MENSAJE_FALTA_RUTASALIDA="Falta definir ruta de salida";
	/**
	 * Unique ID for the message in the condition: the image generation
	 * has not been done because the file already exists.
	 */
	private static final int IMENSAJE_GENERAR_YAEXISTE=58; //El archivo generar YA existia
	/**
	 * Answer for the condition: the image generation
	 * has not been done because the file already exists.
	 */
	private static final String MENSAJE_GENERAR_YAEXISTE="El fichero ya existe";
	/**
	 * Unique ID for the message in the condition: there isn't any
	 * image route set when inserting an image into a PDF file.
	 */
	private static final int IMENSAJE_IMAGEN_INSERTARRUTAIMAGEN=59; //No hay ruta de imagen
	/**
	 * Answer for the condition: there isn't any
	 * image route set when inserting an image into a PDF file.
	 */
	private static final String MENSAJE_IMAGEN_INSERTARRUTAIMAGEN="Falta definir ruta de la imagen";
	/**
	 * Unique ID for the message in the condition: images join has failed.
	 * The message can be filled up with an error description
	 * (usually the exception message).
	 */
	private static final int IMENSAJE_JUNTARIMAGENES_ERROR=60;
	/**
	 * Answer for the condition: images join has failed.
	 * The message can be filled up with an error description
	 * (usually the exception message).
	 */
	private static final String MENSAJE_JUNTARIMAGENES_ERROR="ERROR al construir el pdf";
	/**
	 * Unique ID for the message in the condition: file extraction has failed.
	 * The message is filled up with an error description
	 * (usually the exception message).
	 */
	private static final int IMENSAJE_ERROR_AL_EXTRAER=61;
	/**
	 * Answer for the condition: file extraction has failed.
	 * The message is filled up with an error description
	 * (usually the exception message).
	 */
	private static final String MENSAJE_ERROR_AL_EXTRAER="Error en extraerJPGs ";

	/**
	 * Unique ID for the message in the condition: file transfer (Upload
	 * mechanism) has finished successfully.
	 * @see #PARAM_IDTRANSFERENCIA
	 * @see #PARAM_longTAMANIO
	 * @see #PARAM_longTAMANIOPAQUETE
	 */
	private static final int IMENSAJE_SUBIDATROZO_OK=70;
	/**
	 * Answer for the condition: file transfer (Upload
	 * mechanism) has finished successfully.
	 * @see #PARAM_IDTRANSFERENCIA
	 * @see #PARAM_longTAMANIO
	 */
	private static final String MENSAJE_SUBIDATROZO_OK="OK";
	/**
	 * Unique ID for the message in the condition: file transfer (Upload
	 * mechanism) has failed with an unknown error.
	 */
	private static final int IMENSAJE_SUBIDATROZO_ERROR=71;
	/**
	 * Answer for the condition: file transfer (Upload
	 * mechanism) has failed with an unknown error.
	 */
	private static final String MENSAJE_SUBIDATROZO_ERROR="ERROR";
	/**
	 * Unique ID for the message in the condition: file transfer (Upload
	 * mechanism) has failed. The file exists but it cannot be written.
	 */
	private static final int IMENSAJE_SUBIDATROZO_ERROR_PERMISOS=72;
	/**
	 * Answer for the condition: file transfer (Upload mechanism)
	 * has failed. The file exists but it cannot be written.
	 */
	private static final String MENSAJE_SUBIDATROZO_ERROR_PERMISOS="ERROR : Write permission denied.";
	/**
	 * Unique ID for the message in the condition: file transfer (Upload
	 * mechanism) has failed. The received packet size is not the expected one.
	 */
	private static final int IMENSAJE_SUBIDATROZO_ERROR_TAMANIO=73;
	/**
	 * Answer for the condition: file transfer (Upload mechanism)
	 * has failed. The received packet size is not the expected one.
	 * @see #IMENSAJE_SUBIDATROZO_ERROR_TAMANIO
	 */
	private static final String MENSAJE_SUBIDATROZO_ERROR_TAMANIO="ERROR : El tama\u00f1o del paquete no coincide con el esperado.";
	/**
	 * Unique ID for the message in the condition: file transfer (Upload
	 * mechanism) has failed. The decoded fragment size is not the expected one.
	 */
	private static final int IMENSAJE_SUBIDATROZO_ERROR_TAMANIO2=74;
	/**
	 * Answer for the condition: file transfer (Upload
	 * mechanism) has failed. The decoded fragment size is not the expected one.
	 */
	private static final String MENSAJE_SUBIDATROZO_ERROR_TAMANIO2="ERROR : El tama\u00f1o del paquete no coincide con el esperado. (2)";
	/**
	 * Unique ID for the condition: after finishing file transfer (Upload
	 * mechanism) the file is okay.
	 */
	private static final int COMPROBACION_SUBIDA_OK=0;
	/**
	 * Unique ID for the condition: after finishing file transfer (Upload
	 * mechanism) the file is empty.
	 */
	private static final int COMPROBACION_SUBIDA_INCOMPLETO=1;
	/**
	 * Unique ID for the condition: after finishing file transfer (Upload
	 * mechanism) the file checksum is wrong (or it could not be computed).
	 */
	private static final int COMPROBACION_SUBIDA_MD5INCORRECTO=2;
	/**
	 * Unique ID for the condition: after finishing file transfer (Upload
	 * mechanism) the file doesn't exist (or no filename was given).
	 */
	private static final int COMPROBACION_SUBIDA_NOEXISTE=3;
	/**
	 * Unique ID for the condition: after finishing file transfer (Upload
	 * mechanism) the file size is not the expected one.
	 */
	private static final int COMPROBACION_SUBIDA_DISTINTO_TAMANO=4;
	/**
	 * Unique ID for the condition:
	 * The operation has concluded successfully.
	 * Correct answer message.
	 */
	private static final int SERVLETARCHIVO_OK=0;
	/**
	 * Unique ID for the condition:
	 * There is some error in the execution of the operation.
	 */
	private static final int SERVLETARCHIVO_ERROR=2;

	/**
	 * Answer a simple status message to the client.
	 * @param response HttpServletResponse object to answer to. Get PrintWriter
	 * from here.
	 * @param mensaje	a constant from the IMENSAJE_XXX list.
	 * @throws Exception When an error is found.
	 */
	private void Responder(HttpServletResponse response,int mensaje) throws Exception{
		Responder(response, mensaje,"");
	}

	/**
	 * Answer a status message to the client.
	 * Take care of the matching between message ID and message strings.
	 * @param response HttpServletResponse object to answer to. Get PrintWriter
	 * from here.
	 * @param mensaje	a constant from the IMENSAJE_XXX list.
	 * @param extraInfo additional info to be shown after the status message.
	 * For example: exception message. Shown only when it is not empty or null.
	 * @throws Exception When an error is found.
	 */
	private void Responder(HttpServletResponse response,int mensaje,String extraInfo) throws Exception{
		PrintWriter r = response.getWriter();
		switch(mensaje){
		case IMENSAJE_PDF_ERRORNUMPAGINAS:		r.print(MENSAJE_PDF_ERRORNUMPAGINAS);		break;
		case IMENSAJE_PDF_DESAGRUPACION_TERMINADA:	r.print(MENSAJE_PDF_DESAGRUPACION_TERMINADA);	break;
		case IMENSAJE_PDF_DESAGRUPACION_OK:		r.print(MENSAJE_PDF_DESAGRUPACION_OK);			break;
		case IMENSAJE_PDF_DESAGRUPACION_ERROR:	r.print(MENSAJE_PDF_DESAGRUPACION_ERROR);		break;
		case IMENSAJE_FICHERO_EXISTE:			r.print(MENSAJE_FICHERO_EXISTE);	break;
		case IMENSAJE_FICHERO_NOEXISTE:			r.print(MENSAJE_FICHERO_NOEXISTE);	break;
		case IMENSAJE_FICHERO_EXISTEERROR:		r.print(MENSAJE_FICHERO_EXISTEERROR);	break;
		case IMENSAJE_IMAGEN_GENERADAOK:		r.print(MENSAJE_IMAGEN_GENERADAOK);								break;
		case IMENSAJE_IMAGEN_GENERADAERROR:		r.print(MENSAJE_IMAGEN_GENERADAERROR);								break;
		case IMENSAJE_IMAGEN_INSERTADAOK:		r.print(MENSAJE_IMAGEN_INSERTADAOK);								break;
		case IMENSAJE_IMAGEN_INSERTADAERROR:	r.print(MENSAJE_IMAGEN_INSERTADAERROR);								break;
		case IMENSAJE_IMAGEN_INSERTARRUTAIMAGEN:r.print(MENSAJE_IMAGEN_INSERTARRUTAIMAGEN);							break;
		case IMENSAJE_JUNTARIMAGENES_OK:		r.print(MENSAJE_JUNTARIMAGENES_OK);    				break;
		case IMENSAJE_JUNTARIMAGENES_ERROR:		r.print(MENSAJE_JUNTARIMAGENES_ERROR);    			break;
		case IMENSAJE_JUNTAR_ERROR:				r.print(MENSAJE_JUNTAR_ERROR);						break;
		case IMENSAJE_JUNTAR_OK:				r.print(MENSAJE_JUNTAR_OK);    		break;
		case IMENSAJE_JUNTAR_AVISO:				r.print(MENSAJE_JUNTAR_AVISO);						break;
		case IMENSAJE_AGRUPAR_ERROR:			r.print(MENSAJE_AGRUPAR_ERROR);    		break;
		case IMENSAJE_COMPRIMIR_ERROR:			r.print(MENSAJE_COMPRIMIR_ERROR);    		break;
		case IMENSAJE_DESCOMPRESION_ERROR_RS:	r.print(MENSAJE_DESCOMPRESION_ERROR_RS);    		break;
		case IMENSAJE_ZIP_DESCOMPRESION_OK:		r.print(MENSAJE_ZIP_DESCOMPRESION_OK);    		break;
		case IMENSAJE_ZIP_DESCOMPRESION_TERMINADA: r.print(MENSAJE_ZIP_DESCOMPRESION_TERMINADA);    		break;
		case IMENSAJE_ZIP_DESCOMPRESION_ERROR:	r.print(MENSAJE_ZIP_DESCOMPRESION_ERROR);			break;
		case IMENSAJE_ERROR_AL_DESCOMPRIMIR:	r.print(MENSAJE_ERROR_AL_DESCOMPRIMIR);    		break;
		case IMENSAJE_ERROR_AL_EXTRAER:			r.print(MENSAJE_ERROR_AL_EXTRAER);    		break;
		case IMENSAJE_ZIP_ERRORNUMPAGINAS:		r.print(MENSAJE_ZIP_ERRORNUMPAGINAS);		break;
		case IMENSAJE_INICIALIZADO_ANTES:	    r.print(MENSAJE_INICIALIZADO_ANTES);			break;
		case IMENSAJE_INICIALIZADO_OK:			r.print(MENSAJE_INICIALIZADO_OK);			break;
		case IMENSAJE_INICIALIZADO_ERROR:		r.print(MENSAJE_INICIALIZADO_ERROR);			break;
		case IMENSAJE_ERROR_ARCHIVO:			r.print(MENSAJE_ERROR_ARCHIVO);		break;
		case IMENSAJE_ERROR_DESCARGA:			r.print(MENSAJE_ERROR_DESCARGA);		break;
		case IMENSAJE_DESAGRUPACION_ERROR_RS: 	r.print(MENSAJE_DESAGRUPACION_ERROR_RS);		break;
		case IMENSAJE_FALTA_RUTASALIDA:			r.print(MENSAJE_FALTA_RUTASALIDA);    			break;
		case IMENSAJE_GENERAR_YAEXISTE:			r.print(MENSAJE_GENERAR_YAEXISTE);    			break;
		case IMENSAJE_SUBIDATROZO_OK:			r.print(MENSAJE_SUBIDATROZO_OK);    			break;
		case IMENSAJE_SUBIDATROZO_ERROR:		r.print(MENSAJE_SUBIDATROZO_ERROR);    			break;
		case IMENSAJE_SUBIDATROZO_ERROR_PERMISOS:	r.print(MENSAJE_SUBIDATROZO_ERROR_PERMISOS);    			break;
		case IMENSAJE_SUBIDATROZO_ERROR_TAMANIO:	r.print(MENSAJE_SUBIDATROZO_ERROR_TAMANIO);    			break;
		case IMENSAJE_SUBIDATROZO_ERROR_TAMANIO2:	r.print(MENSAJE_SUBIDATROZO_ERROR_TAMANIO2);    			break;
		default:
			break;
		}
		if(extraInfo!=null && extraInfo.length()>0){
			r.print(": \n");
			r.print(extraInfo);
		}
	}

	public ServletVisor(){
		try{
			logea("Iniciada clase ServletVisor");
			logeaT("Arrancada clase ServletVisor");
			framework = new AtaeCtagFramework();
			try{
		      //Retrieve the Qoppa license from the framework.
		      //An error here makes the rest of the library not work.
			  LICENCIA_QOPPA = framework.getQoppaLicense();
			}catch(Exception ex){
				//The call to this function launches an exception in case of error.
				throw ex;
			}
			try{
				DPIS_POR_DEFECTO = 150;
			}catch(Exception ex){
				manageError("ServletVisor.constructor",ex);
				//ignorar, ya vienen definidos
				DPIS_POR_DEFECTO = 150;
			}
		}catch(Exception e){
			manageError("ServletVisor.constructor",e);
		}
	}

	/**
	 * Log a message if local logging is enabled (which logs to console).
	 * Uses a default tag name when showing the message.
	 * @param texto text to log.
	 * @throws Exception
	 * @see #depurar_systemout
	 */
	public void logea(String texto) throws Exception{
		logea(texto, "VisorAvanzado");
	}
	/**
	 * Log a message if local logging is enabled (which logs to console).
	 * @param texto text to log.
	 * @param nombre tag name for the message, just before the text and after
	 * the log ID (if any present).
	 * @throws Exception
	 * @see #depurar_systemout
	 */
	public void logea(String texto,String nombre) throws Exception{
		if(depurar_systemout)
		if(identificador.equals(""))
			System.out.println(nombre+":"+texto);
		else
			System.out.println(nombre+" ("+identificador+"):"+texto);
	}
	/**
	 * Log a message if timing data logging is enabled.
	 * Not yet implemented.
	 * @param texto text to log.
	 * @throws Exception
	 */
	public void logeaT(String texto) throws Exception{
	}

	/**
	 * Retrieve a long value from a named parameter in the HTTP request.
	 * @param request HttpServletRequest object (from a HTTP Get or Post).
	 * @param nombre	name of the parameter to look for.
	 * @return the value, or zero if missing or not valid.
	 * @throws Exception
	 */
	protected long getlParametro(HttpServletRequest request,String nombre) throws Exception{
		long r=0;
		try{
			 if (request.getParameter(nombre)!=null)
				 r =Long.parseLong(request.getParameter(nombre));
		}catch(Exception ex){
			manageError("getlParametro",ex);
		}
		return r;
	}

	/**
	 * Retrieve a int value from a named parameter in the HTTP request.
	 * @param request HttpServletRequest object (from a HTTP Get or Post).
	 * @param nombre	name of the parameter to look for.
	 * @return the value, or zero if missing or not valid.
	 * @throws Exception
	 */
	protected int getiParametro(HttpServletRequest request,String nombre) throws Exception{
		int r=0;
		try{
			 if (request.getParameter(nombre)!=null)
				 r =Integer.parseInt(request.getParameter(nombre));
		}catch(Exception ex){
			manageError("getiParametro",ex);
		}
		return r;
	}

	/**
	 * Retrieve a float value from a named parameter in the HTTP request.
	 * @param request HttpServletRequest object (from a HTTP Get or Post).
	 * @param nombre	name of the parameter to look for.
	 * @return the value, or zero if missing or not valid.
	 * @throws Exception
	 */
	protected float getfParametro(HttpServletRequest request,String nombre) throws Exception{
		float r=0;
		try{
			 if (request.getParameter(nombre)!=null)
				 r =Float.parseFloat(request.getParameter(nombre));
		}catch(Exception ex){
			manageError("getfParametro",ex);
		}
		return r;
	}

	private void sendFileContents(FileInputStream input,ServletOutputStream output) throws Exception{
		int bufferSize = 2048;
		byte[] buf = new byte[bufferSize];
		try{
			int bytesRead = input.read(buf);
			while(bytesRead != -1){
				output.write(buf, 0, bytesRead);
				bytesRead = input.read(buf);
			}
			output.flush();
		}finally{
			input.close();
		}
	}

	/**
	 * Whether a route lies inside the base folder, once its . and .. segments and links are
	 * resolved. The base folder is the init-param carpetaBase, or else the temporary folder.
	 */
	private boolean dentroDeCarpetaBase(String ruta) throws IOException{
		String carpeta = getInitParameter("carpetaBase");
		return dentroDe(carpeta!=null ? carpeta : System.getProperty("java.io.tmpdir"), ruta);
	}

	/**
	 * Whether a route lies inside a folder, once its . and .. segments and links are resolved.
	 */
	private static boolean dentroDe(String carpeta,String ruta) throws IOException{
		return new File(ruta).getCanonicalFile().toPath().startsWith(new File(carpeta).getCanonicalFile().toPath());
	}

	public String getServletInfo() {
		return null;
	}
	/**
	 * HTTP GET method callback.
	 * Control and manage request calls, and selects the proper
	 * action, retrieving data from the HTTP request and redirecting
	 * it to that action.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		try{
			//Parse parameters.
			String nombre_archivo, accion, timestamp_directorio, ruta_img, ruta_salida;
			int p, x, y,pag;
		   	accion = request.getParameter(PARAM_ACCIONES);
		   	nombre_archivo = request.getParameter( PARAM_NOMBRE_ARCHIVO);
		   	if( request.getParameter(PARAM_DEBUG) != null) {
				if(request.getParameter(PARAM_DEBUG).compareTo("1")==0)
					depurar_systemout=true;
				else
					depurar_systemout=false;
		   	}
		   	if(accion == null && nombre_archivo == null)
		   	{
		   		String cadena="Archivo no encontrado V"+version+(depurar_systemout?"d":"")+(inicializado?"i":"I");
		   		if(depurar_systemout){
		   			//Show java version and location data in log messages.
			   		cadena+="\n [java:"+System.getProperty("java.version")+" @ "+System.getProperty("java.home");
			   		cadena+="]\n [java vm:"+System.getProperty("java.vm.name")+" : "+System.getProperty("java.vm.version");
			   		cadena+="]\n [os:"+System.getProperty("os.name")+" ("+System.getProperty("os.arch")+"):"+System.getProperty("os.version")+"]";
		   		}
		   		response.getWriter().print(cadena);
		   		logea(cadena);
		   		return;
		   	}
		   	//Accion inicializar.
		   	if(accion!=null && accion.equalsIgnoreCase(PARAM_ACCION_INICIALIZAR)){
				if(inicializado){//no necesitamos re-inicializar
					Responder(response,IMENSAJE_INICIALIZADO_ANTES);
					return;
				}
				if(inicializarDesagrupacion()){
					Responder(response,IMENSAJE_INICIALIZADO_OK);
					inicializado=true;
				}else{ //error
					Responder(response,IMENSAJE_INICIALIZADO_ERROR);
				}
				return;
		   	}
			//Decode URLs (can contain ; and % symbols).
			logea("na='"+nombre_archivo+"'");
			nombre_archivo = URLDecoder.decode(nombre_archivo, character_encoding);
			logea("naD='"+nombre_archivo+"'");

			//This is just the file search.
			File file = new File(nombre_archivo);

			//If the petition is to download file.
			if(   accion==null
					|| accion.equals(PARAM_ACCION_DESCARGAR0)
					|| accion.equalsIgnoreCase(PARAM_ACCION_DESCARGAR)
					|| accion.equalsIgnoreCase(PARAM_ACCION_DESCARGARIMAGEN)
					|| accion.equalsIgnoreCase(PARAM_ACCION_DESCARGARTEXTO)
					|| accion.equalsIgnoreCase(PARAM_ACCION_DESCARGARPDF)
			){ //es accion descargar
					 if(!file.canRead() || !dentroDeCarpetaBase(nombre_archivo)){ //no es posible acceder al archivo
						 manageFileError(response,nombre_archivo,file);
						 return;
					 }
				 if(accion!=null && accion.equalsIgnoreCase(PARAM_ACCION_DESCARGAR))
					 response.setHeader("Content-Disposition","attachment; filename=\""+file.getName()+"\"");
				 if(accion!=null && accion.equalsIgnoreCase(PARAM_ACCION_DESCARGARIMAGEN)){//jpg image
					 response.setContentType("image/jpeg");
					 response.setHeader("Content-Disposition","attachment; filename=\""+file.getName()+"\"");
				 }
				 if(accion!=null && accion.equalsIgnoreCase(PARAM_ACCION_DESCARGARPDF)){//pdf file
					 response.setContentType("application/pdf");
					 response.setHeader("Content-Disposition","attachment; filename=\""+file.getName()+"\"");
				 }
				 if(accion!=null && accion.equalsIgnoreCase(PARAM_ACCION_DESCARGARTEXTO)){
					 response.setContentType("text/plain");
					 response.setHeader("Content-Disposition","attachment; filename=\""+file.getName()+"\"");
				 }
				 try{
					 sendFileContents(new FileInputStream(file),response.getOutputStream());
				 }catch(IOException e){
					 manageError("doGet",e);
					 Responder(response,IMENSAJE_ERROR_DESCARGA);
				 }
				 return;
		   	} //endif es accion descargar
			
			//If the petition is to decompress.
			if(accion.equalsIgnoreCase(PARAM_ACCION_DESCOMPRIMIR)){
				if(!file.canRead()){ //no es posible acceder al archivo
					 manageFileError(response,nombre_archivo,file);
					 return;
				}
				//Mark the library as initialized.
                inicializado = true;

            	//Will use this unique directory so temporal files forget about
				//the rest of the running instances of the library.
                timestamp_directorio = request.getParameter(PARAM_TIMESTAMPDIRECTORIO);
                if(timestamp_directorio == null) {
                    timestamp_directorio = "";
                }
            	identificador=timestamp_directorio;
                //parse and decode route.
                ruta_salida = request.getParameter(PARAM_RUTA_SALIDA);
				if(ruta_salida!=null && !ruta_salida.equals("")){
	   			 	ruta_salida = URLDecoder.decode(ruta_salida, character_encoding);
					try{
						int valor = decompressImages(nombre_archivo, ruta_salida, timestamp_directorio,response);
						Responder(response,IMENSAJE_ZIP_DESCOMPRESION_TERMINADA);
						if(valor == SERVLETARCHIVO_ERROR)//error
							Responder(response,IMENSAJE_ZIP_DESCOMPRESION_ERROR);
						else
							Responder(response,IMENSAJE_ZIP_DESCOMPRESION_OK);
					}catch(Exception e){
						Responder(response,IMENSAJE_ZIP_DESCOMPRESION_ERROR,e.getMessage());
						manageError("doGet",e);
					}
				}else{
					Responder(response,IMENSAJE_DESCOMPRESION_ERROR_RS);
				}
			}	//endif es descomprimir

			//if the petition was to split a multiimage PDF file into
			//one image per page.
			if(accion.equalsIgnoreCase(PARAM_ACCION_DESAGRUPAR)){
				int metodo=1;
				if (getiParametro(request,PARAM_METODODESAGRUPACION) > 0) {
					metodo=getiParametro(request,PARAM_METODODESAGRUPACION);
				}
				logeaT("Iniciando desagrupacion:"+nombre_archivo +(metodo!=1?" : metodo:"+metodo:""));
				if(!file.canRead()){ //no es posible acceder al archivo
					 manageFileError(response,nombre_archivo,file);
					 return;
				}
				//Mark the library as initialized.
                inicializado = true;

                //Will use this unique directory so temporal files forget about
				//the rest of the running instances of the library.
                timestamp_directorio = request.getParameter(PARAM_TIMESTAMPDIRECTORIO);
                if(timestamp_directorio == null) {
                    timestamp_directorio = "";
                }
            	identificador=timestamp_directorio;
				//leer ruta de salida.
				
				ruta_salida = request.getParameter(PARAM_RUTA_SALIDA);
   			 	
				if(ruta_salida!=null && !ruta_salida.equals("")){ /* ruta de salida */
	   			 	ruta_salida = URLDecoder.decode(ruta_salida, character_encoding);
					try{
						int dpis=DPIS_POR_DEFECTO;
						float qu=CALIDAD_POR_DEFECTO;
						int nHilos=N_HILOS_POR_DEFECTO;
						if (getiParametro(request,PARAM_DPIS) > 0) {
							dpis=getiParametro(request,PARAM_DPIS);
						}
						if (getfParametro(request,PARAM_CALIDAD) > 0) {
							qu=getfParametro(request,PARAM_CALIDAD);
						}
						if (getiParametro(request,PARAM_HILOS) > 0) {
							nHilos=getiParametro(request,PARAM_HILOS);
						}
						
						logeaT("llamada extractJPGs");
						int valor = extractJPGs(nombre_archivo, ruta_salida, timestamp_directorio,response,dpis,qu,metodo,nHilos);
						logeaT("llamada extractJPGs terminada");
						logea("TERMINADA desagrupacion:"+nombre_archivo);
						Responder(response,IMENSAJE_PDF_DESAGRUPACION_TERMINADA);
						if(valor == SERVLETARCHIVO_ERROR){//error
							Responder(response,IMENSAJE_PDF_DESAGRUPACION_ERROR);
							logea("Error al desagrupar el pdf:na='"+nombre_archivo+"',rs='"+ruta_salida+"',ts='"+timestamp_directorio);
						}else{
							Responder(response,IMENSAJE_PDF_DESAGRUPACION_OK);
						}
					}catch(Exception e){
						Responder(response,IMENSAJE_PDF_DESAGRUPACION_ERROR,e.getMessage());
						manageError("doGet",e);
					}
				}else{ //falta ruta de salida
					Responder(response,IMENSAJE_DESAGRUPACION_ERROR_RS);
					logea("Llamada a desagrupar, pero sin ruta de salida:na='"+nombre_archivo+"'");
				}
			}	//endif es desagrupar

			//if the petition was to split a multiimage PDF file and retrieve
			//one image.
			if(   accion.equalsIgnoreCase(PARAM_ACCION_DESAGRUPARDESCARGAR)
					|| accion.equalsIgnoreCase(PARAM_ACCION_DESAGRUPARDESCARGARD)
			){ //es accion desagrupar una pagina.
				if(!file.canRead()){ //no es posible acceder al archivo
					 manageFileError(response,nombre_archivo,file);
					 return;
				}
				File temp = File.createTempFile( "pagina", ".jpg" );
				//The temp file is deleted once the page is sent (see finally).
				ruta_salida=temp.getAbsolutePath();
				int valor;
				int dpis=DPIS_POR_DEFECTO;
				float qu=CALIDAD_POR_DEFECTO;
				int nHilos=N_HILOS_POR_DEFECTO;
				pag=0;
				if (getiParametro(request,PARAM_DPIS) > 0) {
					dpis=getiParametro(request,PARAM_DPIS);
				}
				if (getfParametro(request,PARAM_CALIDAD) > 0) {
					qu=getfParametro(request,PARAM_CALIDAD);
				}
				if (getiParametro(request,PARAM_PAGINA) > 0) {
					pag=getiParametro(request,PARAM_PAGINA);
				}
				if (getiParametro(request,PARAM_HILOS) > 0) {
					nHilos=getiParametro(request,PARAM_HILOS);
				}
				try{
					valor = extractOneJPG(nombre_archivo,ruta_salida,pag,response,dpis,qu,1,nHilos);
					if(valor == SERVLETARCHIVO_ERROR){//error
						logea("Error al desagrupar la pagina del pdf:na='"+nombre_archivo+"',rs='"+ruta_salida+"',pag='"+pag);
						Responder(response,IMENSAJE_PDF_DESAGRUPACION_ERROR,"");
						return;
					}else{
						response.setContentType("image/jpeg");
						if(accion.equalsIgnoreCase(PARAM_ACCION_DESAGRUPARDESCARGARD)){
							response.setHeader("Content-Disposition","attachment; filename=\""+file.getName()+(pag+1)+".jpg\"");
						}
						response.setContentLength((int)temp.length());
						sendFileContents(new FileInputStream(temp),response.getOutputStream());
					}
				}catch(Exception ex){
					Responder(response,IMENSAJE_PDF_DESAGRUPACION_ERROR,ex.getMessage());
					manageError("doGet",ex);
				}finally{
					temp.delete();
				}
			}//endif es accion desagrupar una pagina.

			//if the petition was to obtain the name of the images in a ZIP
			//document.
			if(accion.equalsIgnoreCase(PARAM_ACCION_NOMBRESIMAGENESZIP)){
				try{
					String[] nombresImagenes = getImagesNamesZip(nombre_archivo);
					//Construimos string imprimible.
					int nombresImagenesLength=nombresImagenes.length;
					String jsArray="[";
					for (int i=0;i<nombresImagenesLength;i++){
						jsArray+="'"+nombresImagenes[i]+"'";	//comillas
						if (i+1 < nombresImagenesLength)	jsArray+=",";
					}
					jsArray+="]";
					//Lo escribimos en la response.
					response.getWriter().print(jsArray);
				}catch(Exception e){
					Responder(response,IMENSAJE_ZIP_ERRORNUMPAGINAS,e.getMessage());
					manageError("doGet",e);
				}
			}//endif es nomImagZIP

			//if the petition was to obtain the page count of a document.
			if(accion.equalsIgnoreCase(PARAM_ACCION_NUMEROPAGINAS)){
				try{
					int valor=getNumberPages(nombre_archivo);
					response.getWriter().print(valor);
					if (valor==0){
						logea("Numero de paginas del archivo:na='"+nombre_archivo+"' = 0");
					}
				}catch(Exception e){
					Responder(response,IMENSAJE_PDF_ERRORNUMPAGINAS,e.getMessage());
					manageError("doGet",e);
				}
			} //endif es numPaginas

			//if the petition was to check for the existence of a file or folder.
			//The only check is not-empty.
			if(accion.equalsIgnoreCase(PARAM_ACCION_EXISTE)){
				try{
				if(file.exists() && file.length()>0){
					Responder(response,IMENSAJE_FICHERO_EXISTE);
				}else{
					Responder(response,IMENSAJE_FICHERO_NOEXISTE);
				}
				} catch(Exception e) {
					Responder(response,IMENSAJE_FICHERO_EXISTEERROR,e.getMessage());
					manageError("doGet",e);
				}
			} //endif es fichero o directorio existe

			//if the petition was to generate an empty JPG file.
			//The file is filled with a white background.
			if(accion.equalsIgnoreCase(PARAM_ACCION_GENERARIMAGEN)){
				try{
				if(file.exists() && file.length()>0){
					Responder(response,IMENSAJE_GENERAR_YAEXISTE);
				}else{
					//generar una imagen en blanco con esos tamaños.
					BufferedImage image;
					Graphics2D g;
					Iterator<ImageWriter> writers;
					ImageWriter writer;
					ImageOutputStream out;
					//leer W y H de la request, o darle unos por defecto
					int ancho=GENIM_ANCHO_POR_DEFECTO;
					int alto=GENIM_ALTO_POR_DEFECTO;
					try{
						if(request.getParameter(PARAM_TAMANIO_GENERARW)!=null)
							if(Integer.parseInt(request.getParameter(PARAM_TAMANIO_GENERARW))>0)
						        ancho = Integer.parseInt(request.getParameter(PARAM_TAMANIO_GENERARW));
						if(request.getParameter(PARAM_TAMANIO_GENERARH)!=null)
							if(Integer.parseInt(request.getParameter(PARAM_TAMANIO_GENERARH))>0)
						        alto = Integer.parseInt(request.getParameter(PARAM_TAMANIO_GENERARH));
					}catch(Exception ee){
						//ignorar: se queda con los parametros por defecto.
					}
					//pintarla (fondo blanco)
					image = new BufferedImage(ancho,alto,BufferedImage.TYPE_INT_RGB);
					g = image.createGraphics();
					g.setColor(Color.BLACK);
					g.setBackground(Color.WHITE);
					g.clearRect(0, 0, ancho, alto);

					g.dispose();
					writers = ImageIO.getImageWritersByFormatName("jpg");
					writer = (ImageWriter) writers.next();
					if (writer == null){
						Responder(response,IMENSAJE_IMAGEN_GENERADAERROR,"JPG not supported?!");
						logea("Error al crear el archivo:na='"+nombre_archivo+"',ex:"+"JPG not supported?!");
					}else{
						//salvarla como jpg(3 canales)
						out = ImageIO.createImageOutputStream(file);
						writer.setOutput(out);
						writer.write(image);
						out.close();
						Responder(response,IMENSAJE_IMAGEN_GENERADAOK);
				}
				}
				}catch(Exception e){
					Responder(response,IMENSAJE_IMAGEN_GENERADAERROR,e.getMessage());
					manageError("doGet",e);
				}
			} //endif es g

			//if the petition was to insert one image into a PDF document.
			//Its basically using the drawImagePDF function but with char
			//parameters instead of int parameters.
			if(accion.equalsIgnoreCase(PARAM_ACCION_INSERTAR)){
				if(!file.canRead()){ //no es posible acceder al archivo
					 manageFileError(response,nombre_archivo,file);
					 return;
				}
				ruta_salida  = request.getParameter(PARAM_RUTA_SALIDA);
				if(ruta_salida!=null && !ruta_salida.equals("")){ /* ruta de salida */
	   			 	ruta_salida = URLDecoder.decode(ruta_salida, character_encoding);
					ruta_img  = request.getParameter(PARAM_NOMBRE_ARCHIVO2);
		   			if(ruta_img!=null && !ruta_img.equals("")){ // ruta de imagen
		   				ruta_img = URLDecoder.decode(ruta_img, character_encoding);
		   			 	//get POSICION.
	   			 		p=1; x=0; y=0;
		   				try{
		   					if(request.getParameter(PARAM_POSICION_INSERTARP)!=null)
		   					    p = Integer.parseInt(request.getParameter(PARAM_POSICION_INSERTARP));
		   					if(request.getParameter(PARAM_POSICION_INSERTARX)!=null)
		   					    x = Integer.parseInt(request.getParameter(PARAM_POSICION_INSERTARX));
		   					if(request.getParameter(PARAM_POSICION_INSERTARY)!=null)
	       					    y = Integer.parseInt(request.getParameter(PARAM_POSICION_INSERTARY));
		   				}catch(Exception e){
		   					manageError("doGet",e);
		   				}
		   				try{
			   				drawImagePDF(nombre_archivo, ruta_salida, ruta_img, p, x, y);
			   				Responder(response,IMENSAJE_IMAGEN_INSERTADAOK);
		   				}catch(Exception e){
		   					manageError("doGet",e);
		   					Responder(response,IMENSAJE_IMAGEN_INSERTADAERROR,e.getMessage());
		   				}
		   			}else{ //falta ruta de imagen
						Responder(response,IMENSAJE_IMAGEN_INSERTARRUTAIMAGEN);
						logea("Llamada a insertar imagen, pero sin ruta de imagen:na='"+nombre_archivo+"'");
		   			}	//endif (ruta de imagen)
		   		}else{ //falta ruta de salida
					Responder(response,IMENSAJE_FALTA_RUTASALIDA);
					logea("Llamada a insertar imagen, pero sin ruta de salida:na='"+nombre_archivo+"'");
		   		}
			} //endif es insertar

			//if the petition was to build a PDF document with the JPG
			//images of a folder (one image in every page).
			if(accion.equalsIgnoreCase(PARAM_ACCION_JUNTAR)){
				if(!file.isDirectory()){ //no es posible acceder al archivo
					 manageFileError(response,nombre_archivo,file);
					 return;
				}
				ruta_salida  = request.getParameter(PARAM_RUTA_SALIDA);
				if(ruta_salida!=null && !ruta_salida.equals("")){ /* ruta de salida */
	   			 	ruta_salida = URLDecoder.decode(ruta_salida, character_encoding);
					//juntar pdfs
					try{
	   					if(buildPDF(ruta_salida,nombre_archivo)){
	   						Responder(response,IMENSAJE_JUNTARIMAGENES_OK);
	   					}else{
	   						Responder(response,IMENSAJE_JUNTARIMAGENES_ERROR);
	   					}
					}catch(Exception e){
						manageError("doGet",e);
						Responder(response,IMENSAJE_JUNTARIMAGENES_ERROR,e.getMessage());
						response.getWriter().print("Excepcion en buildpdf:"+e.toString());
					}
		   		}else{ //falta ruta de salida
					Responder(response,IMENSAJE_FALTA_RUTASALIDA);
					logea("Llamada a insertar imagen, pero sin ruta de salida:na='"+nombre_archivo+"'");
		   		}	//endif (ruta de salida)
			} //endif es ac=j


			//if the petition was to obtain the coordinates of a field in
			// a XML OCR wrapper file in JSONP.
			if(accion.equalsIgnoreCase(PARAM_ACCION_GETCOORDENADAS)){
				Rectangle r;
				String iddoc,idpag,idr,jsonp;
				int reco,doc;
				OCRManager manag;
				OCRDocument[] documentos;
				OCRPage[] paginas;
				OCRPageField campo;
				PrintWriter wrt;
				try{
					//na debe ser el archivo xml
					iddoc=request.getParameter(PARAM_IDDOCUMENTO);
					doc=-1;
					idpag=request.getParameter(PARAM_IDPAGINA);
					pag=-1;
					idr=request.getParameter(PARAM_IDRECORTE);
					reco=-1;
					campo=null;
					try{
						if(request.getParameter(PARAM_IDDOCUMENTON)!=null)
							doc = Integer.parseInt(request.getParameter(PARAM_IDDOCUMENTON));
					}catch(Exception ignora){
						doc=-1;
					}
					try{
						if(request.getParameter(PARAM_IDPAGINAN)!=null)
							pag = Integer.parseInt(request.getParameter(PARAM_IDPAGINAN));
					}catch(Exception ignora){
						pag=-1;
					}
					try{
	   			 		if(request.getParameter(PARAM_IDRECORTEN)!=null)
	   			 			reco=Integer.parseInt(request.getParameter(PARAM_IDRECORTEN));
					}catch(Exception ignora){
						reco=-1;
					}
   			 		manag = new OCRManager(nombre_archivo);
   			 		paginas = null;
   			 		documentos = manag.getDocuments();
   			 		int npaginas=0;
					if(iddoc!=null){
	   			 		for(int i=0;i<documentos.length;i++){
	   			 			if(documentos[i].getId().compareTo(iddoc)==0){
	   			 				paginas = documentos[i].getPages();
	   			 				npaginas = paginas.length;
	   			 				break;
	   			 			}
	   			 		}
					}else{	//busqueda por doc
						if(doc<= -1){ //doc no especificado
							//una sola búsqueda en todas las páginas
							paginas = new OCRPage[MAX_PAGINAS_XML];
							OCRPage[] paginasTMP;
							for(int i=0;i<documentos.length;i++){
								paginasTMP = documentos[i].getPages();
								if (paginasTMP!=null){
									int j =0;
									while (j<paginasTMP.length && npaginas<MAX_PAGINAS_XML){
										paginas[npaginas] = paginasTMP[j];
										npaginas++;
										j++;
									}
								}
							}
						}else{ //doc especificado
				 			if(documentos.length > doc){
				 				paginas = documentos[doc].getPages();
				 				npaginas = paginas.length;
				 			}
						}
					}
				    if(paginas!=null && paginas.length>0 && npaginas > 0){
	   			 		OCRPageField[] fields = null;	//array de los fields
	   			 		int nfields=0;
						if(idpag!=null){
		   			 		for(int i=0;i<npaginas;i++){
		   			 			if(paginas[i].getId().compareTo(idpag)==0){
		   			 				fields = paginas[i].getFields();
		   			 				nfields = fields.length;
		   			 				break;
		   			 			}
		   			 		}
						}else if(pag > -1){ //busqueda por pag
			 				if(paginas.length > pag){
			 					fields = paginas[pag].getFields();
			 					nfields = fields.length;
		 					}

						}else{
							fields = new OCRPageField[MAX_CAMPOS_XML];	//array de los fields
							OCRPageField[] fieldsTMP;
							for(int i=0;i<npaginas && nfields<MAX_CAMPOS_XML && campo==null;i++){//recorre las paginas
								fieldsTMP = paginas[i].getFields();
								for(int j=0;j< fieldsTMP.length;j++){
									if(idr!=null){	//busqueda por id campo
					   			 		if(fieldsTMP[j].getName().compareTo(idr)==0 ||
					   			 				fieldsTMP[j].getId().compareTo(idr)==0){
					   			 			campo = fieldsTMP[j]; //encontrado!
				   			 				//rompe el bucle de los campos
					   			 			nfields =0;
					   			 			break;
					   			 		}
									}else if(reco>-1){ //busqueda por num campo
						 				if(nfields == reco){
						 					campo = fieldsTMP[j]; //encontrado!
					   			 			//rompe el bucle de los campos
						 					nfields =0;
						 					break;
						 				}
									}
									nfields++;
								}
							}
						}
						if(fields!=null && fields.length>0 && nfields > 0){
	   			 			if(idr!=null){
	   			 				for(int i=0;i<fields.length;i++){
							 			if(fields[i].getName().compareTo(idr)==0 || fields[i].getId().compareTo(idr)==0){
							 				//es este!, salgo.
							 				campo = fields[i];
							 				break;
							 			}
	   			 				}
		   			 		}else if(reco>-1){
			 					if(fields.length > reco){ //devolvemos campo nº reco
			 						campo = fields[reco];
		 						}
		   			 		}
						}
				    }
					jsonp = request.getParameter(PARAM_JSONP);
					//Only plain identifiers are accepted as callback name.
					if(jsonp==null || !jsonp.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) jsonp= "jsonp";
					wrt = response.getWriter();
					wrt.print(jsonp+"({");
					if(campo!=null){
						r = campo.getCoordinates();
						//pintar salida
						wrt.print("x:"+r.x+","+"y:"+r.y+","+"w:"+r.width+","+"h:"+r.height);
					}else{	//Si hay error, escribimos un campo de error.
						wrt.print("error:'Error al obtener las coordenadas del campo en el xml'");
					}
					wrt.print("});"); //Fin JSONP
				}catch(Exception ex){
					response.getWriter().print("Error al obtener las coordenadas del campo en el xml");
					manageError("doGet",ex);
				}
			} //endif coordenadas

			//Sends the vvw_*.js files of a folder, one after another.
			if(accion.equalsIgnoreCase(PARAM_ACCION_JAVASCRIPT)){
	            response.setHeader("Content-Type", "text/javascript");
	            response.setHeader("Pragma", "no-cache");
	            response.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
	            response.addHeader("Cache-Control", "post-check=0, pre-check=0");
	            response.setDateHeader("Expires", 0);
		        File dir = new File(nombre_archivo);
		        String[] children = dir.list();
		        FileInputStream fis;
		        ServletOutputStream fos = response.getOutputStream();
		        for (int i = 0; i < children.length; i++) {
		        	//Get filename of file or directory
		        	if(children[i].length()>4)
		        	if(children[i].substring(children[i].length()-3).compareTo(".js")==0)
		        	if(children[i].substring(0,4).compareTo("vvw_")==0){
		        	    fis = new FileInputStream(nombre_archivo + children[i]);
		    			sendFileContents(fis,fos);
		        	}
		        }
			}//endif javascript_ac
		}catch(ServletException se) {
		     throw se;
		}catch(IOException ioe) {
			 throw ioe;
		}catch(Exception e){
			manageError("doGet",e);
		}
	}//doget

	/**
	 * HTTP POST method callback.
	 * Control and manage request calls, and selects the proper
	 * action, retrieving data from the HTTP request and redirecting
	 * it to that action.
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		try{
			//Parse parameters.
			String ruta_salida;
			String accion = request.getParameter(PARAM_ACCIONES);
			if( accion == null || (
				  !accion.equalsIgnoreCase("s") && 
                  !accion.equalsIgnoreCase("p") &&
                  !accion.equalsIgnoreCase("c") &&
                  !accion.equalsIgnoreCase("f") &&
                  !accion.equalsIgnoreCase(PARAM_ACCION_AGRUPARYDESCARGAR) &&
                  !accion.equalsIgnoreCase(PARAM_ACCION_COMPRIMIRYDESCARGAR)
            ) ){
                accion = "p";
            }
            accion=accion.toLowerCase();
            request.getParameter(PARAM_IDTRANSFERENCIA);
            String nombre_archivo = request.getParameter( PARAM_NOMBRE_ARCHIVO);
            if(nombre_archivo!=null) {
                 nombre_archivo = URLDecoder.decode(nombre_archivo, character_encoding);
            }
            String rs = request.getParameter( PARAM_RUTA_SALIDA);
            if( rs != null ) {
                 nombre_archivo=URLDecoder.decode(rs, character_encoding) + nombre_archivo;
            }
			long tamtotal=getlParametro(request,PARAM_longTAMANIO);
			String md5 = request.getParameter( PARAM_MD5_FICHERO );
			String contenido = request.getParameter(PARAM_CONTENIDO_ARCHIVO);
            if ( contenido == null || contenido.equals("")) {
                contenido = request.getParameter(PARAM_CONTENIDO_ARCHIVO2);
            }

			if( accion.equalsIgnoreCase("s")){
				// generar un "id transferencia"
				response.getWriter().print( generaIdTransferencia() );
			}else if( accion.equalsIgnoreCase(PARAM_ACCION_AGRUPARYDESCARGAR) ||
                    accion.equalsIgnoreCase(PARAM_ACCION_COMPRIMIRYDESCARGAR)
            ) {
                inicializado = true;
                String lista_imagenes = request.getParameter(PARAM_LISTA_IMAGENES);
                String[] array_imagenes = lista_imagenes != null ? lista_imagenes.split(";") : null;
                if( array_imagenes != null &&
                    array_imagenes.length > 0
                ) {
                    ArrayList aux_array_imagenes = new ArrayList();
                    for( int i = 0; i < array_imagenes.length; i++ ) {
                        File image = new File(array_imagenes[i]);
                        if( image.canRead() ) {
                            aux_array_imagenes.add(array_imagenes[i]);
                        }else{
                            Responder(response, IMENSAJE_JUNTAR_AVISO, "Imagen no accesible; se excluye: " + array_imagenes[i]);
                        }
                    }
                    if( aux_array_imagenes.size() > 0 ) {
                        array_imagenes = (String[]) aux_array_imagenes.toArray(new String[aux_array_imagenes.size()]);
                        ruta_salida = request.getParameter( PARAM_RUTA_SALIDA );
                        if( ruta_salida != null && !ruta_salida.equals("") ) {
                            ruta_salida = URLDecoder.decode(ruta_salida, character_encoding);
                            if( ruta_salida != null && !ruta_salida.equals("") ) {
                                try {
                                    String mensajeRetorno = "No se pudo determinar el tipo de error";
                                    if( accion.equalsIgnoreCase(PARAM_ACCION_AGRUPARYDESCARGAR) ) {               
                                        mensajeRetorno = buildPDF(array_imagenes, ruta_salida, response);
                                    }else{
                                        mensajeRetorno = compressImages(array_imagenes, ruta_salida, response);
                                    }
                                    if( mensajeRetorno.equals(MENSAJE_AGRUPAR_OK) ||
                                        mensajeRetorno.equals(MENSAJE_COMPRIMIR_OK)
                                    ) {
                                        Responder(response, IMENSAJE_JUNTAR_OK, mensajeRetorno);                                       
                                    }else{
                                        Responder(response, IMENSAJE_JUNTAR_ERROR, mensajeRetorno);                                                
                                    }
                                } catch(Exception e) {
                                    manageError("doPost",e);
                                    Responder(response, IMENSAJE_JUNTAR_ERROR, e.getMessage());
                                }
                            }else{
                                Responder(response, IMENSAJE_JUNTAR_ERROR, "Fallo en la decodificacion de la ruta de salida");
                            }
                        }else{ //falta ruta de salida
                            Responder(response, IMENSAJE_JUNTAR_ERROR,"No se ha definido ruta de salida o esta vacia");
                        }
                    }else{ //imagenes inaccesibles
                        Responder(response, IMENSAJE_JUNTAR_ERROR,"Ninguna de las imagenes es accesible");
                    }
                }else{ //faltan imagenes
                    Responder(response, IMENSAJE_JUNTAR_ERROR,"No se ha definido lista de imagenes o esta vacia");
                }
			}else if( accion.equalsIgnoreCase("c")){
				response.getWriter().print( ""+compruebaSubida(nombre_archivo, tamtotal, md5) );
			}else if( accion.equalsIgnoreCase("f")){
				 response.getWriter().print("");
			}else if( accion.equalsIgnoreCase("p")){
				try{
    			 	long tamfragmento= getlParametro(request,PARAM_longTAMANIOTROZO);
                    long tampaquete= getlParametro(request,PARAM_longTAMANIOPAQUETE);
                    long offset= getlParametro(request,PARAM_longOFFSET);
					if( tampaquete != contenido.length() ) {
                        Responder(response,IMENSAJE_SUBIDATROZO_ERROR_TAMANIO);  	// El tamaño del paquete no coincide con el esperado

                        return;    			// ( 1ºcomprobacion de CONTENIDO_ARCHIVO )
                    }
                    File arch = new File( nombre_archivo );
                    if( !dentroDeCarpetaBase(nombre_archivo) || (arch.exists() && !arch.canWrite())) {
                        Responder(response,IMENSAJE_SUBIDATROZO_ERROR_PERMISOS);
                        return;
                    }
                    byte [] datos = Base64Coder.decodeLines( contenido );
                    if( tamfragmento != datos.length ) {
                        Responder( response,IMENSAJE_SUBIDATROZO_ERROR_TAMANIO2);  	// El tamaño del paquete no coincide con el esperado ( 2ºcomprobacion de CONTENIDO_ARCHIVO )

                        return;    			// Se rechaza todo el paquete
                    }else{
						// Grabar el fichero desde offset con el contenido
						// ( si es preciso crearlo desde cero )       
                        synchronized(this){
                            RandomAccessFile file = new RandomAccessFile( arch,"rw" );
                            file.seek( offset );
                            file.write(datos);
                            file.close();
                        }
                    }
				}catch(Exception ex){
					Responder(response,IMENSAJE_SUBIDATROZO_ERROR,ex.getMessage());
					manageError("doPost",ex);
                    return;
				}

				Responder(response,IMENSAJE_SUBIDATROZO_OK);
			}else{	//otros casos
				 response.getWriter().print("");
			}
		}catch(ServletException se) {
		     throw se;
		}catch(IOException ioe) {
			 throw ioe;
		}catch(Exception e){
			manageError("doPost",e);
		}
	}

	/**
	 * Answer a simple error message to the client with the filename,
	 * and logs the file state.
	 * @param response HttpServletResponse object to answer to. Get PrintWriter
	 * from here.
	 * @param nombre_archivo filename used in the operation.
	 * @param file File object from the filename used in the operation.
	 * @throws Exception When an error is found.
	 */
	private void manageFileError(HttpServletResponse response,String nombre_archivo,File file) throws Exception{
		Responder(response,IMENSAJE_ERROR_ARCHIVO,nombre_archivo);
		logea("canRead '"+nombre_archivo+"' devolvio false!");
		logea("length '"+nombre_archivo+"' devolvio:"+Long.toString(file.length()));
		logea("isFile '"+nombre_archivo+"' devolvio:"+new Boolean(file.isFile()).toString());
	}

	/**
	 * Generate a new transfer ID.
	 * The ID consist in the timestamp (in miliseconds) followed by
	 * a small "r" and a random number.
	 * @return the ID generated
	 * @throws Exception
	 */
	private String generaIdTransferencia() throws Exception{
		long lDateTime = new Date().getTime();
		Random generator = new Random();
		int r = generator.nextInt(99999);
		//el id es timestamp + r + aleatorio
		 return   lDateTime+"r"+r;
	}

    /**
     * Check an uploaded file against the expected size and checksum.
     * @param nombre_fichero filename with full path.
     * @param tam filesize to compare with (ignored when not positive).
     * @param md5 MD5 checksum to compare with (ignored when empty).
     * @return one of the COMPROBACION_SUBIDA_XXX codes.
     * @throws Exception
     */
	private int compruebaSubida( String nombre_fichero, long tam, String md5 ) throws Exception{
        if( nombre_fichero == null ) return COMPROBACION_SUBIDA_NOEXISTE;

		File file = null;
        file = new File(nombre_fichero);
        if( !file.exists() ){
        	return COMPROBACION_SUBIDA_NOEXISTE;
        }
        if( file.length() <= 0 ){ //esta vacio
        	return COMPROBACION_SUBIDA_INCOMPLETO;
        }
        if(tam > 0)
        if(file.length() != tam){
        	return COMPROBACION_SUBIDA_DISTINTO_TAMANO;
        }
		if( md5 != null && md5.length()>0 ){
			try{
			    if( ! getMD5Checksum(file).equalsIgnoreCase( md5 ) ){
			    	return COMPROBACION_SUBIDA_MD5INCORRECTO;
			    }
			}catch(Exception e){ //es como si la comparacion hubiera fallado
				manageError("compruebaSubida",e);
		    	return COMPROBACION_SUBIDA_MD5INCORRECTO;
			}
		} //endif md5
		return COMPROBACION_SUBIDA_OK;
	}

	/**
	 * Function to generate the MD5 checksum from the file.
	 */
	private static byte[] createChecksum(File file) throws Exception {
	   FileInputStream fis =  new FileInputStream(file);
	   byte[] buffer = new byte[1024];
	   MessageDigest complete = MessageDigest.getInstance("MD5");
	   int numRead;
    	do{
            numRead = fis.read(buffer);
            if (numRead > 0) {
              complete.update(buffer, 0, numRead);
            }
          } while (numRead != -1);
          fis.close();
          return complete.digest();
   }
	/**
	 * Function to generate the MD5 checksum (hexadecimal) from the file.
	 */
	private static String getMD5Checksum(File file) throws Exception {
	   byte[] b = createChecksum(file);
	   String result = "";
	   for (int i=0; i < b.length; i++) {
	       result += Integer.toString( ( b[i] & 0xff ) + 0x100, 16).substring( 1 );
	   }
	   return result;
	}

	/**
	 * Compose a PDF document from a folder.
	 * This composes a PDF document with all the JPGs found in the folder
	 * in directory listing order.
	 * @param ficheroSalida nombre del fichero de salida, completo (con path)
	 * @param carpetaEntrada ruta de la carpeta.
	 * @return True regardless of existence of images to join.
	 * @throws Exception When there are problems with the pdf library.
	 */
	public boolean buildPDF(String ficheroSalida,String carpetaEntrada) throws Exception{
		if(ficheroSalida==null || ficheroSalida.equals(""))
	    	  throw new FileNotFoundException("buildPDFs: Problemas con el fichero de salida:"+ficheroSalida);
		if(carpetaEntrada==null || carpetaEntrada.equals(""))
	    	  throw new FileNotFoundException("buildPDFs: Ficheros entrada no especificados");

		File carp = new File(carpetaEntrada);
		String[] ficheroEntrada = carp.list();
		if(ficheroEntrada == null)
	    	  throw new FileNotFoundException("buildPDF: carpeta "+carpetaEntrada+" no encontrada.");

		//Create arraylist with the JPG list.
		ArrayList listaFinal = new ArrayList();
		String nombre;
		for(int i=0; i<ficheroEntrada.length; i++){
			nombre = ficheroEntrada[i];
			if(nombre.endsWith("jpg") || nombre.endsWith("jpeg"))
				listaFinal.add(nombre);
		}

		com.qoppa.pdfProcess.PDFDocument.setKey(LICENCIA_QOPPA);

		com.qoppa.pdfProcess.PDFDocument docFinal = new com.qoppa.pdfProcess.PDFDocument();
		
		for (int i = 0; i < listaFinal.size(); i++){
			docFinal.appendJPEGAsPage(carpetaEntrada+listaFinal.get(i).toString());
		}

		docFinal.saveDocument(ficheroSalida);
		logea("buildPDFs: se ha creado el fichero '"+ficheroSalida+"' a partir de los jpgs que habia en '"+carpetaEntrada+"'");
		return true;
	}

	/**
	 * Transforms a all-pages pdf to multiple images, one per page.
	 * Writes the response if it's not null, though.
	 * @param doc	file to read.
	 * @param rutaSalida	ruta donde se iran generando las paginas (absoluta).
	 * @param uniqueTimestamp sufijo de la carpeta que se va a crear
	 * @param response	objeto de HttpResponse (si hay esc. de error)
	 * @return 0	ok
	 * @return -1	carpeta ya existe
	 * @return 2	error
	 * @throws Exception
	 */
	private int extractJPGs(String doc,String rutaSalida,String uniqueTimestamp,HttpServletResponse response,int dpis,float qu,int metodo,int nHilos) throws Exception {
		int i = 0;
		if (uniqueTimestamp == null) {
			uniqueTimestamp = "";
		}
        logeaT("Iniciada desagrupacion");
		com.qoppa.pdfProcess.PDFDocument.setKey(LICENCIA_QOPPA);
		logeaT("qoppa setkey");
		try{
			 File file = new File(doc);
			 if(!file.canRead())
				 logea("error desagrupando: !file.canRead('"+doc+"')");
			 if(!rutaSalida.endsWith(File.separator)){
				rutaSalida+=File.separator;
			 }
			 rutaSalida+=file.getName()+"_"+uniqueTimestamp+File.separator;
			 
			 File ruta = new File(rutaSalida);
			 if(!ruta.exists()){
				logea("desagrupando: generada ruta:"+rutaSalida);
				 ruta.mkdirs(); // debe crear todas las dependencias

				 com.qoppa.pdfImages.PDFImages pdfDoc = new com.qoppa.pdfImages.PDFImages( doc, null );
				 logeaT("objeto pdfImages creado");
				 int nPaginas =pdfDoc.getPageCount();
				 if(nPaginas>0){
					logeaT("getPageCount ok:"+nPaginas);
				 }else{
					logeaT("getPageCount ATENCION:"+nPaginas);
				 }
				 //Each thread saves the pages i, i+nHilos, i+2*nHilos...
				 ArrayList lista = new ArrayList();
				  for (i = 0; i < nHilos; i++){
					  GrupoDesagrupar hilo = new GrupoDesagrupar(this,doc,i,nHilos,nPaginas,rutaSalida+file.getName()+'_',dpis,qu);
					  	hilo.start();
						lista.add(hilo);
				  }
				  //esperar a que acaben todos
				  Iterator it = lista.listIterator();
				  logeaT("Esperando hilos");
				  while(it.hasNext()){
					  GrupoDesagrupar h = (GrupoDesagrupar) it.next();
					  h.join();
				  }
				  logeaT("Todos los hilos terminados");
				  logea("terminadas todas las paginas");
				 return SERVLETARCHIVO_OK;
			 }else{
				 logea("DESAGRUPACION REPETIDA, EN LA MISMA CARPETA:"+rutaSalida);
				 response.getWriter().println("DESAGRUPACION REPETIDA, EN LA MISMA CARPETA:"+rutaSalida);
				 return -1;
			 }
		}catch(Exception e){
			//SI response es null, no tratar.
			if(response!=null)
				 Responder(response,IMENSAJE_ERROR_AL_EXTRAER,e.getMessage());
			 manageError("extractJPGs",e);
		}
		return SERVLETARCHIVO_ERROR;
	}

	/**
	 * Join images into a one-page-per-image PDF document, in an internal
	 * thread that is waited for.
	 * @return the result message.
	 */
	private String buildPDF( String[] images , String rutaSalida , HttpServletResponse response ) {
        try {
            GrupoAgrupar agrupar = new GrupoAgrupar( this , images , rutaSalida , response );
            agrupar.start();
            agrupar.join();
            if( agrupar.error != null ) {
                return "ERROR al agrupar PDF: " + agrupar.error.getMessage();
            }
            return MENSAJE_AGRUPAR_OK;
        }

        catch(Exception e) {
        	manageError("buildPDF",e);
            return "ERROR al agrupar PDF: " + e.getMessage();
        }
	}

	/**
	 * Decompress zip file and writes the response if it's not null.
	 * @param doc	file to read.
	 * @param rutaSalida	ruta donde se iran generando los ficheros (absoluta).
	 * La carpeta (relativa) cogera el nombre del archivo doc.
	 * @param uniqueTimestamp sufijo de la carpeta que se va a crear
	 * @param response	objeto de HttpResponse (si hay esc. de error)
	 * @return 0	ok
	 * @return -1	carpeta ya existe
	 * @return 2	error
	 * @throws Exception
	 */
	private int decompressImages( String doc , String rutaSalida , String uniqueTimestamp , HttpServletResponse response ) throws Exception {
        if( uniqueTimestamp == null ){
			uniqueTimestamp = "";
		}
		try{
			File file = new File( doc );
			if( !rutaSalida.endsWith(File.separator) ){
				rutaSalida += File.separator;
			}
			rutaSalida += file.getName()+"_"+uniqueTimestamp+File.separator;
			File ruta = new File(rutaSalida);
			if( !ruta.exists() ){
				ruta.mkdirs();
				GrupoDescomprimir hilo = new GrupoDescomprimir(this,doc,rutaSalida);
				hilo.start();
				hilo.join();
				if(hilo.error!=null) throw hilo.error;
				return SERVLETARCHIVO_OK;
			}else{
				 response.getWriter().println("DESCOMPRESION REPETIDA, EN LA MISMA CARPETA:"+rutaSalida);
				 return -1;
			}
		}catch(Exception e){
			//SI response es null, no tratar.
			if(response!=null){
				 Responder(response,IMENSAJE_ERROR_AL_DESCOMPRIMIR,e.getMessage());
			}
			manageError("decompressImages",e);
		}
		return SERVLETARCHIVO_ERROR;
	}

	/**
	 * Compress images into a ZIP file, in an internal thread that is
	 * waited for.
	 * @return the result message.
	 */
	private String compressImages( String[] images , String rutaSalida , HttpServletResponse response ) throws Exception {
		try{
            GrupoComprimir comprimir = new GrupoComprimir(this,images,rutaSalida,response);
			comprimir.start();
			comprimir.join();
			if( comprimir.error != null ) {
				return "ERROR al comprimir ZIP: "+comprimir.error.getMessage();
			}
			return MENSAJE_COMPRIMIR_OK;
		}catch(Exception e){
			manageError("compressImages",e);
			return "ERROR al comprimir ZIP: "+e.getMessage();
		}
	}

	//Internal threads classes
	private static class GrupoDesagrupar extends Thread {
		int _pagI;
		int _pagF;
		int _dpi;
		int _incr;
		com.qoppa.pdfImages.PDFImages _objetopdf;
		String _rutaSalida;
		float _q;
		final ServletVisor visor;

		GrupoDesagrupar(ServletVisor visor,String archivo,int pagI,int hilos,int nPaginas,String rutaSalida,int dpi,float q) throws Exception {
			this.visor=visor;
			try{
				_objetopdf = new com.qoppa.pdfImages.PDFImages( archivo, null );
			}catch (Exception e) {
				System.out.println("Error generando GrupoDesagrupar"+pagI);
				visor.manageError("GrupoDesagrupar.constructor",e);
			}
			_dpi = dpi;
			_q = q;
			_rutaSalida = rutaSalida;
			_pagI = pagI;
			_pagF = nPaginas;
			_incr = hilos;
		}
		public void run() {
			try{
				for(int _pag=_pagI;_pag<_pagF;_pag+=_incr){
					visor.logeaT("salvando (paso 1) pag "+(_pag+1)+" desde hilo "+_pagI);
					visor.logeaT("salvando (paso 2) pag "+(_pag+1)+" desde hilo "+_pagI);
					_objetopdf.savePageAsJPEG(_pag,_rutaSalida+_pag+".jpg",_dpi,_q);
					visor.logeaT("salvada pag "+(_pag+1)+" desde hilo "+_pagI+" OK!");
				}
			}catch(Exception e){
				System.out.println("Error en el hilo "+_pagI);
				visor.manageError("GrupoDesagrupar.run",e);
			}
		}
	}
	private static class GrupoAgrupar extends Thread {

		String[] images;
		String rutaSalida;
		HttpServletResponse response;
		final ServletVisor visor;
		Exception error;

		GrupoAgrupar( ServletVisor visor, String[] images, String rutaSalida, HttpServletResponse response ){
			this.visor=visor;
			this.images = images;
			this.rutaSalida = rutaSalida;
			this.response=response;
		}

		public void run(){
			try{
				String lowerCaseImage;
				com.qoppa.pdfProcess.PDFDocument.setKey(LICENCIA_QOPPA);
				com.qoppa.pdfProcess.PDFDocument objetopdf = new com.qoppa.pdfProcess.PDFDocument();
                for( int i = 0; i < images.length; i++ ){
                	lowerCaseImage=images[i].toLowerCase();
                	if(	lowerCaseImage.endsWith(".jpg") ||
                		lowerCaseImage.endsWith(".jpeg") ){
                		objetopdf.appendJPEGAsPage( images[i], ServletVisor.DPIS_POR_DEFECTO );
                	}else if( lowerCaseImage.endsWith(".tif") ||
                		lowerCaseImage.endsWith(".tiff") ){
                		objetopdf.appendTIFFAsPages(images[i]);
                	}else if( lowerCaseImage.endsWith(".gif") ){
                		objetopdf.appendGIFAsPage( images[i], ServletVisor.DPIS_POR_DEFECTO );
                	}else if( lowerCaseImage.endsWith(".png") ){
                		objetopdf.appendPNGAsPage(images[i]);
                	}
                }
                objetopdf.saveDocument(rutaSalida);
			}catch(Exception e){
				error=e;
				visor.manageError("GrupoAgrupar.run",e);
				try{
					visor.Responder(response,IMENSAJE_AGRUPAR_ERROR,"Fallo en el hilo de agrupacion: "+e.getMessage());
				}catch( Exception ex ){
					visor.manageError("GrupoAgrupar.run",ex);
				}
			}
		}
	}
	private static class GrupoDescomprimir extends Thread {
		ZipInputStream _objetozip;
		String _rutaSalida;
		final ServletVisor visor;
		Exception error;

		GrupoDescomprimir(ServletVisor visor, String archivo,String rutaSalida) throws Exception{
			this.visor=visor;
			_objetozip = new ZipInputStream(new FileInputStream(archivo));
			_rutaSalida = rutaSalida;
		}
		public void run(){
			ZipEntry entry;
			byte[] imageBuffer;
			try{
				imageBuffer=new byte[1024];
				entry=_objetozip.getNextEntry();
				while(entry!=null)
				{
					String filename = entry.getName().toLowerCase();
					//Entries that would land outside the output folder are left out.
					if((filename.endsWith(".jpg")||filename.endsWith(".jpeg")||filename.endsWith(".gif")||filename.endsWith(".png"))
							&& dentroDe(_rutaSalida,_rutaSalida+entry.getName())){
						ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
						int readLength = _objetozip.read(imageBuffer);
						while (readLength > 0)
						{
							outputStream.write(imageBuffer, 0, readLength);
							readLength = _objetozip.read(imageBuffer);
						}
						//Este close NO hace nada.
						outputStream.close();
						BufferedImage bufferedImage = ImageIO.read( new ByteArrayInputStream( outputStream.toByteArray() ) );
                        if( filename.endsWith(".png") ||
                            filename.endsWith(".gif") ){
							ImageIO.write( bufferedImage, "png", new File(_rutaSalida+entry.getName()));							
						}else{
							ImageIO.write( bufferedImage, "jpg", new File(_rutaSalida+entry.getName()));							
						}
					}
					entry=_objetozip.getNextEntry();
				}
			}catch (Exception e) {
				 error=e;
				 visor.manageError("GrupoDescomprimir.run",e);
			}finally{
				//Close stream and zip
				try{
					_objetozip.close();
				}catch (IOException ioe) {
					visor.manageError("GrupoDescomprimir.run",ioe);
				}
			}
	    }
	}
	private static class GrupoComprimir extends Thread {

		String[] images;
		String rutaSalida;
		HttpServletResponse response;
		final ServletVisor visor;
		Exception error;

		GrupoComprimir( ServletVisor visor, String[] images, String rutaSalida, HttpServletResponse response ){
			this.visor=visor;
			this.images = images;
			this.rutaSalida = rutaSalida;
			this.response=response;
		}

		public void run(){
            FileInputStream fis = null;
            ZipOutputStream objetozip = null;
			try{
                ZipEntry ze;
				objetozip = new ZipOutputStream( new FileOutputStream( rutaSalida ) );
                byte[] imageBuffer = new byte[1024];
                for( int i = 0; i < images.length; i++ ) {
                    ze = new ZipEntry( images[i].substring( images[i].lastIndexOf("/") + 1 ) );
                    objetozip.putNextEntry( ze );
                    fis = new FileInputStream( images[i] );
                    int readLength = fis.read( imageBuffer );
                    while( readLength > 0 ){
                        objetozip.write( imageBuffer, 0, readLength );
                        readLength = fis.read( imageBuffer );
                    }
                    fis.close();
                    objetozip.closeEntry();
                }
                objetozip.close();
            }catch( Exception e ){
                error = e;
                visor.manageError( "GrupoComprimir.run", e );
                try {
                    visor.Responder( response, IMENSAJE_COMPRIMIR_ERROR, "Fallo en el hilo de compresion: " + e.getMessage() );
                }catch( Exception ex ){
                    visor.manageError( "GrupoComprimir.run", ex );
                }
            }finally{
                try{
                    if( fis != null ) fis.close();
                    if( objetozip != null ) objetozip.close();
                }catch( IOException ex ){
                    visor.manageError( "GrupoComprimir.run", ex );
                }
            }
		}

	}

	//transformar 1 pag de pdf a su img jpg del tamaño dado en path con el nombre y path dado
	private int extractOneJPG(String doc,String rutaSalida,int pagina,HttpServletResponse response,int dpis,float qu,int metodo,int nHilos) throws Exception {
		try{
			File file = new File(doc);
			if(!file.canRead())
				 logea("desagrupando2: !file.canRead()");
			com.qoppa.pdfProcess.PDFDocument.setKey(LICENCIA_QOPPA);
			logeaT("Creando objeto pdfImages");
			com.qoppa.pdfImages.PDFImages pdfDoc = new com.qoppa.pdfImages.PDFImages( doc, null );
			logeaT("objeto pdfImages creado");
			pdfDoc.savePageAsJPEG(pagina,rutaSalida,dpis,qu);
			return SERVLETARCHIVO_OK;
		}catch(Exception e){
			manageError("extractOneJPG",e);
			return SERVLETARCHIVO_ERROR;
		}
	}

	/**
	 * Retrieve the image names of a ZIP file.
	 * @param nombreFichero file to read.
	 * @return an array of strings as long as the number of entries, with the
	 * image filenames at their entry positions (null for the other entries),
	 * or null if it is not a valid zip file.
	 */
	private String[] getImagesNamesZip(String nombreFichero) throws Exception {
		String[] nombresImagenes;
		try{
			ZipFile zf = new ZipFile(nombreFichero); //el zip file constructor verifica el formato de archivo
			Enumeration en = zf.entries();
			nombresImagenes = new String[zf.size()]; //num entradas en zip
			ZipEntry ze;
			String filename;
			int i=0;
			while (en.hasMoreElements()){
				ze = (ZipEntry) en.nextElement();
				filename=ze.getName();
				if(filename.endsWith(".jpg")||filename.endsWith(".jpeg")||filename.endsWith(".gif")||filename.endsWith(".png")){
					nombresImagenes[i]=filename; //solo ponemos en el array cual sea ese archivo.
				}
				i++;
			}
			zf.close();
		}catch(Exception e){
			manageError("getImagesNamesZip",e);
			nombresImagenes=null;
		}
		return nombresImagenes;
	}

	/**
	 * Retrieve the page count of a document.
	 * @param nombreFichero file to read.
	 * @return number of pages or zero if it is not a valid document.
	 */
	private int getNumberPages(String nombreFichero) throws Exception {
		int nPages = 0;
		try {
			com.qoppa.pdfProcess.PDFDocument.setKey(LICENCIA_QOPPA);
			com.qoppa.pdfImages.PDFImages pdfDoc = new com.qoppa.pdfImages.PDFImages( nombreFichero, null );
			nPages = pdfDoc.getPageCount();
		}catch(Exception e){
			manageError("getNumberPages",e);
			nPages = 0;
		}
		return nPages;
	}

	/**
	 * Method to insert an image file into a document, in an existing page
	 * (posicion greater than zero) or in a new page at the end.
	 * @return always null.
	 */
	public String drawImagePDF(String ficheroEntrada, String ficheroSalida
			,String img,int posicion,int ejeX,int ejeY)
		    throws Exception{
		String ficherosGenerados = null;
		com.qoppa.pdfProcess.PDFDocument pdfDoc = null;
		com.qoppa.pdfProcess.PDFPage newPage,existingPage;
		Image imagenExterna = new javax.swing.ImageIcon(img).getImage();
		
		if( ficheroEntrada==null || ficheroEntrada.equals("") )
			throw new FileNotFoundException("drawPDF: Fichero de entrada no especificado");
		pdfDoc = new com.qoppa.pdfProcess.PDFDocument( ficheroEntrada, null );
		com.qoppa.pdfProcess.PDFDocument.setKey(LICENCIA_QOPPA);
		if(posicion>0){ //devuelve la pag que hay en la pos indicada
			existingPage = pdfDoc.getPage(posicion-1);
			Graphics2D g2d = existingPage.createGraphics();  
			g2d.drawImage(imagenExterna, ejeX, ejeY, null);
			logea(" drawPDF: se ha a\u00f1adido la imagen en la p\u00e1gina "+posicion);
		}else{			//pega la imagen en una pagina nueva al final
			newPage = pdfDoc.appendNewPage(612 , 792);
			Graphics2D g2d = newPage.createGraphics();
			g2d.drawImage(imagenExterna, ejeX, ejeY, null);
			logea(" drawPDF: se ha a\u00f1adido la imagen en una nueva p\u00e1gina al final del documento.");
		}

		if(ficheroSalida==null || ficheroSalida.equals("")){
			throw new FileNotFoundException("drawPDF: Fichero de salida no especificado");
		}
		else{
			pdfDoc.saveDocument(ficheroSalida);
			logea(" drawPDF: se ha creado el documento '"+ficheroSalida+"' con el texto insertado.");
		}
	    return ficherosGenerados;
	}

	/** Initialize the extraction mechanism by extracting a blank PDF file
	 * (written to a temporal file) into a temporal directory.
	 * @return true if there is no errors
	 */
	public boolean inicializarDesagrupacion() throws Exception{
		try{
			com.qoppa.pdfProcess.PDFDocument.setKey(LICENCIA_QOPPA);
			logeaT("generando archivo pdf temporal");
			File temp = File.createTempFile("tmppdf", ".pdf" );
			//Delete temp file when program exits.
			temp.deleteOnExit();
			logeaT("generado "+temp.getAbsolutePath());
			// The chars of the blank PDF are byte values.
			BufferedWriter out=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(temp),"ISO-8859-1"));
			out.write(WhitePDF.getWhitePDFFileContent());
			out.close();
			logeaT("escrito pdf vacio en el");
			if(extractJPGs(temp.getAbsolutePath(),temp.getAbsolutePath()+"d","ServletInit",null
					,DPIS_POR_DEFECTO,CALIDAD_POR_DEFECTO,1,1)!=0){
				return false;
			}
			return true;
		}catch(IOException e) {
			manageError("inicializarDesagrupacion",e);
			return false;
		}
	}

	/**
	 * Manages not-critical errors in the server component.
	 * The error is not thrown anymore; it is printed to the console and
	 * logged in the framework.
	 *
	 * @param funcion	Function name to use in the entry of the log.
	 * @param error Excepcion throwed.
	 */
	private void manageError(String funcion,Exception error){
		error.printStackTrace();
		if (framework!=null){
			String message = error.getMessage();
			if ((message==null)||(message.equals(""))){
				message = "Error inesperado: ";
			}
			StackTraceElement[] aste = error.getStackTrace();
			for (byte i=0;i<aste.length;i++){
				if (i<127) message += aste[i]+"\n";
				else break;
			}
			framework.escribirTraza(funcion,message);
		}
	}
}
