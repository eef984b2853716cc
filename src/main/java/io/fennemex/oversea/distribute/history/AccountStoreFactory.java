package io.fennemex.oversea.distribute.history;

/**
 * Gives the one account store, created on first use (it needs the SDK's Application).
 */
public class AccountStoreFactory {
    private static AccountStore sAccountStore;

    private AccountStoreFactory() {
    }

    public static synchronized AccountStore getAccountStore() {
        if (sAccountStore == null) {
            sAccountStore = new SpAccountStore();
        }
        return sAccountStore;
    }
}
