/*
 * User fields; JwtUtil fills only account.
 */
package com.lc.ibps.cloud.oauth.entity;

import lombok.Data;

@Data
public class UserPo {
    private String account;
    private String mobile;
    private String email;
}
