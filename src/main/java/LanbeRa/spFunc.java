/*
 * Computes the modified Bessel function I_0 from one of two fitted polynomial forms, picked by the
 * size of the argument. Both forms use only x squared or the absolute value of x, so bessi0(-x)
 * equals bessi0(x).
 */
package LanbeRa;

public class spFunc{
  double a;
  public static double bessi0(double x){
    //Returns the modified Bessel function I_0(x) for any real x.
    double ax,y;
    double p1=1.0, p2=3.5156229,p3=3.0899424, p4=1.2067492;
    double p5=0.2659732, p6=0.0360768, p7=0.0045813;
    double q1=0.39894228, q2=0.01328592, q3=0.00225319;
    double q4=-0.00157565,q5=0.00916281, q6=-0.02057706;
    double q7=0.02635537,q8=-0.01647633, q9=0.00392377;
    // At |x| = 3.75 both branches use y = 1, so this is where the small-argument series gives way
    // to the exponential form.
    if(Math.abs(x)<3.75){
      y=Math.pow((x/3.75),2);
      return p1+y*(p2+y*(p3+y*(p4+y*(p5+y*(p6+y*p7)))));
    }else{
      ax=Math.abs(x);
      y=3.75/ax;
      return Math.exp(ax)/Math.sqrt(ax)*(q1+y*(q2+y*(q3+y*(q4+y*(q5+y*(q6+y*
                  (q7+y*(q8+y*q9))))))));
    }
  }
  void test(){}
  public static void main(String[] args){
    spFunc fun=new spFunc();
    fun.test();

  }
}// end spFunc
