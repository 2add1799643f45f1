/*
 * A Thread with a volatile flag that its running code can poll; setting the flag does not
 * interrupt the thread.
 */
package stats;

public class StoppableThread extends Thread {
    public volatile boolean stopRequested = false;

    public StoppableThread() {
        super();
    }

    public StoppableThread(Runnable runnable) {
        super(runnable);
    }
}
