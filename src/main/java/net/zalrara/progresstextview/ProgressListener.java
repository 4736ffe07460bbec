/*
 * Callback whose single method, complete, signals that progress has finished.
 */
package net.zalrara.progresstextview;

public interface ProgressListener {
	public void complete();
}
