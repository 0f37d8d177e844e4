/*
 * Stand-in for the commercial Qoppa PDF library (com.qoppa.pdfProcess.PDFPage), which no package
 * registry serves. It holds only the members ServletVisor calls and does the work through Apache
 * PDFBox and its Graphics2D adapter.
 */
package com.qoppa.pdfProcess;

import java.awt.Graphics2D;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import de.rototor.pdfbox.graphics2d.PdfBoxGraphics2D;

public class PDFPage {

	private final PDFDocument propietario;
	private final PDDocument documento;
	private final PDPage pagina;
	private PdfBoxGraphics2D dibujo;

	PDFPage(PDFDocument propietario, PDDocument documento, PDPage pagina) {
		this.propietario = propietario;
		this.documento = documento;
		this.pagina = pagina;
	}

	/**
	 * A Graphics2D over the page: origin at the top left, one unit a point. What is drawn is
	 * written to the page by PDFDocument.saveDocument.
	 */
	public Graphics2D createGraphics() throws IOException {
		PDRectangle caja = pagina.getMediaBox();
		dibujo = new PdfBoxGraphics2D(documento, caja.getWidth(), caja.getHeight());
		propietario.registraDibujo(this);
		return dibujo;
	}

	void escribeDibujo() throws IOException {
		dibujo.dispose();
		PDRectangle caja = pagina.getMediaBox();
		PDPageContentStream contenido = new PDPageContentStream(documento, pagina,
				PDPageContentStream.AppendMode.APPEND, true, true);
		contenido.transform(org.apache.pdfbox.util.Matrix.getTranslateInstance(caja.getLowerLeftX(), caja.getLowerLeftY()));
		contenido.drawForm(dibujo.getXFormObject());
		contenido.close();
	}
}
