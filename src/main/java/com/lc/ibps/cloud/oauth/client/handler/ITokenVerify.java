/*
 * Requests a token for a grant type and its parameters, and returns the server's APIResult
 * envelope holding the token.
 */
package com.lc.ibps.cloud.oauth.client.handler;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.entity.TokenEntity;

public interface ITokenVerify {

    APIResult<TokenEntity> accessToken(String grantType, String clientId, String clientSecret, String username, String password,
            String code, String redirectUri, String refreshToken);
}
