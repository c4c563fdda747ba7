import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * UserManager.login against the LXMP server stand-in: its error codes and the forced logon.
 */
public class UserManagerTest
{
    @Test
    public void loginCodesAndForcedLogon() throws Exception
    {
        try (LxmpServer srv = LxmpServer.start(0, new File("stubs/data"), false))
        {
            UserManager first  = new UserManager(new LxmpConnection("localhost", srv.port));
            UserManager second = new UserManager(new LxmpConnection("localhost", srv.port));
            assertNull(first.login("nobody", "user", "0"));
            assertEquals(72, first.getErrorCode());
            assertNull(first.login("user", "admin", "0"));
            assertEquals(73, first.getErrorCode());
            // no valid license: the id starts with "!"
            assertEquals("!1002", first.login("user", "user", "0"));
            assertNull(second.login("user", "user", "0"));
            assertEquals(69, second.getErrorCode());
            assertTrue(second.getErrorString().startsWith("User user is already logged on from 127.0.0.1:"));
            assertEquals("!1002", second.login("user", "user", "1"));
            // the forced logon took the user over
            assertNull(first.login("user", "user", "0"));
            assertEquals(69, first.getErrorCode());
        }
    }
}
