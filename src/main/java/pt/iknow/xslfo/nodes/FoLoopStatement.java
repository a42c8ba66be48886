package pt.iknow.xslfo.nodes;

import java.util.ArrayList;
import java.util.List;

import pt.iknow.xslfo.FoDOMState;

/**
 * A statement that outputs its children once a pass, for as long as canProceeed allows.
 */
public abstract class FoLoopStatement extends FoCloseableStatement {

	protected abstract boolean canProceeed(FoDOMState state);

	protected abstract void startLoop(FoDOMState state);

	protected abstract void step(FoDOMState state);

	protected abstract void endLoop(FoDOMState state);

	public List getDOM(FoDOMState state) {
		List result = new ArrayList();
		startLoop(state);
		while (canProceeed(state)) {
			processNodeList(state, getChildren(), result);
			step(state);
		}
		endLoop(state);
		return result;
	}
}
