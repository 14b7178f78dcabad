package com.privilix.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privilix.security.entity.LoginLog;
import com.privilix.security.entity.Role;
import com.privilix.security.service.LoginLogService;
import com.privilix.security.utils.CertificateUtils;
import com.privilix.security.utils.CountThread;
import com.privilix.security.utils.PBECoder;
import com.privilix.security.utils.RandomUtil;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Ids, the licence usage count, login logs and random values. */
public class InfrastructureTest extends ActionTestSupport<Object> {

	@Autowired
	private LoginLogService loginLogService;

	@Test
	public void everyNewRowGetsAUniqueTwelveDigitIdFromTheSequenceTable() {
		Role first = role("T_ID1");
		Role second = role("T_ID2");
		assertTrue(first.getPk_role().matches("\\d{12}"));
		// Compared as numbers: keys grow in save order.
		long last = Long.parseLong(second.getPk_role());
		assertTrue(last > Long.parseLong(first.getPk_role()));
		long reserved = jdbc().queryForObject("select max_value from sm_sequence where seq_id='security_role'", Long.class);
		// inside the block of 100 keys that the generator last reserved for this table; other tables count apart
		assertTrue(last <= reserved && last > reserved - 100);
	}

	@Test
	public void theLicenceCountIsWrittenEncryptedAndReadBack() throws Exception {
		// SingletonUtil, started with the context, runs the CountThread: every minute it writes "date#count"
		// (the count goes on from an earlier run's file)
		File file = new File(CountThread.class.getClassLoader().getResource("").getPath(), "licenses/license.txt");
		// Waits up to 75 seconds, longer than the one-minute write period, for a file written
		// since this JVM started.
		long until = System.currentTimeMillis() + 75000;
		long started = ManagementFactory.getRuntimeMXBean().getStartTime();
		while (file.lastModified() < started && System.currentTimeMillis() < until) {
			Thread.sleep(1000);
		}
		String stored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// The file holds only the encrypted form, so the plain "date#count" separator must not
		// appear.
		assertFalse(stored.contains("#"));
		String content = PBECoder.decrypt(stored);
		int count = CertificateUtils.readCount(file.getPath());
		assertTrue(count > 0 && count % 6 == 0);
		String date = CertificateUtils.readData(file.getPath());
		assertTrue(date.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		assertEquals(date + "#" + count, content);
	}

	@Test
	public void loginLogIsStored() {
		LoginLog log = new LoginLog();
		log.setUsername("t_log");
		log.setIp("127.0.0.1");
		log.setLogin_time(new Date());
		loginLogService.save(log);
		session().flush();
		assertEquals("127.0.0.1", jdbc().queryForObject("select ip from security_login_log where username='t_log'",
				String.class));
		assertTrue(log.getPk_login_log().matches("\\d{12}"));
	}

	@Test
	public void randomStringsAndNumbers() {
		String random = RandomUtil.randomString(16);
		assertTrue(random.matches("[0-9a-zA-Z]{16}"));
		// A length of zero gives null, not an empty string.
		assertEquals(null, RandomUtil.randomString(0));
		for (int i = 0; i < 50; i++) {
			int value = RandomUtil.getRandom(10, "t_user");
			assertTrue(value >= 0 && value < 10);
		}
		// The same string always gives the same integer.
		assertEquals(RandomUtil.convertString2Integer("t_user"), RandomUtil.convertString2Integer("t_user"));
		assertTrue(RandomUtil.convertString2Integer("t_user") < 19);
		// The bounds 100 and 0 always give true and always give false.
		assertTrue(RandomUtil.getRandomConditions(100));
		assertFalse(RandomUtil.getRandomConditions(0));
	}
}
