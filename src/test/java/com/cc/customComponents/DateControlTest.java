/*
 * Drives DateControl in a real frame beside a second text field, using java.awt.Robot for key
 * presses and mouse clicks, and checks the field's text, its day label, colours, focus and the
 * dialogs it opens. Each Swing read or write goes through onEdt or edt, which queue a FutureTask
 * on the event thread and wait up to ten seconds for it, while waitFor polls a condition there
 * until it holds or five seconds pass. showControl builds the window before each test and waits
 * for the field to own the focus, and closeWindows disposes every window afterwards.
 */
package com.cc.customComponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of DateControl, driven in a shown window with real key strokes and clicks.
 */
public class DateControlTest
{
    /**
     * Same pattern as the field's text, so dates can be built from and compared with what the
     * field shows.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    private Robot robot;
    private JFrame frame;
    private DateControl control;
    private JTextField other;

    @Before
    public void showControl() throws Exception
    {
        robot = new Robot();
        // The robot waits for the event queue to drain after each event, so a check made right
        // after press or click sees its effects; autoDelay adds 10 ms between events.
        robot.setAutoWaitForIdle(true);
        robot.setAutoDelay(10);
        edt(() ->
        {
            frame = new JFrame("DateControlTest");
            // 13/03/2024 is a Wednesday, which eachConstructorBuildsThePanel expects on the day
            // label.
            control = new DateControl(frame, date("13/03/2024"));
            other = new JTextField(10);
            frame.getContentPane().setLayout(new FlowLayout());
            frame.getContentPane().add(control);
            frame.getContentPane().add(other);
            frame.pack();
            frame.setVisible(true);
        });
        // Typing tests rely on the field holding the focus from the start.
        waitFor(() -> control.InputField.isFocusOwner());
    }

    @After
    public void closeWindows() throws Exception
    {
        edt(() ->
        {
            // Disposes the chooser and any message dialog too, so a window left open cannot answer
            // a later test's lookups.
            for (Window window : Window.getWindows())
                window.dispose();
        });
    }

    @Test
    public void eachConstructorBuildsThePanel() throws Exception
    {
        edt(() ->
        {
            JDialog dialog = new JDialog(frame);
            String today = sdf.format(new Date());
            // Date.toString begins with the English three-letter weekday, for example "Wed", which
            // the day label is expected to match.
            String todayName = new Date().toString().substring(0, 3);
            check(control, "13/03/2024", "Wed");
            check(new DateControl(frame), today, todayName);
            check(new DateControl(), today, todayName);
            check(new DateControl(dialog), today, todayName);
            check(new DateControl(dialog, date("13/03/2024")), "13/03/2024", "Wed");
        });
    }

    private static void check(DateControl built, String text, String day)
    {
        assertEquals(text, built.InputField.getText());
        assertEquals(day, dayLabel(built).getText());
        assertNotNull(built.calendarButton.getIcon());
    }

    @Test
    public void aDateIsPickedFromThePopupCalendar() throws Exception
    {
        // invokeLater rather than edt: the chooser is modal, so the click blocks on the event
        // thread until it closes, and edt would wait out its ten seconds.
        SwingUtilities.invokeLater(() -> control.calendarButton.doClick());
        Window chooser = showing(DateChooser.class);
        edt(() ->
        {
            assertEquals("Select Date", ((JDialog) chooser).getTitle());
            // The day of the field's date is red, its neighbour is not.
            assertEquals(Color.RED, find(chooser, "13").getForeground());
            assertNotEquals(Color.RED, find(chooser, "14").getForeground());
            // From March 2024, ">" gives April 2024 and ">>" April 2025; "<<" and two "<" then
            // land on February 2024, found by its "MMM yyyy" label.
            button(chooser, ">").doClick();
            assertNotNull(find(chooser, monthOf("01/04/2024")));
            button(chooser, ">>").doClick();
            assertNotNull(find(chooser, monthOf("01/04/2025")));
            button(chooser, "<<").doClick();
            button(chooser, "<").doClick();
            button(chooser, "<").doClick();
            assertNotNull(find(chooser, monthOf("01/02/2024")));
        });
        // Clicking a day hides the dialog and lets the blocked calendar click return; 2024 is a
        // leap year, so 29 exists and falls on a Thursday.
        SwingUtilities.invokeLater(() -> button(chooser, "29").doClick());
        waitFor(() -> !chooser.isShowing());
        assertEquals("29/02/2024", text());
        assertEquals("Thu", onEdt(() -> dayLabel(control).getText()));

        // Ctrl+Q opens it on the field's month; Escape and the close box leave the field as it was.
        press(KeyEvent.VK_CONTROL, KeyEvent.VK_Q);
        // The result is ignored: the checks below use the chooser found earlier, so they expect
        // the control to show the same DateChooser again.
        showing(DateChooser.class);
        edt(() ->
        {
            assertEquals(Color.RED, find(chooser, "29").getForeground());
            assertNotNull(find(chooser, monthOf("01/02/2024")));
        });
        press(KeyEvent.VK_ESCAPE);
        waitFor(() -> !chooser.isShowing());
        SwingUtilities.invokeLater(() -> control.calendarButton.doClick());
        showing(DateChooser.class);
        // A closing event hides a JDialog by default, like the close box, so no day is picked and
        // the field keeps 29/02/2024.
        edt(() -> chooser.dispatchEvent(new WindowEvent(chooser, WindowEvent.WINDOW_CLOSING)));
        waitFor(() -> !chooser.isShowing());
        assertEquals("29/02/2024", text());
    }

    @Test
    public void aTypedDateIsCheckedWhenTheFocusLeaves() throws Exception
    {
        // The eight digits fill the masked field around its slashes, giving 29/02/2024.
        typeAndLeave("29022024");
        assertEquals("Thu", onEdt(() -> dayLabel(control).getText()));
        assertEquals(date("29/02/2024").toString(), onEdt(() -> control.InputField.getToolTipText()));
        assertTrue(onEdt(() -> other.isFocusOwner()));

        // A blank field passes, turns red as it is left, and goes back to the date it held.
        List<Object> backgrounds = new Vector<>();
        edt(() -> control.InputField.addPropertyChangeListener("background",
                change -> backgrounds.add(change.getNewValue())));
        click(control.InputField);
        press(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
        press(KeyEvent.VK_BACK_SPACE);
        // An empty field still shows the mask's slashes.
        assertEquals("  /  /    ", text());
        click(other);
        waitFor(() -> "29/02/2024".equals(control.InputField.getText()));
        waitFor(() -> backgrounds.contains(Color.RED));
        assertNull(onEdt(() -> optionPane()));

        // An impossible date is refused: the message, today's date, and the focus kept.
        typeAndLeave("31022024");
        waitFor(() -> optionPane() != null);
        assertEquals("Enter a valid date.", onEdt(() -> optionPane().getMessage()));
        // Enter presses the message's default button and closes it.
        press(KeyEvent.VK_ENTER);
        waitFor(() -> optionPane() == null);
        assertEquals(sdf.format(new Date()), text());
        waitFor(() -> control.InputField.isFocusOwner());

        // With the check off the same entry stays; turned on again, it is refused again.
        edt(() -> control.setDateVerification(false));
        typeAndLeave("31022024");
        assertNull(onEdt(() -> optionPane()));
        assertEquals("31/02/2024", text());
        edt(() -> control.setDateVerification(true));
        typeAndLeave("31022024");
        waitFor(() -> optionPane() != null);
    }

    /**
     * Home puts the caret at the start; press takes each char as a key code, which works because
     * VK_0 to VK_9 equal '0' to '9'.
     */
    private void typeAndLeave(String digits) throws Exception
    {
        click(control.InputField);
        press(KeyEvent.VK_HOME);
        for (char digit : digits.toCharArray())
            press(digit);
        click(other);
    }

