/*
 * Runs as a servlet filter that, when a request carries an account header, obtains an access token
 * for that account and adds it to the request headers before passing the request on. The token is
 * requested with the configured default client, and those credentials are encrypted first when the
 * client-encrypt property is on. Requests are passed through untouched in three cases: the client
 * filter is disabled, the URL is ignored, or the account header is absent.
 */
package com.lc.ibps.cloud.oauth.client.filter;

import com.lc.ibps.base.core.encrypt.EncryptUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.saas.token.ITenantTokenService;
import com.lc.ibps.base.web.request.wrapper.HeaderRequestWrapper;
import com.lc.ibps.cloud.config.SecrectConfig;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.Ordered;

/**
 * 根据请求头中的账号生成客户端 access-token 并写入请求头的过滤器
 */
public class AccessTokenClientValidatorFilter extends AbstractFilter implements Ordered {
    private static final Logger logger = LoggerFactory.getLogger(AccessTokenClientValidatorFilter.class);

    @Resource
    @Lazy
    private ITenantTokenService tenantTokenService;
    @Autowired
    @Lazy
    private SecrectConfig secrectConfig;

    /**
     * Defaults to false when the property is absent; DefaultTenantTokenService reads the same
     * property.
     */
    @Value("${user.client-encrypt.encrypt:false}")
    private boolean encryptEnabled;

    @Override
    public int getOrder() {
        // Matches the order given to this filter's FilterRegistrationBean, 11.
        return 11;
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        if (logger.isDebugEnabled()) logger.debug("accessTokenGeneratorFilter initial.");
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        // The request encoding is set before any parameter is read, because setting it afterwards
        // has no effect on parameters already parsed.
        httpRequest.setCharacterEncoding("UTF-8");
        httpResponse.setCharacterEncoding("UTF-8");
        String uri = httpRequest.getRequestURI();
        // Either condition alone is enough to skip this filter entirely and forward the original
        // request.
        if (!authorizationConfig.isClientFilterEnable() || authorizationConfig.isIgnoreUrl(uri)) {
            if (logger.isTraceEnabled()) logger.trace("requestURI {} is ignore.", uri);
            chain.doFilter(request, response);
            return;
        }

        String account = httpRequest.getHeader("X-Authorization-account");
        // A missing or blank header, such as "" or "  ", skips token generation and forwards the
        // original request unchanged.
        if (StringUtil.isNotBlank(account)) {
            String clientId = authorizationConfig.getDefaultClient();
            String clientSecret = authorizationConfig.getDefaultSecret();

            //开启加密配置时加密客户端凭证
            if (encryptEnabled) {
                clientId = EncryptUtil.encrypt(clientId);
                clientSecret = EncryptUtil.encrypt(clientSecret);
            }
            // Uses the password_credentials grant for this account. If the token call fails, the
            // service throws, and the request never continues down the chain.
            String accessToken = tenantTokenService.getAccessToken(clientId, clientSecret, account);

            if (logger.isDebugEnabled()) logger.debug("Generated client accessToken.");

            // Servlet request headers are read-only, so a wrapper is needed to add the token. It
            // is set under both the underscore and the hyphen spelling, so code reading either
            // name finds it.
            HeaderRequestWrapper mutableRequest = new HeaderRequestWrapper(httpRequest);
            mutableRequest.addHeader("X-Authorization-access_token", accessToken);
            mutableRequest.addHeader("X-Authorization-access-token", accessToken);

            chain.doFilter(mutableRequest, response);
        } else {
            chain.doFilter(request, response);
        }
    }

}
