/*
 * Runs the simulation panel: a Swing timer calls actionPerformed, which advances every fired
 * particle, and the same listener takes refractive index and frame-rate edits from text fields. A
 * mouse drag on the elevation pane fires a particle from the press point, with momentum taken from
 * the drag. paintComponent draws the two mirrors, their image planes and the axes in space
 * coordinates. The pixel-to-space transforms built in the constructor are passed to each Particle
 * on every tick, and the constructor also starts the timer.
 */
package cbsw.rich;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;

/** This class does all the work for the RICH mirror simulation */ 
public class Rich extends JPanel implements MouseListener,ActionListener {
    
    /**
     * Fires actionPerformed with a null command every 1000/framesPerSecond milliseconds.
     */
    Timer timer;
    int ticks;
    int framesPerSecond=10;
    Graphics2D g2d;
    BasicStroke opticStroke = new BasicStroke(4.0f);
    BasicStroke axisStroke = new BasicStroke(2.0f);
    Color opticColor = Color.lightGray;
    Color axisColor = Color.yellow;
    Color bgColor = new Color(50,150,100);
    
    JLayeredPane elevation;
    JLayeredPane upperImage;
    JLayeredPane lowerImage;
    JLabel label;
    Image particle;
    int bgWidth;
    int bgHeight;
    
    /**
     * Top-level particles in flight; photons live in their parent's daughters list instead.
     */
    LinkedList particles;
    RichImages imgs;
    /**
     * Space position of the last mouse press, held until the release fires the particle.
     */
    Vector3D pressV3D;
    Vector3D releaseV3D;
    
    /**
     * Read on mouse release; the mass is used only for UNSPECIFIED, and other types take their
     * massTable entry.
     */
    int particleType = Particle.KAON;
    
    double mass = Particle.massTable[Particle.KAON];
    double beta = 1.0;
    
    /**
     * Pixel point that maps to space (0,0): 50 pixels in from the left edge, halfway down.
     */
    public Vector3D origin;
    public AffineTransform toSpaceAT;
    public AffineTransform toDeviceAT;
    /**
     * Half-length of each drawn image-plane line, in space units.
     */
    static double halfImage = 80;
    /**
     * Affects only particles fired after it changes, because each Particle keeps the value it was
     * built with.
     */
    double refractiveIndex=1.03;
    
