package pt.iknow.pdf;

import java.io.OutputStream;
import java.util.List;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

import pt.iknow.org.apache.fop0940.apps.FOUserAgent;
import pt.iknow.org.apache.fop0940.apps.Fop;
import pt.iknow.org.apache.fop0940.apps.FopFactory;
import pt.iknow.org.apache.fop0940.apps.FormattingResults;
import pt.iknow.xslfo.FoURIResolver;

/**
 * Renders an XSL-FO DOM to PDF with the FOP build repackaged under pt.iknow.org.apache.fop0940.
 */
class IkFop094Dom2Pdf extends IDom2PdfHandler {
    private static final Logger logger = Logger.getLogger(IkFop094Dom2Pdf.class);

    /**
     * Construction fails with NoClassDefFoundError when this FOP build is not on the classpath.
     */
    IkFop094Dom2Pdf() {
        // Force the FopFactory class of the repackaged FOP build (pt.iknow.org.apache.fop0940) to be loaded.
        Class c = FopFactory.class;

        logger.info("Class loaded: " + c.getName());

    }
    Dom2PdfResult dom2pdf(Document dom, OutputStream out, FoURIResolver foURIResolver, Configuration cfg) {

        Dom2PdfResult results = new Dom2PdfResult();

        try {
            // Step 2: Setup a FopFactory
            FopFactory fopFactory = FopFactory.newInstance();
            fopFactory.setUserConfig(cfg);
            // The factory gets its own new resolver. The caller's resolver is attached to this Fop
            // through its user agent below.
            fopFactory.setURIResolver(new FoURIResolver());

            // Step 3: Construct fop with desired output format
            Fop fop = fopFactory.newFop("application/pdf", out);

            // Step 4: add new URIResolver to user agent, chaining the user agent's own resolver.
            FOUserAgent userAgent = fop.getUserAgent();
            // Read the agent's resolver before replacing it. Swapping these two lines would chain
            // foURIResolver to itself. The caller's resolver is modified and gains one more entry
            // on every call.
            foURIResolver.addURIResolver(userAgent.getURIResolver());
            userAgent.setURIResolver(foURIResolver);

            // Step 5: Setup JAXP using identity transformer
            TransformerFactory factory = TransformerFactory.newInstance();
            // No stylesheet is applied, so the DOM must already be XSL-FO; it is only replayed as
            // SAX events into FOP.
            Transformer transformer = factory.newTransformer(); // identity transformer

            // Step 6: Setup input and output for XSLT transformation
            // Setup input for XSLT transformation
            Source src = new DOMSource(dom);

            // Resulting SAX events (the generated FO) must be piped through to FOP
            Result res = new SAXResult(fop.getDefaultHandler());

            // Step 7: Start XSLT transformation and FOP processing
            transformer.transform(src, res);

            FormattingResults foResults = fop.getResults();
            List pageSequences = foResults.getPageSequences();

            results = new Dom2PdfResult(foResults.getPageCount(), pageSequences);


        } catch (Exception e) {
            // Any Exception is logged, not thrown, and the caller gets the result from the
            // no-argument Dom2PdfResult constructor.
            logger.error("Error converting FO to PDF",e);
        }
        return results;
    }

    String getVersion() {

        return pt.iknow.org.apache.fop0940.Version.getVersion();
    }

}
