package pt.iknow.xslfo.nodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;

import pt.iknow.util.Strings;
import pt.iknow.xslfo.FoDOMState;

/**
 * Represents a node as read from the XSLFO configuration file.
 */
public class FoNode {

	// -- Static

	/** Logging system. */
	private static final Logger logger = Logger.getLogger(FoNode.class);

	/** New-line string. */
	public static String NL = System.getProperty("line.separator");

	/** List of elements that are not allowed to be empty. */
	private static final Set NOT_EMPTY_ELEMS;
	static {
		// Elements in this set receive an empty "block" child from getDOM when generation leaves
		// them with no child nodes, so they are never written out empty.
		final Set s = new HashSet();
		s.add("table-cell");
		s.add("block-container");
		NOT_EMPTY_ELEMS = Collections.unmodifiableSet(s);
	}

	// -- Members

	/** The nodes children. */
	private List children;

	/** The nodes local name. */
	private String localName;

	/** The nodes NS URI. */
	private String uri;

	/** The nodes name. */
	private String name;

	/** The nodes parent. */
	private FoNode parent;

	/** The nodes attributes. */
	private List attributes;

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
	public FoNode(String uri, String localName, String name) {
		this(uri, localName, name, null);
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
	public FoNode(String uri, String localName, String name,
			Attributes attributes) {
		this.uri = uri;
		this.localName = localName;
		this.name = name;
		children = new ArrayList();

		// The size is only the initial capacity. With null attributes the list is empty, never
		// null, so the attribute loops below need no null check.
		int n = null == attributes ? 0 : attributes.getLength();
		this.attributes = new ArrayList(n);
		if (null != attributes) {
			for (int i = 0; i < attributes.getLength(); i++) {
				FoAttribute attr = new FoAttribute();
				attr.setUri(attributes.getURI(i));
				attr.setQName(attributes.getQName(i));
				attr.setLocalName(attributes.getLocalName(i));
				attr.setValue(attributes.getValue(i));

				this.attributes.add(attr);
			}
		}
	}

	// -- Accessors

	/**
	 * Adds a child to the list of children.
	 * 
	 * @param n
	 *            The child to store.
	 */
	public void addChild(FoNode n) {
		// Also makes this node the child's parent. A node added under a second parent stays in
		// both children lists, but only the last parent is recorded.
		children.add(n);
		n.setParent(this);
	}

	/**
	 * Replaces an existing child node with another node.
	 * 
	 * @param oldNode
	 *            The node to replace.
	 * @param newNode
	 *            The new node.
	 */
	public void replaceChild(FoNode oldNode, FoNode newNode) {
		// If oldNode is not a child, indexOf gives -1 and set throws IndexOutOfBoundsException.
		// The old node keeps its parent reference.
		int pos = children.indexOf(oldNode);
		children.set(pos, newNode);
		newNode.setParent(this);
	}

	/**
	 * Sets the parent node.
	 * 
	 * @param n
	 *            The parent node.
	 */
	void setParent(FoNode n) {
		parent = n;
	}

	/**
	 * Returns the current list of children of this node.
	 * 
	 * @return The list of children.
	 */
	public List getChildren() {
		// Returns the live list, so changes through it alter generation and bypass setParent.
		return children;
	}

	// -- Public methods

	/**
	 * Hook for end-of-element processing. Does nothing by default.
	 */
	public void notifyEndTag() {
		// Nothing to do in general
	}

	/**
	 * Returns a string representation of this node.
	 * 
	 * @return This node's standard string.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<").append(localName).append(">");
		for (int i = 0; i < children.size(); i++) {
			sb.append("   ").append(children.get(i));
		}

		return sb.toString();
	}

	/**
	 * Returns the local name for this node.
	 * 
	 * @return The local name of this node.
	 */
	public String getLocalName() {
		return localName;
	}

	/**
	 * Returns the qualified name for this node.
	 * 
	 * @return The qualified name of this node.
	 */
	public String getQName() {
		return name;
	}

	/**
	 * Returns the namespace for this node.
	 * 
	 * @return The namespace of this node.
	 */
	public String getURI() {
		return uri;
	}

	/**
	 * Returns this node's parent.
	 * 
	 * @return The parent node.
	 */
	public FoNode getParent() {
		return parent;
	}

	/**
	 * Returns the attributes for this node.
	 */
	public List getAttributes() {
		// Live list; updateAttribute edits these same entries in place.
		return attributes;
	}

	/**
	 * Creates the document and returns all generated nodes. This method will
	 * create all children and return.
	 * 
	 * @param state
	 *            The current state.
	 * @return The list of created nodes.
	 */
	public List getDOM(FoDOMState state) {
		List result = new ArrayList();

		// Generate the current node and append to the list.
		Node n = genNode(state);
		// This node's own element always comes first. Subclasses may instead return zero or
		// several nodes, which is why callers receive a list.
		result.add(n);

		// Generate all children and append their result to the current node.
		for (int i = 0; i < children.size(); i++) {
			FoNode child = (FoNode) children.get(i);
			Iterator childResult = child.getDOM(state).iterator();
			while (childResult.hasNext()) {
				n.appendChild((Node) childResult.next());
			}
		}

		// Checked after the children are appended, so a cell whose children all generated nothing
		// still gets a filler block in this node's namespace.
		if (!n.hasChildNodes() && NOT_EMPTY_ELEMS.contains(this.getLocalName())) {
			final Node child = state.getDocument().createElementNS(
					this.getURI(), "block");
			n.appendChild(child);
		}

		return result;
	}

	// -- Protected methods

	/**
	 * Generates the corresponding document node specific to this FoNode.
	 * <p>
	 * This implementation creates a new generic node with the current node's
	 * URI and qualified name. Additionally creates all attributes.
	 * <p>
	 * Extend this method to build an appropriate node.
	 * 
	 * @param state
	 *            The current DOM state.
	 * @return The current generated node.
	 */
	protected Node genNode(FoDOMState state) {
		if (logger.isDebugEnabled()) {
			logger
					.debug("Creating new Element: uri=" + uri + "; name="
							+ name);
		}

		// The qualified name keeps its prefix. The matching xmlns declaration is added on the
		// document element by FoRoot.
		Node n = state.getDocument().createElementNS(uri, name);
		setDOMAttributes(state.getDocument(), n);

		return n;
	}

	/**
	 * Sets the new before-created generated node attributes.
	 * <p>
	 * This implementation simply iterates over the node's attributes
	 * collections and inserts them into the node.
	 * <p>
	 * Extend this method to customize element creation.
	 * 
	 * @param doc
	 *            The XML document that is currently being built.
	 * @param elem
	 *            The current generated element.
	 */
	protected void setDOMAttributes(Document doc, Node elem) {
		// setNamedItemNS replaces an attribute with the same namespace and local name, so a later
		// duplicate wins.
		Iterator attrIter = getAttributes().iterator();
		while (attrIter.hasNext()) {
			FoAttribute attr = (FoAttribute) attrIter.next();
			Attr a = doc.createAttributeNS(attr.getUri(), attr.getQName());
			a.setValue(attr.getValue());
			elem.getAttributes().setNamedItemNS(a);
		}
	}

	/**
	 * Retrieve the value of an attribute associated with this node.
	 * 
	 * @param name
	 *            the attribute name.
	 * @return the requested attribute's value, or <code>null</code>.
	 */
	public String getAttribute(String name) {
		// Matches the qualified name, not the local name. The first match wins, and null is
		// returned when nothing matches.
		String s = null;

		Iterator attrIter = getAttributes().iterator();
		while (attrIter.hasNext()) {
			FoAttribute a = (FoAttribute) attrIter.next();
			if (Strings.equals(name, a.getQName())) {
				s = a.getValue();
				break;
			}
		}

		return s;
	}

	/**
	 * Searches for a given attribute and updates its value.
	 * 
	 * @param name
	 *            the attribute name.
	 * @param value
	 *            the new value to assign.
	 */
	public void updateAttribute(String name, String value) {
		// Only changes an existing attribute. An unknown name is ignored, and no attribute is
		// added.
		Iterator attrIter = getAttributes().iterator();
		while (attrIter.hasNext()) {
			FoAttribute a = (FoAttribute) attrIter.next();
			if (Strings.equals(name, a.getQName())) {
				a.setValue(value);
				break;
			}
		}

	}
}
