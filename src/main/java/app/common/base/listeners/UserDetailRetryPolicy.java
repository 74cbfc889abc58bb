/*
 * Volley retry policy with a fixed 10-second timeout and no backoff that allows one resend, after
 * which the error propagates to the request's error listener.
 */
package app.common.base.listeners;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.fenleto.expertplus.business_package.User_Detail_Activity;

/** The assigned-courses request: 10 s a try, one retry, then the error listener runs. */
public class UserDetailRetryPolicy implements RetryPolicy {
    public final User_Detail_Activity activity;
    /**
     * Counts resends for the one request this policy is attached to.
     */
    private int retries;

    public UserDetailRetryPolicy(User_Detail_Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCurrentTimeout() {
        return 10000;
    }

    @Override
    public int getCurrentRetryCount() {
        return retries;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        // The first failure raises the count to 1 and returns, so Volley sends again. The second
        // raises it to 2 and rethrows, ending the request.
        if (++retries > 1) throw error;
    }
}
