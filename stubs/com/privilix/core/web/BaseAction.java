/* Stand-in for the maker's library com.privilix.core, which no registry serves. */
package com.privilix.core.web;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

import com.opensymphony.xwork2.ActionSupport;

/**
 * Action 基类：请求参数与 JSON 输出
 */
public class BaseAction extends ActionSupport {

	private static final long serialVersionUID = 1L;

	public String getParameter(String name) {
		return ServletActionContext.getRequest().getParameter(name);
	}

	public void renderJson(String text) {
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("application/json;charset=UTF-8");
		try {
			response.getWriter().write(text);
			response.getWriter().flush();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
