/*
 * Returns the package manifest's implementation version, or a fixed fallback string when the
 * manifest supplies none.
 */
package pt.iknow.pdf;

public final class Version {
    private Version() {}

    public static String getVersion() {
        String version = null;

        Package jarinfo = Version.class.getPackage();
        // The class loader may define no package, so getPackage can return null.
        if (null != jarinfo)
            version = jarinfo.getImplementationVersion();

        if (null == version)
            version = "1.3 (jdk13)";

        return version;
    }
}
