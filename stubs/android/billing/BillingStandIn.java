/*
 * Stand-in for billing (payment for packages and plans), which the app's code doesn't hold and
 * which isn't rebuilt: every purchase answers unpaid. Only a test's own call to setPaid makes it
 * answer paid. Nothing is ever charged or bought.
 */
package billing;

import java.util.HashSet;
import java.util.Set;

public class BillingStandIn {

    private static final Set<String> paid = new HashSet<>();

    /** Whether the product (e.g. "plan:2", "package:1") counts as paid. */
    public static boolean purchase(String productId) {
        return paid.contains(productId);
    }

    /** For tests only. */
    public static void setPaid(String productId, boolean isPaid) {
        if (isPaid) paid.add(productId);
        else paid.remove(productId);
    }
}
