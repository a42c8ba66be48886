/*
 * Pins the order of class names that loadServiceContent returns for a service. The system property
 * named after the service class comes first, untrimmed, and the entries of its service file
 * follow. A class with neither gives an empty array, and a null service is refused.
 */
package pt.iknow.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import pt.iknow.xslfo.FoEvaluatorFactory;

public class FactoryHelperTest {

    @Test
    public void theSystemPropertyComesBeforeTheServiceFile() {
        String name = FoEvaluatorFactory.class.getName();
        System.setProperty(name, " my.Factory ");
        try {
            assertArrayEquals(new String[] {" my.Factory ", "pt.iknow.xslfo.eval.BshFactory",
                    "pt.iknow.xslfo.eval.IKnowBshFactory"}, FactoryHelper.loadServiceContent(FoEvaluatorFactory.class));
        } finally {
            // Clearing the property in the finally keeps it out of the next assertion and out of
            // other tests.
            System.clearProperty(name);
        }
        assertArrayEquals(new String[] {"pt.iknow.xslfo.eval.BshFactory", "pt.iknow.xslfo.eval.IKnowBshFactory"},
                FactoryHelper.loadServiceContent(FoEvaluatorFactory.class));
        assertArrayEquals(new String[0], FactoryHelper.loadServiceContent(FactoryHelperTest.class));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aNullServiceIsRefused() {
        FactoryHelper.loadServiceContent(null);
    }
}
