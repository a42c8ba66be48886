/*
 * Models a while loop node: the continuation check evaluates the stored expression with the
 * state's evaluator, and the start, step and end hooks do nothing.
 */
package pt.iknow.xslfo.nodes;

import java.util.List;

import org.apache.log4j.Logger;

import pt.iknow.xslfo.FoDOMState;

public class FoWhileStatement extends FoLoopStatement {
	private static final Logger logger = Logger.getLogger(FoWhileStatement.class);
	
	private String expression;
	public FoWhileStatement(String expression) {
		this.expression = expression;
	}
	
	public String getType() {
		return "WHILE";
	}
	
	protected boolean canProceeed(FoDOMState state) {
		boolean result = false;
		try {
			// A null or non-Boolean result, or any evaluation error, is caught below and yields
			// false.
			result = ((Boolean)state.getEvaluator().eval(this.expression)).booleanValue();
		} catch (Throwable t) {
			logger.warn("Error evaluating canProceed expression",t);
		}
		return result;
	}
	
	protected void startLoop(FoDOMState state) {
		
	}
	
	protected void step(FoDOMState state) {
	   
	}
	
	protected void endLoop(FoDOMState state) {
		
	}
	
	public List getDOM(FoDOMState state){
		logger.debug("getDOM called at control " + getType());
		return super.getDOM(state);
	}
}
