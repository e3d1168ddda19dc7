package cn.oa.android.util;

import static org.junit.Assert.assertEquals;

import cn.oa.android.app.login.AccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncryptorTest {

	/** After a password change the stored password is blanked; the login screen then reads it back empty. */
	@Test
	public void aClearedPasswordReadsBackEmpty() {
		AccountService accounts = new AccountService(RuntimeEnvironment.getApplication());
		accounts.saveAccount("zhangsan", "123456", true, false, 0);
		accounts.clearPassword("zhangsan");
		assertEquals("", accounts.getAccount("zhangsan").password);
		assertEquals("", accounts.getAccounts().get(0).password);
	}
}
