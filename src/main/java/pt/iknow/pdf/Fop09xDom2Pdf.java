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
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.FormattingResults;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

import pt.iknow.xslfo.FoURIResolver;

/**
 * Fop09xDom2Pdf is a class implementing conversion technique of FOP 0.9x
 *  <b>New Interface</b>
 *  Interface to this class is strictly defined by IDom2PdfHandler.
 * 
 */

class Fop09xDom2Pdf extends IDom2PdfHandler {
	
	/** Our logger */
	private static final Logger logger = Logger.getLogger (Fop09xDom2Pdf.class);
	
	/**
	 * Create a Fop09xDom2Pdf object.
	 */
	Fop09xDom2Pdf () {
		// Referring to FopFactory.class makes loading or construction fail where FOP 0.9x is
		// absent, so HandlerFactory tries its next service.
		Class c = org.apache.fop.apps.FopFactory.class;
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
		Dom2PdfResult		results = new Dom2PdfResult ();
		try {
			// A new factory is built on every call, and userConfiguration is applied to it.
			FopFactory fopFactory = FopFactory.newInstance();
			fopFactory.setUserConfig(userConfiguration);
			// The factory gets a fresh FoURIResolver, while the caller's resolver goes on the user
			// agent below.
			fopFactory.setURIResolver(new FoURIResolver());		
			// PDF goes to out, which is not closed here.
			Fop fop = fopFactory.newFop("application/pdf", out);
            
            // The user agent's resolver is added to resolver before resolver replaces it;
            // reversing the order would hand resolver to itself.
            FOUserAgent userAgent = fop.getUserAgent();// Fetch it from
                                                       // the Fop object.
            resolver.addURIResolver (userAgent.getURIResolver());
            userAgent.setURIResolver (resolver);
            
			// Setup JAXP using identity transformer
			TransformerFactory factory = TransformerFactory.newInstance();
			// No stylesheet, so the DOM passes unchanged as SAX events into FOP.
			Transformer transformer = factory.newTransformer(); // identity transformer
			
	        // Setup input and output for XSLT transformation
	        // Setup input stream
	        Source src = new DOMSource(doc);
	
	        // Resulting SAX events (the generated FO) must be piped through to FOP
	        Result res = new SAXResult(fop.getDefaultHandler());
	
	        // Start XSLT transformation and FOP processing
	        transformer.transform(src, res);
	        
	        // Results are complete only after transform has returned.
	        FormattingResults foResults = fop.getResults();
	        List pageSequences = foResults.getPageSequences();
			results = new Dom2PdfResult (foResults.getPageCount(), pageSequences);

		} catch (Exception e) {
			// Only Exception is caught, so Errors such as NoClassDefFoundError reach the caller,
			// unlike in the 0.20.5 handlers.
			logger.error ("Error converting FO to PDF", e);
		} 
		return results;		
	}

	/**
	 * @return Version of the FOP library that implements the XSL:FO to PDF conversion
	 */
	String getVersion() {
		return org.apache.fop.Version.getVersion();
	}

	

}
