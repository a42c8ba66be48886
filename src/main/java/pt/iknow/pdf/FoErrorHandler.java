package pt.iknow.pdf;

import org.apache.log4j.Logger;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * FoErrorHandler is a logger for all errors happened during parsing of a FO file
 * 
 */
public class FoErrorHandler implements ErrorHandler {

	private static final Logger logger = Logger.getLogger(FoErrorHandler.class);
	
	/**
	 * Logs error in the log file.
	 * 
	 * @param exception represent the error during parsing that should be logged.
	 */
	public void error(SAXParseException exception) throws SAXException {
		// Nothing is rethrown, so recoverable errors, validation errors included, never stop the
		// parse.
		logger.info("Parse error: " + exception.getMessage() +
			" line: " + exception.getLineNumber() + " column: " +
			exception.getColumnNumber());
		// Public and system ids and the stack trace appear at debug level only.
		logger.debug("Parse error: public id=" +
			exception.getPublicId() + "; system id=" + exception.getSystemId() , exception);
	}
	
	/**
	 * Logs fatal error in the log file.
	 * 
	 * @param exception represent the fatal error, which happened during parsing.
	 */
	public void fatalError(SAXParseException exception) throws SAXException {
		// Logged at info, the same level as warnings, and not rethrown from here.
		logger.info("Fatal error: " + exception.getMessage() +
				" line: " + exception.getLineNumber() + " column: " +
				exception.getColumnNumber());
			logger.debug("Fatal error: public id=" +
				exception.getPublicId() + "; system id=" + exception.getSystemId() , exception);
	}
	
	/**
	 * Logs warnings in the log file.
	 * 
	 * @param exception represent the warning, which happened during parsing.
	 */
	public void warning(SAXParseException exception) throws SAXException {
		// Warnings and errors share the info level; only the message prefix tells them apart.
		logger.info("Warning: " + exception.getMessage() +
				" line: " + exception.getLineNumber() + " column: " +
				exception.getColumnNumber());
			logger.debug("Warning: public id=" +
				exception.getPublicId() + "; system id=" + exception.getSystemId() , exception);
	}
		
}
