/*
 * Tests the name dialog by showing it on a thread of its own, finding its window by title, then
 * setting its text and pressing its buttons from the test thread. A refused name brings up a
 * message box and leaves the dialog open, while OK gives the name as the first element of the
 * result.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;

import org.junit.Test;

/**
 * The name dialog (eDialog).
 */
public class eDialogTest
{
    @Test
    public void badNameRefusedAndLongNameCut() throws Exception
    {
        eDialog ed = new eDialog(null);
        FutureTask<String[]> f = open(ed);
        JDialog d = Dialogs.waitFor("New name");
        ed.setText(null, "a#b");
        Dialogs.press(d, "OK");
        assertEquals("Valid alpha-numeric name should be given.", Dialogs.answer("OK"));
        assertTrue(d.isShowing());

        String name = "A name_0123456789012345678901234567890123456789";
        // Trimmed, the text is 57 characters; the test expects only its first 50 back: 47 of name
        // plus "abc".
        ed.setText(null, " " + name + "abcdefghij ");
        Dialogs.press(d, "OK");
        assertEquals(name + "abc", f.get(5, TimeUnit.SECONDS)[0]);
    }

    @Test
    public void cancelGivesNull() throws Exception
    {
        eDialog ed = new eDialog(null);
        FutureTask<String[]> f = open(ed);
        ed.setText(null, "name");
        Dialogs.press(Dialogs.waitFor("New name"), "Cancel");
        assertNull(f.get(5, TimeUnit.SECONDS));

        // the same dialog shown again still takes a name
        f = open(ed);
        // No text is set this time, so the name "name" given before Cancel is still in the dialog.
        Dialogs.press(Dialogs.waitFor("New name"), "OK");
        assertEquals("name", f.get(5, TimeUnit.SECONDS)[0]);
    }

    private static FutureTask<String[]> open(eDialog ed)
    {
        // show only returns once a button closes the dialog, so get with a timeout waits for that
        // answer.
        FutureTask<String[]> f = new FutureTask<>(() -> ed.show("New name", null, null));
        new Thread(f).start();
        return f;
    }
}
