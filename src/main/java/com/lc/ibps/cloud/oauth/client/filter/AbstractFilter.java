/*
 * Base for the checking filters. Ignored URIs pass straight through, and all others go to check. A
 * result of 0 continues the chain, and any other value is sent back as an error status. Subclasses
 * normally override only check.
 */
package com.lc.ibps.cloud.oauth.client.filter;

import com.lc.ibps.cloud.config.AuthorizationConfig;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.annotation.Lazy;

/**
 * 过滤器基类：忽略的地址直接放行
 */
public abstract class AbstractFilter implements Filter {
    @Resource
    @Lazy
    protected AuthorizationConfig authorizationConfig;

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        int status = authorizationConfig.isIgnoreUrl(httpRequest.getRequestURI()) ? 0 : check(httpRequest);
        // Any non-zero status goes to sendError, which ends the response, so later filters and the
        // handler never run.
        if (status == 0) {
            chain.doFilter(request, response);
        } else {
            ((HttpServletResponse) response).sendError(status);
        }
    }

    /**
     * @return 通过为 0，否则为拒绝状态码
     */
    protected int check(HttpServletRequest request) {
        // The default passes everything, so a subclass that does not override check rejects
        // nothing.
        return 0;
    }
}
