/*
 * Binds token.* properties for JWT checks: the signing secret, the allowed clock skew in seconds
 * and the expected issuer, plus the secret and direct settings.
 */
package com.lc.ibps.cloud.oauth.server.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties("token")
public class TokenConfig {
    private String jwtSecret;
    private long jwtLeewaySeconds;
    private String issuer;
    private String secret;
    private boolean direct;
}
