/*
 * Binds authorization.* properties into a mutable Lombok bean and answers two URI questions with
 * Ant patterns: whether a URI skips the filter checks, and whether a user may reach it.
 */
package com.lc.ibps.cloud.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;
import org.springframework.util.AntPathMatcher;

@Data
@Component
@ConfigurationProperties("authorization")
public class AuthorizationConfig {
    private static final AntPathMatcher MATCHER = new AntPathMatcher();

    private boolean clientFilterEnable;
    private boolean generatorFilterEnable;
    private String defaultClient;
    private String defaultSecret;
    private List<String> ignoreUrls = new ArrayList<>();
    /**
     * Exact client addresses that are allowed. An empty list lets every address through.
     */
    private List<String> allowIps = new ArrayList<>();
    /**
     * Maps an Ant pattern to the usernames allowed on URIs that match it.
     */
    private Map<String, List<String>> permissions = new HashMap<>();

    public boolean isIgnoreUrl(String uri) {
        return ignoreUrls.stream().anyMatch(pattern -> MATCHER.match(pattern, uri));
    }

    public boolean isPermitted(String uri, Object username) {
        return permissions.entrySet().stream().noneMatch(e -> MATCHER.match(e.getKey(), uri) && !e.getValue().contains(username));
    }
}
