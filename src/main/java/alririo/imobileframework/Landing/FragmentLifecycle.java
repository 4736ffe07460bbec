/*
 * Pause and resume callbacks meant for fragments that implement this interface.
 */
package alririo.imobileframework.Landing;

public interface FragmentLifecycle {
    void onPauseFragment();
    void onResumeFragment();
}
