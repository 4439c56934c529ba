/*
 * Obtains access tokens by delegating to ITokenVerify in one of two ways: as the default client
 * alone with the client_credentials grant, or on behalf of a user account with the
 * password_credentials grant. Both methods return the token string when the result state equals
 * the success code. Otherwise they throw NotRequiredI18nException, carrying the result's state and
 * cause. All collaborators are injected lazily.
 */
package com.lc.ibps.cloud.oauth.client.handler.impl;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.encrypt.EncryptUtil;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.saas.token.ITenantTokenService;
import com.lc.ibps.cloud.config.AuthorizationConfig;
import com.lc.ibps.cloud.config.SecrectConfig;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.client.handler.ITokenVerify;
import com.lc.ibps.cloud.oauth.entity.TokenEntity;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;

/**
 * 获取AccessToken实现
 */
public class DefaultTenantTokenService implements ITenantTokenService {
    /*** 日志对象 */
    private final static Logger LOGGER = LoggerFactory.getLogger(DefaultTenantTokenService.class);

    /**
     * When true, only the no-argument method encrypts the default client id and secret itself. The
     * three-argument method uses its credentials as received, leaving encryption to callers such
     * as AccessTokenClientValidatorFilter.
     */
    @Value("${user.client-encrypt.encrypt:false}")
    private boolean encryptEnabled;
    @Resource
    @Lazy
    private AuthorizationConfig authorizationConfig;
    @Resource
    @Lazy
    private ITokenVerify tokenVerify;
    @Autowired
    @Lazy
    private SecrectConfig secrectConfig;

    @Override
    public String getAccessToken() {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("Generated accessToken thread id {}.", Thread.currentThread().getId());
        String clientId = authorizationConfig.getDefaultClient();
        String clientSecret = authorizationConfig.getDefaultSecret();


        //开启加密配置时加密客户端凭证
        if (encryptEnabled) {
            clientId = EncryptUtil.encrypt(clientId);
            clientSecret = EncryptUtil.encrypt(clientSecret);
        }

        // Only the grant type and the client credentials are supplied; the remaining positions are
        // left null for this grant.
        APIResult<TokenEntity> tokenResult = tokenVerify.accessToken("client_credentials", clientId, clientSecret, null, null, null, null, null);
        // Any state other than the success code is turned into the exception below instead of
        // returning a value.
        if (StateEnum.SUCCESS.getCode() == tokenResult.getState()) {
            TokenEntity token = tokenResult.getData();
            String accessToken = token.getAccess_token();
            if (LOGGER.isDebugEnabled()) LOGGER.debug("Generated accessToken.");
            return accessToken;
        }
        throw new NotRequiredI18nException(tokenResult.getState(), tokenResult.getCause());
    }

    @Override
    public String getAccessToken(String clientId, String clientSecret, String account) {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("Generated accessToken thread id {}.", Thread.currentThread().getId());
        // The account and the configured request secret are passed along with the client
        // credentials. Those credentials are not encrypted here, whatever encryptEnabled says.
        APIResult<TokenEntity> tokenResult = tokenVerify.accessToken("password_credentials", clientId, clientSecret, account, secrectConfig.getRequestSecretValue(), null, null, null);
        if (StateEnum.SUCCESS.getCode() == tokenResult.getState()) {
            TokenEntity token = tokenResult.getData();
            String accessToken = token.getAccess_token();
            if (LOGGER.isDebugEnabled()) LOGGER.debug("Generated accessToken.");
            return accessToken;
        }
        // The exception keeps the token service's own state and cause, so callers see the original
        // failure code.
        throw new NotRequiredI18nException(tokenResult.getState(), tokenResult.getCause());
    }


}
