/*
 * Empty implementation of the marker interface ICleanService.
 */
package com.lc.ibps.cloud.oauth.client.handler.impl;

import com.lc.ibps.base.framework.service.ICleanService;

public class DefaultCleanService implements ICleanService {
}
