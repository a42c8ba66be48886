package pt.iknow.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

/**
 * Job 1, end to end. The second surefire execution runs it with the real FOP 0.20.5.
 */
public class PDFGeneratorTest {

    /** An XSL-FO document of one page whose flow holds the given blocks. */
    static byte[] fo(String blocks) {
        return ("<?xml version='1.0' encoding='UTF-8'?>"
                + "<fo:root xmlns:fo='http://www.w3.org/1999/XSL/Format'><fo:layout-master-set>"
                + "<fo:simple-page-master master-name='A4' page-height='29.7cm' page-width='21cm' margin='2cm'>"
                + "<fo:region-body/></fo:simple-page-master></fo:layout-master-set>"
                + "<fo:page-sequence master-reference='A4'><fo:flow flow-name='xsl-region-body'>"
                + blocks + "</fo:flow></fo:page-sequence></fo:root>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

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
        byte[] pdf = new PDFGenerator(fo("<fo:block>Cliente $nome:t$ paga $preco:e$</fo:block>")).getContents(data);

        assertTrue(new String(pdf, 0, 5, "ISO-8859-1").startsWith("%PDF"));
        String text = text(pdf);
        assertTrue(text, text.contains("Cliente Skeletor paga 1.234,50 \u20ac"));
    }

    @Test
    public void aTemplateThatDoesNotCompileGivesAnEmptyArray() {
        byte[] pdf = new PDFGenerator(fo("<fo:block>#else#</fo:block>")).getContents(new HashMap());
        assertEquals(0, pdf.length);
    }
}
