/*
 * Checks NowLater, the panel that runs a task now or at a chosen later time, without a browser.
 * The name rules are tested by calling validateName and keyTyped directly. The timing choice is
 * tested by pressing the Now and Later radio buttons while an eSwingButPanel holds the wizard
 * buttons. Later opens the Date Time Chooser, during which Back, Cancel and Finish are disabled;
 * OK shows the chosen date and keeps Later, while Cancel falls back to Now.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Now or later (NowLater with the wizard buttons and the chooser).
 */
public class NowLaterTest
{
    @Test
    public void nameFilteredAndValidated()
    {
        // Both constructor arguments may be null when only the name field is exercised.
        NowLater nl = new NowLater(null, null);
        nl.planname.setText("ab#c");
        // The position counts from 1: '#' is the third character of ab#c.
        assertEquals("Name contains an invalid character at position 3.\nPlease change.", nl.validateName());
        // 31 characters fail and exactly 30 pass, so the 30-character limit is inclusive.
        nl.planname.setText("a234567890123456789012345678901");
        assertEquals("Task name exceeds max. length of 30 characters.\nPlease enter a shorter name.",
            nl.validateName());
        nl.planname.setText("a23456789012345678901234567890");
        assertNull(nl.validateName());
        // A name of spaces only gets the empty-name message rather than passing.
        nl.planname.setText("  ");
        assertEquals("Please enter a task name.", nl.validateName());
        nl.planname.setText("Task 1-a_b");
        assertNull(nl.validateName());

        // keyTyped rejects a key by consuming it: a letter passes, '#' is dropped, and a space is
        // dropped while the field is empty.
        assertFalse(typed(nl, 'x'));
        assertTrue(typed(nl, '#'));
        nl.planname.setText("");
        assertTrue(typed(nl, ' '));
    }

    @Test
    public void laterShowsDateAndCancelGoesBackToNow() throws Exception
    {
        eSwingButPanel bp = new eSwingButPanel();
        NowLater nl = new NowLater(null, bp);
        JButton finish = Dialogs.find(bp, JButton.class, "Finish");

        Dialogs.press(nl, "Later");
        JDialog d = Dialogs.waitFor("Date Time Chooser");
        assertFalse(bp.btnBack.isEnabled() || bp.btnCancel.isEnabled() || finish.isEnabled());
        // Moves the chooser's calendar a year ahead on the event thread so the chosen time lies in
        // the future.
        SwingUtilities.invokeAndWait(() -> nl.cal.calPanel.gc.add(Calendar.YEAR, 1));
        Dialogs.press(d, "OK");
        waitEnabled(bp);
        String date = nl.getPlanDateString();
        // The plan date has the form yyyy-MM-dd HH:mm:ss and appears as a label's exact text.
        assertTrue(date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertNotNull(Dialogs.find(nl, JLabel.class, date));
        assertEquals("Later", nl.getRadioValue());
        assertTrue(finish.isEnabled() && bp.btnCancel.isEnabled());

        Dialogs.press(nl, "Now");
        Dialogs.press(nl, "Later");
        Dialogs.press(Dialogs.waitFor("Date Time Chooser"), "Cancel");
        waitEnabled(bp);
        assertEquals("Now", nl.getRadioValue());
    }

    private static boolean typed(NowLater nl, char c)
    {
        // Carries only the character with an undefined key code, is fed straight to the listener,
        // and reports whether it was consumed.
        KeyEvent k = new KeyEvent(nl.planname, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c);
        nl.keyTyped(k);
        return k.isConsumed();
    }

    private static void waitEnabled(eSwingButPanel bp) throws Exception
    {
        // Waits up to 100 × 50 ms, about 5 seconds, for Back to be enabled again, which marks the
        // chooser closed, without failing on timeout; the empty invokeAndWait then lets queued
        // updates finish before the caller's checks.
        for (int i = 0; i < 100 && ! bp.btnBack.isEnabled(); i++)
            Thread.sleep(50);
        SwingUtilities.invokeAndWait(() -> {});
    }
}
