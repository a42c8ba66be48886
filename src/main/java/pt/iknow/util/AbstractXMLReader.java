/*
 * Stores the handlers, features and properties that SAX callers set, so a subclass only has to
 * produce events in parse(InputSource) and can read its handlers back through the getters.
 * parse(String) wraps the system id in an InputSource and forwards to that method. No name is
 * checked, so any feature or property name is accepted and stored.
 */
package pt.iknow.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * An XMLReader that keeps the handlers, features and properties it is given. Subclasses generate
 * the SAX events in parse(InputSource).
 */
public abstract class AbstractXMLReader implements XMLReader {
    private ContentHandler contentHandler;
    private ErrorHandler errorHandler;
    private DTDHandler dtdHandler;
    private EntityResolver entityResolver;
    /**
     * Raw maps from name to Boolean and from name to value. Setting a name again replaces its
     * earlier entry.
     */
    private final Map features = new HashMap();
    private final Map properties = new HashMap();

    /**
     * A feature never set reads as false.
     */
    public boolean getFeature(String name) {
        // Comparing with Boolean.TRUE avoids unboxing, so a name that was never set, for which get
        // returns null, reads as false.
        return Boolean.TRUE.equals(features.get(name));
    }

    public void setFeature(String name, boolean value) {
        features.put(name, Boolean.valueOf(value));
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public void setEntityResolver(EntityResolver resolver) {
        entityResolver = resolver;
    }

    public EntityResolver getEntityResolver() {
        return entityResolver;
    }

    public void setDTDHandler(DTDHandler handler) {
        dtdHandler = handler;
    }

    public DTDHandler getDTDHandler() {
        return dtdHandler;
    }

    public void setContentHandler(ContentHandler handler) {
        contentHandler = handler;
    }

    public ContentHandler getContentHandler() {
        return contentHandler;
    }

    public void setErrorHandler(ErrorHandler handler) {
        errorHandler = handler;
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public void parse(String systemId) throws IOException, SAXException {
        // The InputSource carries only the system id; no stream or reader is set on it.
        parse(new InputSource(systemId));
    }

    public abstract void parse(InputSource input) throws IOException, SAXException;
}
