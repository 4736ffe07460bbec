// Replaces the outside helper class util.Util (no registry serves it): only checkNotNull, which
// the models call.
package util;

public final class Util {

    private Util() {
    }

    /**
     * Returns the reference, or throws NullPointerException with the given message when it is null.
     */
    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }
}
