import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.cc.customComponents.DateControl;

/**
 * A window holding a DateControl and one other field to move the focus to.
 */
public class DateControlExample
{
    public static void main(String[] args)
    {
        // Swing components are built and shown on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                JFrame frame = new JFrame("DateControl example");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().setLayout(new FlowLayout());
                DateControl dateControl = new DateControl(frame);
                // wide enough for the whole date
                dateControl.setPreferredSize(new Dimension(150, 23));
                frame.getContentPane().add(dateControl);
                // A second focusable field, so the focus can leave the DateControl and come back.
                frame.getContentPane().add(new JTextField(10));
                frame.pack();
                frame.setVisible(true);
            }
        });
    }
}
