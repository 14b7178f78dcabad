/*
 * Transactional service that writes login log entries through its DAO and exposes that DAO to the
 * shared security service base.
 */
package com.privilix.security.service.impl;

import com.privilix.core.orm.BaseDao;
import com.privilix.security.dao.LoginLogDao;
import com.privilix.security.entity.LoginLog;
import com.privilix.security.service.LoginLogService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class LoginLogServiceImpl extends
		BaseSecurityServiceImpl<LoginLog, String> implements LoginLogService {
	protected Logger logger = LoggerFactory
			.getLogger("UserLoginInfoServiceImpl");

	@Autowired
	private LoginLogDao loginLogDao;

	@Override
	public String save(LoginLog entity) {
		loginLogDao.save(entity);
		return null;
	}

	@Override
	public BaseDao<LoginLog, String> getDao() {
		return loginLogDao;
	}

}
