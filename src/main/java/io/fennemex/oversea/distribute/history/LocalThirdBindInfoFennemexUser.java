package io.fennemex.oversea.distribute.history;

import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.data.LoginTO;

/**
 * A user whose login reply named the third-party account it logged in with.
 */
public class LocalThirdBindInfoFennemexUser extends FennemexUser {
    private LoginTO.ThirdBindInfo localThirdBindInfo;

    public LoginTO.ThirdBindInfo getLocalThirdBindInfo() {
        return localThirdBindInfo;
    }

    public void setLocalThirdBindInfo(LoginTO.ThirdBindInfo localThirdBindInfo) {
        this.localThirdBindInfo = localThirdBindInfo;
    }
}
