/*
 * Integration tests that start the full application on port 18080 and drive requests through the
 * filter chain with MockMvc. They check statuses, request attributes and log output. The config
 * beans are shared singletons that the tests mutate, so reset restores them after each test.
 * Tokens are either fetched by the application from its token endpoint or built locally with a
 * chosen issuer, secret and lifetime.
 */
package com.lc.ibps;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.cloud.config.AuthorizationConfig;
import com.lc.ibps.cloud.oauth.server.config.TokenConfig;
import com.lc.ibps.cloud.redis.utils.RedisUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.ApplicationContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = "server.port=18080")
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
class SecurityApplicationTests {
    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private ApplicationContext context;
    @Autowired
    private AuthorizationConfig authorizationConfig;
    @Autowired
    private TokenConfig tokenConfig;

    /**
     * Runs after every test so that settings changed by one test, such as allowed IPs or direct
     * mode, do not leak into the next.
     */
    @AfterEach
    void reset() {
        authorizationConfig.setAllowIps(List.of());
        authorizationConfig.setGeneratorFilterEnable(false);
        authorizationConfig.setDefaultSecret("demo-secret");
        tokenConfig.setDirect(false);
    }

    /**
     * Sends the gateway secret header plus one extra header. An empty value still sends that
     * header.
     */
    private ResultActions get(String uri, String secret, String header, String value) throws Exception {
        return mockMvc.perform(MockMvcRequestBuilders.get(uri).header("X-Request-Secret", secret).header(header, value));
    }

    private ResultActions get(String uri, String account) throws Exception {
        // Uses the secret that these tests expect to pass the gateway check, and puts the account
        // in X-Authorization-account.
        return get(uri, "gateway-secret", "X-Authorization-account", account);
    }

    private String token(String issuer, String jwtSecret, long expiresInSeconds) {
        // Expiry is relative to now, so a lifetime of -60 gives a token that expired a minute ago.
        return JWT.create().withIssuer(issuer).withExpiresAt(new Date(System.currentTimeMillis() + expiresInSeconds * 1000))
                .withClaim("account", "alice").sign(Algorithm.HMAC256(jwtSecret));
    }

    @Test
    void startsWithFilterChainInOrder() {
        // Exactly seven filter registrations must exist with these orders. Adding, removing or
        // reordering a filter changes this list.
        assertEquals(List.of(0, 1, 2, 10, 11, 20, 30), context.getBeansOfType(FilterRegistrationBean.class).values()
                .stream().map(FilterRegistrationBean::getOrder).sorted().toList());
        // Default token and clean service beans must be registered under these names.
        assertTrue(context.containsBean("defaultTenantTokenService") && context.containsBean("defaultICleanService"));
    }

    @Test
    void gatewayRefusesWrongSecretAndLogs(CapturedOutput output) throws Exception {
        get("/x", "wrong", "X-Authorization-account", "").andExpect(status().isForbidden());
        // The log line shows the 403 set by the gateway check, which holds only if logging wraps
        // that check in the chain.
        assertTrue(output.getOut().contains("GET /x 403"));
    }

    @Test
    void refusesAddressNotAllowed() throws Exception {
        authorizationConfig.setAllowIps(List.of("10.1.1.1"));
        get("/x", "").andExpect(status().isForbidden());
        // Once the address is allowed, the request passes the IP check and, with an empty account,
        // gets 401 from a later check.
        authorizationConfig.setAllowIps(List.of("127.0.0.1"));
        get("/x", "").andExpect(status().isUnauthorized());
    }

    @Test
    void generatesClientToken() throws Exception {
        // With generation on and an empty account, the default token comes from a client
        // credentials grant, which shows up in the grant.type attribute.
        authorizationConfig.setGeneratorFilterEnable(true);
        get("/x", "").andExpect(request().attribute("grant.type", "client_credentials"));
    }

    /**
     * A non-empty account leads to a token whose username attribute is that account.
     */
    @Test
    void getsTokenForAccount() throws Exception {
        get("/x", "alice").andExpect(request().attribute("username", "alice"));
    }

    @Test
    void refusedTokenCarriesServerCause() {
        // A wrong client secret makes the token endpoint refuse, and its cause text surfaces as
        // the message of the exception thrown out of MockMvc.
        authorizationConfig.setDefaultSecret("wrong");
        assertEquals("Invalid client credentials", assertThrows(NotRequiredI18nException.class, () -> get("/x", "alice")).getMessage());
    }

    @Test
    void validatesToken() throws Exception {
        // Each rejected token differs from the accepted one in exactly one way: the signing
        // secret, the issuer or the expiry.
        for (String bad : List.of(token("security", "other", 60), token("other", "change-me", 60), token("security", "change-me", -60))) {
            get("/x", "gateway-secret", "X-Authorization-access_token", bad).andExpect(status().isUnauthorized());
        }
        get("/x", "gateway-secret", "X-Authorization-access_token", token("security", "change-me", 60))
                .andExpect(request().attribute("username", "alice"));
    }

    @Test
    void readsContextFromRedisInDirectMode() throws Exception {
        tokenConfig.setDirect(true);
        // Seeds a context JSON under the key the application reads for alice in direct mode. The
        // stored JSON reaches the context attribute as nested maps.
        RedisUtil.redisTemplate.opsForValue().set("alice.-999.context", "{\"user\":{\"account\":\"alice\"}}");
        get("/x", "alice").andExpect(request().attribute("context", Map.of("user", Map.of("account", "alice"))));
        // Once the entry is gone, the same request gets 401.
        RedisUtil.redisTemplate.delete("alice.-999.context");
        get("/x", "alice").andExpect(status().isUnauthorized());
    }

    /**
     * alice is refused under /admin/x. bob on /admin/x and alice on /x pass every filter and reach
     * no handler, hence 404.
     */
    @Test
    void checksPermissionByPattern() throws Exception {
        get("/admin/x", "alice").andExpect(status().isForbidden());
        get("/admin/x", "bob").andExpect(status().isNotFound());
        get("/x", "alice").andExpect(status().isNotFound());
    }
}
