/*
 * Gives access to the template, evaluator and DOM document of one state, plus data attached per
 * FoNode.
 */
package pt.iknow.xslfo;

import org.w3c.dom.Document;

import pt.iknow.xslfo.nodes.FoNode;

public interface FoDOMState {
    public FoTemplate getTemplate();
    public FoEvaluator getEvaluator();
    public Document getDocument();

    public void setData(FoNode node, Object data);
    public Object getData(FoNode node);
    public void clearData(FoNode node);
}
