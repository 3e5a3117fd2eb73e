/*
 * Holds the geometry of one tilted spherical mirror and its image plane, all computed once from
 * radius and tilt; Up and Down are the two shared mirrors, tilted opposite ways.
 */
package cbsw.rich;

public class Optic {
    public double mirrorRadius;
    public double mirrorTilt;
    public Vector3D mirrorCentre;
    public Vector3D imageCentre;
    public Vector3D imageNormal;
    
    public Optic(double mirrorRadius, double mirrorTilt) {
        this.mirrorRadius=mirrorRadius;
        this.mirrorTilt=mirrorTilt;
        // The centre is placed so the sphere passes through the axis point (R,0,0); with tilt 0 it
        // would sit at the origin.
        mirrorCentre = new Vector3D(this.mirrorRadius*(1-Math.cos(this.mirrorTilt)),
                -this.mirrorRadius*Math.sin(this.mirrorTilt),0);
        imageCentre = new Vector3D(this.mirrorRadius*(1-0.5*Math.cos(2*this.mirrorTilt)),
                -this.mirrorRadius*0.5*Math.sin(2*this.mirrorTilt),0);
        imageNormal = new Vector3D(this.mirrorRadius*Math.cos(2*this.mirrorTilt),
                this.mirrorRadius*Math.sin(2*this.mirrorTilt),0).normalise();
    }
    
    public static final Optic Up=new Optic(400,0.314);
    public static final Optic Down=new Optic(400,-0.314);
}
