/*
 * Stand-in for the commercial Qoppa PDF library (com.qoppa.pdfProcess.PDFDocument), which no
 * package registry serves. It holds only the members ServletVisor calls and does the work through
 * Apache PDFBox. It has no licensed mode: setKey refuses every key.
 */
package com.qoppa.pdfProcess;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class PDFDocument {

	private static final int DPI_POR_DEFECTO = 72;

	private final PDDocument documento;
	private final List<PDFPage> paginasConDibujo = new ArrayList<PDFPage>();

	/** No key unlocks this stand-in. */
	public static boolean setKey(String key) {
		// This stub returns false for every key, so nothing is ever unlocked; the Qoppa library
		// returns true when it accepts a valid key.
		return false;
	}

	public PDFDocument() {
		documento = new PDDocument();
	}

	/** Loads the file from its bytes, so that it may later be saved over. */
	public PDFDocument(String fichero, Object password) throws IOException {
		// This stub ignores the password argument, unlike Qoppa, which uses it to open a
		// password-protected file.
		documento = PDDocument.load(Files.readAllBytes(new File(fichero).toPath()));
	}

	public PDFPage getPage(int indice) {
		return new PDFPage(this, documento, documento.getPage(indice));
	}

	public PDFPage appendNewPage(double ancho, double alto) {
		PDPage pagina = new PDPage(new PDRectangle((float) ancho, (float) alto));
		documento.addPage(pagina);
		return new PDFPage(this, documento, pagina);
	}

	public void appendJPEGAsPage(String fichero) throws IOException {
		appendJPEGAsPage(fichero, DPI_POR_DEFECTO);
	}

	public void appendJPEGAsPage(String fichero, int dpi) throws IOException {
		InputStream in = new FileInputStream(fichero);
		try {
			appendImagen(JPEGFactory.createFromStream(documento, in), dpi);
		} finally {
			in.close();
		}
	}

	public void appendGIFAsPage(String fichero, int dpi) throws IOException {
		appendSinPerdida(ImageIO.read(new File(fichero)), dpi);
	}

	public void appendPNGAsPage(String fichero) throws IOException {
		appendSinPerdida(ImageIO.read(new File(fichero)), DPI_POR_DEFECTO);
	}

	/** Every frame of the TIFF becomes a page. */
	public void appendTIFFAsPages(String fichero) throws IOException {
		ImageInputStream in = ImageIO.createImageInputStream(new File(fichero));
		try {
			Iterator<ImageReader> lectores = ImageIO.getImageReaders(in);
			if (!lectores.hasNext()) {
				throw new IOException("No es un TIFF legible: " + fichero);
			}
			ImageReader lector = lectores.next();
			lector.setInput(in);
			int frames = lector.getNumImages(true);
			for (int i = 0; i < frames; i++) {
				BufferedImage frame = lector.read(i);
				appendSinPerdida(frame, DPI_POR_DEFECTO);
			}
			lector.dispose();
		} finally {
			in.close();
		}
	}

	public void saveDocument(String fichero) throws IOException {
		for (PDFPage pagina : paginasConDibujo) {
			pagina.escribeDibujo();
		}
		paginasConDibujo.clear();
		documento.save(fichero);
	}

	void registraDibujo(PDFPage pagina) {
		paginasConDibujo.add(pagina);
	}

	/** LosslessFactory writes a 1-bit palette image as grey: a palette image is drawn into RGB first. */
	private void appendSinPerdida(BufferedImage imagen, int dpi) throws IOException {
		if (imagen.getColorModel() instanceof IndexColorModel) {
			BufferedImage rgb = new BufferedImage(imagen.getWidth(), imagen.getHeight(),
					imagen.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
			rgb.createGraphics().drawImage(imagen, 0, 0, null);
			imagen = rgb;
		}
		appendImagen(LosslessFactory.createFromImage(documento, imagen), dpi);
	}

	private void appendImagen(PDImageXObject imagen, int dpi) throws IOException {
		float ancho = imagen.getWidth() * 72f / dpi;
		float alto = imagen.getHeight() * 72f / dpi;
		PDPage pagina = new PDPage(new PDRectangle(ancho, alto));
		documento.addPage(pagina);
		PDPageContentStream contenido = new PDPageContentStream(documento, pagina);
		contenido.drawImage(imagen, 0, 0, ancho, alto);
		contenido.close();
	}
}
