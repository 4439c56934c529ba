/*
 * Logs the method, URI, final status and elapsed milliseconds once the rest of the chain has
 * handled the request.
 */
package com.lc.ibps.cloud.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志过滤器
 */
public class LogFilter implements Filter {
    private static final Logger logger = LoggerFactory.getLogger(LogFilter.class);

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        long start = System.currentTimeMillis();
        // The chain runs first so that the logged status is final, for example GET /x 403 after a
        // later filter rejects. If the chain throws, no line is logged.
        chain.doFilter(request, response);
        // Assumes HTTP requests and responses; other types fail these casts.
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        logger.info("{} {} {} {}ms", httpRequest.getMethod(), httpRequest.getRequestURI(),
                ((HttpServletResponse) response).getStatus(), System.currentTimeMillis() - start);
    }
}
