/*
 * Wraps flow content in a fixed A4 fo:root with one region body. The result is either compiled
 * into an FoTemplate or turned into UTF-8 bytes for PDFGenerator. A script run in a fresh
 * evaluator supplies the data, and after a build only the fo:flow element is serialized back to a
 * compact string.
 */
package pt.iknow.xslfo;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Test helper: one-page templates around some flow content, and the flow content of a build.
 */
public final class Templates {
    private Templates() {}

    public static String fo(String flow) {
        // The region body's margin='1cm' is the single attribute the watermark test expects on
        // region-body before a watermark is set.
        return "<?xml version='1.0' encoding='UTF-8'?>"
                + "<fo:root xmlns:fo='http://www.w3.org/1999/XSL/Format'><fo:layout-master-set>"
                + "<fo:simple-page-master master-name='A4' page-height='29.7cm' page-width='21cm' margin='2cm'>"
                + "<fo:region-body margin='1cm'/></fo:simple-page-master></fo:layout-master-set>"
                + "<fo:page-sequence master-reference='A4'><fo:flow flow-name='xsl-region-body'>"
                + flow + "</fo:flow></fo:page-sequence></fo:root>";
    }

    public static byte[] foBytes(String flow) {
        return fo(flow).getBytes(StandardCharsets.UTF_8);
    }

    public static FoTemplate compile(String flow) throws FoTemplateException {
        return FoTemplate.compile(new StringReader(fo(flow)));
    }

    /** A new evaluator, after it ran the script. */
    public static FoEvaluator data(String script) throws FoEvalError {
        // Every call makes a new evaluator, so variables from one build never reach another.
        FoEvaluator evaluator = FoEvaluatorFactory.getInstance().newFoEvaluator();
        evaluator.eval(script);
        return evaluator;
    }

    /** The template built with the script's data: the flow's content, without white space between tags. */
    public static String build(FoTemplate template, String script) throws Exception {
        return flow(template.buildDocument(data(script)));
    }

    public static String flow(Document doc) throws Exception {
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(
                new DOMSource(doc.getElementsByTagNameNS("http://www.w3.org/1999/XSL/Format", "flow").item(0)),
                new StreamResult(out));
        // Removes the white space between tags, then strips everything up to the opening fo:flow
        // tag, XML declaration included, along with the closing tag, leaving only the flow's
        // children.
        return out.toString().replaceAll(">\\s+<", "><").replaceAll("^.*?<fo:flow[^>]*>|</fo:flow>$", "");
    }
}
