/*
 * Checks the access token header and, on success, copies the derived variables onto the request as
 * attributes for later filters and handlers. A blank, missing or unverifiable token gives 401.
 */
package com.lc.ibps.cloud.oauth.client.filter;

import com.auth0.jwt.exceptions.JWTVerificationException;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.oauth.client.utils.JwtDataUtil;
import com.lc.ibps.cloud.oauth.server.config.TokenConfig;
import com.lc.ibps.cloud.oauth.server.config.UserConfig;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;

/**
 * AccessToken 验证过滤器
 */
public class AccessTokenValidatorFilter extends AbstractFilter {
    private static final Logger logger = LoggerFactory.getLogger(AccessTokenValidatorFilter.class);

    @Resource
    @Lazy
    private UserConfig userConfig;
    @Resource
    @Lazy
    private TokenConfig tokenConfig;

    @Override
    protected int check(HttpServletRequest request) {
        String accessToken = request.getHeader("X-Authorization-access_token");
        Map<String, Object> vars = null;
        if (StringUtil.isNotBlank(accessToken)) {
            try {
                // The tenant id header may be absent and is then passed as null. Only
                // JWTVerificationException is caught here; other runtime errors propagate.
                vars = JwtDataUtil.createVars(accessToken, request.getHeader("X-Authorization-tenantId"), userConfig, tokenConfig);
            } catch (JWTVerificationException e) {
                // The token itself is not logged. vars stays null, so the request gets 401.
                logger.warn("Invalid accessToken: {}", e.getMessage());
            }
        }
        if (vars == null) {
            return HttpServletResponse.SC_UNAUTHORIZED;
        }
        // Each entry becomes a request attribute, such as username, which
        // PermissionValidatorFilter reads later.
        vars.forEach(request::setAttribute);
        return 0;
    }
}