    /**
     * A null command marks a timer tick; otherwise the command names the text field that was
     * edited.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd == null) {
            ticks++;
            Iterator i = particles.iterator();
            while (i.hasNext()) {
                Particle particle = (Particle)i.next();
                particle.updatePosition(toDeviceAT,toSpaceAT);
                // A top-level particle is removed only when it is out of view and has no photons
                // left, so a track that has left the view keeps updating its photons until they
                // are all gone.
                if (particle.outOfBounds(toSpaceAT,0,0,bgWidth,bgHeight)==true && particle.hasDaughters()==false) {
                     particle.getLabel().setLocation(new Point(-50,-50));
                     elevation.remove(particle.getLabel());
                     particle.getImageLabel().setLocation(new Point(-50,-50));
                     if (particle.isUpper())
                        upperImage.remove(particle.getImageLabel());
                     else
                        lowerImage.remove(particle.getImageLabel());
                     i.remove();
                 }
            }
        }
        else {
            if (cmd.equals("refractiveIndex")) {
                // Non-numeric text throws NumberFormatException out of the listener and leaves the
                // old value in place.
                refractiveIndex = Double.parseDouble(((JTextField)e.getSource()).getText());
                System.err.println("Refractive index "+refractiveIndex);              
            }
            if (cmd.equals("framesPerSecond")) {
                framesPerSecond = Integer.parseInt(((JTextField)e.getSource()).getText());
                // The delay in milliseconds comes from the rate: 10 fps gives 100 ms, and 0 would
                // make this division throw.
                timer.setDelay(1000/framesPerSecond);
                System.err.println("Frames per second "+framesPerSecond);
            }
        }
     }
    
    public Rich(int bgWidth,int bgHeight) {
        
        this.bgWidth = bgWidth;
        this.bgHeight = bgHeight;
        
        //Set up the transformation between (x,y) on the screen and
        //physical (x,y) coordinates
        origin = new Vector3D(50,(float)bgHeight/2,0);
        toSpaceAT = new AffineTransform();
        // Space units per pixel chosen to fit 1.5 mirror radii across the width: with R 400 and
        // bgWidth 600, one pixel is one unit.
        double pixelSize = 1.5*Optic.Up.mirrorRadius/this.bgWidth;
        toSpaceAT.scale(pixelSize,pixelSize);
        // Scale then translate means a pixel is first shifted by -origin and then scaled, so
        // origin lands on space (0,0); in the example above, the mirror axis point (400,0) sits at
        // pixel (450, bgHeight/2).
        toSpaceAT.translate(-origin.getCoordinate(0),-origin.getCoordinate(1));
        try {
            // The inverse maps space to pixels for Particle labels and for paintComponent.
            toDeviceAT = toSpaceAT.createInverse();
        }
        catch (NoninvertibleTransformException ex) {
            System.err.println("Unable to invert transformation ");
        }
        
        //Set up labels for main component and components to show the two images
        this.setLayout(new BorderLayout());
        // The elevation is the main view and the only pane that listens for mouse presses.
        elevation = new JLayeredPane();
        elevation.setPreferredSize(new Dimension(this.bgWidth,this.bgHeight));
        elevation.setBackground(bgColor);
        elevation.setBorder(new BevelBorder(BevelBorder.RAISED));
        elevation.addMouseListener(this);
        this.add(elevation,BorderLayout.CENTER);
        // Two image panes stacked on the east side, each a third of the width and half the height,
        // one for each half of the elevation.
        Box images = new Box(BoxLayout.Y_AXIS);
        upperImage = new JLayeredPane();
        upperImage.setPreferredSize(new Dimension(this.bgWidth/3,this.bgHeight/2));
        upperImage.setBackground(bgColor);
        upperImage.setBorder(new BevelBorder(BevelBorder.RAISED));
        upperImage.setOpaque(true);
        images.add(upperImage);
        lowerImage = new JLayeredPane();
        lowerImage.setPreferredSize(new Dimension(this.bgWidth/3,this.bgHeight/2));
        lowerImage.setBackground(bgColor);
        lowerImage.setBorder(new BevelBorder(BevelBorder.RAISED));
        lowerImage.setOpaque(true);
        images.add(lowerImage);
        this.add(images,BorderLayout.EAST);
        
        particles = new LinkedList();
        // Ticks begin at once, and coalescing merges queued ticks if handling falls behind.
        timer = new Timer(1000/framesPerSecond,this);
        timer.setInitialDelay(0);
        timer.setCoalesce(true);
        timer.start();
    }
    
    public void start() { timer.start(); }
    
    public void stop() { timer.stop(); }
    
    public int getFramesPerSecond() { return framesPerSecond; }
    
    public double getRefractiveIndex() { return refractiveIndex; }
    
    /**
     * Sets what the next drag fires; the mass is used only when the type is UNSPECIFIED.
     */
    public void setParticle(int particleType,double mass) {
        this.particleType = particleType;
        this.mass = mass;
    }
    
    /**
     * Rejects any momentum whose x part lies within ±0.1, so tiny drags or drags nearly straight
     * across the axis fire nothing.
     */
    public void fireParticle(int particleType,Vector3D pressV3D,Vector3D momentumV3D) {
        double ax = momentumV3D.getCoordinate(0);
        if (ax<=0.1 && ax>=-0.1) return;
        // Builds the particle with the current refractive index and adds its labels before it
        // joins the list the timer walks.
        Particle particle = new Particle(Particle.gifTable[particleType],particleType,pressV3D,momentumV3D,particleType==Particle.UNSPECIFIED ? mass : Particle.massTable[particleType],refractiveIndex);
        particle.setGraphics(elevation,upperImage,lowerImage,bgWidth,bgHeight);
        particles.add(particle);
    }
    
    public void mousePressed(MouseEvent e) {
        Point2D.Double p = new Point2D.Double(e.getX(),e.getY());
        pressV3D = new Vector3D((Point2D.Double)toSpaceAT.transform(p,null));
     }
    
