// Stand-in for the plot library's string helpers: only the system property lookup.
package ptolemy.util;

public class StringUtilities {
    private StringUtilities() {
    }

    /** Returns the system property, or null if it is unset or access is denied. */
    public static String getProperty(String name) {
        try {
            return System.getProperty(name);
        } catch (SecurityException ex) {
            return null;
        }
    }
}
