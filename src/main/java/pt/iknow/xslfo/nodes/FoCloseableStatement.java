/*
 * Base for control statements that carry a closed flag, set by end(), and build their output by
 * passing their children to processNodeList, which fills a fresh result list.
 */
package pt.iknow.xslfo.nodes;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import pt.iknow.xslfo.FoDOMState;

public abstract class FoCloseableStatement extends FoControlStatement {

    private static final Logger logger = Logger.getLogger(FoCloseableStatement.class);

    private boolean closed = false;


    public void end() {
	this.closed = true;
    }

    public boolean isClosed() {
	return this.closed;
    }

    public List getDOM(FoDOMState state) {
	logger.debug("Building dom...");
	List result = new ArrayList();
	List children = this.getChildren();
	this.processNodeList(state, children, result);
	return result;
    }

}
