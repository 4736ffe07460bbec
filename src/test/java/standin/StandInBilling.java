package standin;

/**
 * Test-only switch of the stand-in billing: payments answer unpaid unless a test sets them paid.
 */
public final class StandInBilling {
    private StandInBilling() {
    }

    public static void setPaid(boolean paid) {
        StandInServer.paymentsPaid = paid;
    }

    /**
     * Unpaid, and the stock of the data files again (paid orders take from it).
     */
    public static void reset() {
        StandInServer.reset();
    }
}
