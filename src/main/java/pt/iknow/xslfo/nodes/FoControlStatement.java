package pt.iknow.xslfo.nodes;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

import pt.iknow.util.Strings;
import pt.iknow.xslfo.FoDOMState;

/**
 * A node made from a control marker. It has no element name of its own.
 */
public abstract class FoControlStatement extends FoNode {

	/** The XSL-FO namespace, in which statements make their elements. */
	protected static final String FO_NS = "http://www.w3.org/1999/XSL/Format";

	public FoControlStatement() {
		super(null, null, null, null);
	}

	/**
	 * @return the statement's kind, as shown in error messages.
	 */
	public abstract String getType();

	/**
	 * Adds to result the output of each node of children, in order.
	 */
	protected void processNodeList(FoDOMState state, List children, List result) {
		for (Iterator i = children.iterator(); i.hasNext();) {
			result.addAll(((FoNode) i.next()).getDOM(state));
		}
	}

	/**
	 * Makes an XSL-FO element, with the prefix the template gave the XSL-FO namespace.
	 */
	protected Element createFoElement(FoDOMState state, String localName) {
		FoNode top = this;
		while (null != top.getParent()) {
			top = top.getParent();
		}
		String prefix = ((FoRoot) top).getPrefix(FO_NS);
		String qName = Strings.isEmpty(prefix) ? localName : prefix + ":" + localName;
		return state.getDocument().createElementNS(FO_NS, qName);
	}
}
