/*
 * Exposes user lookup and maintenance as SOAP operations, each of which delegates to the injected
 * user service. The single-user operations first look for an existing record and return 1 when
 * they act or 0 when they skip. The batch operation parses a JSON payload, hashes each entry's
 * password and sorts entries into new and existing users by usercode. It then saves the new users
 * one at a time and updates the existing ones in a single batch call.
 */
package com.privilix.security.remote.ws;

import com.privilix.core.utils.json.JsonUtil;
import com.privilix.security.entity.User;
import com.privilix.security.service.impl.UserServiceImpl;
import com.privilix.security.vo.User4WebService;

import java.util.ArrayList;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlTransient;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.encoding.PasswordEncoder;
import org.springframework.security.authentication.encoding.ShaPasswordEncoder;

@WebService(targetNamespace="http://webservice.cdr.privilix.com/",serviceName="QueryUserWsName")
public class QueryUserWsImpl implements QueryUserWs {
	
	protected Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private UserServiceImpl userServiceImpl;
	
	@Override
	@WebMethod
	@XmlTransient
	public Integer testWS() {
		return 1;
	}

	@Override
	@WebResult(name="return",targetNamespace="http://webservice.cdr.privilix.com/")
	@WebMethod
	public User4WebService queryUserByUserName(@WebParam(name="userName",targetNamespace="http://webservice.cdr.privilix.com/")String userName, @WebParam(name="project",targetNamespace="http://webservice.cdr.privilix.com/")String project) {
		
		// Both parameters go straight to the service with no checks here.
		User4WebService user4WebService = userServiceImpl.queryUserByUsername(userName,project);
		
		return user4WebService;
	}

	@Override
	public Integer addUser(User newUser,String project) {
		
		String username = newUser.getUsername();
		User4WebService user4WebService = userServiceImpl.queryUserByUsername(username,project);
		// The duplicate check looks up the username within the given project, so a non-null result
		// blocks the save.
		if(user4WebService != null)
		{
			return 0;
		}else {
			userServiceImpl.save(newUser);
			return 1;
		}
		
	}

	@Override
	public Integer modifiedUser(User modifiedUser,String project) {
		
		String username = modifiedUser.getUsername();
		User user = userServiceImpl.findUserByUsername(username);
		if (user == null)
		{
			return 0;
		}else {
			// The stored primary key is copied onto the incoming object so that the update is
			// keyed to the record found by username; the project parameter plays no part here.
			modifiedUser.setPk_user(user.getPk_user());
			userServiceImpl.update(modifiedUser);
			return 1;
		}
	}

	@Override
	public Integer deleteUserByUserName(String userName) {
		
		User user = userServiceImpl.findUserByUsername(userName);
		if (user == null)
		{
			return 0;
		}else {
			// The entity is deleted by its own primary key after the username lookup confirms it
			// exists.
			userServiceImpl.delete(user,user.getPrimaryKey());
			return 1;
		}
	}

	@Override
	public String addUserByList(String newUserJson, String project) {
		
		JSONObject json = JSONObject.fromObject(newUserJson);
		// The payload must be an object whose "User" key holds an array, and each element is
		// mapped to a User entity.
		JSONArray jsonArray = json.getJSONArray("User");
		List<User> newUserList = new ArrayList<User>();
		List<User> modifiedUserList = new ArrayList<User>();
		for(int i = 0; i < jsonArray.size(); i++) {
			User newUser = (User)JsonUtil.getDTO(jsonArray.get(i).toString(), User.class);
			String usercode = newUser.getUsercode();
			// Returning here rejects the whole batch, because nothing is saved until after the
			// loop.
			if (StringUtils.isBlank(usercode)) {
				return "Failed ! The usercode is NULL !";
			}
			String password = newUser.getPassword();
			boolean passwordSent = StringUtils.isNotBlank(password);
			if(!passwordSent){
				password = "123456";
			}
			PasswordEncoder encoder = new ShaPasswordEncoder();
			// The usercode is the salt, so the same password hashes differently for different
			// usercodes.
			String shaPassword = encoder.encodePassword(password, newUser.getUsercode());
			newUser.setPassword(shaPassword);
			// Existing users are matched by usercode here, not by username as in addUser.
			User oldUser = userServiceImpl.findUserByUsercode(usercode);
			if (oldUser == null) {
				newUser.setPassword(password);
				newUserList.add(newUser);
			}else {
				oldUser.setAddress(newUser.getAddress());
				oldUser.setAuthorized(newUser.getAuthorized());
				oldUser.setCredentialsNonExpired(newUser.getCredentialsNonExpired());
				oldUser.setDeptcode(newUser.getDeptcode());
				oldUser.setDeptname(newUser.getDeptname());
				oldUser.setEmail(newUser.getEmail());
				oldUser.setEnabled(newUser.getEnabled());
				oldUser.setExpiry_date(newUser.getExpiry_date());
				oldUser.setHos_OID(newUser.getHos_OID());
				oldUser.setId_no(newUser.getId_no());
				oldUser.setId_type(newUser.getId_type());
				oldUser.setIf_admin(newUser.getIf_admin());
				oldUser.setIf_all_dept(newUser.getIf_all_dept());
				oldUser.setIf_all_user(newUser.getIf_all_user());
				oldUser.setLocked(newUser.getLocked());
				oldUser.setMobile(newUser.getMobile());
				oldUser.setName(newUser.getName());
				oldUser.setNote(newUser.getNote());
				// Without this guard, an entry with no password would replace the stored password
				// with the hash of the default.
				if (passwordSent) {
					oldUser.setPassword(newUser.getPassword());
				}
				oldUser.setTelephone(newUser.getTelephone());
				oldUser.setUsername(newUser.getUsername());
				oldUser.setValid_date(newUser.getValid_date());
				
				modifiedUserList.add(oldUser);
			}
		}
		for (User newUser : newUserList)
		{
			userServiceImpl.save(newUser);
		}
		// This runs even when no existing users matched, with an empty list.
		userServiceImpl.batchUpdate(modifiedUserList);
		// The count covers both inserts and updates, so two new entries plus one existing gives 3.
		int amount = newUserList.size() + modifiedUserList.size();
		return "Add Success ! The amount is " + amount + " .";
	}
}
