<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="com.privilix.security.utils.SecurityUtils"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Security</title></head>
<body>
	<h1>Security</h1>
	<p>当前用户: <%= SecurityUtils.getCurrentUserName() %></p>
	<p><a href="<%= request.getContextPath() %>/logout">退出</a></p>
</body>
</html>
