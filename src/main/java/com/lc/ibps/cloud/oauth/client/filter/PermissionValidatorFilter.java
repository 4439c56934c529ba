/*
 * Answers 403 when the username attribute is not allowed on the URI. It must run after
 * AccessTokenValidatorFilter, which sets that attribute.
 */
package com.lc.ibps.cloud.oauth.client.filter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 权限校验过滤器
 */
public class PermissionValidatorFilter extends AbstractFilter {

    @Override
    protected int check(HttpServletRequest request) {
        return authorizationConfig.isPermitted(request.getRequestURI(), request.getAttribute("username")) ? 0 : HttpServletResponse.SC_FORBIDDEN;
    }
}
