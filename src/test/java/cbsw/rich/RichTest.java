/*
 * Tests the detector classes from inside their own package, so they can read fields such as
 * particles, daughters, timer and toDeviceAT directly. Two tests build a full animator and reach
 * its Rich as the parent of the elevation pane. The reflection test uses Trajectory and Optic
 * alone, with no Swing.
 */
package cbsw.rich;

import static cbsw.applet.Screen.*;
import static org.junit.Assert.*;

import cbsw.applet.RichAnimator;

import java.awt.geom.Point2D;

import javax.swing.JMenuBar;
import javax.swing.JPanel;

import org.junit.Test;

public class RichTest {

    static Rich build(JPanel pane) throws Exception {
        RichAnimator[] animator = new RichAnimator[1];
        // The one-element array carries the animator out of the lambda run on the event thread.
        onEdt(() -> animator[0] = new RichAnimator(pane, new JMenuBar()));
        return (Rich)animator[0].getElevation().getParent();
    }

    @Test
    public void projectionRadiosChooseWherePhotonsAreDrawn() throws Exception {
        JPanel pane = new JPanel();
        Rich rich = build(pane);
        // Fires in plane projection for 15 frames, then switches to conical; one more frame moves
        // the labels to the new projection.
        click(pane, "Plane projection");
        click(pane, "Fire now");
        tick(rich, 15);
        assertPhotonsDrawnOn(rich, false);
        click(pane, "Conical projection");
        tick(rich, 1);
        assertPhotonsDrawnOn(rich, true);
    }

    /**
     * Each drawn photon from the first particle must have its label at the chosen trajectory's
     * position, shifted by minus 4 in x and y, mapped to the device and truncated to int. At least
     * one photon's two projections must differ in y by more than 2, or the check could not tell
     * them apart.
     */
    void assertPhotonsDrawnOn(Rich rich, boolean conical) throws Exception {
        onEdt(() -> {
            int differ = 0;
            for (Object o : ((Particle)rich.particles.getFirst()).daughters) {
                Particle photon = (Particle)o;
                if (photon.ticks == 0) continue;     // not drawn yet
                Vector3D drawn = (conical ? photon.conicalTrajectory : photon.planeTrajectory).getPosition();
                Vector3D other = (conical ? photon.planeTrajectory : photon.conicalTrajectory).getPosition();
                Point2D p = rich.toDeviceAT.transform(new Point2D.Double(drawn.getCoordinate(0) - 4, drawn.getCoordinate(1) - 4), null);
                assertEquals((int)p.getX(), photon.getLabel().getX());
                assertEquals((int)p.getY(), photon.getLabel().getY());
                if (Math.abs(drawn.getCoordinate(1) - other.getCoordinate(1)) > 2) differ++;
            }
            assertTrue(differ > 0);
        });
    }

    @Test
    public void frameSpeedSetsTheAnimationRate() throws Exception {
        JPanel pane = new JPanel();
        Rich rich = build(pane);
        type(pane, "Frame speed", "20");
        // 20 frames a second gives 1000 / 20 = 50 ms between timer ticks.
        assertEquals(50, rich.timer.getDelay());
    }

    @Test
    public void reflectionLandsOnTheMirrorAndSendsThePhotonBack() {
        // A photon starts at x 200 with y -20 or 20; for y = 20 its velocity is (0.95, 0.1, 0.1).
        // A negative y meets Optic.Up and a positive y meets Optic.Down. The hit point must lie on
        // that mirror's sphere and beyond x 200, and the reflected velocity must point back in x
        // while keeping its length.
        for (double y : new double[] {-20, 20}) {
            Trajectory photon = new Trajectory(new Vector3D(200, y, 0), new Vector3D(0.95, y / 200, 0.1));
            Optic mirror = y < 0 ? Optic.Up : Optic.Down;
            Vector3D hit = photon.reflectedInitialPosition;
            assertEquals(mirror.mirrorRadius, hit.sub(mirror.mirrorCentre).mod(), 1e-6);
            assertTrue(hit.getCoordinate(0) > 200);
            assertTrue(photon.reflectedInitialVelocity.getCoordinate(0) < 0);
            assertEquals(photon.initialVelocity.mod(), photon.reflectedInitialVelocity.mod(), 1e-9);
        }
    }
}
