/*
 * Moves one particle or photon across the elevation view on each timer tick and marks where it
 * lands on a mirror image plane. The constructor derives speed and the Cherenkov cosine from
 * momentum, mass and refractive index, and setGraphics must run next to add the labels to their
 * panes. Each updatePosition call advances a plane and a conical trajectory, draws one of them
 * according to the shared static projection flag, and updates daughter photons recursively,
 * dropping those out of view. It may then emit a new photon while the particle is above threshold
 * and before its mirror.
 */
package cbsw.rich;

import java.awt.Image;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;

public class Particle {
    
    /**
     * Panes and pane size are set by setGraphics and passed on to each emitted photon.
     */
    JLayeredPane elevation;
    JLayeredPane upperImage;
    JLayeredPane lowerImage;
    int bgWidth;
    int bgHeight;
    JLabel label;
    JLabel imageLabel;
    int labelWidth;
    int labelHeight;
    
    /**
     * Has momentum's direction and length beta; Trajectory advances the position by five times
     * this per tick.
     */
    Vector3D velocity;
    double beta;
    Vector3D momentum;
    int layer;
    /**
     * Photons emitted by this particle; this particle's updatePosition both updates them and
     * removes them.
     */
    LinkedList daughters;
    
    /**
     * Ticks since the trajectory start, or since a photon's reflection; trajectories compute
     * position from it in closed form, not incrementally.
     */
    int ticks=0;
    
    double refractiveIndex;
    /**
     * Holds 1/(n·beta); a value above 1 means the particle is below threshold and emits nothing.
     */
    double cosThetaC;
    
    int type;
    /**
     * Type codes index massTable and gifTable, so their order must match those arrays.
     */
    public static int PHOTON=0;
    public static int PION=1;
    public static int KAON=2;
    public static int PROTON=3;
    public static int UNSPECIFIED=4;
    /**
     * Shared by all particles: true draws the conical trajectories, false the plane ones.
     */
    static boolean conicalProjection = true;
    
    public static double[] massTable={0,0.13956995,0.493677,0.93827231,0};
    public static String[] gifTable={"green8.gif","yellow13.gif","cyan13.gif","purple13.gif","grey13.gif"};
    
    double mass;
    /**
     * The plane trajectory follows the full 3D path and drives reflection, emission, bounds and
     * image placement; the conical one is only drawn.
     */
    Trajectory planeTrajectory;
    Trajectory conicalTrajectory;
    
    public Particle() { daughters = new LinkedList(); }
    
    public Particle(String image,int type, Vector3D position, Vector3D momentum,double mass,double refractiveIndex) {
        daughters = new LinkedList();
        // Reads the static RichImages cache, so a RichImages must have been constructed first.
        ImageIcon icon = new ImageIcon((Image)RichImages.cache.get(image));
        label = new JLabel(icon);
        imageLabel = new JLabel(icon);
        labelWidth = icon.getIconWidth();
        labelHeight = icon.getIconHeight();
        this.type = type;
        this.mass = mass;
        this.refractiveIndex=refractiveIndex;
        this.momentum = momentum;
        double p = this.momentum.mod();
        // Photons sit on layer 2, above particles on layer 1, and travel at 1/n.
        if (this.type==PHOTON) {
            layer = 2;
            beta = 1/this.refractiveIndex;
            cosThetaC = 1.0;
        }
        else {
            layer = 1;
            // Gives beta = p/sqrt(p²+m²): a kaon (m 0.4937) with |p| 4 has beta 0.9925 and, at n
            // 1.03, cosThetaC 0.978, so it radiates; below about |p| 2.0 cosThetaC exceeds 1.
            beta = Math.sqrt(p*p/(p*p + this.mass*this.mass));
            cosThetaC = 1/(this.refractiveIndex*beta);
        }
        velocity = this.momentum.normalise(beta);
        // Both trajectories start identical; for photons the emitting particle then swaps in a
        // separate conical one.
        planeTrajectory = new Trajectory(position,velocity);
        conicalTrajectory = new Trajectory(position,velocity);
    }
    
    public void setGraphics(JLayeredPane elevation,JLayeredPane upperImage,JLayeredPane lowerImage,int bgWidth,int bgHeight) {
        this.elevation = elevation;
        this.upperImage = upperImage;
        this.lowerImage = lowerImage;
        this.bgWidth = bgWidth;
        this.bgHeight = bgHeight;
        // The main label starts off-screen at (-50,-50) until the first updatePosition places it.
        label.setBounds(-50,-50,labelWidth,labelHeight);
        this.elevation.add(label,new Integer(layer),-1);
        // The image label is placed once, from the image point precomputed by the trajectory: its
        // z sets x and its y sets y, each shifted by half the icon and by bgWidth/6.
        imageLabel.setBounds((int)(planeTrajectory.getImagePoint().getCoordinate(2)-labelWidth/2.0+this.bgWidth/6.0),
        (int)(planeTrajectory.getImagePoint().getCoordinate(1)-labelHeight/2.0+this.bgWidth/6.0),labelWidth,labelHeight);
        // The pane is chosen by which half of the elevation the trajectory started in.
        if (planeTrajectory.isUpper())
            this.upperImage.add(imageLabel,new Integer(layer),-1);
        else
            this.lowerImage.add(imageLabel,new Integer(layer),-1);        
    }
    
    /**
     * Replaces the copy made by the constructor, so a photon's drawn path can differ from its real
     * one.
     */
    public void setConicalTrajectory(Trajectory conicalTrajectory) {
        this.conicalTrajectory = null;
        this.conicalTrajectory = conicalTrajectory;
    }
    
