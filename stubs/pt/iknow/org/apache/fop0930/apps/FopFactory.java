/*
 * Stand-in for the maker's repackaged FOP build pt.iknow.org.apache.fop0930 (not served): the members
 * the project calls, handing on to the served FOP 1.1.
 */
package pt.iknow.org.apache.fop0930.apps;

import java.io.OutputStream;

import javax.xml.transform.URIResolver;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.fop.apps.FOPException;

public class FopFactory {
    private final org.apache.fop.apps.FopFactory factory;

    private FopFactory(org.apache.fop.apps.FopFactory factory) {
        this.factory = factory;
    }

    public static FopFactory newInstance() {
        return new FopFactory(org.apache.fop.apps.FopFactory.newInstance());
    }

    public void setUserConfig(Configuration cfg) throws FOPException {
        factory.setUserConfig(cfg);
    }

    public void setURIResolver(URIResolver resolver) {
        factory.setURIResolver(resolver);
    }

    public Fop newFop(String outputFormat, OutputStream out) throws FOPException {
        return new Fop(factory.newFop(outputFormat, out));
    }
}
