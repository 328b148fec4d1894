package billing;

/**
 * Stand-in for the platform's billing service, for running and testing the SDK here; not part of
 * the SDK. It takes no payment and answers every purchase unpaid; only a test's own call to
 * setPaidForTest(true) makes it answer paid.
 */
public final class BillingService {

    private static boolean paid;

    private BillingService() {
    }

    public static void setPaidForTest(boolean paid) {
        BillingService.paid = paid;
    }

    /** Buys the product at the price shown; true when it was paid. */
    public static boolean purchase(String product, String price) {
        return paid;
    }
}
