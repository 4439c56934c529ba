/*
 * Answers 403 to requests whose remote address is not on the allow list. An empty list allows
 * every address.
 */
package com.lc.ibps.cloud.filter;

import com.lc.ibps.cloud.oauth.client.filter.AbstractFilter;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 白名单过滤器
 */
public class ClientAllowIpFilter extends AbstractFilter {

    @Override
    protected int check(HttpServletRequest request) {
        List<String> allowIps = authorizationConfig.getAllowIps();
        // Compares the exact address string, so ranges or patterns never match.
        return allowIps.isEmpty() || allowIps.contains(request.getRemoteAddr()) ? 0 : HttpServletResponse.SC_FORBIDDEN;
    }
}
