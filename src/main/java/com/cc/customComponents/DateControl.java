package com.cc.customComponents;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class DateControl extends javax.swing.JPanel
{
    /**
     * A <code>Frame</code> object for parent of Dates dialog.
     */
    public static Frame defaultParent = null;
    /**
     * The date format for this component. By default this is set to
     * "dd/MM/yyyy".
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Calendar holding the last verified date of this control.
     */
    Calendar cal = Calendar.getInstance();
    
    
    /**
     * Instance of DateChooser Control. DateChooser control is a calendar kind
     * of control which allows the user to select any appropriate date.
     */
    DateChooser choser = null;
    
    
    public JFormattedTextField InputField;
    public JButton calendarButton;
    private JTextField datelabel;
    
    public DateControl(java.awt.Frame parent,Date defaultDate)
    {
        try
        {
            choser = new DateChooser(parent, "Select Date");
            uiInit(defaultDate);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
    /**
     * Sets date control to current date.
     * @param parent Frame parent of the Dates dialog.
     */
    public DateControl(Frame parent)
    {
        this(parent, new Date());
        setBtnIcon();
    }
    
    private void setBtnIcon()
    {
    }
    /**
     * Constructs new instance of this control.
     */
    public DateControl()
    {
        this(defaultParent);
    }
    
    /**
     * Constructor of this class. Initializes the control with the current
     * date.
     * @param parent a parent dialog.
     */
    public DateControl(JDialog parent)
    {
        this(parent,new Date());
    }
    /**
     * Constructor of this class. This requires parent Dialog Object.
     * @param parent a parent dialog.
     * @param dt Default date for selection.
     */
    public DateControl(JDialog parent, Date dt)
    {
        try
        {
            choser = new DateChooser(parent, "Select Date");
            uiInit(dt);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
    
    public void setDateVerification(boolean verify)
    {
        InputField.setInputVerifier(verify ? new DateVerifier() : null);
    }
    
    /**
     * Initializes user interface of this control.
     */
    private void initComponents()
    {
        datelabel = new javax.swing.JTextField();
        InputField = new javax.swing.JFormattedTextField();
        calendarButton = new javax.swing.JButton();
        
        setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        setMinimumSize(new java.awt.Dimension(16, 20));
        setOpaque(false);
        setPreferredSize(new java.awt.Dimension(128, 23));
        addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusGained(java.awt.event.FocusEvent evt)
            {
                formFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt)
            {
                formFocusLost(evt);
            }
        });
        
        datelabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
        datelabel.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        datelabel.setBorder(null);
        datelabel.setDisabledTextColor(java.awt.Color.BLACK);
        datelabel.setEnabled(false);
        datelabel.setMinimumSize(new java.awt.Dimension(28, 14));
        
        InputField.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        try
        {
            // The mask holds only digit slots, so the text always has the "dd/MM/yyyy" shape that
            // sdf parses.
            InputField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.MaskFormatter("##/##/####")));
        }
        catch (ParseException ex)
        {
            ex.printStackTrace();
        }
        InputField.setMargin(new java.awt.Insets(1, 3, 1, 1));
        InputField.setMinimumSize(new java.awt.Dimension(110, 14));
        InputField.setPreferredSize(new java.awt.Dimension(30, 16));
        InputField.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusGained(java.awt.event.FocusEvent evt)
            {
                InputFieldFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt)
            {
                InputFieldFocusLost(evt);
            }
        });
        
        calendarButton.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
        calendarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/libManager/helper/calendar_day.png")));
        calendarButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        calendarButton.setBorderPainted(false);
        calendarButton.setContentAreaFilled(false);
        calendarButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        calendarButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        calendarButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                calendarButtonActionPerformed(evt);
            }
        });
        
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(InputField, javax.swing.GroupLayout.PREFERRED_SIZE, 72, Short.MAX_VALUE)
                .addGap(0, 0, 0)
                .addComponent(datelabel, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(calendarButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4))
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(calendarButton, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(InputField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(datelabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
                );
        // The button and the day label are kept at the same height.
        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[]
        {calendarButton, datelabel});
    }
    
    /**
     * DateChooser dialog box is showen on the click of button present at 
     * right side of this Calendar control. This control can also be opened
     * by Ctrl + Q. DateChooser dialog box control will appear at location
     * where this control is present.
     * @param evt java.awt.event.ActionEvent an action event associated with 
     */
    private void calendarButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        Point p = InputField.getLocationOnScreen();
        
        java.awt.Dimension dim = java.awt.Toolkit.getDefaultToolkit().
                getScreenSize();
        int screenHeight = dim.height;
        int screenWidth = dim.width;
        
        int controlHeight = 250;
        int controlWidth = 210;
        
        // The popup goes below the field only if a 250-pixel-high dialog fits under it; otherwise
        // it is lifted to end at the screen bottom.
        if (screenHeight - p.y > controlHeight)
            p.y += InputField.getSize().height + 7;
        else p.y = screenHeight - controlHeight;
        
        // It shifts 20 pixels left when 210 pixels fit to the right; otherwise it is pinned
        // against the right screen edge.
        if (screenWidth - p.x > controlWidth)
            p.x -= 20;
        else p.x = screenWidth - controlWidth;
        
        
        // Clamping keeps the popup on screen on displays smaller than the dialog.
        if (p.y < 0) p.y = 0;
        if (p.x < 0) p.x = 0;
        
        
        Date dt = choser.select(p, getDate());
        // A null result means the chooser was dismissed, so the current date is left as it is.
        if (dt == null)
        {
            return;
        }
        setDate(dt);
    }
    
    private void formFocusGained(java.awt.event.FocusEvent evt)//GEN-FIRST:event_formFocusGained
    {//GEN-HEADEREND:event_formFocusGained
        // Focus given to the panel is passed on to the text field, so keyboard focus always lands
        // in the editable part.
        InputField.requestFocus();
    }//GEN-LAST:event_formFocusGained
    
    private void formFocusLost(java.awt.event.FocusEvent evt)//GEN-FIRST:event_formFocusLost
    {//GEN-HEADEREND:event_formFocusLost
    }//GEN-LAST:event_formFocusLost
    
    private void InputFieldFocusGained(java.awt.event.FocusEvent evt)
    {
        fieldFocusGained(InputField, true);
    }
    
    private void InputFieldFocusLost(java.awt.event.FocusEvent evt)
    {
        fieldFocusLost(InputField, true);
        try {
            // The first three characters of Date.toString() are the English day name, e.g. "Tue".
            datelabel.setText(getDate().toString().substring(0, 3));
        } catch (Exception ex) {
            // Focus goes back to the field if the text could not be turned into a day name.
            InputField.requestFocus();
        }
        // The tooltip shows the last date accepted by the verifier, which may differ from the
        // current text.
        InputField.setToolTipText(cal.getTime().toString());
    }
    
    /**
     * Initializes the user interface of this control.
     * @param defaultDate java.util.Date default date.
     * @throws Exception Any exception will occur.
     */
    private void uiInit(Date defaultDate) throws Exception
    {
        initComponents();
        InputField.setValue(sdf.format(defaultDate));
        
        InputField.setInputVerifier(new DateVerifier());
        
        KeyStroke focusKey = KeyStroke.getKeyStroke(KeyEvent.VK_D,
                KeyEvent.CTRL_MASK);
        ActionListener focusListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                InputField.requestFocus();
            }
        };
        InputField.addActionListener(focusListener);
        // WHEN_IN_FOCUSED_WINDOW lets Ctrl+D reach this field from anywhere in the window.
        InputField.registerKeyboardAction(focusListener, focusKey,
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        
        KeyStroke openKey = KeyStroke.getKeyStroke(KeyEvent.VK_Q,
                KeyEvent.CTRL_MASK);
        ActionListener openListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                calendarButtonActionPerformed(evt);
            }
        };
        // Ctrl+Q opens the chooser from anywhere in the window, the same as clicking the button.
        calendarButton.registerKeyboardAction(openListener, openKey,
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        
        KeyStroke upKey = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
        KeyStroke downKey = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
        Action keyUpAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                // increment the day, month or year under the caret
                if (!InputField.isEnabled() || !InputField.isEditable())
                    return;
                Date dt = getDate();
                if (dt != null)
                {
                    // A fresh calendar drops any time of day, and add() carries over month and
                    // year, so 31/12/2023 plus one day gives 01/01/2024.
                    GregorianCalendar cal = new GregorianCalendar(
                            dt.getYear() + 1900, dt.getMonth(), dt.getDate());
                    int caretPos = InputField.getCaretPosition();
                    // Caret offsets map onto the "dd/MM/yyyy" mask: 0-1 is the day, 2-5 covers the
                    // slash and month, and 6 onward the year.
                    if (caretPos < 2)
                        cal.add(GregorianCalendar.DATE, 1); // day
                    else if (caretPos < 6)
                        cal.add(GregorianCalendar.MONTH, 1); // month
                    else
                        cal.add(GregorianCalendar.YEAR, 1); // year
                    setDate(cal.getTime());
                    // setDate rewrites the text and moves the caret, so it is put back to keep
                    // stepping the same part.
                    InputField.setCaretPosition(caretPos);
                }
            }
        };
        Action keyDownAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                // decrement the day, month or year under the caret
                if (!InputField.isEnabled() || !InputField.isEditable())
                    return;
                Date dt = getDate();
                if (dt != null)
                {
                    GregorianCalendar cal = new GregorianCalendar(
                            dt.getYear() + 1900, dt.getMonth(), dt.getDate());
                    int caretPos = InputField.getCaretPosition();
                    if (caretPos < 2)
                        cal.add(GregorianCalendar.DATE, -1); // day
                    else if (caretPos < 6)
                        cal.add(GregorianCalendar.MONTH, -1); // month
                    else
                        cal.add(GregorianCalendar.YEAR, -1); // year
                    setDate(cal.getTime());
                    InputField.setCaretPosition(caretPos);
                }
            }
        };
        
        // Up and Down replace the field's default key bindings so they step the date.
        InputField.getInputMap().put(upKey, "dateUpAction");
        InputField.getActionMap().put("dateUpAction", keyUpAction);
        InputField.getInputMap().put(downKey, "dateDownAction");
        InputField.getActionMap().put("dateDownAction", keyDownAction);
        
        // Passing the parsed value back through setDate fills the day-name label and requests
        // focus on start.
        setDate(getDate());
    }
    
    
    private class DateVerifier extends InputVerifier
    {
        public DateVerifier()
        {
            sdf.setLenient(false);
        }
        
        public boolean verify(JComponent input)
        {
            JFormattedTextField ftf = (JFormattedTextField) input;
            if (ftf.getText().equals("  /  /    "))
                return true;
            try
            {
                // The shared formatter was made non-lenient in the constructor, so "31/02/2024"
                // fails here instead of rolling over to a March date.
                cal.setTime(sdf.parse(ftf.getText()));
                setDate(cal.getTime());
                return true;
            }
            catch (Exception pe)
            {
                JOptionPane.showMessageDialog(choser.getParent(),
                        "Enter a valid date.", "Error",
                        javax.swing.JOptionPane.ERROR_MESSAGE);
                // A rejected entry is replaced by today's date, and returning false keeps focus in
                // the field.
                setDate(new Date());
                InputField.requestFocus();
                return false;
            }
        }
    }
    
    public void selectAll()
    {
        InputField.selectAll();
    }
    
    public void requestFocus()
    {
        InputField.requestFocus();
    }
    /**
     * Sets the date for this control.
     * @param date Date a new date for this control.
     */
    public void setDateNotFocus(Date date)
    {
        // A null date leaves the field as it is, though the range check still runs.
        if (date != null)
        {
            setFinalDateValue(date,false);
        }
        checkDateInRange();
    }
    /**
     * Sets the date for this control.
     * @param date Date a new date for this control.
     */
    public void setDate(Date date)
    {
        if (date != null)
        {
            setFinalDateValue(date,true);
        }
        checkDateInRange();
    }
    /**
     * Date Labled will show the day name like Tue, Wed, etc.
     * @param dt Date  date associated with Day Label.
     * @param reqFocus whether the input field should request focus.
     */
    private void setFinalDateValue(Date dt,boolean reqFocus)
    {
        InputField.setValue(sdf.format(dt));
        datelabel.setText(dt.toString().substring(0, 3));
        if(reqFocus)
            InputField.requestFocus();
    }
    /**
     * Checks for the date range for this control.
     */
    public boolean checkDateInRange()
    {
        // TODO Implement this.
        return true;
    }
    
    /**
     * Sets the date of this control.
     * @param date java.sql.Date a date to be set.
     */
    public void setDate(java.sql.Date date)
    {
        if (date != null)
        {
            // The SQL date is converted through its millisecond value so the java.util.Date
            // overload does the work.
            setDate(new Date(date.getTime()));
        }
    }
    
    public void setEditable(boolean editable)
    {
        InputField.setEditable(editable);
        // A read-only control also disables the chooser button, so the date cannot be changed
        // through the popup either.
        calendarButton.setEnabled(editable);
    }
    
    /**
     * Obtains the date of this control.
     * @return java.util.Date a date.
     */
    public Date getDate()
    {
        try
        {
            // Text that does not parse falls back to the current date and time, so callers never
            // get null.
            return sdf.parse(InputField.getText());
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            InputField.requestFocus();
        }
        return new Date();
    }
    /**
     * Gets the date of this control with the current time ( Hours, Minutes and a Second. )
     */
    public Date getDateWithTime()
    {
        
        Date now=new Date();
        Date dt=getDate();
        // The time fields are set on the parsed date object, which then carries the current clock
        // time.
        dt.setHours(now.getHours());
        dt.setMinutes(now.getMinutes());
        dt.setSeconds(now.getSeconds());
        return dt;
    }
    /**
     * Obtains the current TimeStamp.
     * @return a Timestamp object.
     */
    public Timestamp getCurrentTimeStamp()
    {
        
        Date now=new Date();
        
        return getTimeStamp(now,now.getHours(),now.getMinutes(),now.getSeconds());
    }
    public  Timestamp getTimeStamp()
    {
        Date date=getDate();
        Date now=new Date();
        return getTimeStamp(date,now.getHours(),now.getMinutes(),now.getSeconds());
    }
    /**
     * To get particular date with hours,minutes,secs
     * @param time HH:mm:ss format
     * @return  Time Stamp
     */
    public  Timestamp getTimeStamp(String time)
    {
        Date date=getDate();
        // Expects exactly three colon-separated parts, like "14:05:30"; fewer parts throw
        // ArrayIndexOutOfBoundsException.
        String [] arr=time.split(":");
        int hrs=getIntValue(arr[0]);
        int mns=getIntValue(arr[1]);
        int sec=getIntValue(arr[2]);
        return getTimeStamp(date,hrs,mns,sec);
    }
    private  int getIntValue(String value)
    {
        // A missing or non-numeric part counts as 0, so "14:xx:30" gives 14:00:30.
        if(value!=null)
        {
            try
            {
                return Integer.parseInt(value);
            }
            catch(Exception ex)
            {
                return 0;
            }
        }
        return 0;
    }
    /**
     * To get the date of this control with hours,minutes,secs
     * @param hrs
     * @param min
     * @param sec
     * @return
     */
    public  Timestamp getTimeStamp(int hrs,int min,int sec)
    {
        Date dt=getDate();
        return getTimeStamp(dt,hrs,min,sec);
    }

    /**
     * To get particular date with hours,minutes,secs
     * @param dt
     * @param hrs
     * @param min
     * @param sec
     * @return
     */
    public  Timestamp getTimeStamp(Date dt,int hrs,int min,int sec)
    {
        // The Date passed in is changed in place as well as being used for the returned Timestamp.
        dt.setHours(hrs);
        dt.setMinutes(min);
        dt.setSeconds(sec);
        return new Timestamp(dt.getTime());
    }
    /**
     * Gets the date after / before.
     * @param date Date date from which we want dates after / before
     * @param val Positive 'val' indicates future date and negative 'val'
     * indicates past date.
     * @param type String type indicating the type whether the date has to be
     * calculated in days, weeks, months or years.
     * @return Date a resultant date.
     */
    public Date getDateAfter(Date date, int val, String type)
    {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        // Any type other than "D", "M", "W" or "Y" returns the same instant unchanged; a null type
        // throws.
        if (type.equals("D"))
            gc.add(GregorianCalendar.DAY_OF_YEAR, val);
        else if (type.equals("M"))
            gc.add(GregorianCalendar.MONTH, val);
        else if (type.equals("W"))
            gc.add(GregorianCalendar.WEEK_OF_YEAR, val);
        else if (type.equals("Y"))
            gc.add(GregorianCalendar.YEAR, val);
        
        return gc.getTime();
    }
    /**
     * Gets the next date from the date supplied.
     * @param date Date date for which next date has to be returned.
     * @return Date the next date of the date supplied.
     */
    public Date getNextDate(Date date)
    {
        return getDateAfter(date, 1, "D");
    }
    
    /**
     * Gets the date previous of the date supplied.
     * @param date Date date for which the previous date has to be returned.
     * @return Date previous date of date.
     */
    public Date getPreviousDate(Date date)
    {
        return getDateAfter(date, -1, "D");
    }
    
    /**
     * Gets the color from hex color
     * @param hex String hex color.
     * @return Color color
     */
    private Color getColor(String hex)
    {
        try
        {
            // Expects six hex digits "RRGGBB"; a shorter or badly formed string gives white.
            int red   = Integer.parseInt(hex.substring(0,2), 16);
            int green = Integer.parseInt(hex.substring(2,4), 16);
            int blue  = Integer.parseInt(hex.substring(4,6), 16);
            return new Color(red, green, blue);
        }
        catch(Exception e)
        {
            return Color.white;
        }
    }
    
    private void fieldFocusGained(JTextField txt, boolean mand)
    {
        // Fields marked mandatory and optional ones get different highlight colours while focused.
        if(mand)
            txt.setBackground(getColor("FED2FE"));
        else
            txt.setBackground(getColor("CCDEF5"));
        txt.setForeground(Color.BLACK);
        txt.selectAll();
    }
    
    private void fieldFocusLost(JTextField txt, boolean mand)
    { 
        // A mandatory field left blank (only the mask's slashes) or holding only spaces turns red.
        if(mand && (txt.getText() == null || txt.getText().replace('/', ' ').trim().length() <= 0))
        {
            txt.setBackground(Color.red);
        }
        else
            txt.setBackground(mand ? getColor("F8CFCA") : Color.white);
    }
    
    
}
