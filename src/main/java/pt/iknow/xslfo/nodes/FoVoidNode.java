package pt.iknow.xslfo.nodes;

import java.util.ArrayList;
import java.util.List;

import pt.iknow.xslfo.FoDOMState;

/**
 * Node that generates no output.
 */
public class FoVoidNode extends FoNode {
	
	/**
	 * Class constructor.
	 * <p>
	 * This <code>FoNode</code> effectively does nothing.
	 * 
	 */
	public FoVoidNode() {
		super(null, null, null, null);
	}
	
	/**
	 * @see pt.iknow.xslfo.nodes.FoNode#getDOM(pt.iknow.xslfo.FoDOMState)
	 */
	public List getDOM(FoDOMState state) {
		// Children are never generated. A table-cell or block-container whose only children are
		// void nodes therefore receives the filler block.
		return new ArrayList();
	}

}
