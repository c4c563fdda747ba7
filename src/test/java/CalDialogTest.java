/*
 * Drives CalDialog's modal chooser from the test thread. open runs showDialog on its own thread,
 * and the FutureTask later yields its answer. Meanwhile pick sets the date, time and mode inside
 * the shown dialog, and click presses buttons and then lets queued events run. The tests check the
 * relative and absolute results, the refusal of a past time, and the static startBeforeEnd
 * comparison.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The date and time chooser (CalDialog on LxCalPanel).
 */
public class CalDialogTest
{
    @Test
    public void dayTimeAndRelativePicked() throws Exception
    {
        CalDialog cd = new CalDialog(null);
        FutureTask<String> f = open(cd);
        // Month 0 with day 31. After '>' the label reads February 2030 and getCurrentDate gives
        // 28, so a month step clamps the day to the new month's last day.
        JDialog d = pick(cd, 2030, 0, 31, "Relative");
        click(d, ">");
        assertNotNull(Dialogs.find(d, JLabel.class, "February 2030"));
        assertEquals(28, cd.calPanel.getCurrentDate());
        click(d, "15");
        // relative to the time OK is pressed, not the time the dialog was built
        Thread.sleep(1100);
        // Taken just before OK, in whole seconds. The dialog reads its clock at or after this
        // moment.
        long t0 = System.currentTimeMillis() / 1000;
        click(d, "OK");
        // The answer is yyyyMMdd HHmmss even in Relative mode. The offset form is read separately
        // through getRelativeDate.
        assertEquals("20300215 090307", f.get(5, TimeUnit.SECONDS));

        // n is the number of seconds from t0 to 15 Feb 2030 09:03:07, parsed in the JVM's default
        // time zone.
        long n = new SimpleDateFormat("yyyyMMdd HHmmss").parse("20300215 090307").getTime() / 1000 - t0;
        long got = Long.parseLong(cd.getRelativeDate().replace("now+", ""));
        // Because the dialog's clock reading is no earlier than t0, its offset is at most n. The
        // lower bound allows up to five seconds for the press to be handled.
        assertTrue(got <= n && got > n - 5);
        // Only the date, hour and minute are compared, so the seconds in the relative case are
        // left unchecked.
        assertEquals("2030-02-15 09:03:", cd.getSpecifiedDate().substring(0, 17));
    }

    @Test
    public void pastTimeRefusedThenAbsoluteKept() throws Exception
    {
        CalDialog cd = new CalDialog(null);
        FutureTask<String> f = open(cd);
        JDialog d = Dialogs.waitFor("Date Time Chooser");
        // Stepping back a month puts the dialog's current time in the past, so OK must be refused.
        click(d, "<");
        click(d, "OK");
        // Dialogs.answer presses OK on the message box and returns its text.
        assertEquals("Please enter a date/time equal to or greater than the current date/time.",
            Dialogs.answer("OK"));
        // After the refusal the chooser stays open, so the same dialog can still be used.
        assertTrue(d.isShowing());

        pick(cd, 2031, 2, 1, "Absolute");
        click(d, "OK");
        assertEquals("20310301 090307", f.get(5, TimeUnit.SECONDS));
        // In Absolute mode, getRelativeDate returns the same yyyyMMdd HHmmss text as the dialog's
        // answer.
        assertEquals("20310301 090307", cd.getRelativeDate());
        assertEquals("2031-03-01 09:03:07", cd.getSpecifiedDate());
    }

    @Test
    public void startBeforeEnd()
    {
        // A null start counts as before "now". Equal times are not "before". Two absolute yyyyMMdd
        // HHmmss values compare with each other, and a dash-separated date gives false.
        assertTrue(CalDialog.startBeforeEnd(null, "now"));
        assertTrue(CalDialog.startBeforeEnd("now+60", "+10"));
        assertFalse(CalDialog.startBeforeEnd("-10", "now"));
        assertTrue(CalDialog.startBeforeEnd("now", "now+60"));
        assertFalse(CalDialog.startBeforeEnd("now+60", "now"));
        assertFalse(CalDialog.startBeforeEnd("now", "now"));
        assertTrue(CalDialog.startBeforeEnd("20200101 000000", "now"));
        assertFalse(CalDialog.startBeforeEnd("20300101 000000", "20290101 000000"));
        assertFalse(CalDialog.startBeforeEnd("2030-01-01", "now"));
    }

    static FutureTask<String> open(CalDialog cd)
    {
        // showDialog is run on a new thread because the test thread must keep working the dialog
        // while the answer is pending. Callers use f.get with a timeout, so a dialog that never
        // closes fails the test instead of hanging it.
        FutureTask<String> f = new FutureTask<>(cd::showDialog);
        new Thread(f).start();
        return f;
    }

    /**
     * Shows the month of the day in the calendar and sets the time to 9:03:07.
     */
    static JDialog pick(CalDialog cd, int y, int m, int day, String delta) throws Exception
    {
        JDialog d = Dialogs.waitFor("Date Time Chooser");
        // This runs on the event dispatch thread. The combos are found in component order: hour,
        // minute, second, then mode. Each item text must match a combo entry exactly, or
        // setSelectedItem leaves a non-editable combo unchanged.
        SwingUtilities.invokeAndWait(() -> {
            cd.calPanel.gc.set(y, m, day);
            List<JComboBox> l = combos(d, new ArrayList<>());
            l.get(0).setSelectedItem("9");
            l.get(1).setSelectedItem("03");
            l.get(2).setSelectedItem("07");
            l.get(3).setSelectedItem(delta);
        });
        return d;
    }

    static void click(Container c, String text) throws Exception
    {
        Dialogs.press(c, text);
        // An empty task waits on the event dispatch thread until the events already queued, such
        // as those from the press, have run.
        SwingUtilities.invokeAndWait(() -> {});
    }

    private static List<JComboBox> combos(Container c, List<JComboBox> l)
    {
        // Searches nested containers depth first. A combo box matches the first branch, so its own
        // children are never searched.
        for (Component k : c.getComponents())
            if (k instanceof JComboBox)
                l.add((JComboBox) k);
            else if (k instanceof Container)
                combos((Container) k, l);
        return l;
    }
}
