package pt.iknow.pdf;

import java.io.OutputStream;
import java.util.List;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

import pt.iknow.util.Log4JLogger;
import pt.iknow.xslfo.FoURIResolver;

/**
 *
 *
 * IkFop0205Dom2Pdf is class implementing conversion technique implemented by
 * a modified fop version 0.20.5
 * <b>Old Interface</b>
 * Interface to this class is strictly defined by IDom2PdfHandler.
 * 
 */

class IkFop0205Dom2Pdf extends IDom2PdfHandler {
	
	/** Our logger */
	private static final Logger logger = Logger.getLogger (IkFop0205Dom2Pdf.class);

	/** Logger common to all Fop Driver objects */
	private static Log4JLogger fopLogger = null;
	
	
	/**
	 * Driver from pt.iknow.org.apache.fop0205 must resolve, or construction fails and
	 * HandlerFactory tries its next service.
	 */
	IkFop0205Dom2Pdf () {
		Class c = pt.iknow.org.apache.fop0205.apps.Driver.class;
		// Separate from Fop0205Dom2Pdf's logger; created on first construction and shared by later
		// instances.
		if (null == fopLogger) {
			fopLogger = new Log4JLogger(Logger.getLogger(c));
		}
		logger.info ("Class loaded: " + c.getName());
	}
	
	/**
	 * Perform the conversion.
	 * 
	 * @param doc XML FO Document to convert
	 * @param out Output stream to place the results of the forma conversion
	 * @param resolver URI resolver for resolving {XSL/DTD} URL contained withing the document
	 * @param userConfiguration parameters to control fop object configuration
	 * 
	 * @return Results of the conversion.
	 */
	Dom2PdfResult dom2pdf (Document doc, OutputStream out, FoURIResolver resolver, org.apache.avalon.framework.configuration.Configuration userConfiguration) {
		// Failure result, returned unchanged if any step below throws.
		Dom2PdfResult		results = new Dom2PdfResult();
		try {
			pt.iknow.org.apache.fop0205.apps.Driver driver = new pt.iknow.org.apache.fop0205.apps.Driver();
			// The MessageHandler settings that follow are static and apply to every conversion in
			// this JVM.
			driver.setLogger (fopLogger);
			// Sets the output OutputMethod handler to use for writing messages.
			pt.iknow.org.apache.fop0205.messaging.MessageHandler.setOutputMethod(
					pt.iknow.org.apache.fop0205.messaging.MessageHandler.SCREEN);
			// This sets the screen logger for the MessageHandler to be
			// fopLogger.
			pt.iknow.org.apache.fop0205.messaging.MessageHandler.setScreenLogger(fopLogger);
			
			driver.setRenderer(pt.iknow.org.apache.fop0205.apps.Driver.RENDER_PDF);
			// Written to but not closed here; the caller owns the stream.
			driver.setOutputStream(out);
		
			org.xml.sax.ContentHandler      handler = driver.getContentHandler();
	        // Load a factory
	        TransformerFactory	factory = TransformerFactory.newInstance();
	        Transformer 		transformer =
	                                factory.newTransformer();
	        // The transformer's resolver goes into resolver before resolver replaces it; swapping
	        // these lines would hand resolver to itself.
	        resolver.addURIResolver (transformer.getURIResolver());
	        transformer.setURIResolver (resolver);

	        //Set up DOM and Result
	        Source src = new DOMSource(doc);
	        Result res = new SAXResult(handler);

	        // The identity transform feeds the DOM as SAX events to the driver's content handler.
	        transformer.transform(src, res);

	        pt.iknow.org.apache.fop0205.apps.FormattingResults foResults = driver.getResults();
	        List pageSequences = foResults.getPageSequences();
			results = new Dom2PdfResult (foResults.getPageCount(), pageSequences);
		} catch (Throwable t) {
			// Throwable is caught, so Errors also end in the failure result; out may already hold
			// partial output.
			logger.error ("Error converting FO to PDF", t);
		} 
		return results;		
	}

	/**
	 * @return Version of the FOP library that implements the XSL:FO to PDF conversion
	 */
	String getVersion() {
		return pt.iknow.org.apache.fop0205.apps.Version.getVersion();
	}

}
