package com.privilix.security.dao;

import com.privilix.core.orm.BaseDao;
import com.privilix.security.entity.LoginLog;

/**
 * 登录日志 DAO接口.
 */
public interface LoginLogDao extends
		BaseDao<LoginLog, String> {

}
