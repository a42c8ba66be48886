/*
 * Stand-in for the maker's repackaged FOP build pt.iknow.org.apache.fop0940 (not served): the members
 * the project calls, handing on to the served FOP 1.1.
 */
package pt.iknow.org.apache.fop0940;

public final class Version {
    private Version() {}

    public static String getVersion() {
        return org.apache.fop.Version.getVersion();
    }
}
