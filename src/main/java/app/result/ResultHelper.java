/*
 * Returns the error held by a Result through its getError method.
 */
package app.result;

public final class ResultHelper {
    public static Throwable getError(Result result) {
        return result.getError();
    }
}
