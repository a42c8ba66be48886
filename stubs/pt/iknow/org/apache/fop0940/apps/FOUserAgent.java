/*
 * Stand-in for the maker's repackaged FOP build pt.iknow.org.apache.fop0940 (not served): the members
 * the project calls, handing on to the served FOP 1.1.
 */
package pt.iknow.org.apache.fop0940.apps;

import javax.xml.transform.URIResolver;

public class FOUserAgent {
    private final org.apache.fop.apps.FOUserAgent agent;

    FOUserAgent(org.apache.fop.apps.FOUserAgent agent) {
        this.agent = agent;
    }

    public URIResolver getURIResolver() {
        return agent.getURIResolver();
    }

    public void setURIResolver(URIResolver resolver) {
        agent.setURIResolver(resolver);
    }
}
