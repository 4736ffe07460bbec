/*
 * Single-method callback that receives an address string.
 */
package alririo.imobileframework;

public interface Observer {

    void update(String address);
}
