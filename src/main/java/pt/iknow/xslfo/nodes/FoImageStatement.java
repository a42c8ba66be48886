/*
 * Turns an image marker into a single XSL-FO block that wraps an external-graphic. The marker's
 * url, width and height are copied, as given, into src, content-width and content-height.
 */
package pt.iknow.xslfo.nodes;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

import pt.iknow.xslfo.FoDOMState;

/**
 * "#image:width:height:url#": a block holding the image, in place of the marker's block.
 */
public class FoImageStatement extends FoControlStatement {

	private final String width, height, url;

	public FoImageStatement(String width, String height, String url) {
		this.width = width;
		this.height = height;
		this.url = url;
	}

	public String getType() {
		return "IMAGE";
	}

	public List getDOM(FoDOMState state) {
		// createFoElement gives both elements the prefix the template used for the XSL-FO
		// namespace.
		Element image = createFoElement(state, "external-graphic");
		image.setAttribute("src", url);
		image.setAttribute("content-width", width);
		image.setAttribute("content-height", height);
		Element block = createFoElement(state, "block");
		block.appendChild(image);
		return Collections.singletonList(block);
	}
}
