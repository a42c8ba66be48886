/*
 * Runs PDFGenerator end to end: a template from Templates.foBytes is filled from a Map and
 * rendered, and PDFBox reads the bytes back to check the PDF header and the page text. A template
 * that fails to compile must give an empty array rather than throw.
 */
package pt.iknow.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

import pt.iknow.xslfo.Templates;

/**
 * PDFGenerator, end to end. The second surefire execution runs it with the real FOP 0.20.5.
 */
public class PDFGeneratorTest {

    /**
     * Extracts the text of every page; the finally closes the document even when extraction
     * throws.
     */
    static String text(byte[] pdf) throws IOException {
        PDDocument doc = PDDocument.load(pdf);
        try {
            return new PDFTextStripper().getText(doc);
        } finally {
            doc.close();
        }
    }

    @Test
    public void rendersTheTemplateFilledWithTheMapData() throws Exception {
        Map data = new HashMap();
        data.put("nome", "Skeletor");
        data.put("preco", new Double(1234.5));
        // The :t suffix prints the name as it is, and :e prints 1234.5 as "1.234,50 €", with dots
        // for thousands, a comma for decimals and a euro sign.
        byte[] pdf = new PDFGenerator(Templates.foBytes("<fo:block>Cliente $nome:t$ paga $preco:e$</fo:block>")).getContents(data);

        assertTrue(new String(pdf, 0, 5, "ISO-8859-1").startsWith("%PDF"));
        String text = text(pdf);
        assertTrue(text, text.contains("Cliente Skeletor paga 1.234,50 \u20ac"));
    }

    @Test
    public void aTemplateThatDoesNotCompileGivesAnEmptyArray() {
        byte[] pdf = new PDFGenerator(Templates.foBytes("<fo:block>#else#</fo:block>")).getContents(new HashMap());
        assertEquals(0, pdf.length);
    }
}
