/*
 * Adds a String-returning save for LoginLog records to SecurityService.
 */
package com.privilix.security.service;

import com.privilix.security.entity.LoginLog;

public interface LoginLogService extends
        SecurityService<LoginLog, String> {

	String save(LoginLog ll);

}
