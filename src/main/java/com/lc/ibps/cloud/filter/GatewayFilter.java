/*
 * Lets through only requests whose configured secret header carries the configured value, and
 * answers 403 otherwise.
 */
package com.lc.ibps.cloud.filter;

import com.lc.ibps.cloud.config.SecrectConfig;
import com.lc.ibps.cloud.oauth.client.filter.AbstractFilter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * 网关过滤器
 */
public class GatewayFilter extends AbstractFilter {
    @Autowired
    @Lazy
    private SecrectConfig secrectConfig;

    @Override
    protected int check(HttpServletRequest request) {
        // equals is called on the configured value, so a missing header reads as null and fails.
        // The configured value must be set, or this call throws.
        return secrectConfig.getRequestSecretValue().equals(request.getHeader(secrectConfig.getRequestSecretHeader())) ? 0 : HttpServletResponse.SC_FORBIDDEN;
    }
}
