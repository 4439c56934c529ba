/*
 * Verifies an HMAC-SHA256 signed JWT and maps its claims into a ContextDTO.
 */
package com.lc.ibps.cloud.oauth.jwt;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.lc.ibps.cloud.oauth.entity.ContextDTO;
import com.lc.ibps.cloud.oauth.entity.UserPo;

public class JwtUtil {

    /**
     * 校验 JWT，失败时抛出 JWTVerificationException
     */
    public static ContextDTO verify(String jwtSecret, String ivKey, String primaryKey, String publicKey, String token,
            long leewaySeconds, String issuer, String secret) {
        // Requires a matching signature and issuer and allows leewaySeconds of clock skew on time
        // claims. With leeway below 60, a token that expired 60 seconds ago fails. Every such
        // failure throws a JWTVerificationException subclass.
        DecodedJWT jwt = JWT.require(Algorithm.HMAC256(jwtSecret)).withIssuer(issuer)
                .acceptLeeway(leewaySeconds).build().verify(token);
        ContextDTO contextDTO = new ContextDTO();
        // Missing claims read as null rather than throwing.
        contextDTO.setGrantType(jwt.getClaim("grant_type").asString());
        contextDTO.setClientId(jwt.getClaim("client_id").asString());
        String account = jwt.getClaim("account").asString();
        // A token without an account claim yields no UserPo, so callers must handle a null user.
        if (account != null) {
            UserPo userPo = new UserPo();
            userPo.setAccount(account);
            contextDTO.setUserPo(userPo);
        }
        return contextDTO;
    }
}
