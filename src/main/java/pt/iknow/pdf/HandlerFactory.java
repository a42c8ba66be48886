package pt.iknow.pdf;

import org.apache.log4j.Logger;

import pt.iknow.util.FactoryHelper;

/**
 *
 * HandlerFactory is a class that detect the type of implementation of the XSL:FO parser
 * The purpose of this class is to give a common interface (up to a point) to
 * underlying PDF generation engine. This engine may be new or old fop protocol.
 * 
 * This class relies on instances of IDom2PdfHandler interface.
 * 
 */
class HandlerFactory
{
    private static final Logger logger =
	Logger.getLogger (HandlerFactory.class);
    
    /**
     * Object implementing strategy pattern at work *and* exposing public
     *   interface
     */
	private static IDom2PdfHandler dom2pdfFactory = null;
	
	/** Init marker. */
	private static boolean initComplete = false;


	/**
	 * Initialize instances of the IDom2PdfHandler.
	 */
	private static synchronized void doInit() {
		// Set before the search, so a failed or empty search is never repeated and later calls
		// keep returning null.
		if (initComplete) {
			return;
		}
		initComplete = true;
		String [] services = null;
		// Load the list of classes via service definitions
		services = FactoryHelper.loadServiceContent (IDom2PdfHandler.class);
		int i = 0;
		// The first listed class that loads and instantiates wins, so service entry order is
		// preference order.
		while (i < services.length) {
			try {
				Class  c = Class.forName (services[i]);
				dom2pdfFactory = (IDom2PdfHandler) c.newInstance();
				break;
			} catch (Throwable t) {
				// Any Throwable, including missing FOP classes, moves on to the next entry.
				logger.info ("Could not load service class: " + services[i]);
				i++;
			}
			
		}

	}

	/**
	 * Get the current dom to pdf implementation if available as a result
	 * of searching the classpath. This value could be cached as the factory
	 * returned object would not change after the JVM has finished loading
	 * classes.
	 * 
	 * @return The Dom to Pdf conversion implementation, null if none found.
	 */
	static IDom2PdfHandler getDom2PdfFactory() {
		// Every call returns the same shared handler; newInstance gives a separate one.
		doInit();
		return dom2pdfFactory;
	}

}
