package pt.iknow.xslfo;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import pt.iknow.xslfo.nodes.FoRoot;

/**
 * A compiled XSL-FO template: the node tree read from the template, ready to be built into an
 * XSL-FO document with the data of an evaluator. Building never changes the tree, so one template
 * serves any number of builds.
 */
public class FoTemplate {

    private final FoRoot root;
    private final FoVarText varText = new FoVarText();
    private String watermark = null;
    private boolean useLegacyExpressions = false;

    private FoTemplate(FoRoot root) {
        this.root = root;
    }

    public static FoTemplate compile(Document doc) throws FoTemplateException {
        FoRoot root = new FoRoot();
        try {
            // The identity transform replays the DOM as SAX events.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc),
                    new SAXResult(new FoHandler(root)));
        }
        catch (Exception e) {
            throw new FoTemplateException("Could not compile the template document", e);
        }
        return new FoTemplate(root);
    }

    public static FoTemplate compile(byte[] data) throws FoTemplateException {
        return compile(new ByteArrayInputStream(data));
    }

    public static FoTemplate compile(char[] data) throws FoTemplateException {
        return compile(new CharArrayReader(data));
    }

    public static FoTemplate compile(Reader in) throws FoTemplateException {
        return compile(new InputSource(in));
    }

    public static FoTemplate compile(InputStream in) throws FoTemplateException {
        return compile(new InputSource(in));
    }

    /**
     * Any failure, a misplaced marker included, is thrown as FoTemplateException.
     */
    public static FoTemplate compile(InputSource in) throws FoTemplateException {
        FoRoot root = new FoRoot();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(in, new FoHandler(root));
        }
        catch (Exception e) {
            throw new FoTemplateException("Could not compile the template", e);
        }
        return new FoTemplate(root);
    }

    /**
     * @return a new XSL-FO document built from the template with the evaluator's data.
     */
    public Document buildDocument(FoEvaluator evaluator) {
        return root.getDOM(this, evaluator);
    }

    public String getWatermark() {
        return watermark;
    }

    /**
     * @param watermark the image URL put as background of the region-body; blank for none.
     */
    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public boolean isUseLegacyExpressions() {
        return useLegacyExpressions;
    }

    /**
     * @param useLegacyExpressions true to expand "$name$" and "$name[i]$" too.
     */
    public void setUseLegacyExpressions(boolean useLegacyExpressions) {
        this.useLegacyExpressions = useLegacyExpressions;
    }

    public FoVarText getVarText() {
        return varText;
    }
}
