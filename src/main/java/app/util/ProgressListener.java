package app.util;

/**
 * Receives the progress of a long command: its status, its number of steps, each step, and its end.
 */
public interface ProgressListener
{
    void reportStatus(String msg);
    /**
     * The total number of steps that the advanceProgress calls count toward.
     */
    void setProgressMax(int max);
    void advanceProgress(String msg);
    void reportCommandComplete();
}
