/*
 * Unchecked exception that carries a cause text as its message, which callers read back with
 * getMessage.
 */
package com.lc.ibps.base.core.exception;

public class NotRequiredI18nException extends RuntimeException {

    public NotRequiredI18nException(int state, String cause) {
        super(cause);
    }
}
