package pt.iknow.pdf;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import pt.iknow.xslfo.FoEntityResolver;

/**
 * DOMUtils
 * 
 * @description			<p>
 * 							This class is responsible for parsing text into DOM tree or 
 * 						loading the Transform in xsl-fo format in to a DOM.
 * 						</p>
 * 
 */
public class DOMUtils {

    // Logger
    private static final Logger	logger = Logger.getLogger(DOMUtils.class);

    /**
     * Whether the parsed documents are validated.
     */
    static boolean xmlValidation = true;
  
    
	/**
	 * This method provided as a way to debug DOM object by means of saving
	 * its contents to the file.
	 * 
	 * @param 	document			DOM document to save to the file
	 * @param 	XMLDocFileName 	Name of the file to save DOM to
	 */
	public static void outputDOM (Document document, String XMLDocFileName)
	{
		// Null arguments are only logged. The method returns without writing, and nothing is
		// thrown to the caller.
		if (document == null) {
			logger.warn("Null document.");
			return;
		}
		if (XMLDocFileName == null) {
			logger.warn("Null file name.");
			return;
		}
		try {
			TransformerFactory tFactory =	TransformerFactory.newInstance();
			// A transformer with no stylesheet copies the DOM unchanged, so the file holds the
			// tree as it stands.
			Transformer 		transformer = tFactory.newTransformer();
			DOMSource			source = new DOMSource(document);
			FileOutputStream	outStream = new FileOutputStream(XMLDocFileName);
			StreamResult		result = new StreamResult (outStream);

			try {
				transformer.transform(source, result);
			} finally {
				outStream.close();
			}
	    } catch (TransformerConfigurationException tce) {
			logger.error("Transformer Factory error", tce);
	    } catch (TransformerException te) {
			logger.error("Transformation error", te);
		} catch (FileNotFoundException e) {
			logger.error("Error locating file", e);
		} catch (IOException e) {
			logger.error("Error writing to file", e);
		}		
	}

	/**
	 * Parse the data stream and build a dom.
	 * 
	 * @param dataStream The data stream either passed into the servet or loaded from
	 * the resource.
	 * 
	 * @return Dom tree build from the character stream, null if no dom could be built.
	 */
	public static Document parseDocument (InputSource dataStream) {
		// Stays null on every caught failure, so callers must check the return value.
		Document 					document = null;

		logger.debug ("Document pasing started");
		try {
		    // Load a factory
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Element and attribute nodes keep their namespace URIs, which any namespace-based
			// lookup on the tree depends on.
			factory.setNamespaceAware(true);
			// Read on every call, so changing xmlValidation affects only documents parsed
			// afterwards.
			factory.setValidating(xmlValidation);
			// Set to true to turn CDataSections to Text 
			factory.setCoalescing(true);
			// Comment nodes are left out of the tree.
			factory.setIgnoringComments(true);
			// Do not expand external general or parameter entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// XInclude elements stay ordinary elements and are not replaced by included content.
			factory.setXIncludeAware(false);
			// Create a parser that will build the tree
			DocumentBuilder builder = factory.newDocumentBuilder();
	        // FoErrorHandler only logs, so validation errors do not stop the parse and an invalid
	        // document can still come back as a tree.
	        builder.setErrorHandler(new FoErrorHandler());
	        // External DTD and entity lookups go through FoEntityResolver.
	        builder.setEntityResolver(new FoEntityResolver());
			document 	= builder.parse (dataStream);
	    } catch (FactoryConfigurationError fce) {
	        // FactoryConfigurationError is an Error, caught here so a missing parser
	        // implementation yields null instead of propagating.
	        logger.error ("Could not locate a factory class", fce);
	    } catch (ParserConfigurationException pce) {
	        logger.error ("No parser found", pce);
	        document	= null;
	    } catch (IOException ioe) {
	        logger.error ("Error reading data", ioe);
	        document	= null;
	    } catch (SAXException saxe) {
	        logger.error ("No parser found", saxe);
	        document	= null;
	    }
	    return document;
	}

	/**
	 * Parse the data stream and build a dom.
	 * 
	 * @param dataStream The data stream either passed into the servet or loaded from
	 * the resource.
	 * 
	 * @return Dom tree build from the character stream, null if no dom could be built.
	 */
	public static Document parseDocument (InputStream dataStream) {
		// With a byte stream, the parser works out the character encoding itself from the XML
		// declaration or byte order mark.
		return parseDocument (new InputSource (dataStream));
	}

	/**
	 * Parse the data stream and build a dom.
	 * 
	 * @param dataStream The data stream either passed into the servet or loaded from
	 * the resource.
	 * 
	 * @return Dom tree build from the character stream, null if no dom could be built.
	 */
	public static Document parseDocument (Reader dataStream) {
		// A Reader supplies characters already decoded, so the XML declaration's encoding plays no
		// part in decoding.
		return parseDocument (new InputSource (dataStream));
	}

	/**
	 * Parse the data stream and build a dom.
	 * 
	 * @param data The data stream either passed into the servet or loaded from
	 * the resource.
	 * 
	 * @return Dom tree build from the character stream, null if no dom could be built.
	 */
	public static Document parseDocument (byte [] data) {
		logger.debug ("Byte pasing started");
		// Null data throws NullPointerException here, outside the parse's catch blocks, so it
		// reaches the caller instead of returning null.
		return parseDocument (new ByteArrayInputStream (data));
	}

	/**
	 * Parse the data stream and build a dom.
	 * 
	 * @param data The data stream either passed into the servet or loaded from
	 * the resource.
	 * 
	 * @return Dom tree build from the character stream, null if no dom could be built.
	 */
	public static Document parseDocument (char [] data) {
		logger.debug ("Byte pasing started");
		// Null data likewise throws from the CharArrayReader constructor rather than returning
		// null.
		return parseDocument (new CharArrayReader (data));
	}
	
}
