/*
 * Holds an ATABLE statement's loop variable name and its start, stop and step expressions, which
 * the linked FoATable reads through package-private getters. The FoATable constructor registers
 * itself here, and the table's notifyEndTag marks the statement processed. This statement's own
 * notifyEndTag fails if no table was ever registered. The statement's output is simply the
 * concatenated DOM of its children.
 */
package pt.iknow.xslfo.nodes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import pt.iknow.xslfo.FoDOMState;

/**
 * Represents an ATABLE statement, which drives the repetition of a dynamic
 * table body.
 */
public class FoATableStatement extends FoMergeStatement {

    private static final Logger logger = Logger.getLogger(FoATableStatement.class);

    private FoNode table = null;

    private boolean processed = false;

    private String var, start, stop, step;


    public FoATableStatement(String var, String start, String stop, String step) {
	this.var = var;
	this.start = start;
	this.stop = stop;
	this.step = step;
	this.table = null;
    }

    public String getType() {
	return "ATABLE";
    }

    void setTableNode(FoNode startTable) {
	this.table = startTable;
    }

    public List getDOM(FoDOMState state) {
	logger.debug("getDOM called at control " + this.getType());

	List nodes = new ArrayList();

	for (Iterator children = this.getChildren().iterator(); children.hasNext();) {
	    FoNode n = (FoNode) children.next();
	    nodes.addAll(n.getDOM(state));
	}

	return nodes;
    }

    public boolean isFull() {
	// The statement counts as full once it has any child.
	return !this.getChildren().isEmpty();
    }

    void setProcessed() {
	this.processed = true;
    }

    public boolean isProcessed() {
	return this.processed;
    }

    public void notifyEndTag() {
	// The table must have been registered before this end tag is handled.
	if (this.table == null)
	    throw new IllegalStateException("ATABLE without table found!");
    }

    String getVar() {
	return var;
    }

    String getStart() {
	return start;
    }

    String getStop() {
	return stop;
    }

    String getStep() {
	return step;
    }

}
