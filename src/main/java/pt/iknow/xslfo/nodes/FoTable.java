package pt.iknow.xslfo.nodes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;

import pt.iknow.xslfo.FoDOMState;

/**
 * Special node for table generation.
 */
public class FoTable extends FoNode {

	// -- Members

	/** Flag that indicates whether validation is required. */
	private boolean validate = false;

	// -- Constructors and initializers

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
	public FoTable(String uri, String localName, String name) {
		super(uri, localName, name);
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
	public FoTable(String uri, String localName, String name,
			Attributes attributes) {
		super(uri, localName, name, attributes);
	}

	// -- Accessors

	/**
	 * Sets this flag as requiring conditional validation.
	 */
	public void setMustValidate() {
		validate = true;
	}

	// -- Public methods

	/**
	 * @see pt.iknow.xslfo.nodes.FoNode#getDOM(pt.iknow.xslfo.FoDOMState)
	 */
	public List getDOM(FoDOMState state) {
		// Pruning works on the generated DOM, because which rows survive conditional rows is only
		// known after generation.
		List gen = super.getDOM(state);
		if (validate) {
			// With validation on, a table that has no table-body containing a table-row is dropped
			// entirely, and the parent gets nothing for it.
			if (!hasBody(gen)) {
				// Not valid document... return empty list.
				gen = new ArrayList();
			}
		}
		return gen;
	}

	// -- Private methods

	/**
	 * Iterates over all children searching for at least one <code>table-body</code>
	 * containing a <code>table-row</code>.
	 * @param gen The genereated nodes.
	 * @return <code>true</code> if at least one is found, <code>false</code>
	 *         otherwise.
	 */
	private boolean hasBody(List gen) {
		Iterator iter = gen.iterator();
		boolean hasBody = false;

		while (iter.hasNext()) {
			Node n = (Node) iter.next();
			// Only generated "table" elements are inspected; other nodes pass through untouched.
			if (n.getNodeType() != Node.ELEMENT_NODE
					|| !"table".equals(n.getLocalName())) {
				continue;
			}
			NodeList nlt = n.getChildNodes();
			// Removal is deferred because the NodeList is live; removing during the loop would
			// shift indexes and skip siblings.
			List nodesToKill = new ArrayList(20);

			for (int j = 0; j < nlt.getLength(); j++) {
				Node nt = nlt.item(j);
				if (nt.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}

				if ("table-body".equals(nt.getLocalName())) {
					if (isGood(nt.getChildNodes())) {
						hasBody = true;
					} else {
						// Empty bodies are removed even when another body is good.
						nodesToKill.add(nt);
					}
				} else if ("table-header".equals(nt.getLocalName())
						|| "table-footer".equals(nt.getLocalName())) {
					// Headers and footers without rows are removed, but they never decide whether
					// the table is kept.
					if (!isGood(nt.getChildNodes())) {
						nodesToKill.add(nt);
					}
				}

			}

			Iterator toKill = nodesToKill.iterator();
			while (toKill.hasNext()) {
				n.removeChild((Node) toKill.next());
			}
		}

		return hasBody;
	}

	/**
	 * Checks if the received node list contains at least one
	 * <code>table-row</code>.
	 * 
	 * @param nl
	 *            The list to search.
	 * @return <code>true</code> if found, <code>false</code> otherwise.
	 */
	private boolean isGood(NodeList nl) {
		boolean goodBody = false;
		for (int i = 0; i < nl.getLength(); i++) {
			// Only direct children count; a table-row nested deeper does not.
			Node nc = nl.item(i);
			if (nc.getNodeType() == Node.ELEMENT_NODE
					&& "table-row".equals(nc.getLocalName())) {
				goodBody = true;
				break;
			}
		}
		return goodBody;
	}

}
