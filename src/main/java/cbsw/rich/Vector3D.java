/*
 * Provides basic 3D vector arithmetic on a three-element double array. The arithmetic and
 * conversion methods build and return a new Vector3D rather than changing the receiver. Converting
 * to and from Point2D.Double keeps only x and y, dropping z one way and setting it to 0 the other.
 */
package cbsw.rich;

import java.awt.geom.Point2D;

/**
 Simple implementation of a 3D vector class.
 <p>
 Functions to do simple 3D vector manipulation.<br>
 Vectors are hard coded for 3D but this could be increased without too much trouble if necessary.
 <p>
 */

public class Vector3D
	{
	/**
	 * Holds x, y and z at indexes 0 to 2; other methods read the operand's array directly.
	 */
	double []x={0,0,0};
	
	public Vector3D(double a, double b, double c)
		{
		x[0]=a;
		x[1]=b;	
		x[2]=c;
		}
		
	public Vector3D(Point2D.Double v)
		{
		x[0]=v.getX();
		x[1]=v.getY();	
		x[2]=0.0;
		}

	public Vector3D()
		{
		x[0]=0.0; x[1]=0.0; x[2]=0.0;
		}

	/**
	 * n must be 0, 1 or 2, or the array access throws ArrayIndexOutOfBoundsException.
	 */
	public double getCoordinate(int n)	{return x[n];}
	
	public Point2D.Double getXyPoint()
		{
		Point2D.Double rslt=new Point2D.Double(x[0],x[1]);
		return rslt;
		}
		
	public Vector3D add (Vector3D c1) 
		{
		return new Vector3D ( c1.x[0] + x[0],c1.x[1] + x[1],c1.x[2] + x[2]);
		}
  
	public Vector3D sub (Vector3D c1)
		{
		return new Vector3D ( x[0] - c1.x[0], x[1] - c1.x[1], x[2] - c1.x[2]);
		}
  
	public double dot (Vector3D c1) 
		{
		return ( c1.x[0] * x[0] +  c1.x[1] * x[1] + c1.x[2] * x[2] );
		}
  
	public Vector3D cross (Vector3D c1)
		{
		// Right-handed cross product, so (1,0,0) cross (0,1,0) gives (0,0,1).
		return new Vector3D ((x[1] * c1.x[2]) - (x[2] * c1.x[1]), 
				                                 (x[2] * c1.x[0]) - (x[0] * c1.x[2]), 
				                                 (x[0] * c1.x[1]) - (x[1] * c1.x[0]));
		}
  
	public Vector3D scale (double c1)
		{
		return new Vector3D (c1 * x[0], c1 * x[1], c1 * x[2]);
		}
  
	/**
	 * Multiplies component by component, so (1,2,3) scaled by (2,2,2) gives (2,4,6).
	 */
	public Vector3D scale (Vector3D c1)
		{
		return new Vector3D (c1.x[0] * x[0], c1.x[1] * x[1], c1.x[2] * x[2]);
		}
  
	public double mod ()
		{
		double t;
		t = x[0] * x[0] + x[1] * x[1] + x[2] * x[2] ;
		// A zero sum returns 0.0, and a NaN sum also fails this test and yields 0.0.
		if (t > 0)
			{
			t = Math.sqrt (t); 
			}
		else {t = 0.0;} 
		return t; 
		}
  
	public Vector3D normalise ()
		{
		double t;
		t = x[0]*x[0]+x[1]*x[1]+x[2]*x[2] ;
		// A zero-length vector has no direction, so the zero vector is returned instead of
		// dividing by zero.
		if (t > 0.0)
			{
			t=Math.sqrt(t);
			return  new Vector3D (x [0]/t, x [1]/t, x [2]/t);
			}
		else { return  new Vector3D ();}
		}
	
	/**
	 * Returns the unit vector stretched to length len, so (3,4,0) with len 10 gives (6,8,0).
	 */
	public Vector3D normalise (double len)
		{
		double t;
		t = x[0]*x[0]+x[1]*x[1]+x[2]*x[2] ;
		if (t > 0.0)
			{
			t=Math.sqrt(t);
			return  new Vector3D (len*x [0]/t, len*x [1]/t, len*x [2]/t);
			}
		else { return  new Vector3D ();}
		}
		
	/**
	 * Rotates in the xy plane about the z axis using the given cosine and sine, so cos 0 and sin 1
	 * turn (1,0,0) into (0,1,0); z is kept.
	 */
	public Vector3D rotate(double cosTheta, double sinTheta)
		{
		double []result={0,0,0};
		result[0] = cosTheta*x[0] + -sinTheta*x[1];
  	result[1] = sinTheta*x[0] + cosTheta*x[1];
		result[2] = x[2];
 
		return new Vector3D ( result[0], result[1], result[2]);
		}

	public void show ()
		{
		System.out.println("("+x[0]+","+x[1]+","+x[2]+")");
		}
 	}
