// Stand-in for Google Play services' Task: the already finished outcome of a call, either a result
// or an exception.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** The result; throws the task's exception when it is of the given type. */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) throw exceptionType.cast(exception);
            // The library throws RuntimeExecutionException in this case, not
            // IllegalStateException.
            throw new IllegalStateException(exception);
        }
        return result;
    }
}
