/*
 * Static helpers that the test classes share to reach Swing controls by their visible text and use
 * them as a user would. Each action goes through onEdt, which runs it on the event dispatch
 * thread, waits for it, and rethrows whatever it threw, so an assertion that fails inside still
 * fails the test. Controls are found by a depth-first walk of the container tree. A text field is
 * found as the next sibling of its button or label.
 */
package cbsw.applet;

import cbsw.rich.Rich;
import cbsw.rich.RichImages;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Finds the animator's controls and uses them as a user does, on the event thread. */
public class Screen {

    /**
     * Like Runnable, but it may throw checked exceptions, so lambdas can call reflection or
     * document methods.
     */
    public interface Step { void run() throws Exception; }

    /**
     * invokeAndWait blocks until the step has run; the one-element array carries the throwable out
     * of the lambda. Errors, including AssertionError, are rethrown as they are, and anything else
     * as an Exception. Calling this from the event thread itself makes invokeAndWait throw an
     * Error.
     */
    public static void onEdt(Step step) throws Exception {
        Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> {
            try { step.run(); } catch (Throwable e) { failure[0] = e; }
        });
        if (failure[0] instanceof Error) throw (Error)failure[0];
        if (failure[0] != null) throw (Exception)failure[0];
    }

    /**
     * Pre-order: each child, then all its descendants; the root itself is not in the list.
     */
    public static List<Component> all(Container root) {
        List<Component> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            found.add(c);
            if (c instanceof Container) found.addAll(all((Container)c));
        }
        return found;
    }

    /** The button or label with this text. */
    public static Component find(Container root, String text) {
        // The text must match exactly, and the first match in tree order wins; if none matches, an
        // AssertionError names the missing text.
        for (Component c : all(root))
            if (c instanceof AbstractButton && text.equals(((AbstractButton)c).getText())
                    || c instanceof JLabel && text.equals(((JLabel)c).getText()))
                return c;
        throw new AssertionError("no control " + text);
    }

    /** The field beside the button or label with this text. */
    public static JTextField field(Container root, String text) {
        // The field must be the very next child of the same parent; otherwise the index or the
        // cast fails.
        Component c = find(root, text);
        Container parent = c.getParent();
        for (int i = 0; i < parent.getComponentCount(); i++)
            if (parent.getComponent(i) == c) return (JTextField)parent.getComponent(i + 1);
        return null;
    }

    public static void click(Container root, String text) throws Exception {
        // doClick fires the button's listeners as a real press would, and it toggles check boxes
        // and radio buttons.
        onEdt(() -> ((AbstractButton)find(root, text)).doClick());
    }

    /** Types a value into the field beside the label and presses Enter. */
    public static void type(Container root, String label, String value) throws Exception {
        onEdt(() -> {
            JTextField field = field(root, label);
            field.setText(value);
            // postActionEvent notifies the field's action listeners as Enter would.
            field.postActionEvent();
        });
    }

    /**
     * Only a press and a release are sent, with the same timestamp and with button 1; there are no
     * drag events between them. The coordinates are relative to the view.
     */
    public static void drag(JLayeredPane view, int fromX, int fromY, int toX, int toY) throws Exception {
        onEdt(() -> {
            long now = System.currentTimeMillis();
            view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, now, 0, fromX, fromY, 1, false, MouseEvent.BUTTON1));
            view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, now, 0, toX, toY, 1, false, MouseEvent.BUTTON1));
        });
    }

    /** Frames of the animation, as the detector's timer gives them. */
    public static void tick(Rich rich, int frames) throws Exception {
        // Each frame is one actionPerformed call made in its own onEdt call, as a timer event
        // would be.
        for (int i = 0; i < frames; i++)
            onEdt(() -> rich.actionPerformed(new ActionEvent(rich, ActionEvent.ACTION_PERFORMED, null)));
    }

    /** The labels on a pane that show this image. */
    public static List<JLabel> shown(JLayeredPane pane, String gif) throws Exception {
        List<JLabel> found = new ArrayList<>();
        onEdt(() -> {
            // Only direct children of the pane are checked. A label matches when its icon wraps
            // the very Image instance cached under that gif name; the comparison is by identity.
            for (Component c : pane.getComponents())
                if (c instanceof JLabel && ((JLabel)c).getIcon() instanceof ImageIcon
                        && ((ImageIcon)((JLabel)c).getIcon()).getImage() == RichImages.cache.get(gif))
                    found.add((JLabel)c);
        });
        return found;
    }

    public static int photonsOnImages(Rich rich) throws Exception {
        // The total number of green photon labels on the upper and lower image panes.
        return shown(rich.getUpperImage(), "green8.gif").size() + shown(rich.getLowerImage(), "green8.gif").size();
    }
}
