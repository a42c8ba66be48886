/*
 * Checks that a parsed XSL-FO document renders through PDFGenerator with the data put in. Writing
 * the document to a file and parsing it again must keep the root element and the template text
 * unexpanded. Malformed bytes must parse to null.
 */
package pt.iknow.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

import pt.iknow.xslfo.Templates;

/**
 * Parsing documents, and writing them out.
 */
public class DOMUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aParsedDocumentRendersAndWritesOut() throws Exception {
        Document doc = DOMUtils.parseDocument(Templates.fo("<fo:block>Hello $who:t$</fo:block>").toCharArray());
        java.util.Map data = new java.util.HashMap();
        data.put("who", "DOM");
        String text = PDFGeneratorTest.text(new PDFGenerator(doc).getContents(data));
        assertTrue(text, text.contains("Hello DOM"));

        File out = new File(tmp.getRoot(), "out.fo");
        DOMUtils.outputDOM(doc, out.getPath());
        Document back = DOMUtils.parseDocument(new FileReader(out));
        assertEquals("fo:root", back.getDocumentElement().getTagName());
        // The expression is still in the text, which shows that rendering the PDF left the parsed
        // document unchanged.
        assertEquals("Hello $who:t$", back.getElementsByTagNameNS("*", "block").item(0).getTextContent());
    }

    @Test
    public void malformedBytesGiveNull() {
        assertNull(DOMUtils.parseDocument("<fo:root><oops></fo:root>".getBytes()));
    }
}
