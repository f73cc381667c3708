/*
 * Checks that ResultHelper.getError returns the same Throwable object the Result holds, compared
 * by identity.
 */
package app.result;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ResultHelperTest {
    @Test
    public void getErrorReturnsTheResultsError() {
        Throwable error = new IllegalStateException("failed");
        assertSame(error, ResultHelper.getError(new Result(error)));
    }
}
