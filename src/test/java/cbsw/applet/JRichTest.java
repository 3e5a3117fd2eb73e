/*
 * Starts the whole program once through JRich.main, with standard output and error caught in a
 * buffer, and then checks the window it opened. The frame and the caught text live in static
 * fields that every test reads, so all the tests share one running program. The help test puts the
 * first tab back when it ends, and the random-fire test clicks its check box twice so that it ends
 * unchecked. Screen's helpers find the controls and drive them on the event thread.
 */
package cbsw.applet;

import static cbsw.applet.Screen.*;
import static org.junit.Assert.*;

import cbsw.rich.Rich;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;

/** The program as it starts: JRich.main. */
public class JRichTest {
    /**
     * Found by its title after main returns; it stays null if no frame has that title, and first()
     * would then throw NullPointerException.
     */
    static JFrame frame;
    /**
     * Everything written to either stream while main ran.
     */
    static String printed;

    @BeforeClass
    public static void start() throws Exception {
        // The real streams are kept so that the finally block can put them back even if main
        // throws; otherwise output from later tests would keep going into the buffer.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Both streams autoflush into the same buffer, so lines from out and err land in the order
        // they were written.
        System.setOut(new PrintStream(log, true));
        System.setErr(new PrintStream(log, true));
        try { JRich.main(new String[0]); }
        finally { System.setOut(out); System.setErr(err); }
        printed = log.toString();
        // getFrames returns every frame made in this JVM; if more than one has the title, the last
        // one wins.
        for (Frame f : Frame.getFrames())
            if ("RICH Animator".equals(f.getTitle())) frame = (JFrame)f;
    }

    /**
     * Returns the first component of the given type in Screen.all's depth-first order, or null if
     * there is none.
     */
    static <T> T first(Class<T> type) {
        for (Component c : all(frame.getContentPane()))
            if (type.isInstance(c)) return type.cast(c);
        return null;
    }

    @Test
    public void startsWithTabsIconsMirrorsAndAxes() throws Exception {
        assertTrue(frame.isShowing());
        // The caught log is the failure message, so a failed load shows what was printed.
        assertFalse(printed, printed.contains("Error loading"));
        JTabbedPane tabs = first(JTabbedPane.class);
        assertEquals("Graphic", tabs.getTitleAt(0));
        assertEquals("Help", tabs.getTitleAt(1));
        // Each button that has an icon must hold an ImageIcon whose image has fully loaded, and
        // there must be exactly six of them; an icon of another kind would fail the cast.
        int icons = 0;
        for (Component c : all(frame.getContentPane()))
            if (c instanceof AbstractButton && ((AbstractButton)c).getIcon() != null) {
                assertEquals(MediaTracker.COMPLETE, ((ImageIcon)((AbstractButton)c).getIcon()).getImageLoadStatus());
                icons++;
            }
        assertEquals(6, icons);

        Rich rich = first(Rich.class);
        // The Rich view is painted into an image of its own size on the event thread, so its
        // pixels can be counted.
        BufferedImage view = new BufferedImage(rich.getWidth(), rich.getHeight(), BufferedImage.TYPE_INT_RGB);
        onEdt(() -> rich.paint(view.getGraphics()));
        // Only pixels that exactly equal light grey (counted as mirror) or yellow (counted as
        // axis) are counted, and each colour needs more than 100.
        int mirror = 0, axis = 0;
        for (int x = 0; x < view.getWidth(); x++)
            for (int y = 0; y < view.getHeight(); y++) {
                if (view.getRGB(x, y) == Color.lightGray.getRGB()) mirror++;
                if (view.getRGB(x, y) == Color.yellow.getRGB()) axis++;
            }
        assertTrue(mirror > 100 && axis > 100);
    }

    @Test
    public void helpTabDescribesTheControls() throws Exception {
        JTabbedPane tabs = first(JTabbedPane.class);
        onEdt(() -> tabs.setSelectedIndex(1));
        JEditorPane help = first(JEditorPane.class);
        String text = "";
        // Polls for up to 50 times 100 ms, about five seconds, because the help text may not be in
        // the document yet when the tab is shown.
        for (int i = 0; i < 50 && !text.contains("Fire now"); i++) {
            Thread.sleep(100);
            text = help.getDocument().getText(0, help.getDocument().getLength());
        }
        assertTrue(help.isShowing());
        assertTrue(text, text.contains("Fire now") && text.contains("Enter"));
        // Puts the first tab back so the other tests on the shared frame see the graphic.
        onEdt(() -> tabs.setSelectedIndex(0));
    }

    @Test
    public void animatorStillBuildsWhenTheHelpPageIsMissing() throws Exception {
        // The folder or jar that the compiled classes were loaded from.
        URL classes = RichAnimator.class.getProtectionDomain().getCodeSource().getLocation();
        // The parent is the platform loader, so RichAnimator and the other application classes are
        // loaded again by this loader; any resource whose name ends in helpText.html is hidden
        // from it.
        ClassLoader withoutHelp = new URLClassLoader(new URL[] {classes}, ClassLoader.getPlatformClassLoader()) {
            public URL findResource(String name) {
                return name.endsWith("helpText.html") ? null : super.findResource(name);
            }
        };
        JPanel pane = new JPanel();
        // Reflection is needed because the class from this loader is a different class from the
        // test's RichAnimator; anything the constructor throws comes back through onEdt.
        onEdt(() -> withoutHelp.loadClass("cbsw.applet.RichAnimator")
                .getConstructor(Container.class, JMenuBar.class).newInstance(pane, new JMenuBar()));
        // The tabbed pane is the pane's first child, and the Help tab exists even without its
        // page.
        assertEquals("Help", ((JTabbedPane)pane.getComponent(0)).getTitleAt(1));
    }

    @Test
    public void fireAtRandomFiresByItselfUntilUnchecked() throws Exception {
        Rich rich = first(Rich.class);
        // The first click checks the box; a rate of 10 is then typed and entered.
        click(frame, "Fire at random");
        type(frame, "Rate", "10");
        int fired = 0;
        // Waits up to about five seconds for at least three cyan particle labels.
        for (int i = 0; i < 50 && fired < 3; i++) {
            Thread.sleep(100);
            fired = shown(rich.getElevation(), "cyan13.gif").size();
        }
        assertTrue(fired >= 3);

        // The second click unchecks the box. The count taken at once is an upper bound: after a
        // second there may be fewer labels, but never more.
        click(frame, "Fire at random");
        fired = shown(rich.getElevation(), "cyan13.gif").size();
        Thread.sleep(1000);
        assertTrue(shown(rich.getElevation(), "cyan13.gif").size() <= fired);
    }
}
