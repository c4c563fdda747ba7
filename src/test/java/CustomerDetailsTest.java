/*
 * Each test runs against a local LxmpServer over the files under stubs/data. The server is started
 * with port 0 and reached through srv.port, and LxPortal.lxmpLogin holds the connection to it.
 * CustomerDetails reads the profile named by LxPortal.PROFILE. The tests cover reading the fields,
 * the XML output, validation messages shown in message boxes, key filtering, writing only after
 * changes, and field sizes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Customer details read from and written to the LXMP server stand-in.
 */
public class CustomerDetailsTest
{
    private LxmpServer srv;

    @Before
    public void setUp() throws Exception
    {
        srv = LxmpServer.start(0, new File("stubs/data"), false);
        LxPortal.lxmpLogin = new LxmpConnection("localhost", srv.port);
    }

    @After
    public void tearDown() throws Exception
    {
        // Closes the connection, then resets the shared statics so the next test starts with a
        // fresh connection and no profile.
        LxPortal.lxmpLogin.close();
        LxPortal.lxmpLogin = null;
        LxPortal.PROFILE = null;
        srv.close();
    }

    @Test
    public void readsGivesXmlAndWritesBack()
    {
        CustomerDetails cd = read("admin");
        assertEquals("Smith", cd.text[0].getText());
        cd.text[3].setText("Smith & Sons <UK>");
        // Elements are tab-indented. A value holding & or < goes into CDATA, while an empty field
        // gives an empty element.
        String xml = cd.getParameters(false, true);
        assertTrue(xml, xml.startsWith("<customerdetails>\n\t<lastname>Smith</lastname>\n"));
        assertTrue(xml.contains("<company><![CDATA[Smith & Sons <UK>]]></company>\n\t<address1>"));
        assertTrue(xml.contains("<address2></address2>"));
        // The result carries the service given to the constructor, the partner from the portal's
        // settings, and the server's version text inside ellesinfo.
        String sd = cd.getServiceDetails(null);
        assertTrue(sd, sd.contains("<service>Upgrade</service>") && sd.contains("<partner>Demo Partner</partner>")
            && sd.contains("<ellesinfo><![CDATA[LXMP server stand-in\nVersion 4.2.0 build 0131"));

        // Reading the profile again after the store shows the written company value.
        assertTrue(cd.storeInformation(LxPortal.lxmpLogin));
        assertEquals("Smith & Sons <UK>", read("admin").text[3].getText());
    }

    @Test
    public void namesBadFieldAndCharacter() throws Exception
    {
        CustomerDetails cd = read("user");
        assertEquals("Flat 3", cd.text[5].getText());
        // checkValues(false, false) returns the e-mail field's value once the fields pass.
        assertEquals("user@example.com", cd.checkValues(false, false));
        cd.text[10].setText("555#12");
        // The position is 1-based: '#' is at index 3 of "555#12", so the message reports position
        // 4.
        assertEquals("Field Phone is not valid.\nCharacter '#' at position 4 is not accepted.", error(cd));
        cd.text[10].setText("5551");
        // "5551" holds only accepted characters yet is refused, while "55512" is no longer
        // reported at all.
        assertEquals("Field Phone is not valid.", error(cd));
        cd.text[10].setText("55512");
        cd.text[12].setText("user@example");
        assertEquals("Field E-mail is not valid.", error(cd));
        cd.text[12].setText("u@example.com");
        cd.text[6].setText("Bristol 2");
        // '2' is at index 8 of "Bristol 2", so the message reports position 9.
        assertEquals("Field City is not valid.\nCharacter '2' at position 9 is not accepted.", error(cd));

        // A consumed key is refused. The phone field refuses '#' but takes '+'; the e-mail field
        // refuses a space but takes '@'; the company field takes '&'.
        assertTrue(typed(cd, 10, '#'));
        assertFalse(typed(cd, 10, '+'));
        assertTrue(typed(cd, 12, ' '));
        assertFalse(typed(cd, 12, '@'));
        assertFalse(typed(cd, 3, '&'));
    }

    @Test
    public void writesOnlyChangesAndTellsServerError()
    {
        CustomerDetails cd = read("admin");
        File f = new File(srv.dir, "profiles/admin/CustomerDetails.txt");
        // Replacing the details file with a directory makes any write to it fail.
        f.delete();
        f.mkdir();
        cd.getParameters(false, false);
        // Nothing has changed since reading, so no write is attempted and the store succeeds
        // despite the directory.
        assertTrue(cd.storeInformation(LxPortal.lxmpLogin));
        cd.text[0].setText("Smythe");
        cd.getParameters(false, false);
        // After the change a write is attempted and fails. The error text starts with the file's
        // path.
        assertFalse(cd.storeInformation(LxPortal.lxmpLogin));
        assertTrue(cd.getError(), cd.getError().startsWith(
            "Failed to write profiles/admin/CustomerDetails.txt\nCannot write \nDetails: "));
    }

    @Test
    public void formWithoutDetailsFileKeepsFieldSizes()
    {
        // The "nobody" profile has no details file. The packed form must still give fields 0 and
        // 12 widths of 100 and 150.
        CustomerDetails cd = read("nobody");
        JDialog d = new JDialog();
        d.add(cd);
        d.pack();
        assertEquals(100, cd.text[0].getWidth());
        assertEquals(150, cd.text[12].getWidth());
        d.dispose();
    }

    private static CustomerDetails read(String user)
    {
        LxPortal.PROFILE = user;
        // The dialog is built with the service "Upgrade" and a fresh JDialog. setExistingValues
        // then loads the current profile's values into the fields.
        CustomerDetails cd = new CustomerDetails(LxPortal.lxmpLogin, "Upgrade", new JDialog(), true);
        cd.setExistingValues();
        return cd;
    }

    private static String error(CustomerDetails cd) throws Exception
    {
        // getParameters(true, false) shows a modal message on bad input, so it runs on its own
        // thread. Meanwhile Dialogs.answer presses OK and returns the message, and the call itself
        // must yield null.
        FutureTask<String> f = new FutureTask<>(() -> cd.getParameters(true, false));
        new Thread(f).start();
        String sMsg = Dialogs.answer("OK");
        assertEquals(null, f.get());
        return sMsg;
    }

    private static boolean typed(CustomerDetails cd, int field, char c)
    {
        // Focus goes to the field first so the key handler applies that field's rules. A KEY_TYPED
        // event carries its character with VK_UNDEFINED as the key code.
        cd.focusGained(new FocusEvent(cd.text[field], FocusEvent.FOCUS_GAINED));
        KeyEvent k = new KeyEvent(cd.text[field], KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c);
        cd.keyTyped(k);
        return k.isConsumed();
    }
}
