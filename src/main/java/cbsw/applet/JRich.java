/*
 * Launches the program. After a one-second pause it switches Swing to the platform look and feel.
 * It then builds a window with a green content pane and a menu bar, hands both to a RichAnimator,
 * starts it, and sizes and shows the frame.
 */
package cbsw.applet;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

class JRich {
    public static void main(String[] args) {
        // Pause for a second before building the GUI...
        try { Thread.sleep(1000); }
        catch (InterruptedException e) { System.err.println("Warning: " + e.getMessage()); }

        // The class name is fetched first so that both error messages can name the look and feel
        // that failed; either failure only prints a message and leaves the default look in place.
        String lAndFName = UIManager.getSystemLookAndFeelClassName();

        // Set the look and feel.
        try { UIManager.setLookAndFeel(lAndFName); }
        catch (UnsupportedLookAndFeelException exc) {
            System.err.println("Warning: UnsupportedLookAndFeel: " + lAndFName);
        }
        catch (Exception exc) {
            System.err.println("Error loading " + lAndFName + ": " + exc);
        }

        JFrame frame  = new JFrame("RICH Animator");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        Container pane = frame.getContentPane();
        pane.setLayout(new FlowLayout());
        pane.setBackground(new Color(75, 200, 150));

        JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);

        // The animator adds its tabs to the pane before pack(), so the frame is sized to fit them.
        new RichAnimator(pane, menuBar).start();

        frame.pack();
        frame.setVisible(true);
    } // end of main()
}
