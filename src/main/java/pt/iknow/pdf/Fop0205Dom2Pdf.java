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
import org.apache.fop.apps.Driver;
import org.apache.fop.apps.FormattingResults;
import org.apache.fop.messaging.MessageHandler;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.ContentHandler;

import pt.iknow.util.Log4JLogger;
import pt.iknow.xslfo.FoURIResolver;

/**
 *
 * Fop0205Dom2Pdf is class implementing conversion technique implemented by
 * the fop version 0.20.5
 * <b>Old Interface</b>
 * Interface to this class is strictly defined by IDom2PdfHandler.
 * 
 */

class Fop0205Dom2Pdf extends IDom2PdfHandler {
	
	/** Our logger */
	private static final Logger logger = Logger.getLogger (Fop0205Dom2Pdf.class);

	/** Logger common to all Fop Driver objects */
	private static Log4JLogger fopLogger = null;
	
	
	/**
	 * Referring to Driver.class makes loading or construction fail where FOP 0.20.5 is absent, so
	 * HandlerFactory moves to its next service.
	 */
	Fop0205Dom2Pdf () {
		Class c = org.apache.fop.apps.Driver.class;
		// Created on first construction and shared by all later instances.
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
	Dom2PdfResult dom2pdf (Document doc, OutputStream out, FoURIResolver resolver, Configuration userConfiguration) {
		// Failure result, returned unchanged if any step below throws.
		Dom2PdfResult		results = new Dom2PdfResult();
		try {
			Driver 	driver = new Driver();
			// The MessageHandler settings below are static, so they apply to all Driver use in
			// this JVM.
			driver.setLogger (fopLogger);
			// Sets the output OutputMethod handler to use for writing messages.
			MessageHandler.setOutputMethod(MessageHandler.SCREEN);
			// This sets the screen logger for the MessageHandler to be
			// fopLogger.
			MessageHandler.setScreenLogger(fopLogger);
			
			driver.setRenderer(Driver.RENDER_PDF);
			// Written to but not closed here; the caller owns the stream.
			driver.setOutputStream(out);
		
			ContentHandler      handler = driver.getContentHandler();
	        // Load a factory
	        TransformerFactory	factory = TransformerFactory.newInstance();
	        Transformer 		transformer =
	                                factory.newTransformer();
	        // The transformer's resolver is added to resolver before resolver replaces it;
	        // swapping these lines would hand resolver to itself.
	        resolver.addURIResolver (transformer.getURIResolver());
	        transformer.setURIResolver (resolver);

	        //Set up DOM and Result
	        Source src = new DOMSource(doc);
	        Result res = new SAXResult(handler);

	        // The identity transform replays the DOM as SAX events into FOP, which produces the
	        // PDF.
	        transformer.transform(src, res);

	        FormattingResults foResults = driver.getResults();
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
		return org.apache.fop.apps.Version.getVersion();
	}

}
