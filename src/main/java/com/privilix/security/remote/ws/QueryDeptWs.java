/*
 * SOAP contract for department maintenance, published under a shared namespace: a liveness probe
 * plus add, modify and delete calls that each take one JSON string named DeptJson and return a
 * text status message.
 */
package com.privilix.security.remote.ws;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

@WebService(targetNamespace="http://webservice.cdr.privilix.com/",serviceName="QueryDeptWsName")
public interface QueryDeptWs {
	
	/**
	 * Probe with no input; clients call it to confirm the endpoint answers.
	 */
	@WebMethod
	public Integer testWS();
	
	@WebResult(name="return",targetNamespace="http://webservice.cdr.privilix.com/")
	@WebMethod
	public String addDept(@WebParam(name="DeptJson",targetNamespace="http://webservice.cdr.privilix.com/")String DeptJson);
	
	@WebResult(name="return",targetNamespace="http://webservice.cdr.privilix.com/")
	@WebMethod
	public String modifiedDept(@WebParam(name="DeptJson",targetNamespace="http://webservice.cdr.privilix.com/")String DeptJson);
	
	@WebResult(name="return",targetNamespace="http://webservice.cdr.privilix.com/")
	@WebMethod
	public String deleteDept(@WebParam(name="DeptJson",targetNamespace="http://webservice.cdr.privilix.com/")String DeptJson);
}
