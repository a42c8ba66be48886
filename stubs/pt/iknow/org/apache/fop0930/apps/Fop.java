/*
 * Stand-in for the maker's repackaged FOP build pt.iknow.org.apache.fop0930 (not served): the members
 * the project calls, handing on to the served FOP 1.1.
 */
package pt.iknow.org.apache.fop0930.apps;

import org.apache.fop.apps.FOPException;
import org.xml.sax.helpers.DefaultHandler;

public class Fop {
    private final org.apache.fop.apps.Fop fop;

    Fop(org.apache.fop.apps.Fop fop) {
        this.fop = fop;
    }

    public FOUserAgent getUserAgent() {
        return new FOUserAgent(fop.getUserAgent());
    }

    public DefaultHandler getDefaultHandler() throws FOPException {
        return fop.getDefaultHandler();
    }

    public FormattingResults getResults() {
        return new FormattingResults(fop.getResults());
    }
}
