/*
 * Logs each entity request at debug level, then hands it to the resolution inherited from
 * DefaultHandler.
 */
package pt.iknow.xslfo;

import org.apache.log4j.Logger;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** Allows transparent resolution of DTDs, schemas, etc.
 */
public class FoEntityResolver extends DefaultHandler implements EntityResolver {
    private static final Logger logger = Logger.getLogger(FoEntityResolver.class);

    public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
        logger.debug("Requested entity: "+publicId+" => "+systemId);

        try {
            InputSource src = super.resolveEntity(publicId, systemId);
            return src;
        }
        catch (Exception e) {
            // Non-SAX exceptions are wrapped, so callers only ever receive a SAXException, as the
            // EntityResolver signature requires.
            if (e instanceof SAXException) {
                throw (SAXException) e;
            }

            throw new SAXException(e);
        }
    }
}
