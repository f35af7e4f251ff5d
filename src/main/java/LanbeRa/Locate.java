package LanbeRa;

public class Locate{
  // Given an array xx[], and given a value x, return a value j such that x is
  // between xx[j] aand xx[j+1]. xx must be monotonic, either increasing or decr.
  // For x out of range j=0 or j=n-1 is returned.
  public static int locate(double[] xx, double x){
    // Bisection assumes n >= 2; an empty array makes xx[n-1] an out-of-range index.
    int n=xx.length;
    int jl=0; //initialize lower
    int ju=n; //and upper limits
    int jm; //midpoint
    while(ju-jl>1){
      jm=(ju+jl)/2;
      // The XOR flips the comparison for decreasing tables, so one test serves both orderings.
      if(!((xx[n-1]>xx[0]) ^ (x>=xx[jm]))) jl=jm;
      else ju=jm;
    }
    return jl;
  }
  public static void main(String[] args){
  }
  
}