    @Test
    public void upAndDownStepThePartUnderTheCaret() throws Exception
    {
        // "dd/MM/yyyy" holds the day at 0-1, the month at 3-4 and the year at 6-9; caret 1 is in
        // the day, so Up turns 31/12/2023 into 01/01/2024, carrying into month and year.
        edt(() -> control.setDate(date("31/12/2023")));
        edt(() -> control.InputField.setCaretPosition(1));
        press(KeyEvent.VK_UP);
        assertEquals("01/01/2024", text());
        assertEquals(1, (int) onEdt(() -> control.InputField.getCaretPosition()));
        // Caret 5 sits just after the month, so Down steps 01/01/2024 back to 01/12/2023.
        edt(() -> control.InputField.setCaretPosition(5));
        press(KeyEvent.VK_DOWN);
        assertEquals("01/12/2023", text());
        // Caret 6 starts the year: 01/12/2024 is a Sunday.
        edt(() -> control.InputField.setCaretPosition(6));
        press(KeyEvent.VK_UP);
        assertEquals("01/12/2024", text());
        assertEquals("Sun", onEdt(() -> dayLabel(control).getText()));
    }

    @Test
    public void ctrlDFocusesTheField() throws Exception
    {
        click(other);
        waitFor(() -> other.isFocusOwner());
        press(KeyEvent.VK_CONTROL, KeyEvent.VK_D);
        waitFor(() -> control.InputField.isFocusOwner());
    }

