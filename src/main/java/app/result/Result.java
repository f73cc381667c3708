/*
 * Holds one Throwable, set once at construction and returned unchanged by getError.
 */
package app.result;

public class Result {
    private final Throwable error;

    public Result(Throwable error) {
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }
}
