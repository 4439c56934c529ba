/*
 * Binds user.client-encrypt.* properties: an encrypt switch and three key strings. The nested
 * object is created up front, so getClientEncrypt is non-null even when nothing is configured.
 */
package com.lc.ibps.cloud.oauth.server.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties("user")
public class UserConfig {
    private ClientEncrypt clientEncrypt = new ClientEncrypt();

    @Data
    public static class ClientEncrypt {
        private boolean encrypt;
        private String ivKey;
        private String primaryKey;
        private String publicKey;
    }
}
