package pt.iknow.xslfo.nodes;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import pt.iknow.util.Strings;
import pt.iknow.xslfo.FoDOMState;

/**
 * "#font:family#" and "#font:size:family#": the output of the children, inside a block of that
 * font.
 */
public class FoFontStatement extends FoCloseableStatement {

	private final String family, size;

	public FoFontStatement(String family) {
		this(family, null);
	}

	/**
	 * @param size the font-size; empty for none.
	 */
	public FoFontStatement(String family, String size) {
		this.family = family;
		this.size = size;
	}

	public String getType() {
		return "FONT";
	}

	public List getDOM(FoDOMState state) {
		Element block = createFoElement(state, "block");
		block.setAttribute("font-family", family);
		if (!Strings.isEmpty(size))
			block.setAttribute("font-size", size);
		for (Iterator i = super.getDOM(state).iterator(); i.hasNext();)
			block.appendChild((Node) i.next());
		return Collections.singletonList(block);
	}
}
