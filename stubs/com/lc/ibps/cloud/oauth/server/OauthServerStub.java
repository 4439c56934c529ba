package com.lc.ibps.cloud.oauth.server;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.lc.ibps.base.core.encrypt.EncryptUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.entity.TokenEntity;
import com.lc.ibps.cloud.oauth.server.config.TokenConfig;

import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the OAuth server's token endpoint: one registered client, real JWTs.
 */
@RestController
public class OauthServerStub {
    @Value("${oauth-server.client-id}")
    private String clientId;
    @Value("${oauth-server.client-secret}")
    private String clientSecret;
    @Resource
    private TokenConfig tokenConfig;

    @PostMapping("/oauth2/token")
    public APIResult<TokenEntity> token(@RequestParam Map<String, String> form) {
        APIResult<TokenEntity> result = new APIResult<>();
        if (matches(clientId, form.get("client_id")) && matches(clientSecret, form.get("client_secret"))) {
            result.setState(200);
            result.setData(new TokenEntity());
            result.getData().setAccess_token(JWT.create().withIssuer(tokenConfig.getIssuer())
                    .withExpiresAt(new Date(System.currentTimeMillis() + 3600_000)).withClaim("grant_type", form.get("grant_type"))
                    .withClaim("client_id", clientId).withClaim("account", form.get("username"))
                    .sign(Algorithm.HMAC256(tokenConfig.getJwtSecret())));
        } else {
            result.setState(401);
            result.setCause("Invalid client credentials");
        }
        return result;
    }

    private boolean matches(String expected, String given) {
        return expected.equals(given) || EncryptUtil.encrypt(expected).equals(given);
    }
}
