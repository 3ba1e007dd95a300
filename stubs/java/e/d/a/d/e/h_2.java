/*
 * Stand-in for the Play services Task (shortened name h_2), as the sign-in stand-ins return it.
 * Their work is done at once, so a task here is always complete: it holds a result or the
 * exception it failed with.
 */
package e.d.a.d.e;

import android.app.Activity;

public class h_2<T> {
    private final T result;
    private final Exception error;

    public h_2(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    /** The result (getResult); a failure of the given type is thrown as it is. */
    public <X extends Throwable> T a(Class<X> type) throws X {
        if (error == null) {
            return result;
        }
        if (type.isInstance(error)) {
            throw type.cast(error);
        }
        throw new IllegalStateException(error);
    }

    /** Adds a completion listener; the task is already complete, so it is called now. */
    public h_2<T> a(Activity activity, c_2<T> listener) {
        listener.a(this);
        return this;
    }
}
