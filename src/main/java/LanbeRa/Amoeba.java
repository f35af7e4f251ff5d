package LanbeRa;

/**
 * Downhill simplex minimizer over funk(); p holds ndim+1 vertices of ndim coordinates each, y the
 * function value at each vertex, psum the column sums of p.
 */
public class Amoeba{
    private int ITMAX=5000;
    private int ndim=0;
    private double[][] p;
    private double[] y;
    private double[] psum;
  private double[] ptry;

  public Amoeba(int ndim){
    this.ndim=ndim;
    // Allocated here for ndim, but amoeba() resizes them when the rows it is given have another
    // length.
    this.p=new double[ndim+1][ndim];
    this.y=new double[ndim+1];
    this.psum=new double[ndim];
    this.ptry=new double[ndim];
  }
  public void setpar(int itmax){
    this.ITMAX=itmax;
  }
  public double[][] getp(){return this.p;}
  public double[] gety(){return this.y;}

  private double amotry(int ihi, double fac){
    // Extrapolates by factor fac through the face of the simplex across from 
    // the high point, tries it, and replaces the high point if the new point 
    // is better.
    double[] ptry=this.ptry;
    // fac1 and fac2 place the trial point at centroid-of-other-vertices*(1-fac) + p[ihi]*fac;
    // fac=-1 reflects, 2 expands, 0.5 contracts.
    double fac1=(1.0-fac)/this.ndim;
    double fac2=fac1-fac;
    double ytry;
    // With ndim=2, psum=(1,1), p[ihi]=(1,0), fac=-1: fac1=1, fac2=2, so ptry=(1-2, 1-0)=(-1,1).
    for(int j=0; j<this.ndim; j++){ptry[j]=this.psum[j]*fac1-this.p[ihi][j]*fac2;}
    ytry=this.funk(ptry);
    if(ytry<this.y[ihi]){
      this.y[ihi]=ytry;
      for(int j=0; j<this.ndim; j++){
        // Keeps psum equal to the column sums without a full recomputation when a vertex is
        // replaced.
        this.psum[j]+=-this.p[ihi][j]+ptry[j];
        this.p[ihi][j]=ptry[j];
      }
    }
    return ytry;
  }
  public int amoeba(double[][] pin, double ftol){
    // Minimizes a function xx, evaluated by calling funk(), in ndim
    // dimensions, by the downhill simplex method.

    // Initial guesses for the minimum must be entered in the ndim+1 rows of
    // pin. FTOL is the fractional convergence tolerance required.
    // On output, pin returns the ndim+1 vertices around the final minimum, as 
    // obtained by the algorithm. The output correspondin values of xx are 
    // returned in array y[]. Returns number of iterations.
    
    int ilo=0,ihi=0,inhi=0,iter=0;
    if(pin[0].length!=this.ndim){
        this.ndim=pin[0].length;
        this.p=new double[this.ndim+1][this.ndim];
        this.y=new double[this.ndim+1];
        this.psum=new double[this.ndim];
        this.ptry=new double[this.ndim];
    }

    double ytry,rtol,sum,ysave,swap,denom;
    // From here on p is the caller's array, so the caller's pin holds the final simplex.
    this.p=pin;
    for(int i=0; i<=this.ndim; i++){ 
      this.y[i]=funk(p[i]);
    }

    while(true){
      for(int n=0; n<this.ndim; n++){
        sum=0.0;
        for(int m=0; m<=this.ndim; m++){sum+=this.p[m][n];}
        this.psum[n]=sum;
      }
      while(true){
        // First we must determine which point is the highest (worst), next--highest,
        // and lowest (best), by looping over the points in the simplex.
        ilo=0;
        // The first two vertices seed ihi and ilo so that inhi has a starting index distinct from
        // ihi.
        if(this.y[0]>this.y[1]){
          ihi=0; ilo=1; inhi=1;
        }else{
          ihi=1; ilo=0; inhi=0;
        }
        for(int i=0; i<=this.ndim; i++){
          if(this.y[i]<=this.y[ilo]) ilo=i;
          if(this.y[i]>this.y[ihi]){
            inhi=ihi;
            ihi=i;
          }else{
            // inhi never takes the value of ihi, so it is the second worst vertex.
            if(this.y[i]>this.y[inhi]) if(i!=ihi) inhi=i;
          }
        }
        // Compute the fractional range from highest to lowest, keeping the
        // denominator away from zero.
        denom=Math.abs(this.y[ihi])+Math.abs(this.y[ilo]);
        // When both extreme values are zero the denominator is forced to a tiny positive value so
        // rtol stays finite.
        if(denom<Double.MIN_VALUE) denom=1e-323;
        rtol=2.0*Math.abs(this.y[ihi]-this.y[ilo])/denom;
        contract:{
          if(rtol>=ftol){
            // Counted as two evaluations up front; the plain reflection case takes one back.
            iter+=2;
            ytry=amotry(ihi,-1.0);
            // The reflected point beat the best vertex, so try going twice as far in the same
            // direction.
            if(ytry<=this.y[ilo]) ytry=amotry(ihi,2.0);
            else if(ytry>=this.y[inhi]){
              ysave=this.y[ihi];
              ytry=amotry(ihi,0.5);
              // A half step did not improve the worst vertex either, so every vertex except the
              // best moves halfway toward it.
              if(ytry>=ysave){
                //Contract around the lowest point
                for(int i=0; i<=this.ndim; i++){
                  if(i!=ilo){
                    for(int j=0; j<this.ndim; j++){
                      // psum is reused as scratch for the new vertex, which is why the outer loop
                      // recomputes psum after a contraction.
                      this.psum[j]=0.5*(this.p[i][j]+this.p[ilo][j]);
                      this.p[i][j]=this.psum[j];
                    }
                    this.y[i]=funk(this.psum);
                  }
                }
                // One evaluation per contracted vertex; together with the 2 above this can
                // overshoot ITMAX.
                iter+=this.ndim;
                break contract;
              }
            }else --iter;
          }
          // Are we done?
          if((rtol>=ftol)&&(iter<this.ITMAX)) continue;
        }
        // Recompute psum after a contraction
        if((rtol>ftol)&&(iter<this.ITMAX)) break;

        // Return the best point in row 0
        int result;
        // A negative count signals the iteration limit was exceeded; in that case the best point
        // is not moved to row 0.
        if(iter>this.ITMAX) result=-iter;
        else{
          result=iter;
          swap=this.y[0];
          this.y[0]=this.y[ilo];
          this.y[ilo]=swap;
          for(int n=0; n<ndim; n++){
            swap=this.p[0][n];
            this.p[0][n]=this.p[ilo][n];
            this.p[ilo][n]=swap;
          }
        }
        return result;
      }
    }
  }
  public double funk(double[] xx){
    int n=xx.length;
    double result=0.0;
    for(int i=0; i<n; i++){result=result+xx[i]*xx[i];}
    return result;
  }
  public static void main(String[] args){
    double[][] pin=new double[3][2];
    pin[0][0]=0;
    pin[0][1]=1;
    pin[1][0]=1;
    pin[1][1]=0;
    pin[2][0]=-1;
    pin[2][1]=-1;
    Amoeba ameba=new Amoeba(2);
    int iter=ameba.amoeba(pin,0.01);
    double[][] pout=ameba.getp();
    double[] yout=ameba.gety();
    System.out.println(" iter "+iter);
    System.out.println(" i  pout yout");
    for(int i=0; i<=2; i++){
      System.out.println(i+" "+pout[i][0]+" "+pout[i][1]+" y "+yout[i]);
    }
  }
}// end class amoeba
