/*
 * Supplies access tokens, either a default one or one for the given client credentials and
 * account.
 */
package com.lc.ibps.base.saas.token;

public interface ITenantTokenService {

    String getAccessToken();

    String getAccessToken(String clientId, String clientSecret, String account);
}
