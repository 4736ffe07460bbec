/*
 * Holds the string name of the app's C2D_MESSAGE permission.
 */
package alririo.imobileframework;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.alririo.imobile.permission.C2D_MESSAGE";
    }
}