    public static void setConicalProjection() { conicalProjection = true; };
    
    public static void setPlaneProjection() { conicalProjection = false; }
    
    public JLabel getLabel() { return label; }
    
    public JLabel getImageLabel() { return imageLabel; }
    
    public int getLayer() { return layer; }
    
    public int getType() { return type; }
    
    public Vector3D getVelocity() { return velocity; }
    
    /**
     * Called once per timer tick with Rich's pixel-to-space and space-to-pixel transforms.
     */
    public void updatePosition(AffineTransform toDeviceAT,AffineTransform toSpaceAT) {
        ticks++;
        // The photon's plane trajectory decides when to reflect, and the conical one reflects on
        // the same tick; ticks restarts at 0 so both then measure from their mirror hit points.
        if (type==PHOTON && planeTrajectory.reflectionPending()) {
            planeTrajectory.doReflection();
            conicalTrajectory.doReflection();
            ticks=0;
        }
        Vector3D planeV3D = planeTrajectory.updatePosition(ticks);
        Vector3D conicalV3D = conicalTrajectory.updatePosition(ticks);
        Point2D.Double p;
        // Shifts by half the icon so the label centres on the point, then maps space to pixels.
        if (conicalProjection)
           p = new Point2D.Double(conicalV3D.getCoordinate(0)-labelWidth/2.0,conicalV3D.getCoordinate(1)-labelHeight/2.0);
        else
           p = new Point2D.Double(planeV3D.getCoordinate(0)-labelWidth/2.0,planeV3D.getCoordinate(1)-labelHeight/2.0);
        p = (Point2D.Double)toDeviceAT.transform(p,null);
        label.setLocation(new Point((int)p.getX(),(int)p.getY()));
        Iterator i = daughters.iterator();
        while (i.hasNext()) {
            Particle particle = (Particle)i.next();
            particle.updatePosition(toDeviceAT,toSpaceAT);
            // A daughter that leaves the view loses both labels from their panes and is dropped
            // through the iterator, so the list is not changed under the loop.
            if (particle.outOfBounds(toSpaceAT,0,0,bgWidth,bgHeight)) {
                 particle.getLabel().setLocation(new Point(-50,-50));
                 elevation.remove(particle.getLabel());
                 if (particle.planeTrajectory.isUpper()) {
                     particle.getImageLabel().setLocation(new Point(-50,-50));
                     upperImage.remove(particle.getImageLabel());
                 }
                 else {
                     particle.getImageLabel().setLocation(new Point(-50,-50));
                     lowerImage.remove(particle.getImageLabel());
                 }
                 i.remove();
             }
        };
        
        
        // Emits only from non-photons above threshold (otherwise the square root below would be of
        // a negative), on about 40% of ticks, and only before the particle reaches its mirror.
        if (type==PHOTON) return;
        if (cosThetaC>1) return;
        if (Math.random()>0.4) return;
        if (planeTrajectory.isAfterMirror()) return;
        // The cone is built around the x axis and passed to rotate with the track's unit x and y
        // components.
        double ax=velocity.normalise().getCoordinate(0);
        double ay=velocity.normalise().getCoordinate(1);
        
        double s = Math.sqrt(1-cosThetaC*cosThetaC);
        
        // A random azimuth phi puts the photon anywhere on the cone of half-angle acos(cosThetaC).
        double phi = 2*Math.PI*Math.random();
        double sin = Math.sin(phi);
        double cos = Math.cos(phi);
        Vector3D photonMomentum3D = new Vector3D(cosThetaC,s*cos,s*sin).rotate(ax,ay);
        
        // The photon starts at the particle's current position; type PHOTON gives it speed 1/n
        // whatever the mass.
        Particle photon = new Particle(Particle.gifTable[PHOTON],PHOTON,planeTrajectory.getPosition(),photonMomentum3D,0,refractiveIndex);
        photon.setGraphics(elevation,upperImage,lowerImage,bgWidth,bgHeight);
        
        // For the conical view the azimuth is snapped to 0 or π by the sign of cos phi, which
        // keeps the photon in the x-y plane on the same side of the cone, at the photon's own
        // speed.
        double coneSign=0;
        if (cos>0)
            coneSign = 1;
        else
            coneSign = -1;
        
        Vector3D conicalPhotonMomentum3D = new Vector3D(cosThetaC,s*coneSign,s*0.0).rotate(ax,ay);
        photon.setConicalTrajectory(new Trajectory(planeTrajectory.getPosition(),conicalPhotonMomentum3D.normalise(photon.getVelocity().mod())));
        
        daughters.add(photon);
    }
    
    /**
     * Converts the pixel rectangle's corners to space and tests the plane trajectory; photons also
     * count as out once they cross y = 0 into the other half.
     */
    public boolean outOfBounds(AffineTransform toSpaceAT,int xmin,int ymin,int xmax,int ymax) {
        Point2D.Double min = new Point2D.Double(xmin,ymin);
        min = (Point2D.Double)toSpaceAT.transform(min,null);
        Point2D.Double max = new Point2D.Double(xmax,ymax);
        max = (Point2D.Double)toSpaceAT.transform(max,null);
        if (this.type==PHOTON)
            return planeTrajectory.photonOutOfBounds(min,max);
        else
            return planeTrajectory.outOfBounds(min,max);
    }
    
    /**
     * Rich keeps an out-of-view particle while this is true, so its photons go on updating.
     */
    public boolean hasDaughters()  { return !daughters.isEmpty(); }
    
    public boolean isUpper() { return planeTrajectory.isUpper(); }
    
}
