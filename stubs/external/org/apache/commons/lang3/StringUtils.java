// Stands in for the shaded Apache Commons Lang 3 StringUtils (external.org.apache.commons.lang3)
// that the ROM carries and no repository serves under this package. Only the member the music
// widget calls.
package external.org.apache.commons.lang3;

public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
}
