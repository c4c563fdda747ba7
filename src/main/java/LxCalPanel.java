import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * Month calendar: buttons for the days of the shown month, one to go a month back and one to go a
 * month forth, and a label naming the month. gc holds the shown month with the day picked, today
 * at first.
 */
public class LxCalPanel extends JPanel
{
    public Calendar gc = Calendar.getInstance();

    private static final String[] dayNames = { "Su", "Mo", "Tu", "We", "Th", "Fr", "Sa" };

    private JLabel lblMonth = new JLabel("", SwingConstants.CENTER);
    private JPanel panelDays = new JPanel(new GridLayout(0, 7));

    public LxCalPanel()
    {
        super(new BorderLayout());

        JPanel panelMonth = new JPanel(new BorderLayout());
        panelMonth.add(monthButton("<", -1), BorderLayout.WEST);
        panelMonth.add(lblMonth, BorderLayout.CENTER);
        panelMonth.add(monthButton(">", 1), BorderLayout.EAST);

        add(panelMonth, BorderLayout.NORTH);
        add(panelDays, BorderLayout.CENTER);
        showMonth();
    }

    /**
     * The day of the month picked.
     */
    public int getCurrentDate()
    {
        return gc.get(Calendar.DAY_OF_MONTH);
    }

    // Calendar.add keeps the day picked, or the month's last day when the new month is shorter.
    private JButton monthButton(String text, final int iMonths)
    {
        JButton b = new eSwingButton(text);
        b.addActionListener(e -> { gc.add(Calendar.MONTH, iMonths); showMonth(); });
        return b;
    }

    private void showMonth()
    {
        lblMonth.setText(new SimpleDateFormat("MMMM yyyy", Locale.US).format(gc.getTime()));
        panelDays.removeAll();

        for (int i = 0; i < 7; i++)
            panelDays.add(new JLabel(dayNames[i], SwingConstants.CENTER));

        Calendar first = (Calendar) gc.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = Calendar.SUNDAY; i < first.get(Calendar.DAY_OF_WEEK); i++)
            panelDays.add(new JLabel());

        ButtonGroup group = new ButtonGroup();
        for (int i = 1, lim = gc.getActualMaximum(Calendar.DAY_OF_MONTH); i <= lim; i++)
        {
            final int iDay = i;
            JToggleButton b = new JToggleButton("" + i, i == getCurrentDate());
            b.setMargin(new Insets(0, 0, 0, 0));
            b.addActionListener(e -> gc.set(Calendar.DAY_OF_MONTH, iDay));
            group.add(b);
            panelDays.add(b);
        }
        panelDays.revalidate();
        panelDays.repaint();
    }
}
