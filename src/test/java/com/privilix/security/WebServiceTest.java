package com.privilix.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.privilix.security.entity.User;
import com.privilix.security.remote.ws.QueryDeptWs;
import com.privilix.security.remote.ws.QueryUserWs;
import com.privilix.security.service.CASUserDetailsWSService;
import com.privilix.security.service.impl.UserServiceImpl;
import com.privilix.security.vo.CASUserDetails;
import com.privilix.security.vo.User4WebService;

import java.net.InetSocketAddress;

import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.cxf.transport.servlet.CXFServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.web.context.WebApplicationContext;

import com.privilix.core.orm.SimpleJdbcDao;

/**
 * The web services as other systems call them: the context's CXF endpoints behind CXFServlet, served on a loopback
 * port. Each call commits, so the rows made here are removed after each test.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:applicationContext.xml")
public class WebServiceTest {

	private static Server server;
	private static String base;

	@Autowired
	private WebApplicationContext context;
	@Autowired
	private UserServiceImpl userServiceImpl;
	@Autowired
	private SimpleJdbcDao simpleJdbcDao;

	@Before
	public void serve() throws Exception {
		// Started once and reused by later tests until stop(). Port 0 lets the system pick a free
		// port, which is read back below.
		if (server == null) {
			server = new Server(new InetSocketAddress("127.0.0.1", 0));
			ServletContextHandler handler = new ServletContextHandler();
			handler.setContextPath("/cdrp");
			// CXFServlet finds the Spring context under this attribute, so it serves the endpoints
			// declared there.
			handler.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
			handler.addServlet(CXFServlet.class, "/webServices/*");
			server.setHandler(handler);
			server.start();
			base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
					+ "/cdrp/webServices/";
		}
	}

	@After
	public void removeRows() {
		JdbcTemplate jdbc = simpleJdbcDao.getJdbcTemplate();
		// \\_ reaches SQL as \_, which matches a literal underscore where backslash is the LIKE
		// escape; a bare _ would match any character.
		jdbc.update("delete from security_user where username like 't\\_ws%'");
		jdbc.update("delete from security_dept where deptcode like 'T\\_WS%'");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		// serve starts a server only when this is null, so a later class gets a new one.
		server = null;
	}

	@SuppressWarnings("unchecked")
	private <T> T client(Class<T> type, String name) {
		JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
		factory.setServiceClass(type);
		factory.setAddress(base + name);
		// create returns Object; the proxy implements the given service interface.
		return (T) factory.create();
	}

	private static User newUser(String username) {
		User user = new User();
		user.setUsername(username);
		user.setUsercode(username);
		// Plain text here; the service hashes it when it stores the user.
		user.setPassword("secret");
		user.setName("N-" + username);
		user.setEnabled(true);
		user.setLocked(false);
		user.setCredentialsNonExpired(true);
		user.setIf_admin(false);
		return user;
	}

	@Test
	public void queryUserService() throws Exception {
		QueryUserWs ws = client(QueryUserWs.class, "queryUser");
		assertEquals(Integer.valueOf(1), ws.testWS());
		assertEquals(Integer.valueOf(1), ws.addUser(newUser("t_ws1"), "cdrp"));
		// The same user name again is refused with 0.
		assertEquals(Integer.valueOf(0), ws.addUser(newUser("t_ws1"), "cdrp"));
		// hashed once, as every new user's password, so that it signs in with the password given
		assertEquals(ActionTestSupport.sha("secret", "t_ws1"), userServiceImpl.findUserByUsername("t_ws1").getPassword());

		User4WebService found = ws.queryUserByUserName("t_ws1", "cdrp");
		assertEquals("N-t_ws1", found.getName());
		assertFalse(found.getIf_admin());

		// sent as callers have it, without pk_user
		User modified = newUser("t_ws1");
		modified.setName("Modified");
		assertEquals(Integer.valueOf(1), ws.modifiedUser(modified, "cdrp"));
		assertEquals("Modified", userServiceImpl.findUserByUsername("t_ws1").getName());
		// A user name that is not stored is refused with 0 rather than added.
		assertEquals(Integer.valueOf(0), ws.modifiedUser(newUser("t_ws_none"), "cdrp"));

		assertEquals(Integer.valueOf(1), ws.deleteUserByUserName("t_ws1"));
		// A second delete finds nothing and gives 0.
		assertEquals(Integer.valueOf(0), ws.deleteUserByUserName("t_ws1"));

		// t_ws2 comes without a password and gets 123456; t_ws3 brings its own.
		String list = "{\"User\":[{\"usercode\":\"t_ws2\",\"username\":\"t_ws2\",\"name\":\"Two\"},"
				+ "{\"usercode\":\"t_ws3\",\"username\":\"t_ws3\",\"name\":\"Three\",\"password\":\"pw\"}]}";
		assertEquals("Add Success ! The amount is 2 .", ws.addUserByList(list, "cdrp"));
		assertEquals("Two", userServiceImpl.findUserByUsercode("t_ws2").getName());
		assertEquals(ActionTestSupport.sha("123456", "t_ws2"), userServiceImpl.findUserByUsercode("t_ws2").getPassword());
		assertEquals(ActionTestSupport.sha("pw", "t_ws3"), userServiceImpl.findUserByUsercode("t_ws3").getPassword());
		// an existing user updated without a password keeps the own
		assertEquals("Add Success ! The amount is 1 .",
				ws.addUserByList("{\"User\":[{\"usercode\":\"t_ws3\",\"username\":\"t_ws3\",\"name\":\"3\"}]}", "cdrp"));
		assertEquals(ActionTestSupport.sha("pw", "t_ws3"), userServiceImpl.findUserByUsercode("t_ws3").getPassword());
		// A user without a usercode fails the call with this message.
		assertEquals("Failed ! The usercode is NULL !", ws.addUserByList("{\"User\":[{\"username\":\"t_ws4\"}]}", "cdrp"));
	}

	@Test
	public void queryDeptService() throws Exception {
		QueryDeptWs ws = client(QueryDeptWs.class, "queryDept");
		assertEquals(Integer.valueOf(1), ws.testWS());
		assertEquals("Add Success !", ws.addDept("{\"deptcode\":\"T_WS1\",\"deptname\":\"WS\"}"));
		assertEquals("Failed ! The dept has already existed .", ws.addDept("{\"deptcode\":\"T_WS1\",\"deptname\":\"x\"}"));
		assertEquals("Modified Success !", ws.modifiedDept("{\"deptcode\":\"T_WS1\",\"deptname\":\"Changed\"}"));
		assertEquals("Changed", simpleJdbcDao.getJdbcTemplate().queryForObject(
				"select deptname from security_dept where deptcode='T_WS1'", String.class));
		assertEquals("Failed ! The dept is NOT existed !", ws.modifiedDept("{\"deptcode\":\"T_WS9\"}"));
		assertEquals("Delete Success !", ws.deleteDept("T_WS1"));
		assertEquals("Failed ! The dept is NOT existed !", ws.deleteDept("T_WS1"));
	}

	@Test
	public void casUserDetailsOverTheWebService() throws Exception {
		User admin = newUser("t_ws_cas");
		admin.setIf_admin(true);
		userServiceImpl.save(admin);
		CASUserDetailsWSService service = new CASUserDetailsWSService();
		// Points the client at this server's queryUser endpoint.
		service.setWsUrl(base + "queryUser");
		CASUserDetails details = (CASUserDetails) service.loadUserByUsername("t_ws_cas");
		assertEquals("t_ws_cas", details.getUsername());
		assertEquals("N-t_ws_cas", details.getName());
		assertTrue(details.getIf_admin());
		// An administrator is given SECURITY_MANAGE.
		assertTrue(AuthorityUtils.authorityListToSet(details.getAuthorities()).contains("SECURITY_MANAGE"));
		// An unknown user is refused with AuthenticationServiceException.
		try {
			service.loadUserByUsername("t_ws_nobody");
			fail("an unknown user was loaded");
		} catch (AuthenticationServiceException expected) {
			// refused
		}
	}
}
