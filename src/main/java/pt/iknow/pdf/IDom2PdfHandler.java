package pt.iknow.pdf;

import java.io.OutputStream;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

import pt.iknow.xslfo.FoURIResolver;

/**
 * General interface within which we can encapsulate
 * Fop version 0.20.5 (OLD) and later versions (NEW).
 * 
 * <b>It is important to note that the only the two of the
 *   objects hereby declared will be exposed to the end user: <i>IDom2PdfHandler</i> and
 * <i>Dom2PdfResult</i><b>
 * 
 */

abstract class IDom2PdfHandler {

	/** Our logger */
	private static final Logger logger = Logger.getLogger (IDom2PdfHandler.class);
	
	
	/**
	 * @return A new instance of the default object, null if it could not be created.
	 */
	final IDom2PdfHandler newInstance() {
		// Null if the concrete class lacks a no-argument constructor reachable from this package,
		// or if its construction throws.
		IDom2PdfHandler instance = null;
		try {
			// Runs the subclass constructor again, including its class-loaded log line.
			instance = (IDom2PdfHandler) this.getClass().newInstance();
		} catch (Throwable t) {
			// Any Throwable is logged with its cause and swallowed.
			logger.warn ("Could not create a new instance of " + this.getClass(), t);
		}
		return instance;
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
	abstract Dom2PdfResult dom2pdf (Document doc, OutputStream out, FoURIResolver resolver, Configuration userConfiguration);

	
	/**
	 * @return Version of the FOP library that implements the XSL:FO to PDF conversion
	 */
	abstract String getVersion();


}
