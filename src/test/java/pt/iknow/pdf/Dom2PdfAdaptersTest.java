/*
 * Renders one two-page XSL-FO document through each handler adapter. For each, it checks success,
 * page count, page-sequence count, the text in the PDF and the version string the adapter reports.
 * It also checks which Dom2Pdf factory HandlerFactory picks first, and the version text used when
 * there is no jar manifest.
 */
package pt.iknow.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.apache.avalon.framework.configuration.DefaultConfiguration;
import org.junit.Test;
import org.w3c.dom.Document;

import pt.iknow.xslfo.FoURIResolver;
import pt.iknow.xslfo.Templates;

/**
 * Every adapter that runs on FOP 1.1 renders an XSL-FO document. Fop0205Dom2Pdf is run by
 * the second surefire execution, with the real FOP 0.20.5.
 */
public class Dom2PdfAdaptersTest {

    @Test
    public void eachAdapterRendersTheDocument() throws Exception {
        Document doc = DOMUtils.parseDocument(Templates.foBytes(
                "<fo:block>first page</fo:block><fo:block break-before='page'>second page</fo:block>"));
        IDom2PdfHandler[] adapters = {new Fop09xDom2Pdf(), new IkFop094Dom2Pdf(), new IkFop093Dom2Pdf(),
                new IkFop0205Dom2Pdf()};
        for (int i = 0; i < adapters.length; i++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each adapter gets an empty FoURIResolver and a bare configuration named fop, so
            // nothing beyond the defaults is set.
            Dom2PdfResult result = adapters[i].dom2pdf(doc, out, new FoURIResolver(), new DefaultConfiguration("fop"));
            String name = adapters[i].getClass().getName();
            assertTrue(name, result.isSuccess());
            assertEquals(name, 2, result.getPageCount());
            assertEquals(name, 1, result.getPageSequences().size());
            String text = PDFGeneratorTest.text(out.toByteArray());
            assertTrue(name + text, text.contains("first page") && text.contains("second page"));
            // Every adapter in the array is expected to report the same version string.
            assertEquals("1.1", adapters[i].getVersion());
        }
    }

    @Test
    public void theFirstServiceThatLoadsIsTheGeneratorsEngine() {
        assertEquals(Fop09xDom2Pdf.class, HandlerFactory.getDom2PdfFactory().getClass());
        assertEquals(Fop09xDom2Pdf.class, HandlerFactory.getDom2PdfFactory().newInstance().getClass());
    }

    @Test
    public void versionFallsBackWithoutAJarManifest() {
        assertEquals("1.3 (jdk13)", Version.getVersion());
    }
}
