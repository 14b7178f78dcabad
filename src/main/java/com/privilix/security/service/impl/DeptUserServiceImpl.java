/*
 * Spring-managed, transactional service for DeptUser records. It plugs the DeptUser DAO into the
 * shared security service base and passes its two lookups, the per-username list and the keyword
 * page, straight to that DAO.
 */
package com.privilix.security.service.impl;

import com.privilix.core.orm.BaseDao;
import com.privilix.core.orm.Page;
import com.privilix.security.dao.DeptDao;
import com.privilix.security.dao.DeptUserDao;
import com.privilix.security.dao.UserDao;
import com.privilix.security.entity.DeptUser;
import com.privilix.security.service.DeptUserService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DeptUserServiceImpl extends BaseSecurityServiceImpl<DeptUser, String> implements
		DeptUserService {

	@Autowired
	private UserDao userDao;
	@Autowired
	private DeptDao deptDao;
	@Autowired
	private DeptUserDao deptUserDao;

	@Override
	public BaseDao<DeptUser, String> getDao() {
		return deptUserDao;
	}

	@Override
	public List<DeptUser> getAllDeptByUsername(String username) {
		return deptUserDao.getDeptUserList(username);
	}

	@Override
	public Page<DeptUser> findByKeyWord(Page<DeptUser> page, String keyWord) {
		return deptUserDao.findByKeyWord(page, keyWord);
	}

}
