/*
 * Marker interface with no methods.
 */
package com.lc.ibps.base.framework.service;

public interface ICleanService {
}