    @Test
    public void theDateIsSetAndRead() throws Exception
    {
        click(other);
        waitFor(() -> other.isFocusOwner());
        edt(() ->
        {
            // The focus is on the other field, and setDateNotFocus must fill the field without the
            // waitFor below being needed.
            control.setDateNotFocus(date("01/05/2024"));
            assertEquals("01/05/2024", control.InputField.getText());
            assertEquals("Wed", dayLabel(control).getText());
            // A java.sql.Date is accepted as any Date, and getDate gives back the same midnight
            // value sdf.parse makes.
            control.setDate(new java.sql.Date(date("02/05/2024").getTime()));
            assertEquals(date("02/05/2024"), control.getDate());
            control.setDate(date("03/05/2024"));
            SimpleDateFormat clock = new SimpleDateFormat("HH:mm:ss");
            String before = clock.format(new Date());
            Date withTime = control.getDateWithTime();
            assertEquals("03/05/2024", sdf.format(withTime));
            // The clock time must lie between the readings taken before and after the call,
            // compared as "HH:mm:ss" strings.
            assertTrue(clock.format(withTime).compareTo(before) >= 0
                    && clock.format(withTime).compareTo(clock.format(new Date())) <= 0);
            control.selectAll();
            assertEquals("03/05/2024", control.InputField.getSelectedText());
        });
        // The control is expected to have taken the focus after the calls above.
        waitFor(() -> control.InputField.isFocusOwner());
        click(other);
        waitFor(() -> other.isFocusOwner());
        // Focus asked of the whole control ends on its text field.
        edt(() -> control.requestFocus());
        waitFor(() -> control.InputField.isFocusOwner());
    }

    @Test
    public void timeStampsCarryTheFieldsDate() throws Exception
    {
        edt(() ->
        {
            assertEquals(Timestamp.valueOf("2024-03-13 14:05:30"), control.getTimeStamp("14:05:30"));
            // An unreadable minute is counted as zero.
            assertEquals(Timestamp.valueOf("2024-03-13 14:00:30"), control.getTimeStamp("14:xx:30"));
            assertEquals(Timestamp.valueOf("2024-03-13 09:08:07"), control.getTimeStamp(9, 8, 7));
            assertEquals(Timestamp.valueOf("2020-01-02 23:59:58"),
                    control.getTimeStamp(date("02/01/2020"), 23, 59, 58));
            assertEquals("13/03/2024", sdf.format(control.getTimeStamp()));
            long before = System.currentTimeMillis();
            long current = control.getCurrentTimeStamp().getTime();
            assertTrue(current >= before && current <= System.currentTimeMillis());
        });
    }

    @Test
    public void datesAreCountedInDaysWeeksMonthsAndYears() throws Exception
    {
        Date start = date("31/01/2024");
        // Units are "D", "W", "M" and "Y"; one month after 31/01/2024 is 29/02/2024, the last day
        // of a leap February, and an unknown unit such as "X" returns the start unchanged.
        assertEquals(date("03/02/2024"), control.getDateAfter(start, 3, "D"));
        assertEquals(date("17/01/2024"), control.getDateAfter(start, -2, "W"));
        assertEquals(date("29/02/2024"), control.getDateAfter(start, 1, "M"));
        assertEquals(date("31/01/2026"), control.getDateAfter(start, 2, "Y"));
        assertEquals(start, control.getDateAfter(start, 5, "X"));
        assertEquals(date("01/01/2024"), control.getNextDate(date("31/12/2023")));
        assertEquals(date("31/12/2023"), control.getPreviousDate(date("01/01/2024")));
    }