    public void mouseReleased(MouseEvent e) {
        Point2D.Double p = new Point2D.Double(e.getX(),e.getY());
        releaseV3D = new Vector3D((Point2D.Double)toSpaceAT.transform(p,null));   
        // Momentum is press minus release, scaled by 0.05, so the particle flies opposite to the
        // drag: at one unit per pixel, dragging 80 pixels to the left fires to the right with |p|
        // 4.
        Vector3D momentumV3D = (pressV3D.sub(releaseV3D)).scale(0.05);
        fireParticle(particleType,pressV3D,momentumV3D);
    }
    
    public void mouseClicked(MouseEvent e) { }
    
    public void mouseEntered(MouseEvent e) { }
    
    public void mouseExited(MouseEvent e) { }
    
    public JLayeredPane getElevation() { return elevation; }
    
    public JLayeredPane getUpperImage() { return upperImage; }
    
    public JLayeredPane getLowerImage() { return lowerImage; }
    
    public int getBgWidth() { return bgWidth; }
    
    public int getBgHeight() { return bgHeight; }
    
    // Background and mirrors
    public void paintComponent(Graphics graphics) {
        Graphics2D g2d = (Graphics2D)graphics;
        // Saved so it can be restored after drawing in space units, leaving the child panes
        // painted in pixels.
        AffineTransform currentAT = g2d.getTransform();
        super.paintComponent(graphics);
        g2d.setColor(bgColor);
        g2d.fillRect(0,0,elevation.getWidth(),elevation.getHeight());
        // From here on, coordinates are space units, so mirror geometry is taken straight from
        // Optic.
        g2d.transform(toDeviceAT);
        g2d.setColor(opticColor);
        g2d.setStroke(opticStroke);
        // Each arc's box is its mirror sphere's bounding square; the arc starts at angle 0 and
        // sweeps back by the tilt in degrees, ending at the axis point (R,0) where both spheres
        // meet the axis.
        g2d.drawArc((int)(Optic.Up.mirrorCentre.getCoordinate(0)-Optic.Up.mirrorRadius),
                    (int)(Optic.Up.mirrorCentre.getCoordinate(1)-Optic.Up.mirrorRadius),
                    (int)(2*Optic.Up.mirrorRadius),(int)(2*Optic.Up.mirrorRadius),0,(int)(-Math.toDegrees(Optic.Up.mirrorTilt)));
        g2d.drawArc((int)(Optic.Down.mirrorCentre.getCoordinate(0)-Optic.Down.mirrorRadius),
                    (int)(Optic.Down.mirrorCentre.getCoordinate(1)-Optic.Down.mirrorRadius),
                    (int)(2*Optic.Down.mirrorRadius),(int)(2*Optic.Down.mirrorRadius),0,(int)(-Math.toDegrees(Optic.Down.mirrorTilt)));
        // Each image plane is drawn as a segment 2·halfImage long through imageCentre, at right
        // angles to imageNormal; Down reuses Up's offsets with the y sign flipped to match its
        // opposite tilt.
        double dxImage = halfImage*Math.sin(2*Optic.Up.mirrorTilt);
        double dyImage = halfImage*Math.cos(2*Optic.Up.mirrorTilt);
        g2d.drawLine((int)(Optic.Up.imageCentre.getCoordinate(0)-dxImage),
                     (int)(Optic.Up.imageCentre.getCoordinate(1)+dyImage),
                     (int)(Optic.Up.imageCentre.getCoordinate(0)+dxImage),
                     (int)(Optic.Up.imageCentre.getCoordinate(1)-dyImage));
        g2d.drawLine((int)(Optic.Down.imageCentre.getCoordinate(0)-dxImage),
                     (int)(Optic.Down.imageCentre.getCoordinate(1)-dyImage),
                     (int)(Optic.Down.imageCentre.getCoordinate(0)+dxImage),
                     (int)(Optic.Down.imageCentre.getCoordinate(1)+dyImage));
        g2d.setColor(axisColor);
        g2d.setStroke(axisStroke);
        // Axes through the space origin: x runs to 1.1R, y spans ±R/2.
        g2d.drawLine(-5,0,(int)(1.1*Optic.Up.mirrorRadius),0);
        g2d.drawLine(0,-(int)(Optic.Up.mirrorRadius/2.0),0,(int)(Optic.Up.mirrorRadius/2.0));
        // Restores the transform saved at the start.
        g2d.setTransform(currentAT);
    }
}
