package io.fennemex.oversea.distribute.history;

import java.util.List;

/**
 * The accounts that logged in on this device, keyed by user id.
 */
public interface AccountStore {
    void add(Account account);

    void delete(Account account);

    void update(Account account);

    Account get(String userId);

    List<Account> getAll();
}
