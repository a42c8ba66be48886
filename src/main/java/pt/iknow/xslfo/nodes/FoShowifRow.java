package pt.iknow.xslfo.nodes;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import pt.iknow.xslfo.FoDOMState;

/**
 * This class implements and <code>showifrow</code> node.
 */
public class FoShowifRow extends FoControlStatement {

	// -- Static

	/** Logging system. */
	private static final Logger logger = Logger.getLogger(FoShowifRow.class);

	// -- Members

	/** Row container. */
	private final FoNode row;

	/**
	 * Evaluated anew on every getDOM call; it must yield a Boolean.
	 */
	private final String condition;

	// -- Constructors and initializers

	/**
	 * Class constructor.
	 * 
	 * @param condition
	 *            The condition to evaluate.
	 * @param row
	 *            The row element to generate.
	 */
	public FoShowifRow(String condition, FoNode row) {
		this.condition = condition;
		this.row = row;
	}

	// -- Accessors

	/**
	 * @see pt.iknow.xslfo.nodes.FoControlStatement#getType()
	 */
	public String getType() {
		return "SHOWIFROW";
	}

	// -- Public methods

	/**
	 * Generates the row only if the attached condition evaluates to
	 * <code>true</code>. Otherwise, will return the empty list.
	 * 
	 * @return The generated nodes, or an empty list.
	 */
	public List getDOM(FoDOMState state) {
		boolean show = false;
		try {
			// Any failure is caught and treated as false, including a non-Boolean or null result,
			// so the row is hidden instead of the build being aborted.
			show = ((Boolean) state.getEvaluator().eval(condition))
					.booleanValue();
		} catch (Throwable t) {
			logger.warn("Invalid boolean expression. Assuming false.", t);
		}

		List result = new ArrayList();

		// The row should be added if the condition is true
		if (show) {
			// When hidden, the parent receives an empty list and appends nothing for this row.
			result.addAll(row.getDOM(state));
		}

		return result;
	}

	/**
	 * Adds the given child to the currently known row.
	 * 
	 * @param n
	 *            The child to store.
	 */
	public void addChild(FoNode n) {
		// Children belong to the wrapped row; this node's own children list stays empty.
		row.addChild(n);
	}

	// -- Protected methods

	/**
	 * @see pt.iknow.xslfo.nodes.FoControlStatement#processNodeList(pt.iknow.xslfo.FoDOMState,
	 *      java.util.List, java.util.List)
	 */
	protected void processNodeList(FoDOMState state, List children, List result) {
		// Not necessary here.
	}

}
