/*
 * Stand-in for the maker's repackaged FOP 0.20.5 build pt.iknow.org.apache.fop0205 (not served): the
 * members the project calls, handing on to the served FOP 1.1 (the real FOP 0.20.5 cannot share a
 * JVM with it).
 */
package pt.iknow.org.apache.fop0205.apps;

public class Version {
    public static String getVersion() {
        return org.apache.fop.Version.getVersion();
    }
}
