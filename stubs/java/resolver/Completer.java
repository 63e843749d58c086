// Stand-in for androidx CallbackToFutureAdapter.Completer: takes the first outcome (a value or a failure)
// and ignores later ones.
package resolver;

public class Completer {
    private boolean done;
    private Object value;
    private Throwable failure;

    public synchronized boolean set(Object value) {
        if (done) {
            return false;
        }
        done = true;
        this.value = value;
        return true;
    }

    public synchronized boolean setException(Throwable failure) {
        if (done) {
            return false;
        }
        done = true;
        this.failure = failure;
        return true;
    }
}
