package pt.iknow.xslfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The texts shown by "$expr:s$" expressions: for a variable, the text registered for each of its
 * values.
 */
public class FoVarText {

    /** Variable name -> (value -> text). */
    private final Map texts = new HashMap();

    /**
     * Registers the text shown for a value of a variable.
     */
    public void setVarText(String varName, String value, String text) {
        Map values = (Map) texts.get(varName);
        if (null == values) {
            values = new HashMap();
            texts.put(varName, values);
        }
        values.put(value, text);
    }

    /**
     * @return the text registered for this value of the variable, else the value itself.
     */
    public String getVarText(String varName, String value) {
        Map values = (Map) texts.get(varName);
        String text = null == values ? null : (String) values.get(value);
        return null == text ? value : text;
    }
}
