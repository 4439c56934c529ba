/*
 * Turns an access token into a map of variables. The token is first verified and decoded with the
 * JWT settings, then client and user values are copied into a new map. For user grants, a context
 * is added as well. In direct mode that context is read as JSON from Redis; otherwise a skeleton
 * context holding only the user is built.
 */
package com.lc.ibps.cloud.oauth.client.utils;

import com.google.common.collect.Maps;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.oauth.entity.ContextDTO;
import com.lc.ibps.cloud.oauth.jwt.JwtUtil;
import com.lc.ibps.cloud.oauth.server.config.TokenConfig;
import com.lc.ibps.cloud.oauth.server.config.UserConfig;
import com.lc.ibps.cloud.redis.utils.RedisUtil;

import java.util.Map;
import java.util.Optional;

public class JwtDataUtil {
    /**
     * 校验 accessToken 并构建其中的客户端、用户及上下文变量
     *
     * @return 变量集合，直连模式下缓存中无上下文时返回 null
     */
    public static Map<String, Object> createVars(String accessToken, String tenantId, UserConfig userConfig, TokenConfig tokenConfig) {
        // Verification uses the JWT secret, issuer, leeway and the client-encrypt keys. The
        // decoded ContextDTO supplies every value put into the map below.
        ContextDTO contextDTO = JwtUtil.verify(tokenConfig.getJwtSecret(),
                userConfig.getClientEncrypt().getIvKey(), userConfig.getClientEncrypt().getPrimaryKey(),
                userConfig.getClientEncrypt().getPublicKey(), accessToken, tokenConfig.getJwtLeewaySeconds(), tokenConfig.getIssuer(), tokenConfig.getSecret());

        Map<String, Object> vars = Maps.newHashMap();
        vars.put("grant.type", contextDTO.getGrantType());
        // 客户端id、用户账号、手机、邮箱
        vars.put("clientId", contextDTO.getClientId());
        // When the token holds no user, as with a client_credentials token, username falls back to
        // the client id and mobile and email are null.
        String username = BeanUtils.isNotEmpty(contextDTO.getUserPo()) ? contextDTO.getUserPo().getAccount() : contextDTO.getClientId();
        vars.put("username", username);
        String mobile = BeanUtils.isNotEmpty(contextDTO.getUserPo()) ? contextDTO.getUserPo().getMobile() : null;
        vars.put("mobile", mobile);
        String email = BeanUtils.isNotEmpty(contextDTO.getUserPo()) ? contextDTO.getUserPo().getEmail() : null;
        vars.put("email", email);
        // 如果授权方式为authorization_code 或 password_credentials  用户信息放入到上下文中
        if ("authorization_code".equalsIgnoreCase(contextDTO.getGrantType()) || "password_credentials".equalsIgnoreCase(contextDTO.getGrantType())) {
            if (tokenConfig.isDirect()) {
                // A null tenant becomes "-999", so user admin with no tenant gives the key
                // "admin.-999.context".
                String key = StringUtil.build(username, ".", Optional.ofNullable(tenantId).orElse("-999"), ".context");
                String contextString = RedisUtil.redisTemplate.opsForValue().get(key);
                if (StringUtil.isBlank(contextString)) {
                    // Returning null discards the variables already collected, so a caller gets
                    // null rather than a partial map.
                    return null;
                }
                vars.put("context", JacksonUtil.toMapRecursion(contextString));
            } else {
                // Only user is filled in. The other keys are present but null, so readers find
                // every key yet must handle null values.
                Map<String, Object> data = Maps.newHashMap();
                data.put("user", contextDTO.getUserPo());
                data.put("employee", null);
                data.put("org", null);
                data.put("mainPosition", null);
                data.put("positions", null);
                data.put("role", null);
                data.put("systemId", null);
                data.put("isTenantAdmin", null);
                data.put("tenantId", null);
                data.put("mainTenant", null);
                data.put("tenants", null);
                vars.put("context", data);
            }
        }
        return vars;
    }

}
