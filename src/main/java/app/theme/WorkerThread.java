package app.theme;

import expr.Value;

/**
 * Evaluates one parsed expression away from the UI thread and hands the value to its listener.
 * Long evaluations poll cancelled on the current thread and give up once it is set; a cancelled
 * worker reports nothing. A failed evaluation reports null.
 */
public class WorkerThread extends Thread {

    public interface ResultListener {
        void onResult(Value result);
    }

    public volatile boolean cancelled;
    private final TreeBuilder tree;
    private volatile ResultListener listener;

    public WorkerThread(TreeBuilder tree) {
        this.tree = tree;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Value result;
        try {
            result = tree.evaluate();
        } catch (RuntimeException e) {
            // A tree that fails to evaluate (a syntax error the parse let through) reports null.
            result = null;
        }
        ResultListener resultListener = listener;
        if (!cancelled && resultListener != null) {
            resultListener.onResult(result);
        }
    }
}
