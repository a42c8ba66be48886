/*
 * A plain holder for one template attribute's namespace URI, qualified name, local name and value;
 * each setter only stores its argument.
 */
package pt.iknow.xslfo.nodes;

/**
 * An attribute of a template element, as read from the template.
 */
public class FoAttribute {
	private String uri;
	private String qName;
	private String localName;
	private String value;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getQName() {
		return qName;
	}

	public void setQName(String qName) {
		this.qName = qName;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
