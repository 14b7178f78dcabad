/*
 * Transactional service for ManageUser records. It hands the ManageUser DAO to the shared security
 * service base and passes the username lookup and the paged keyword search unchanged to that DAO.
 */
package com.privilix.security.service.impl;

import com.privilix.core.orm.BaseDao;
import com.privilix.core.orm.Page;
import com.privilix.security.dao.ManageUserDao;
import com.privilix.security.dao.UserDao;
import com.privilix.security.entity.ManageUser;
import com.privilix.security.service.ManageUserService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ManageUserServiceImpl extends BaseSecurityServiceImpl<ManageUser, String> implements
		ManageUserService {

	@Autowired
	private UserDao userDao;
	@Autowired
	private ManageUserDao manageUserDao;

	@Override
	public BaseDao<ManageUser, String> getDao() {
		return manageUserDao;
	}

	@Override
	public List<ManageUser> getAllManageByUsername(String username) {
		return manageUserDao.getManageUserList(username);
	}

	@Override
	public Page<ManageUser> findByKeyWord(Page<ManageUser> page, String keyWord) {
		return manageUserDao.findByKeyWord(page, keyWord);
	}

}
