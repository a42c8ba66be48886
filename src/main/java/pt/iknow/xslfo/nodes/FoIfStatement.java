package pt.iknow.xslfo.nodes;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import pt.iknow.xslfo.FoDOMState;

/**
 * "#if:e#" with its "#elseif:e#" and "#else#" branches. Each branch is the range of children
 * from its marker to the next one.
 */
public class FoIfStatement extends FoCloseableStatement {
	private static final Logger logger = Logger.getLogger(FoIfStatement.class);

	/** The expression of each branch, "#if" first. */
	private final List expressions = new ArrayList();

	/** The index of the first child of each branch. */
	private final List starts = new ArrayList();

	/** The index of the first child of the else branch, or -1 while there is none. */
	private int elseStart = -1;

	public FoIfStatement(String expression) {
		addExpression(expression);
	}

	public String getType() {
		return "IF";
	}

	/**
	 * Opens an "#elseif" branch: the children added from now on belong to it.
	 */
	public void addExpression(String expression) {
		expressions.add(expression);
		starts.add(new Integer(getChildren().size()));
	}

	/**
	 * Opens the else branch.
	 */
	public void addElse() {
		elseStart = getChildren().size();
	}

	public boolean isElseFound() {
		return elseStart >= 0;
	}

	/**
	 * Outputs the first branch whose expression is true, else the else branch. An expression that
	 * fails or gives no Boolean counts as false.
	 */
	public List getDOM(FoDOMState state) {
		List children = getChildren();
		List result = new ArrayList();
		for (int i = 0; i < expressions.size(); i++) {
			boolean test = false;
			try {
				test = ((Boolean) state.getEvaluator().eval((String) expressions.get(i))).booleanValue();
			} catch (Throwable t) {
				logger.warn("Error evaluating if expression", t);
			}
			if (test) {
				int end = i + 1 < starts.size() ? ((Integer) starts.get(i + 1)).intValue()
						: isElseFound() ? elseStart : children.size();
				processNodeList(state, children.subList(((Integer) starts.get(i)).intValue(), end), result);
				return result;
			}
		}
		if (isElseFound())
			processNodeList(state, children.subList(elseStart, children.size()), result);
		return result;
	}
}
