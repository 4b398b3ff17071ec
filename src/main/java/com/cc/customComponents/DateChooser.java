package com.cc.customComponents;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * The popup calendar of <code>DateControl</code>: a modal dialog showing one month, whose days can
 * be clicked to pick a date.
 */
public class DateChooser extends JDialog
{
    /**
     * The month shown.
     */
    private final Calendar shown = Calendar.getInstance();
    /**
     * Days are compared as yyyyMMdd strings, so the time of day plays no part. The key holds the
     * year and month, so a day is marked only in its own month.
     */
    private final SimpleDateFormat dayKey = new SimpleDateFormat("yyyyMMdd");
    private final JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
    private final JPanel dayPanel = new JPanel(new GridLayout(0, 7));
    /**
     * The day marked in the calendar, as formatted by dayKey, and the date picked (null while none
     * is).
     */
    private String markedDay;
    private Date selected;
    
    /**
     * Constructs the chooser.
     * @param parent the owner window, a Frame or a JDialog; may be null.
     * @param title the title of the dialog.
     */
    public DateChooser(Window parent, String title)
    {
        // Being application modal, setVisible(true) in select blocks until the dialog is hidden,
        // so select can return the day picked.
        super(parent, title, ModalityType.APPLICATION_MODAL);
        JPanel header = new JPanel(new BorderLayout());
        JPanel back = new JPanel(new GridLayout(1, 2));
        back.add(moveButton("<<", Calendar.YEAR, -1));
        back.add(moveButton("<", Calendar.MONTH, -1));
        JPanel forward = new JPanel(new GridLayout(1, 2));
        forward.add(moveButton(">", Calendar.MONTH, 1));
        forward.add(moveButton(">>", Calendar.YEAR, 1));
        header.add(back, BorderLayout.WEST);
        header.add(monthLabel, BorderLayout.CENTER);
        header.add(forward, BorderLayout.EAST);
        getContentPane().add(header, BorderLayout.NORTH);
        getContentPane().add(dayPanel, BorderLayout.CENTER);
        // Escape closes the dialog like its close box: no date is picked.
        getRootPane().registerKeyboardAction(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                setVisible(false);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        setSize(210, 250);
    }
    
    private JButton moveButton(String text, final int field, final int amount)
    {
        JButton button = new JButton(text);
        button.setMargin(new Insets(0, 2, 0, 2));
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Calendar.add carries into the year and clamps the day. For example, 31 Jan 2024
                // plus one month gives 29 Feb 2024.
                shown.add(field, amount);
                showMonth();
            }
        });
        return button;
    }
    
    private JButton dayButton(final Date day)
    {
        JButton button = new JButton(new SimpleDateFormat("d").format(day));
        button.setMargin(new Insets(0, 0, 0, 0));
        if (dayKey.format(day).equals(markedDay))
            button.setForeground(Color.RED);
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                selected = day;
                setVisible(false);
            }
        });
        return button;
    }
    
    /**
     * Fills the calendar with the days of the month shown, under the names of the week days.
     */
    private void showMonth()
    {
        monthLabel.setText(new SimpleDateFormat("MMM yyyy").format(shown.getTime()));
        // The old month's cells are dropped before the refill. The revalidate and repaint below
        // make a dialog already showing lay out and draw the new ones.
        dayPanel.removeAll();
        for (String name : new String[] {"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"})
            dayPanel.add(new JLabel(name, SwingConstants.CENTER));
        // A copy is used so that stepping through the days leaves the month shown alone.
        Calendar day = (Calendar) shown.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar.SUNDAY is 1, so a month starting on a Wednesday (4) gets three blank cells. The
        // 1st then falls under "We" in the 7-column grid.
        for (int blank = Calendar.SUNDAY; blank < day.get(Calendar.DAY_OF_WEEK); blank++)
            dayPanel.add(new JLabel());
        // This is 29 for February 2024 and 31 for March.
        int last = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= last; d++)
        {
            day.set(Calendar.DAY_OF_MONTH, d);
            dayPanel.add(dayButton(day.getTime()));
        }
        dayPanel.revalidate();
        dayPanel.repaint();
    }
    
    /**
     * Shows the calendar at a point on the month of a date, with that day marked, and waits until
     * a day is clicked or the dialog is closed.
     * @param p Point the screen location of the dialog.
     * @param date Date the date to show and mark.
     * @return Date the day clicked, or null when the dialog was closed without one.
     */
    public Date select(Point p, Date date)
    {
        markedDay = dayKey.format(date);
        shown.setTime(date);
        // This is cleared so that closing without a click returns null, not the day picked last
        // time.
        selected = null;
        showMonth();
        setLocation(p);
        setVisible(true);
        return selected;
    }
}
