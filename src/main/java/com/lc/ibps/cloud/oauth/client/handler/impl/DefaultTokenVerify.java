/*
 * Posts grant parameters as a form to the URL configured in authorization.token-url and returns
 * the parsed APIResult.
 */
package com.lc.ibps.cloud.oauth.client.handler.impl;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.client.handler.ITokenVerify;
import com.lc.ibps.cloud.oauth.entity.TokenEntity;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class DefaultTokenVerify implements ITokenVerify {
    /**
     * Form field names, in the same order as the values array built in accessToken. The two arrays
     * must stay aligned, or values are sent under the wrong names.
     */
    private static final String[] NAMES = {"grant_type", "client_id", "client_secret", "username", "password", "code", "redirect_uri", "refresh_token"};

    private final RestTemplate restTemplate = new RestTemplate();
    @Value("${authorization.token-url}")
    private String tokenUrl;

    @Override
    public APIResult<TokenEntity> accessToken(String grantType, String clientId, String clientSecret, String username, String password,
            String code, String redirectUri, String refreshToken) {
        String[] values = {grantType, clientId, clientSecret, username, password, code, redirectUri, refreshToken};
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        for (int i = 0; i < NAMES.length; i++) {
            // Null values are left out. A client_credentials call that passes only the client id
            // and secret sends three fields.
            if (values[i] != null) form.add(NAMES[i], values[i]);
        }
        // A MultiValueMap body with no headers is written as application/x-www-form-urlencoded,
        // and the anonymous type reference keeps the generic payload type. Non-2xx responses throw
        // from RestTemplate's default error handler, and getBody can be null for an empty
        // response.
        return restTemplate.exchange(tokenUrl, HttpMethod.POST, new HttpEntity<>(form, null),
                new ParameterizedTypeReference<APIResult<TokenEntity>>() {
                }).getBody();
    }
}
