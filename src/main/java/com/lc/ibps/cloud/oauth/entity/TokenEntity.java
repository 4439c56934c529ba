/*
 * Token payload. The snake_case field keeps the access_token JSON property name.
 */
package com.lc.ibps.cloud.oauth.entity;

import lombok.Data;

@Data
public class TokenEntity {
    private String access_token;
}
