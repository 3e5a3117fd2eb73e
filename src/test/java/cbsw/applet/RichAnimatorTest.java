/*
 * Builds a fresh RichAnimator on a new panel before each test and drives it with Screen's helpers:
 * clicks, typed fields, mouse drags and timer ticks. A particle is recognised by the image on its
 * label in the elevation view (cyan, yellow, purple or grey), and photons by the green image on
 * the two image panes. tick calls the detector's frame step directly, so a test can advance a set
 * number of frames without waiting.
 */
package cbsw.applet;

import static cbsw.applet.Screen.*;
import static org.junit.Assert.*;

import java.awt.Point;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

import org.junit.Before;
import org.junit.Test;

public class RichAnimatorTest {
    JPanel pane;
    /**
     * Assigned inside the onEdt lambda, so the animator is built on the event thread.
     */
    RichAnimator animator;

    @Before
    public void build() throws Exception {
        pane = new JPanel();
        onEdt(() -> animator = new RichAnimator(pane, new JMenuBar()));
    }

    @Test
    public void dragToTheLeftFiresAParticleThatMakesARing() throws Exception {
        // A leftward drag from x 300 to x 100 at height 260. After 15 frames there must be exactly
        // one kaon, and it must be to the right of x 300, so it travels opposite to the drag.
        // There must also be photons on the image panes.
        drag(animator.getElevation(), 300, 260, 100, 260);
        tick(animator.rich, 15);
        List<JLabel> kaons = shown(animator.getElevation(), "cyan13.gif");
        assertEquals(1, kaons.size());
        assertTrue(kaons.get(0).getX() > 300);
        assertTrue(photonsOnImages(animator.rich) > 0);

        drag(animator.getElevation(), 300, 100, 301, 400);    // no horizontal part
        // The count stays at one, so this drag fired nothing.
        assertEquals(1, shown(animator.getElevation(), "cyan13.gif").size());
    }

    @Test
    public void fireNowUsesTheMomentumAndAngleFields() throws Exception {
        type(pane, "Momentum", "1");     // a 1 GeV kaon is below threshold
        type(pane, "Angle", "0");
        click(pane, "Fire now");
        // After 20 frames at angle 0, the single kaon is still at y 243, and no photons reach the
        // image panes.
        tick(animator.rich, 20);
        List<JLabel> kaons = shown(animator.getElevation(), "cyan13.gif");
        assertEquals(1, kaons.size());
        assertEquals(243, kaons.get(0).getY());   // on the axis
        assertEquals(0, photonsOnImages(animator.rich));
    }

    @Test
    public void playGodFiresTheTypedMassFromButtonAndMouse() throws Exception {
        click(pane, "Play God");
        type(pane, "Play God", "100");   // the mass field beside the button
        click(pane, "Fire now");
        tick(animator.rich, 20);
        // The typed mass gives exactly one grey particle and no photons.
        assertEquals(1, shown(animator.getElevation(), "grey13.gif").size());
        assertEquals(0, photonsOnImages(animator.rich));

        // The same leftward drag as in the first test now fires a second grey particle, so the
        // mouse also uses the Play God choice.
        drag(animator.getElevation(), 300, 260, 100, 260);
        assertEquals(2, shown(animator.getElevation(), "grey13.gif").size());
    }

    @Test
    public void randomTypeDisablesTheButtonsAndFiresPionsKaonsAndProtons() throws Exception {
        // Choosing the type at random disables all four type buttons.
        click(pane, "Choose particle type at random");
        for (String button : new String[] {"Pion", "Kaon", "Proton", "Play God"})
            assertFalse(find(pane, button).isEnabled());
        // Thirty shots with no ticks. Each shot adds one label in one of the three colours, and no
        // single type may take all thirty.
        for (int i = 0; i < 30; i++) click(pane, "Fire now");
        int pions = shown(animator.getElevation(), "yellow13.gif").size();
        int kaons = shown(animator.getElevation(), "cyan13.gif").size();
        int protons = shown(animator.getElevation(), "purple13.gif").size();
        assertEquals(30, pions + kaons + protons);
        assertTrue(pions < 30 && kaons < 30 && protons < 30);
    }

    @Test
    public void randomMomentumDisablesTheFieldsAndVariesTheShots() throws Exception {
        click(pane, "Pause");            // every shot gets the same frames
        click(pane, "Random");
        assertFalse(field(pane, "Momentum").isEnabled());
        assertFalse(field(pane, "Angle").isEnabled());
        // Ten shots and one frame; at least two different heights show that momentum or angle
        // varied between shots.
        for (int i = 0; i < 10; i++) click(pane, "Fire now");
        tick(animator.rich, 1);
        Set<Integer> heights = new HashSet<>();
        for (JLabel kaon : shown(animator.getElevation(), "cyan13.gif")) heights.add(kaon.getY());
        assertTrue(heights.size() > 1);

        // Fixed turns the fields back on.
        click(pane, "Fixed");
        assertTrue(field(pane, "Momentum").isEnabled());
    }

    @Test
    public void pauseStopsTheAnimationAndResumeGoesOn() throws Exception {
        // Unlike the other tests, this one relies on the real timer: the kaon must not move for
        // 500 ms while paused, and must have moved 500 ms after Resume.
        click(pane, "Fire now");
        click(pane, "Pause");
        Point paused = shown(animator.getElevation(), "cyan13.gif").get(0).getLocation();
        Thread.sleep(500);
        assertEquals(paused, shown(animator.getElevation(), "cyan13.gif").get(0).getLocation());
        click(pane, "Resume");
        Thread.sleep(500);
        assertNotEquals(paused, shown(animator.getElevation(), "cyan13.gif").get(0).getLocation());
    }

    @Test
    public void refractiveIndexDecidesWhetherAKaonRadiates() throws Exception {
        // With an index of 1.0001 the kaon gives no photons; with 1.03 the next shot gives some.
        // The count also covers any photons from the first shot, of which there are none.
        type(pane, "Refractive index", "1.0001");
        click(pane, "Fire now");
        tick(animator.rich, 20);
        assertEquals(0, photonsOnImages(animator.rich));

        type(pane, "Refractive index", "1.03");
        click(pane, "Fire now");
        tick(animator.rich, 20);
        assertTrue(photonsOnImages(animator.rich) > 0);
    }
}
