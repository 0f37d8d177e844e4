/*
 * Stand-in for the commercial Qoppa PDF library (com.qoppa.pdfImages.PDFImages), which no package
 * registry serves. It holds only the members ServletVisor calls and renders pages through Apache
 * PDFBox.
 */
package com.qoppa.pdfImages;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PDFImages {

	private final PDDocument documento;

	/** Loads the file from its bytes. */
	public PDFImages(String fichero, Object password) throws IOException {
		documento = PDDocument.load(Files.readAllBytes(new File(fichero).toPath()));
	}

	public int getPageCount() {
		return documento.getNumberOfPages();
	}

	/** The page (from zero) rendered at dpi, as RGB with no alpha. */
	public BufferedImage getPageImage(int pagina, int dpi) throws IOException {
		return new PDFRenderer(documento).renderImageWithDPI(pagina, dpi, ImageType.RGB);
	}

	public void savePageAsJPEG(int pagina, String fichero, int dpi, float calidad) throws IOException {
		BufferedImage imagen = getPageImage(pagina, dpi);
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam parametros = writer.getDefaultWriteParam();
		parametros.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		parametros.setCompressionQuality(calidad);
		ImageOutputStream out = ImageIO.createImageOutputStream(new File(fichero));
		try {
			writer.setOutput(out);
			writer.write(null, new IIOImage(imagen, null, null), parametros);
		} finally {
			out.close();
			writer.dispose();
		}
	}
}