    @Test
    public void aReadOnlyFieldTakesNoTypingStepsOrPopup() throws Exception
    {
        // A read-only field also disables the calendar button.
        edt(() -> control.setEditable(false));
        assertFalse(control.calendarButton.isEnabled());
        click(control.InputField);
        press(KeyEvent.VK_HOME);
        press('0');
        press(KeyEvent.VK_UP);
        assertEquals("13/03/2024", text());
        edt(() -> control.setEditable(true));
        assertTrue(control.calendarButton.isEnabled());
        // Home puts the caret on the day, Up makes 13 into 14, and typing '2' over its first digit
        // gives 24, so typing overwrites rather than inserts.
        press(KeyEvent.VK_HOME);
        press(KeyEvent.VK_UP);
        press('2');
        assertEquals("24/03/2024", text());
    }

    @Test
    public void theFieldIsColouredByFocus() throws Exception
    {
        // One background while the field has the focus, another once it is lost.
        assertEquals(new Color(0xFE, 0xD2, 0xFE), onEdt(() -> control.InputField.getBackground()));
        click(other);
        waitFor(() -> other.isFocusOwner());
        assertEquals(new Color(0xF8, 0xCF, 0xCA), onEdt(() -> control.InputField.getBackground()));
    }

    private Date date(String text) throws Exception
    {
        return sdf.parse(text);
    }

    private String monthOf(String day) throws Exception
    {
        return new SimpleDateFormat("MMM yyyy").format(date(day));
    }

    private String text() throws Exception
    {
        return onEdt(() -> control.InputField.getText());
    }

    /**
     * The day label is the control's first text field other than InputField.
     */
    private static JTextField dayLabel(DateControl built)
    {
        for (Component part : built.getComponents())
            if (part instanceof JTextField && part != built.InputField)
                return (JTextField) part;
        return null;
    }

    /** The button or label in a container whose text is the one given, or null. */
    private static Component find(Container parent, String text)
    {
        // Depth-first, so the first match wins; texts must match exactly, so "1" does not find
        // "13".
        for (Component part : parent.getComponents())
        {
            if (part instanceof AbstractButton && text.equals(((AbstractButton) part).getText())
                    || part instanceof JLabel && text.equals(((JLabel) part).getText()))
                return part;
            Component inside = part instanceof Container ? find((Container) part, text) : null;
            if (inside != null)
                return inside;
        }
        return null;
    }

    private static AbstractButton button(Container parent, String text)
    {
        return (AbstractButton) find(parent, text);
    }

    /** The message dialog's pane that is showing, or null; called on the event thread. */
    private static JOptionPane optionPane()
    {
        // A message dialog is recognised by a JOptionPane as the first child of its content pane.
        for (Window window : Window.getWindows())
            if (window.isShowing() && window instanceof JDialog
                    && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane)
                return (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
        return null;
    }

    private static Window showing(Class<? extends Window> type) throws Exception
    {
        // One-element array so the lambda can hand back the window; if several match, the last one
        // listed is kept.
        Window[] found = new Window[1];
        waitFor(() ->
        {
            for (Window window : Window.getWindows())
                if (window.isShowing() && type.isInstance(window))
                    found[0] = window;
            return found[0] != null;
        });
        return found[0];
    }

    private void click(Component target) throws Exception
    {
        // Clicks the centre of the component, using its screen position read on the event thread.
        Point at = onEdt(() -> target.getLocationOnScreen());
        robot.mouseMove(at.x + target.getWidth() / 2, at.y + target.getHeight() / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }

    /** Presses the keys together, as a chord, and lets them go. */
    private void press(int... keys)
    {
        // Keys go down in order and come up in reverse, so for Ctrl+Q the Ctrl key stays held
        // until Q is released.
        for (int key : keys)
            robot.keyPress(key);
        for (int i = keys.length - 1; i >= 0; i--)
            robot.keyRelease(keys[i]);
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so steps can call date().
     */
    private interface Step
    {
        void run() throws Exception;
    }

    private static void edt(Step step) throws Exception
    {
        onEdt(() ->
        {
            step.run();
            return null;
        });
    }

    /**
     * Must not be called on the event thread: the queued task would wait behind the caller and get
     * would time out; a failure inside the task comes back wrapped in an ExecutionException.
     */
    private static <T> T onEdt(Callable<T> task) throws Exception
    {
        FutureTask<T> future = new FutureTask<>(task);
        SwingUtilities.invokeLater(future);
        return future.get(10, TimeUnit.SECONDS);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception
    {
        // The condition runs on the event thread each round; once five seconds pass, the assertion
        // fails with "timed out waiting".
        long end = System.currentTimeMillis() + 5000;
        while (!onEdt(condition))
        {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
