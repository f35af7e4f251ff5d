package LanbeRa;

/**
 * Simpson integration of func() built on successive trapezoid refinements; subclasses override
 * func.
 */
public class Integral{
  int JMAX=20;
  double EPS=1.0e-6;
  public Integral(){}
  public void setJMAX(int jmax){this.JMAX=jmax;}
  public void setEPS(double eps){this.EPS=eps;}
  double trapzd(double a,double b, double s,int n){
    // This routine computes the nth stage of refinement of an extended trapezoidal
    // rule. On the first call with n=1 the routine returns the crudest estimate,
    // s0 = average of f evaluated at the end points of the interval (a,b).
    // Subsequet calls with n=2,3,... (inyhe correct orden) will improve the 
    // accuracy by adding 2^(n-2) additional interior points.
    double x,tnm,sum,del;
    int j;
    if(n==1) return 0.5*(b-a)*(this.func(a)+this.func(b));
    else{
      // At stage n the 2^(n-2) new midpoints are spaced del apart, starting half a step in from a.
      for(tnm=Math.pow(2,(n-2)),sum=0.0,del=(b-a)/tnm,x=a+0.5*del,j=0;
          j<(int)tnm;j++,x+=del){
        sum+=this.func(x);
      }
      s=0.5*(s+(b-a)*sum/tnm);
      return s;
    }
  }
  public double func(double x){ return  Math.exp(-Math.cos(x));}
  public double qsimp(double a, double b){
    //The routine qsimp returns the integral of the function func from a to b. 
    //Thirdorder Simpson's rule is used, and iterations continue ubtil convergence 
    //is reached to a relative accuray of +-EPS.
    int j;
    // The huge negative starting values make the first convergence test fail.
    double s=0.0, st=0.0,ost=-Double.MAX_VALUE,os=-Double.MAX_VALUE;

    for(j=0;j<this.JMAX;j++){
      // j starts at 0, so the first stage passed to trapzd goes through its else branch with 2^-2
      // points, not the n==1 endpoint estimate.
      st=this.trapzd(a,b,st,j);
      // Simpson's rule from two trapezoid stages: S = (4*T_new - T_old)/3.
      s=(4.0*st-ost)/3.0;
      if(Math.abs(s-os) < this.EPS*Math.abs(os)) return s;
      os=s;
      ost=st;
    }
    System.err.println("Too many steps in qsimp");
    return s;
  }
}
