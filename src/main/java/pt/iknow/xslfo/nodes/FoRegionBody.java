/*
 * Builds the region-body element like any other FoNode and, when the template supplies a
 * watermark, forces four background attributes onto it so that one centered copy of the watermark
 * image sits behind the region. FoNode.getDOM calls genNode first and only then appends the
 * generated children, so these attributes are in place before any content is added.
 */
package pt.iknow.xslfo.nodes;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;

import pt.iknow.util.Strings;
import pt.iknow.xslfo.FoDOMState;

/**
 * Represents a region-body node.
 */
public class FoRegionBody extends FoNode {

    private static final Logger logger = Logger.getLogger(FoRegionBody.class);

    
    /**
     * Class constructor.
     * 
     * @param uri
     *            The element's NS URI.
     * @param localName
     *            The element's localname.
     * @param name
     *            The element's name.
     */
    public FoRegionBody(String uri, String localName, String name) {
        super(uri, localName, name, null);
    }
    
    /**
     * Class constructor.
     * 
     * @param uri
     *            The element's NS URI.
     * @param localName
     *            The element's localname.
     * @param name
     *            The element's name.
     * @param attributes
     *            The element's attributes.
     */
    public FoRegionBody(String uri, String localName, String name, Attributes attributes) {
        super(uri, localName, name, attributes);
    }

    /* (non-Javadoc)
     * @see pt.iknow.xslfo.nodes.FoNode#genNode(pt.iknow.xslfo.FoDOMState)
     */
    protected Node genNode(FoDOMState state) {
        // The parent copies the parsed attributes, so a background-image from the template already
        // exists here and is overwritten below.
        Node n = super.genNode(state);
        
        // Check watermark.
        String watermark = state.getTemplate().getWatermark();
        // With no usable watermark, the element keeps exactly the attributes it was parsed with.
        if (Strings.isNotBlank(watermark)) {
            logger.debug("Injecting watermark... (reset previous values)");
            
            NamedNodeMap attributes = n.getAttributes();
            Node attr = null;
            
            // Each attribute is looked up by its plain name and reused if present; otherwise a
            // non-namespaced attribute is created and attached first, so the value set afterwards
            // lands on the map entry.
            attr = attributes.getNamedItem("background-image");
            if (attr == null) {
                attr = n.getOwnerDocument().createAttribute("background-image");
                attributes.setNamedItem(attr);
            }
            attr.setNodeValue(watermark);
            
            attr = attributes.getNamedItem("background-repeat");
            if (attr == null) {
                attr = n.getOwnerDocument().createAttribute("background-repeat");
                attributes.setNamedItem(attr);
            }
            // Drawn once instead of tiled across the region.
            attr.setNodeValue("no-repeat");
            
            attr = attributes.getNamedItem("background-position-horizontal");
            if (attr == null) {
                attr = n.getOwnerDocument().createAttribute("background-position-horizontal");
                attributes.setNamedItem(attr);
            }
            // Together with the vertical setting below, this centers the image in both directions.
            attr.setNodeValue("center");
            
            attr = attributes.getNamedItem("background-position-vertical");
            if (attr == null) {
                attr = n.getOwnerDocument().createAttribute("background-position-vertical");
                attributes.setNamedItem(attr);
            }
            attr.setNodeValue("center");
        }
        
        return n;
    }
    
    

}
