/*
 * An unchecked exception that carries only a message.
 */
package alririo.imobileframework;

public final class UserMessageError extends RuntimeException {
    public UserMessageError(String message) {
        super(message);
    }
}
