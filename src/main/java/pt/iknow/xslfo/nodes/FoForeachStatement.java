/*
 * A loop statement that walks the items of an evaluated array or Collection and sets the loop
 * variable to each item before a pass. startLoop snapshots the items into a list and stores the
 * list's iterator as state data keyed by this node. canProceeed takes the next item, and endLoop
 * clears the data. The node keeps no build state in its own fields.
 */
package pt.iknow.xslfo.nodes;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import pt.iknow.xslfo.FoDOMState;
import pt.iknow.xslfo.FoEvalError;

/**
 * "#foreach:var:array#": sets var to each element of an array (primitive too) or a Collection.
 */
public class FoForeachStatement extends FoLoopStatement {
	private static final Logger logger = Logger.getLogger(FoForeachStatement.class);

	private final String var, array;

	public FoForeachStatement(String var, String array) {
		this.var = var;
		this.array = array;
	}

	public String getType() {
		return "FOREACH";
	}

	/**
	 * Evaluates the array once a build. Anything that is neither an array nor a Collection gives
	 * no pass.
	 */
	protected void startLoop(FoDOMState state) {
		try {
			Object items = state.getEvaluator().eval(array);
			if (items instanceof Collection) {
				// The copy is iterated, so later changes to the evaluated collection do not change
				// the passes of this build.
				state.setData(this, new ArrayList((Collection) items).iterator());
			} else if (null != items && items.getClass().isArray()) {
				// Array.get boxes primitive elements, so an int[] holding 1 and 2 gives Integer 1,
				// then Integer 2.
				List list = new ArrayList();
				for (int i = 0; i < Array.getLength(items); i++)
					list.add(Array.get(items, i));
				state.setData(this, list.iterator());
			} else {
				// No data is stored here, so canProceeed finds null and the loop makes zero
				// passes.
				logger.warn("Not an array nor a collection: " + array);
			}
		} catch (FoEvalError e) {
			logger.warn("Error evaluating foreach array", e);
		}
	}

	protected boolean canProceeed(FoDOMState state) {
		Iterator items = (Iterator) state.getData(this);
		if (null == items || !items.hasNext())
			return false;
		try {
			// next() is what advances the loop, which is why step does nothing.
			state.getEvaluator().set(var, items.next());
		} catch (FoEvalError e) {
			logger.warn("Could not set the foreach variable", e);
			return false;
		}
		return true;
	}

	protected void step(FoDOMState state) {
	}

	protected void endLoop(FoDOMState state) {
		state.clearData(this);
	}
}
