package com.privilix.security.dao.impl;

import com.privilix.core.orm.hibernate.BaseHibernateDaoImpl;
import com.privilix.security.dao.LoginLogDao;
import com.privilix.security.entity.LoginLog;

import org.springframework.stereotype.Repository;

/**
 * 登录日志DAO实现类.
 */
@Repository
public class LoginLogDaoImpl extends
		BaseHibernateDaoImpl<LoginLog, String> implements
		LoginLogDao {

	
}
