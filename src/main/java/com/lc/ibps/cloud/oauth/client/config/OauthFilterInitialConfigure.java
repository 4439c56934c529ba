/*
 * Wires the servlet filter chain for an OAuth client service and supplies default token,
 * tenant-token and cleanup beans. Each filter is built by its own @Bean method and wrapped in a
 * FilterRegistrationBean that maps it to every path and gives it an order. Spring Boot runs lower
 * orders first, so a request passes through logging (0), gateway (1), IP allow list (2), token
 * generation (10), client token (11), token validation (20) and permission checks (30). The
 * filters therefore see the request in that fixed sequence, and each one sees whatever the earlier
 * ones changed.
 */
package com.lc.ibps.cloud.oauth.client.config;

import com.lc.ibps.base.framework.service.ICleanService;
import com.lc.ibps.base.saas.token.ITenantTokenService;
import com.lc.ibps.cloud.filter.ClientAllowIpFilter;
import com.lc.ibps.cloud.filter.GatewayFilter;
import com.lc.ibps.cloud.filter.LogFilter;
import com.lc.ibps.cloud.oauth.client.filter.AccessTokenClientValidatorFilter;
import com.lc.ibps.cloud.oauth.client.filter.AccessTokenGeneratorFilter;
import com.lc.ibps.cloud.oauth.client.filter.AccessTokenValidatorFilter;
import com.lc.ibps.cloud.oauth.client.filter.PermissionValidatorFilter;
import com.lc.ibps.cloud.oauth.client.handler.ITokenVerify;
import com.lc.ibps.cloud.oauth.client.handler.impl.DefaultCleanService;
import com.lc.ibps.cloud.oauth.client.handler.impl.DefaultTenantTokenService;
import com.lc.ibps.cloud.oauth.client.handler.impl.DefaultTokenVerify;

import javax.servlet.Filter;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@SuppressWarnings({"unchecked", "rawtypes"})
public class OauthFilterInitialConfigure {

    /**
     * 日志过滤器注册
     */
    @Bean
    public FilterRegistrationBean<Filter> logRegistration() {
        // The raw FilterRegistrationBean type is why the class suppresses unchecked and rawtypes
        // warnings, even though the method returns the generic type.
        FilterRegistrationBean registration = new FilterRegistrationBean();
        // Inside a @Configuration class, Spring intercepts this call, so it returns the single
        // logFilter bean rather than a new instance; the same holds in every registration method
        // below. Because the filter is already wrapped here, Spring Boot does not register the
        // Filter bean a second time on its own.
        registration.setFilter(logFilter());
        registration.addUrlPatterns("/*");
        registration.setName("logFilter");
        // Order 0 puts logging ahead of every other filter registered in this class.
        registration.setOrder(0);
        return registration;
    }


    /**
     * 日志过滤器
     */
    @Bean
    public Filter logFilter() {
        return new LogFilter();
    }


    /**
     * 网关过滤器
     */
    @Bean
    public FilterRegistrationBean<Filter> gatewayRegistration() {
        FilterRegistrationBean registration = new FilterRegistrationBean();
        registration.setFilter(gatewayFilter());
        registration.addUrlPatterns("/*");
        registration.setName("gatewayFilter");
        registration.setOrder(1);
        return registration;
    }

    @Bean
    public Filter gatewayFilter() {
        return new GatewayFilter();
    }

    @Bean
    public FilterRegistrationBean<Filter> whiteIpRegistration() {
        FilterRegistrationBean registration = new FilterRegistrationBean();
        registration.setFilter(allowIpFilter());
        registration.addUrlPatterns("/*");
        registration.setName("whiteIpFilter");
        // Order 2 places the IP allow-list check after the gateway filter and before any token
        // filter sees the request.
        registration.setOrder(2);
        return registration;
    }

    /**
     * 白名单过滤器
     */
    @Bean
    public Filter allowIpFilter() {
        return new ClientAllowIpFilter();
    }

    /**
     * AccessToken 生成过滤器
     *
     * @return FilterRegistrationBean<Filter>
     */
    @Bean
    public FilterRegistrationBean<Filter> accessTokenGeneratorRegistration() {
        FilterRegistrationBean registration = new FilterRegistrationBean();
        registration.setFilter(accessTokenGeneratorFilter());
        registration.addUrlPatterns("/*");
        registration.setName("accessTokenGeneratorFilter");
        // Order 10 runs token generation before the client token filter at 11.
        registration.setOrder(10);
        return registration;
    }

    @Bean
    public Filter accessTokenGeneratorFilter() {
        return new AccessTokenGeneratorFilter();
    }

    @Bean
    public FilterRegistrationBean<Filter> accessTokenClientRegistration() {
        FilterRegistrationBean registration = new FilterRegistrationBean();
        registration.setFilter(accessTokenClientFilter());
        registration.addUrlPatterns("/*");
        registration.setName("accessTokenClientFilter");
        // Order 11 matches AccessTokenClientValidatorFilter.getOrder(). It sits between the
        // generator (10) and the validator (20), so any token headers it adds are already on the
        // request when the filter at order 20 runs.
        registration.setOrder(11);
        return registration;
    }

    @Bean
    public Filter accessTokenClientFilter() {
        return new AccessTokenClientValidatorFilter();
    }

    /**
     * AccessToken 验证过滤器
     */
    @Bean
    public FilterRegistrationBean<Filter> accessTokenValidatorRegistration() {
        FilterRegistrationBean registration = new FilterRegistrationBean();
        registration.setFilter(accessTokenValidatorFilter());
        registration.addUrlPatterns("/*");
        registration.setName("accessTokenValidatorFilter");
        registration.setOrder(20);
        return registration;
    }

    @Bean
    public Filter accessTokenValidatorFilter() {
        return new AccessTokenValidatorFilter();
    }

    /**
     * 权限校验过滤器
     */
    @Bean
    public FilterRegistrationBean<Filter> permissionValidatorRegistration() {
        FilterRegistrationBean registration = new FilterRegistrationBean();
        registration.setFilter(permissionValidatorFilter());
        registration.addUrlPatterns("/*");
        registration.setName("permissionValidatorFilter");
        // Order 30 makes permission checking the last filter here, after token validation at 20.
        registration.setOrder(30);
        return registration;
    }


    @Bean
    public Filter permissionValidatorFilter() {
        return new PermissionValidatorFilter();
    }

    /**
     * 多租户默认实现类
     */
    @Bean
    public ITenantTokenService defaultTenantTokenService() {
        // AccessTokenClientValidatorFilter receives this service by injection. The service in turn
        // calls the ITokenVerify bean defined below to request the actual token.
        return new DefaultTenantTokenService();
    }

    @Bean
    public ITokenVerify defaultTokenVerify() {
        return new DefaultTokenVerify();
    }

    @Bean
    public ICleanService defaultICleanService() {
        return new DefaultCleanService();
    }

}
