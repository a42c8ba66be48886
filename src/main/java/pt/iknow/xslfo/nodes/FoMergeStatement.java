package pt.iknow.xslfo.nodes;

/**
 * A statement that takes in the elements that follow its marker until it is full, and then
 * closes without a marker of its own.
 */
public abstract class FoMergeStatement extends FoControlStatement {

	/**
	 * @return true when the statement holds all it takes in.
	 */
	public abstract boolean isFull();
}
