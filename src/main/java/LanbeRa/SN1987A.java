package LanbeRa;

/**
 * Light curve made of a flash between t1 and t2, decaying with time constant tau.
 */
public class SN1987A{
  // A simple model consisting of an ionizing flash and
  // optically thick circumstellar material (lite echo)
  class Integ extends Integral{
    public Integ(){super();}
    public double func(double x){ return integrand(x);}
  };
  double t1;
  double t2;
  double e0,tau;
  Integ integ;
  public SN1987A(double t1, double t2, double e0, double tau){
    this.t1=t1; this.t2=t2; this.e0=e0; this.tau=tau;
    this.integ= new Integ();
  }
  /**
   * Integrated over phi by qsimp through the inner Integ class.
   */
  double integrand(double phi){ return Math.exp(-(t2-t1)*Math.cos(phi)/2/tau);}
  public double lc(double t){
/**========================================================================
  *
  * PURPOSE: calculate model for a SN lite curve.
  *
  *========================================================================
  */
  double y, phi;

  if (t<=t1) // Before flash
    return(0);
  if (t<=t2){ // during flash
    // phi runs from 0 at t=t1 to pi at t=t2, because the acos argument goes from 1 to -1.
    phi = Math.acos( 1 - 2*(t-t1)/(t2-t1) );
    y = 2*e0 * Math.exp((-t+(t1+t2)/2)/tau);
    return (y*this.integ.qsimp(0,phi));
  }
  //after flash
  y = 2*e0 * Math.exp((-t+(t1+t2)/2)/tau); 
  // After the flash the integral over the full 0..pi range is written as pi times bessi0.
  return (y * Math.PI * spFunc.bessi0(-(t2-t1)/2/tau));
  }
  public static void main(String[] args){
  }
} //SN1987A
