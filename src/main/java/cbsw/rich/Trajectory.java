/*
 * Moves a point in a straight line from a start position and precomputes where that line hits the
 * mirror on its side of the axis (y < 0 uses Up), the reflected velocity, and where the reflected
 * ray meets that mirror's image plane. updatePosition gives the position in closed form from a
 * tick count. reflectionPending and doReflection switch once to the reflected path, after which
 * the caller must count ticks from zero.
 */
package cbsw.rich;

import java.awt.geom.Point2D;

public class Trajectory {
    
    Vector3D position;
    Vector3D velocity;
    boolean upper;
    
    Vector3D initialPosition;
    Vector3D initialVelocity;
    
    Vector3D reflectedInitialPosition;
    Vector3D reflectedInitialVelocity;
   
    boolean reflected = false;
    
    Vector3D imagePoint;

    public Trajectory(Vector3D initialPosition,Vector3D initialVelocity) {
        this.initialPosition = initialPosition;
        this.position = initialPosition;
        this.initialVelocity = initialVelocity ;
        this.velocity = initialVelocity;
        upper=initialPosition.getCoordinate(1)<0;
         if (upper)
            reflect(Optic.Up);
        else
            reflect(Optic.Down);
    }
    
    public boolean isUpper() { return upper; }
    
    public boolean isReflected() { return reflected; }
    
    /**
     * Solves |eta + t·u|² = R² for unit u; the + root gives the far crossing, the concave face
     * ahead of the point. If the line misses the sphere, root stays 0 and t is the point of
     * closest approach.
     */
    public void reflect(Optic mirror) {
        Vector3D unitV = initialVelocity.normalise();
        Vector3D eta = (initialPosition.sub(mirror.mirrorCentre));
        double a = 1;
        double b = 2*unitV.dot(eta);
        double c = eta.dot(eta) - mirror.mirrorRadius*mirror.mirrorRadius;
        double root = 0;
        double delta = b*b-4*a*c;
        if (delta>0)
            root = Math.sqrt(delta);
        double t = (-(b)+root)/(2*a);

        reflectedInitialPosition = initialPosition.add(unitV.scale(t));
        // unitN points inward; once negated below, 2(n·u)n − u becomes u − 2(u·n)n, the mirror
        // reflection, at the original speed.
        Vector3D unitN = (reflectedInitialPosition.sub(mirror.mirrorCentre).normalise()).scale(-1);
        Vector3D reflectedUnitV = unitN.scale(2*unitN.dot(unitV)).sub(unitV);
        reflectedInitialVelocity = reflectedUnitV.scale(-initialVelocity.mod());
        
        Vector3D toImage = mirror.imageCentre.sub(reflectedInitialPosition);
        // Steps along the reflected line to the image plane; cp is that hit point's offset from
        // imageCentre, and imagePoint keeps its y and z parts at cp's full length.
        Vector3D cp = reflectedUnitV.scale(toImage.dot(mirror.imageNormal)/reflectedUnitV.dot(mirror.imageNormal)).sub(toImage);
        imagePoint = (cp.scale(new Vector3D(0,1,1))).normalise(cp.mod());
    }
    
    public boolean isAfterMirror() { return (position.getCoordinate(0)>=reflectedInitialPosition.getCoordinate(0)); }
    
    public boolean reflectionPending() {
        if (reflected==true) return false;
        return isAfterMirror();
    }
    
    public void doReflection() {
        initialPosition = reflectedInitialPosition;
        position = reflectedInitialPosition;
        velocity = reflectedInitialVelocity;
        reflected = true;
    }
    
    public Vector3D getImagePoint() { return imagePoint; }
    
    public Vector3D getPosition() { return position; }
    
    public Vector3D updatePosition(int ticks) {
        // Closed form from the restart point: 10 ticks at speed 0.99 along x move 49.5 units.
        position = initialPosition.add(velocity.scale(5*ticks));
        return position;
    }
    
    public boolean outOfBounds(Point2D.Double min,Point2D.Double max) {
        if (position.getCoordinate(0)<min.getX()) return true;
        if (position.getCoordinate(0)>max.getX()) return true;
        if (position.getCoordinate(1)<min.getY()) return true;
        if (position.getCoordinate(1)>max.getY()) return true;
        return false;
    }
    
    public boolean photonOutOfBounds(Point2D.Double min,Point2D.Double max) {
        if (outOfBounds(min,max) == true) return true;
        if (upper)
            return position.getCoordinate(1)>0;
        else
            return position.getCoordinate(1)<0;
     }
}
