/*
 * When enabled, obtains a default access token and adds it as request headers so that later
 * filters see an authenticated request. This filter replaces doFilter entirely, so the base class
 * check is never used here.
 */
package com.lc.ibps.cloud.oauth.client.filter;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.saas.token.ITenantTokenService;
import com.lc.ibps.base.web.request.wrapper.HeaderRequestWrapper;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.springframework.context.annotation.Lazy;

/**
 * AccessToken 生成过滤器
 */
public class AccessTokenGeneratorFilter extends AbstractFilter {
    @Resource
    @Lazy
    private ITenantTokenService tenantTokenService;

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        // Generation is skipped when it is disabled, when the URI is ignored, or when the caller
        // already sent a non-blank token, so a caller's own token is never overwritten.
        if (!authorizationConfig.isGeneratorFilterEnable() || authorizationConfig.isIgnoreUrl(httpRequest.getRequestURI())
                || StringUtil.isNotBlank(httpRequest.getHeader("X-Authorization-access_token"))) {
            chain.doFilter(request, response);
            return;
        }
        // Called for every qualifying request, with nothing cached in this filter.
        String accessToken = tenantTokenService.getAccessToken();
        HeaderRequestWrapper mutableRequest = new HeaderRequestWrapper(httpRequest);
        // Both spellings are set because an underscore and a hyphen stay distinct even in the
        // wrapper's case-insensitive map. AccessTokenValidatorFilter reads the underscore one.
        mutableRequest.addHeader("X-Authorization-access_token", accessToken);
        mutableRequest.addHeader("X-Authorization-access-token", accessToken);
        // The wrapped request, not the original, must go down the chain, or the added headers are
        // lost.
        chain.doFilter(mutableRequest, response);
    }
}
