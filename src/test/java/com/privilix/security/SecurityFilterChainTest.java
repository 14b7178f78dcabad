package com.privilix.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privilix.security.entity.User;
import com.privilix.security.vo.CustomUserDetails;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.web.FilterChainProxy;

/** Sign-in, access to /security/** and SSO through the Spring Security filter chain. */
public class SecurityFilterChainTest extends ActionTestSupport<Object> {

	@Autowired
	private FilterChainProxy springSecurityFilterChain;

	private boolean passed;

	/**
	 * Runs a request through the security filters alone, under the /cdrp context path. Parameters
	 * come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
	 */
	private MockHttpServletResponse send(String method, String path, MockHttpSession session, String... params)
			throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(method, "/cdrp" + path);
		request.setContextPath("/cdrp");
		request.setServletPath(path);
		request.setSession(session);
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		springSecurityFilterChain.doFilter(request, response, chain);
		// MockFilterChain keeps the request only if the last filter passed it on, so passed is
		// false whenever a filter answered itself with a redirect or an error.
		passed = chain.getRequest() != null;
		return response;
	}

	private MockHttpSession signedIn(String username) throws Exception {
		MockHttpSession session = new MockHttpSession();
		// Asserting the redirect here makes a failed sign-in show at once, not as a later 403 or
		// login redirect.
		assertEquals("/cdrp/", send("POST", "/login", session, "username", username, "password", "secret")
				.getRedirectedUrl());
		return session;
	}

	private static String signedInName(MockHttpSession session) {
		// The attribute under which Spring Security keeps the context in the session; null means
		// nobody signed in with it.
		SecurityContext context = (SecurityContext) session.getAttribute("SPRING_SECURITY_CONTEXT");
		return context == null ? null : ((CustomUserDetails) context.getAuthentication().getPrincipal()).getUsername();
	}

	@Test
	public void signInRefusesAWrongPasswordAndSignsOut() throws Exception {
		user("t_login", false);
		MockHttpSession refused = new MockHttpSession();
		assertEquals("/cdrp/login?error", send("POST", "/login", refused, "username", "t_login", "password", "wrong")
				.getRedirectedUrl());
		assertNull(signedInName(refused));

		// stored as the SHA-1 of the lowercased password: typed with capitals it signs in too
		MockHttpSession session = new MockHttpSession();
		assertEquals("/cdrp/", send("POST", "/login", session, "username", "t_login", "password", "SeCret")
				.getRedirectedUrl());
		assertEquals("t_login", signedInName(session));
		assertEquals("/cdrp/login?logout", send("GET", "/logout", session).getRedirectedUrl());
		assertTrue(session.isInvalid());
	}

	@Test
	public void accessToSecurityActions() throws Exception {
		user("t_root", true);
		grantedUser("t_granted", resource("T_SEC", "/security/**", null, "URL"));
		grantedUser("t_other", resource("T_ELSE", "/elsewhere/**", null, "URL"));
		String action = "/security/user!query.action";

		send("GET", action, signedIn("t_root"));
		assertTrue(passed);
		send("GET", action, signedIn("t_granted"));
		assertTrue(passed);
		// Signed in but with no resource matching the path: refused with 403 rather than
		// redirected.
		assertEquals(403, send("GET", action, signedIn("t_other")).getStatus());
		assertFalse(passed);
		// Without a signed-in user the request is redirected to the login page, as an absolute
		// URL.
		assertEquals("http://localhost/cdrp/login", send("GET", action, new MockHttpSession()).getRedirectedUrl());
		assertFalse(passed);
	}

	@Test
	public void ssoByUserNameOrWxuseridWithinThirtyDays() throws Exception {
		User user = user("t_sso", false);
		user.setWxuserid("wx-t_sso");
		session().flush();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String now = format.format(new Date());

		MockHttpSession byName = new MockHttpSession();
		assertEquals("/cdrp/", send("GET", "/rpc", byName, "username", "t_sso", "time", now).getRedirectedUrl());
		assertEquals("t_sso", signedInName(byName));
		MockHttpSession byWx = new MockHttpSession();
		// By wxuserid no time parameter is sent, and the /security/rpc path is taken as well.
		send("GET", "/security/rpc", byWx, "wxuserid", "wx-t_sso");
		assertEquals("t_sso", signedInName(byWx));

		// 31 days back is past the thirty-day window. 31L keeps the product long: 31*24*60*60*1000
		// = 2,678,400,000 overflows int.
		String old = format.format(new Date(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000));
		MockHttpSession late = new MockHttpSession();
		assertEquals(401, send("GET", "/rpc", late, "username", "t_sso", "time", old).getStatus());
		assertNull(signedInName(late));
		// An unknown user sent without a time is refused the same way.
		assertEquals(401, send("GET", "/rpc", new MockHttpSession(), "username", "t_nobody").getStatus());
	}
}
