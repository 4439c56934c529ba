/*
 * Holds the grant type, the client id and, when the token names an account, the user.
 */
package com.lc.ibps.cloud.oauth.entity;

import lombok.Data;

@Data
public class ContextDTO {
    private String grantType;
    private String clientId;
    private UserPo userPo;
}
