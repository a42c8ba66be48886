package pt.iknow.xslfo.nodes;

import org.apache.log4j.Logger;

import pt.iknow.util.Strings;
import pt.iknow.xslfo.FoDOMState;
import pt.iknow.xslfo.FoEvalError;

/**
 * "#for:var:start:stop:step#": sets var to start, start + step, ... while it is below stop.
 */
public class FoForStatement extends FoLoopStatement {
	private static final Logger logger = Logger.getLogger(FoForStatement.class);

	private final String var, start, stop, step;

	/**
	 * start, stop and step are expressions, evaluated once a build. An empty start is 0 and an
	 * empty step is 1.
	 */
	public FoForStatement(String var, String start, String stop, String step) {
		this.var = var;
		this.start = start;
		this.stop = stop;
		this.step = step;
	}

	public String getType() {
		return "FOR";
	}

	/**
	 * Keeps {current, stop, step} for this build. An expression that fails or gives no number
	 * leaves nothing, and the loop does not run.
	 */
	protected void startLoop(FoDOMState state) {
		try {
			int from = Strings.isEmpty(start) ? 0 : evalInt(state, start);
			int by = Strings.isEmpty(step) ? 1 : evalInt(state, step);
			state.setData(this, new int[] { from, evalInt(state, stop), by });
		} catch (Throwable t) {
			logger.warn("Error evaluating for limits", t);
		}
	}

	private static int evalInt(FoDOMState state, String expression) throws FoEvalError {
		return ((Number) state.getEvaluator().eval(expression)).intValue();
	}

	/**
	 * The variable is set before each pass.
	 */
	protected boolean canProceeed(FoDOMState state) {
		int[] loop = (int[]) state.getData(this);
		if (null == loop || loop[0] >= loop[1])
			return false;
		try {
			state.getEvaluator().set(var, loop[0]);
		} catch (FoEvalError e) {
			logger.warn("Could not set the for variable", e);
			return false;
		}
		return true;
	}

	protected void step(FoDOMState state) {
		int[] loop = (int[]) state.getData(this);
		loop[0] += loop[2];
	}

	protected void endLoop(FoDOMState state) {
		state.clearData(this);
	}
}
