/*
 * Groups integer result codes as interface constants, which are implicitly public static final.
 * The codes come in three ranges: 195 to 200 around SUCCESS, 3xx for login and account states, and
 * 45x for ads.
 */
package io.fennemex.oversea.distribute.data;

public interface StatusCode {

    int SUCCESS = 200;
    int CANCEL = 195;
    int NETWORK_ERROR = 196;
    int RESPONSE_ERROR = 197;
    int NOT_IMPL = 198;
    int NOT_LOGIN = 199;

    int LOGIN_INVALID = 302;
    int LOGIN_ACCOUNT_BANNED = 310;
    int LOGIN_HISTORY_ACCOUNT_INVALID = 338;
    int LOGIN_ACCOUNT_NOT_BIND = 342;
    int REGISTER_FORBID = 346;
    int LOGIN_FORBID = 347;
    int PAY_FORBID = 348;
    int LOGIN_DESTROYING_ACCOUNT = 351;

    int AD_EXCEED_LIMIT = 454;
    int AD_NOT_LOADED = 455;
    int AD_SHOW_FAILED = 456;

}
