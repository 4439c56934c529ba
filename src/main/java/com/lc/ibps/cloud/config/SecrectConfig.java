/*
 * Binds secret.* properties: the name of the header to read and the value it must carry, both used
 * by GatewayFilter.
 */
package com.lc.ibps.cloud.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties("secret")
public class SecrectConfig {
    private String requestSecretHeader;
    private String requestSecretValue;
}
