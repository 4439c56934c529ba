/*
 * Status codes as enum constants; SUCCESS carries code 200, read back with getCode.
 */
package com.lc.ibps.api.base.constants;

public enum StateEnum {
    SUCCESS(200);

    private final int code;

    StateEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
