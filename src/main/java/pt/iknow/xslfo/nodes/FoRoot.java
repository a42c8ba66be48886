package pt.iknow.xslfo.nodes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import pt.iknow.util.Strings;
import pt.iknow.xslfo.FoDOMState;
import pt.iknow.xslfo.FoEvaluator;
import pt.iknow.xslfo.FoTemplate;

/**
 * This class represents the root element of the create XSLFO tree.
 */
public class FoRoot extends FoNode {

	// -- Static

	/** Logging system. */
	private static final Logger logger = Logger.getLogger(FoRoot.class);

	/**
	 * Per-build state: a new instance is made for every getDOM call, so per-node data never
	 * carries over between builds. Nodes are keyed as map keys, with no synchronisation.
	 */
	private static final class FoDOMStateImpl implements FoDOMState {

		/**
		 * Stores auxiliary data for each node.
		 */
		private Map data;

		/** Stores the current template. */
		private FoTemplate template;

		/** Stores the current evaluator. */
		private FoEvaluator evaluator;

		/** Stores the current XML document. */
		private Document document;

		private FoDOMStateImpl(FoTemplate tpl, FoEvaluator bsh, Document doc) {
			template = tpl;
			evaluator = bsh;
			document = doc;
			data = new HashMap();
		}

		/**
		 * @see pt.iknow.xslfo.FoDOMState#getData(pt.iknow.xslfo.nodes.FoNode)
		 */
		// not synchronized (single threaded)
		public Object getData(FoNode node) {
			return data.get(node);
		}

		/**
		 * @see pt.iknow.xslfo.FoDOMState#getDocument()
		 */
		public Document getDocument() {
			return document;
		}

		/**
		 * @see pt.iknow.xslfo.FoDOMState#getEvaluator()
		 */
		public FoEvaluator getEvaluator() {
			return evaluator;
		}

		/**
		 * @see pt.iknow.xslfo.FoDOMState#getTemplate()
		 */
		public FoTemplate getTemplate() {
			return template;
		}

		/**
		 * @see pt.iknow.xslfo.FoDOMState#setData(pt.iknow.xslfo.nodes.FoNode,
		 *      java.lang.Object)
		 */
		// not synchronized (single threaded)
		public void setData(FoNode node, Object data) {
			this.data.put(node, data);
		}

		public void clearData(FoNode node) {
			this.data.remove(node);
		}

	}

	// -- members

	/** The map of prefixes. */
	private Map prefixes = null;

	/** Map of URI->prefix. */
	private Map uriToPrefix = null;

	// -- Constructors and initializers

	/**
	 * Class constructor. Initializes local state.
	 */
	public FoRoot() {
		// The root has no name of its own; only its first child produces output.
		super(null, null, null, null);

		// TreeMap writes the xmlns attributes in sorted prefix order. A null prefix makes put
		// throw NullPointerException, so register the default namespace with "".
		prefixes = new TreeMap();
		uriToPrefix = new HashMap();
	}

	// -- Accessors

	/**
	 * Constructs a simple string representation that consists only in the first
	 * child's string
	 * 
	 * @return This node's string representation.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Shows only the first child, and throws if the root has no children.
		sb.append("<root node>").append(getChildren().get(0));
		return sb.toString();
	}

	/**
	 * Returns this node's parent. Will always return <code>null</code>.
	 * 
	 * @return <code>null</code> for a root.
	 */
	public FoNode getParent() {
		return null;
	}

	/**
	 * Does nothing for a root; use {@link #getDOM(FoTemplate, FoEvaluator)}
	 * to build the document.
	 * 
	 * @param doc
	 *            The document that it is currently being built.
	 * @param parent
	 *            Ignored.
	 * @return <code>null</code> for a root.
	 */
	public FoNode getDOM(Document doc, FoNode parent) {
		return null;
	}

	/**
	 * Adds an prefix to namespace URI mapping.
	 * 
	 * @param prefix
	 *            The prefix name.
	 * @param URI
	 *            The URI to associate with the prefix.
	 */
	public void addPrefixNS(String prefix, String URI) {
		// A repeated prefix replaces its URI. A URI mapped under two prefixes reports the last one
		// added from getPrefix.
		prefixes.put(prefix, URI);
		uriToPrefix.put(URI, prefix);
	}

	/**
	 * Returns the prefix for a given URI.
	 * 
	 * @return The matching prefix, or <code>null</code>.
	 */
	public String getPrefix(String URI) {
		return (String) uriToPrefix.get(URI);
	}

	/**
	 * Builds the complete document node tree and returns it.
	 * 
	 * @param tpl
	 *            The filled template.
	 * @param bsh
	 *            The evaluator to use.
	 * @return The built DOM tree.
	 */
	public Document getDOM(FoTemplate tpl, FoEvaluator bsh) {
		long start = System.currentTimeMillis();

		Document doc = null;
		try {
			// Paired with stop() in finally, so the evaluator is stopped even when generation
			// throws.
			bsh.start();
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			factory.setNamespaceAware(true);
			factory.setValidating(true);
			factory.setIgnoringComments(true);
			factory.setCoalescing(true); // Convert CDATA into text nodes

			// Create the document, then generate each child and add it to the
			// main document.
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.newDocument();
			FoDOMState state = new FoDOMStateImpl(tpl, bsh, doc);
			{
				// Only the first child is generated. A Document accepts a single element child,
				// and the prefix step below relies on getDocumentElement, so this child must yield
				// exactly one element.
				Iterator rootElems = ((FoNode) getChildren().get(0))
						.getDOM(state).iterator();
				while (rootElems.hasNext()) {
					doc.appendChild((Node) rootElems.next());
				}
			}

			// Add prefix information
			Element root = doc.getDocumentElement();

			Iterator iter = prefixes.keySet().iterator();
			while (iter.hasNext()) {
				String prefix = (String) iter.next();
				String URI = (String) prefixes.get(prefix);

				// An empty prefix declares the default namespace: "fo" gives "xmlns:fo", while ""
				// gives plain "xmlns".
				if (Strings.isEmpty(prefix)) {
					prefix = "";
				} else {
					prefix = ":" + prefix;
				}
				root.setAttribute("xmlns" + prefix, URI);
			}

			// Merges adjacent text nodes, for example those produced by consecutive FoText
			// children.
			doc.normalize();
		} catch (ParserConfigurationException e) {
			logger.error("Error building document object.", e);
			// Callers get null when the parser cannot be configured, and must check for it.
			doc = null;
		} finally {
			bsh.stop();
		}

		long end = System.currentTimeMillis();
		logger.info("DOM building completed in " + (end - start) + "ms");

		return doc;
	}
}
