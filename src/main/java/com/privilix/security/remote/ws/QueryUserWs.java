/*
 * SOAP contract for user lookup and maintenance. A lookup by user name returns a User4WebService
 * view, while add and modify take the full User entity. Delete works by user name alone, and a
 * batch add takes a JSON list. Most calls also carry a project string, and results are Integer
 * codes except for the batch call's text.
 */
package com.privilix.security.remote.ws;

import com.privilix.security.entity.User;
import com.privilix.security.vo.User4WebService;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

@WebService(targetNamespace="http://webservice.cdr.privilix.com/",serviceName="QueryUserWsName")
public interface QueryUserWs {
	
	/**
	 * Probe with no input, used to check that the service answers.
	 */
	@WebMethod
	public Integer testWS();
	
	/**
	 * Returns the web-service view type rather than the User entity.
	 */
	@WebResult(name="return",targetNamespace="http://webservice.cdr.privilix.com/")
	@WebMethod
	public User4WebService queryUserByUserName(@WebParam(name="userName",targetNamespace="http://webservice.cdr.privilix.com/")String userName,@WebParam(name="project",targetNamespace="http://webservice.cdr.privilix.com/")String project);
	
	//新增用户
	@WebResult(name="return",targetNamespace="http://webservice.cdr.privilix.com/")
	@WebMethod
	public Integer addUser(@WebParam(name="newUser",targetNamespace="http://webservice.cdr.privilix.com/")User newUser,@WebParam(name="project",targetNamespace="http://webservice.cdr.privilix.com/")String project);
	
	//修改用户
	@WebResult(name="return",targetNamespace="http://webservice.cdr.privilix.com/")
	@WebMethod
	public Integer modifiedUser(@WebParam(name="modifiedUser",targetNamespace="http://webservice.cdr.privilix.com/")User modifiedUser,@WebParam(name="project",targetNamespace="http://webservice.cdr.privilix.com/")String project);
	
	//删除用户
	@WebResult(name="return",targetNamespace="http://webservice.cdr.privilix.com/")
	@WebMethod
	public Integer deleteUserByUserName(@WebParam(name="userName",targetNamespace="http://webservice.cdr.privilix.com/")String userName);
	
	/**
	 * The user list arrives as one JSON string, not as typed User objects, and the reply is a text
	 * message rather than a numeric code.
	 */
	@WebResult(name="return",targetNamespace="http://webservice.cdr.privilix.com/")
	@WebMethod
	public String addUserByList(@WebParam(name="UserListJson",targetNamespace="http://webservice.cdr.privilix.com/")String UserListJson,@WebParam(name="project",targetNamespace="http://webservice.cdr.privilix.com/")String project);
}
