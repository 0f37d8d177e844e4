/*
 * Exercises each action of ServletVisor over HTTP, chosen by the ac parameter. Every action runs
 * on files inputFiles creates once in a temporary folder, which is set as the servlet's
 * carpetaBase. The actions cover plain and typed downloads, ZIP extraction and listing, PDF
 * splitting and page counts, blank JPEG generation, and drawing an image on a PDF. They also cover
 * joining images into a PDF or ZIP, OCR field coordinates, script bundling, and chunked Base64
 * upload with checks. Answers are compared as exact strings, so the servlet's message texts,
 * spacing and line breaks are part of what is tested. Several tests also inspect files left in the
 * base folder or the system temp folder.
 */
package atae.thin.ctag.validationwindow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.BeforeClass;
import org.junit.Test;

import atae.thin.ctag.WebApp;

public class ServletVisorTest {

	/**
	 * Temporary folder shared by all tests and given to the servlet as its base folder.
	 */
	private static File dir;
	/**
	 * Absolute path of the two-page PDF built by inputFiles.
	 */
	private static String pdf;

	/** A two-page PDF, images of every kind (the TIFF with two frames), a ZIP and vvw_*.js files. */
	@BeforeClass
	public static void inputFiles() throws Exception {
		dir = Files.createTempDirectory("visor").toFile();
		// servletParameter starts the embedded app if it is not yet running, then sets the
		// parameter on the live servlet.
		WebApp.servletParameter("ServletVisor", "carpetaBase", dir.getAbsolutePath());
		PDDocument document = new PDDocument();
		document.addPage(new PDPage());
		document.addPage(new PDPage());
		pdf = path("doc.pdf");
		document.save(pdf);
		document.close();
		new File(dir, "jpgs").mkdir();
		ImageIO.write(image(Color.RED, 40, 20), "jpeg", new File(dir, "jpgs/a.jpg"));
		ImageIO.write(image(Color.BLUE, 40, 20), "jpeg", new File(dir, "jpgs/b.jpg"));
		ImageIO.write(image(Color.RED, 20, 20), "jpeg", new File(dir, "red.jpg"));
		ImageIO.write(image(Color.GREEN, 30, 10), "png", new File(dir, "i.png"));
		ImageIO.write(image(Color.BLUE, 30, 10), "gif", new File(dir, "i.gif"));
		// A write sequence puts two frames, red then green, into one TIFF, so the joining test can
		// expect two pages from it.
		ImageWriter tiff = ImageIO.getImageWritersByFormatName("tiff").next();
		ImageOutputStream out = ImageIO.createImageOutputStream(new File(dir, "i.tif"));
		tiff.setOutput(out);
		tiff.prepareWriteSequence(null);
		tiff.writeToSequence(new IIOImage(image(Color.RED, 10, 10), null, null), null);
		tiff.writeToSequence(new IIOImage(image(Color.GREEN, 10, 10), null, null), null);
		tiff.endWriteSequence();
		out.close();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path("imgs.zip")));
		// The ZIP mixes two images with a text entry, so extraction and listing can be checked
		// against a non-image entry.
		for (String name : new String[] {"red.jpg", "i.png", "notas.txt"}) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(name.endsWith(".txt") ? "texto".getBytes("UTF-8") : Files.readAllBytes(new File(dir, name).toPath()));
			zip.closeEntry();
		}
		zip.close();
		new File(dir, "js").mkdir();
		// otro.js lacks the vvw_ prefix and lets the js action be checked for leaving it out.
		Files.write(new File(dir, "js/vvw_a.js").toPath(), "var a=1;".getBytes("UTF-8"));
		Files.write(new File(dir, "js/otro.js").toPath(), "var o=1;".getBytes("UTF-8"));
	}

	private static BufferedImage image(Color color, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		// Every pixel gets the one colour, so later checks can sample any point.
		for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, color.getRGB());
		return image;
	}

	private static String path(String name) {
		return new File(dir, name).getAbsolutePath();
	}

	private static String encode(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8");
	}

	private static String get(String query) throws Exception {
		return WebApp.get("/ServletVisor?" + query);
	}

	private static String post(String query) throws Exception {
		return WebApp.post("/ServletVisor", query);
	}

	private static int pages(String file) throws Exception {
		PDDocument document = PDDocument.load(new File(file));
		try {
			return document.getNumberOfPages();
		} finally {
			document.close();
		}
	}

	@Test
	public void initializationExtractsTheBlankPdfOnce() throws Exception {
		// Clears the servlet's static inicializado flag by reflection, so the first ac=i below
		// really initializes whatever ran before in this JVM.
		Field inicializado = ServletVisor.class.getDeclaredField("inicializado");
		inicializado.setAccessible(true);
		inicializado.setBoolean(null, false);
		// The one-second margin keeps output written right at the start from being missed where
		// modification times are rounded.
		long start = System.currentTimeMillis() - 1000;
		assertEquals("INICIALIZADO OK (ahora mismo)", get("ac=i"));
		assertEquals("INICIALIZADO OK (de antes)", get("ac=i"));
		boolean pageWritten = false;
		// Initialization leaves a folder ending in .pdfd in the temp dir. Its name minus the last
		// letter builds the page path: tmppdf1.pdfd holds
		// tmppdf1.pdf_ServletInit/tmppdf1.pdf_0.jpg.
		for (File output : new File(System.getProperty("java.io.tmpdir")).listFiles()) {
			if (output.getName().matches("tmppdf.*\\.pdfd") && output.lastModified() >= start) {
				String name = output.getName().substring(0, output.getName().length() - 1);
				pageWritten |= new File(output, name + "_ServletInit/" + name + "_0.jpg").length() > 0;
			}
		}
		assertTrue(pageWritten);
	}

	@Test
	public void downloadsTheFileWithTheHeadersOfEachAction() throws Exception {
		byte[] bytes = Files.readAllBytes(new File(pdf).toPath());
		// Without ac the file comes back byte for byte.
		assertArrayEquals(bytes, WebApp.bytes(WebApp.open("/ServletVisor?na=" + encode(pdf), null)));
		// ac=w sends the same bytes as an attachment named after the file.
		HttpURLConnection w = WebApp.open("/ServletVisor?ac=w&na=" + encode(pdf), null);
		assertArrayEquals(bytes, WebApp.bytes(w));
		assertEquals("attachment; filename=\"doc.pdf\"", w.getHeaderField("Content-Disposition"));
		// wi, wp and wt change only the content type; the disposition stays the same.
		String[][] types = {{"wi", "image/jpeg"}, {"wp", "application/pdf"}, {"wt", "text/plain"}};
		for (String[] type : types) {
			HttpURLConnection connection = WebApp.open("/ServletVisor?ac=" + type[0] + "&na=" + encode(pdf), null);
			assertTrue(connection.getContentType().startsWith(type[1]));
			assertEquals("attachment; filename=\"doc.pdf\"", connection.getHeaderField("Content-Disposition"));
		}
		// A missing file gives a text answer, not an HTTP error, with the path after a line break.
		assertEquals("ERROR NO SE PUDO LEER EL ARCHIVO: : \n" + path("nada.pdf"), get("ac=w&na=" + encode(path("nada.pdf"))));
		// Only files inside the base folder, here the test's own, are sent.
		File fuera = File.createTempFile("fuera", ".txt");
		fuera.deleteOnExit();
		String outside = fuera.getAbsolutePath();
		assertEquals("ERROR NO SE PUDO LEER EL ARCHIVO: : \n" + outside, get("ac=w&na=" + encode(outside)));
		// A path that enters the base folder and climbs back out with .. is refused as well, so a
		// prefix of the raw path is not enough to pass.
		String climbing = path("..") + File.separator + fuera.getName();
		assertEquals("ERROR NO SE PUDO LEER EL ARCHIVO: : \n" + climbing, get("ac=w&na=" + encode(climbing)));
	}

	@Test
	public void decompressesTheZipImagesInsideTheOutputFolder() throws Exception {
		// The entries go to rs/<zip name>_<ts>, here dz/imgs.zip_1, and the answer is OKOK.
		assertEquals("OKOK", get("ac=dz&ts=1&na=" + encode(path("imgs.zip")) + "&rs=" + encode(path("dz"))));
		File out = new File(dir, "dz/imgs.zip_1");
		assertTrue(new File(out, "red.jpg").length() > 0);
		assertTrue(new File(out, "i.png").length() > 0);
		assertFalse(new File(out, "notas.txt").exists());
		// Without rs the action fails with a message and writes nothing.
		assertEquals("ERROR INTENTANDO DESCOMPRIMIR: Falta definir ruta de salida.", get("ac=dz&na=" + encode(path("imgs.zip"))));

		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path("sube.zip")));
		// Followed literally, this entry would land in dz itself, one level above the extraction
		// folder; the check below shows it does not.
		zip.putNextEntry(new ZipEntry("../fuera.jpg"));
		zip.write(Files.readAllBytes(new File(dir, "red.jpg").toPath()));
		zip.close();
		assertEquals("OKOK", get("ac=dz&ts=2&na=" + encode(path("sube.zip")) + "&rs=" + encode(path("dz"))));
		assertFalse(new File(dir, "dz/fuera.jpg").exists());
	}

	@Test
	public void splitsThePdfIntoOneJpegPerPageInsideTheOutputFolder() throws Exception {
		// dp is the rendering resolution, and a default PDPage is 612 points wide, so at 30 dpi
		// each page is 612 × 30 / 72 = 255 pixels wide. Pages are written as
		// d/doc.pdf_7/doc.pdf_<n>.jpg, with n counted from 0.
		assertEquals("OKOK", get("ac=d&ts=7&dp=30&na=" + encode(pdf) + "&rs=" + encode(path("d"))));
		for (int page = 0; page < 2; page++) {
			BufferedImage image = ImageIO.read(new File(dir, "d/doc.pdf_7/doc.pdf_" + page + ".jpg"));
			assertEquals(255, image.getWidth());
		}
		assertEquals("ERROR INTENTANDO DESAGRUPAR: Falta definir ruta de salida.", get("ac=d&na=" + encode(pdf)));
	}

	private static int tempPages() {
		// Counts the pagina*.jpg files in the system temp folder, where the single-page action
		// leaves its image until the answer is sent.
		return new File(System.getProperty("java.io.tmpdir")).list((folder, name) -> name.matches("pagina.*\\.jpg")).length;
	}

	@Test
	public void sendsOnePageAsJpeg() throws Exception {
		int tempPages = tempPages();
		// At dp=72 one pixel stands for one point, so the page comes back 612 pixels wide.
		HttpURLConnection dd = WebApp.open("/ServletVisor?ac=dd&pag=1&dp=72&na=" + encode(pdf), null);
		assertEquals("image/jpeg", dd.getContentType());
		assertEquals(612, ImageIO.read(new ByteArrayInputStream(WebApp.bytes(dd))).getWidth());
		HttpURLConnection ddw = WebApp.open("/ServletVisor?ac=ddw&pag=1&na=" + encode(pdf), null);
		// The download name is the file name, then pag plus one, then .jpg: doc.pdf2.jpg for
		// pag=1.
		assertEquals("attachment; filename=\"doc.pdf2.jpg\"", ddw.getHeaderField("Content-Disposition"));
		// Reads the body so this answer completes before the temp count is compared.
		WebApp.bytes(ddw);
		// Page 5 of a two-page PDF gives a text error.
		assertEquals("Error al desagrupar el pdf", get("ac=dd&pag=5&na=" + encode(pdf)));
		// Polls for up to five seconds, 50 times 100 ms, until the count is back where it started.
		for (int wait = 0; wait < 50 && tempPages() != tempPages; wait++) {
			Thread.sleep(100); // the servlet deletes the page once the answer has gone out
		}
		assertEquals(tempPages, tempPages());
	}

	@Test
	public void listsTheImageNamesOfAZipAndCountsThePagesOfAPdf() throws Exception {
		// Entries are listed in ZIP order as a JavaScript array, with null in place of the text
		// entry.
		assertEquals("['red.jpg','i.png','null']", get("ac=niz&na=" + encode(path("imgs.zip"))));
		// Looks through the process's open descriptors under /proc to check that listing closed
		// the ZIP.
		for (File descriptor : new File("/proc/self/fd").listFiles()) {
			assertFalse(descriptor.getCanonicalPath().endsWith("imgs.zip"));
		}
		assertEquals("2", get("ac=np&na=" + encode(pdf)));
		// A file that is not a PDF counts as 0 pages, not as an error.
		assertEquals("0", get("ac=np&na=" + encode(path("imgs.zip"))));
	}

	@Test
	public void tellsWhetherAFileExists() throws Exception {
		assertEquals("YES", get("ac=e&na=" + encode(pdf)));
		assertEquals("NO", get("ac=e&na=" + encode(path("nada"))));
	}

	@Test
	public void generatesAWhiteJpegOnce() throws Exception {
		String blank = path("blanca.jpg");
		// w and h set the size in pixels.
		assertEquals("OK", get("ac=g&w=30&h=20&na=" + encode(blank)));
		BufferedImage image = ImageIO.read(new File(blank));
		assertEquals(30, image.getWidth());
		assertEquals(20, image.getHeight());
		// A threshold rather than exact white allows for JPEG compression shifting the colour.
		assertTrue((image.getRGB(15, 10) & 0xffffff) > 0xf0f0f0);
		// A second call leaves an existing file as it is.
		assertEquals("El fichero ya existe", get("ac=g&w=30&h=20&na=" + encode(blank)));
	}

	@Test
	public void drawsAnImageOnAPageOrOnANewPage() throws Exception {
		String drawn = path("dibujada.pdf");
		// p=1 draws red.jpg at x=0, y=0 on page 1. In the rendered page the red pixel near (5,5)
		// and the white one at (100,100) show that the image sits only in the top-left corner.
		assertEquals("OK", get("ac=m&p=1&x=0&y=0&na=" + encode(pdf) + "&rs=" + encode(drawn) + "&na2=" + encode(path("red.jpg"))));
		PDDocument document = PDDocument.load(new File(drawn));
		BufferedImage page = new PDFRenderer(document).renderImageWithDPI(0, 72);
		document.close();
		Color corner = new Color(page.getRGB(5, 5));
		assertTrue(corner.getRed() > 200 && corner.getGreen() < 60 && corner.getBlue() < 60);
		assertEquals(0xffffff, page.getRGB(100, 100) & 0xffffff);

		String appended = path("anadida.pdf");
		// p=0 appends a new page carrying the image, so the two pages become three.
		assertEquals("OK", get("ac=m&p=0&na=" + encode(pdf) + "&rs=" + encode(appended) + "&na2=" + encode(path("red.jpg"))));
		assertEquals(3, pages(appended));

		// A missing rs and a missing na2 are reported by messages of their own.
		assertEquals("Falta definir ruta de salida", get("ac=m&na=" + encode(pdf) + "&na2=" + encode(path("red.jpg"))));
		assertEquals("Falta definir ruta de la imagen", get("ac=m&na=" + encode(pdf) + "&rs=" + encode(appended)));
	}

	@Test
	public void joinsTheJpegsOfAFolderIntoAPdf() throws Exception {
		String joined = path("juntas.pdf");
		// na is a folder path ending in the separator; each JPEG in it becomes one page.
		assertEquals("OK", get("ac=j&na=" + encode(path("jpgs") + File.separator) + "&rs=" + encode(joined)));
		assertEquals(2, pages(joined));
	}

	@Test
	public void answersTheCoordinatesOfAnOcrField() throws Exception {
		// idr or idrn picks a field by id or by index, and idpag/idpagn and iddoc/iddocn narrow
		// the search to a page and a document. The answer is JSONP wrapped in jsonp unless the
		// jsonp parameter names another callback.
		String xml = "ac=coo&na=" + encode(new File(getClass().getResource("/ocr/ocr.xml").toURI()).getAbsolutePath());
		assertEquals("jsonp({x:10,y:20,w:30,h:40});", get(xml + "&idr=F1"));
		assertEquals("cb({x:10,y:20,w:30,h:40});", get(xml + "&idr=importe&jsonp=cb"));
		assertEquals("jsonp({x:50,y:60,w:70,h:80});", get(xml + "&idr=fecha"));
		assertEquals("jsonp({x:10,y:20,w:30,h:40});", get(xml + "&idrn=0"));
		assertEquals("jsonp({x:50,y:60,w:70,h:80});", get(xml + "&iddoc=DOC1&idpag=P2&idr=F2"));
		assertEquals("jsonp({x:50,y:60,w:70,h:80});", get(xml + "&iddocn=0&idpagn=1&idrn=0"));
		// A field not found on the given page yields an error object in the same JSONP form.
		assertEquals("jsonp({error:'Error al obtener las coordenadas del campo en el xml'});", get(xml + "&idpag=P1&idr=nada"));
	}

	@Test
	public void sendsTheVvwScriptsOfAFolder() throws Exception {
		// Only vvw_a.js is sent; otro.js in the same folder is left out.
		HttpURLConnection js = WebApp.open("/ServletVisor?ac=js&na=" + encode(path("js") + File.separator), null);
		assertEquals("text/javascript", js.getContentType());
		assertEquals("var a=1;", new String(WebApp.bytes(js), "UTF-8"));
	}

	@Test
	public void uploadsAFileInBase64ChunksAndChecksIt() throws Exception {
		// ac=s answers two numbers joined by r.
		assertTrue(post("ac=s").matches("\\d+r\\d+"));
		byte[] content = "contenido subido por trozos".getBytes("UTF-8");
		String upload = "&rs=" + encode(dir.getAbsolutePath() + File.separator) + "&na=subido.txt";
		// Sends the content in 10-byte chunks, where of is the offset, fs the byte count and ps
		// the Base64 length. For this 27-byte text the last chunk has of 20, fs 7 and ps 12.
		for (int offset = 0; offset < content.length; offset += 10) {
			int length = Math.min(10, content.length - offset);
			String chunk = Base64.getEncoder().encodeToString(java.util.Arrays.copyOfRange(content, offset, offset + length));
			assertEquals("OK", post("ac=p&of=" + offset + "&fs=" + length + "&ps=" + chunk.length() + "&d=" + encode(chunk) + upload));
		}
		assertArrayEquals(content, Files.readAllBytes(new File(dir, "subido.txt").toPath()));
		// A ps that differs from the Base64 length is refused; the dot in the pattern matches the
		// accented letter whatever its encoding.
		assertTrue(post("ac=p&of=0&fs=1&ps=99&d=QQ==" + upload).matches("ERROR : El tama.o del paquete no coincide con el esperado."));
		// The target lies in the parent of the base folder, so the write is denied and no file
		// appears.
		String outside = "&rs=" + encode(dir.getParent() + File.separator) + "&na=" + dir.getName() + ".txt";
		assertEquals("ERROR : Write permission denied.", post("ac=p&of=0&fs=1&ps=4&d=QQ==" + outside));
		assertFalse(new File(dir.getParent(), dir.getName() + ".txt").exists());

		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(content)) md5.append(String.format("%02x", b));
		// ac=c answers 0 when size and MD5 match, 4 when only a size is given and it differs, and
		// 3 for a missing file.
		assertEquals("0", post("ac=c&s=" + content.length + "&md5=" + md5 + upload));
		assertEquals("4", post("ac=c&s=3" + upload));
		assertEquals("3", post("ac=c&rs=" + encode(dir.getAbsolutePath() + File.separator) + "&na=nada.txt"));
		// ac=f answers an empty body.
		assertEquals("", post("ac=f" + upload));
	}

	@Test
	public void joinsImagesOfEveryKindIntoOnePdf() throws Exception {
		String joined = path("imagenes.pdf");
		// The missing nada.jpg is skipped with a warning at the head of the answer. The four other
		// files give five pages, since the TIFF's two frames become two pages.
		String list = path("red.jpg") + ";" + path("i.png") + ";" + path("i.gif") + ";" + path("i.tif") + ";" + path("nada.jpg");
		assertEquals("Aviso al juntar imagenes: \nImagen no accesible; se excluye: " + path("nada.jpg") + "OK al juntar imagenes: \nOK al agrupar PDF",
				post("ac=aw&li=" + encode(list) + "&rs=" + encode(joined)));
		PDDocument document = PDDocument.load(new File(joined));
		assertEquals(5, document.getNumberOfPages());
		// The GIF has a palette of one colour; its page must keep the blue.
		Color gif = new Color(new PDFRenderer(document).renderImageWithDPI(2, 150).getRGB(15, 5));
		document.close();
		assertTrue(gif.getBlue() > 200 && gif.getRed() < 60 && gif.getGreen() < 60);
	}

	@Test
	public void compressesImagesIntoOneZip() throws Exception {
		String zipped = path("imagenes.zip");
		// Both images are stored in the ZIP under their file names.
		assertEquals("OK al juntar imagenes: \nOK al comprimir ZIP", post("ac=cw&li=" + encode(path("red.jpg") + ";" + path("i.png")) + "&rs=" + encode(zipped)));
		ZipFile zip = new ZipFile(zipped);
		assertTrue(zip.getEntry("red.jpg") != null && zip.getEntry("i.png") != null);
		zip.close();
	}
}
