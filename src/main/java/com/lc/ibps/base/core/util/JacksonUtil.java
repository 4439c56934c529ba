/*
 * Parses a JSON object string into nested maps and lists, using one shared Jackson ObjectMapper.
 */
package com.lc.ibps.base.core.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

public class JacksonUtil {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static Map<String, Object> toMapRecursion(String json) {
        try {
            // Nested objects come back as maps too, so {"user":{"account":"a"}} gives a map whose
            // user value is itself a map. A top-level JSON array cannot map here and fails.
            return MAPPER.readValue(json, new TypeReference<Map<String, Object>>() {
            });
        } catch (JsonProcessingException e) {
            // Malformed or mismatched JSON becomes an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }
}
