package spectrum;

import LanbeRa.Amoeba;
import LanbeRa.Locate;

public class Model {

   private double[] pars;
   private int npars;
   private double co,li; // line of continuum
   private double gc,gs,ew; // gaussian center, gaussian sigma (width), equivalent width
   private double xmin = Double.MAX_VALUE;
   /**
    * Double.MIN_VALUE is the smallest positive double, not the most negative one, so xmax starts
    * just above zero until fit() assigns the real bounds.
    */
   private double xmax = Double.MIN_VALUE;
   /**
    * Empty placeholder so setpars(double[]) can call chisq or leastsq before any fit has supplied
    * a spectrum.
    */
   private Spectrum spec = new Spectrum(0);
   /** model label */
   public String modlabel;
   /** parameter labels */
   public String[] parlabels;
   /** least squares fit */
   public double leastsq;
   /** chisq */
   public double chisq;
   /** -2 ln(pis) */
   public double ML;
   /** number of bins used in Chisq */
   public int nbins;
   public boolean errorfit = false;

   /** Constructor for the Model object (default: no parameters) */
   public Model() {
      setpars();
      leastsq = Double.NaN;
      chisq = Double.NaN;
      ML = Double.NaN;
      nbins = -1;
   }
   /** Constructor for the Model object
    * @param npars number of parameters */
   public Model(int npars) {
      setpars(npars);
      leastsq = Double.NaN;
      chisq = Double.NaN;
      ML = Double.NaN;
      nbins = -1;
   }
   /** Constructor for the Model object
    * @param pars parameter values */
   public Model(double[] pars) {
      setpars(pars);
      leastsq = Double.NaN;
      chisq = Double.NaN;
      ML = Double.NaN;
      nbins = -1;
   }

   /** Resets the model to no parameters (continuum set to NaN) */
   public void setpars() {
      pars = new double[0];
      npars = 0;
      modlabel = "";
      parlabels = new String[0];
      co = Double.NaN;
      // gs starts at 1 rather than 0 so valueAt never divides by zero when no Gaussian is defined.
      li = 0; gc = 0; gs = 1; ew = 0;
   }
   /** Resets the model to an empty parameter array (continuum set to NaN)
    * @param npars number of parameters */
   public void setpars(int npars) {
      pars = new double[npars];
      this.npars = npars;
      modlabel = "";
      parlabels = new String[npars];
      co = Double.NaN;
      li = 0; gc = 0; gs = 1; ew = 0;
   }
   /** Set parameters values
    * @param pars array of parameters */
   public void setpars(double[] pars) {
      this.pars = pars;
      npars = pars.length;
      modlabel = "";
      parlabels = new String[npars];
      // Unlike the other resets, the continuum starts at 0 here, so a model with an unsupported
      // parameter count evaluates to zero instead of NaN.
      co=0;li=0;gc=0;gs=1;ew=0;
      switch(npars)
      {
         case 1:
            modlabel = "y=CO";
            parlabels[0] = "CO";
            co = pars[0];
            // Refreshes chisq against the stored range and spectrum, so every call from the
            // optimizer recomputes the goodness of fit as a side effect.
            chisq(xmin,xmax,spec);
            break;
         case 2:
            modlabel = "y=CO+LI*x";
            parlabels[0] = "CO";
            parlabels[1] = "LI";
            li = pars[1]; co = pars[0];
            leastsq(xmin,xmax,spec);
            break;
         case 5:
            modlabel =   "   EW.>=0; y=CO+LI*x+EW*(CO+LI*GC)/GS/SQRT(2*PI)*EXP(-((x-GC)/GS)**2/2)\n"
                       + "   EW.<0;   y=(CO+LI*x)*(1.+EW/GS/SQRT(2*PI)*EXP(-((x-GC)/GS)**2/2))";
            parlabels[0] = "CO";
            parlabels[1] = "LI";
            parlabels[2] = "GC";
            parlabels[3] = "GS";
            parlabels[4] = "EW";
            // When EW is negative the line multiplies the continuum; otherwise it is added, scaled
            // by the continuum at the line centre, so EW keeps the same units in both branches.
            gc = pars[2]; gs = pars[3]; ew = pars[4]; li = pars[1]; co = pars[0];
            chisq(xmin,xmax,spec);
            break;
         default:
            System.err.println("ERROR @Model: only 1, 2 or 5 parameters supported");
            break;
      }
   }
   /** Min X value of spectrum used in fit */
   public double getxmin() {return xmin;}
   /** Max X value of spectrum used in fit */
   public double getxmax() {return xmax;}
   /** Spectrum used in fit */
   public Spectrum getspec() {return spec;}
   /** Parameter values */
   public double[] getpars() {return pars;}
   /** Get parameter labels */
   public String[] getLabels() {return parlabels;}
   /** Compute model flux value a certain position of X */
   public double valueAt(double x) {
      // With ew at 0 both branches reduce to the plain line CO+LI*x, which is how the 1 and 2
      // parameter models are evaluated.
      if (ew >= 0)
         return (co+li*x) + ew*(co+li*gc)/gs/Math.sqrt(2.*Math.PI)*Math.exp(-(x-gc)*(x-gc)/2/gs/gs);
      else
         return (co+li*x) * (1 + ew/gs/Math.sqrt(2.*Math.PI)*Math.exp(-(x-gc)*(x-gc)/2/gs/gs));
   }
   /** Compute Chisq of model and spectrum between xmin and xmax */
   public double chisq(double xmin, double xmax, Spectrum spec) {
      // An inverted range sets nbins to -1 and chisq to NaN, the same markers the constructors use
      // for "not computed".
      if(xmin>xmax) {chisq=Double.NaN;nbins=-1;return Double.NaN;}
      int jmin = Locate.locate(spec.x,xmin);
      int jmax = Locate.locate(spec.x,xmax);
      // Only when the range extends past both ends of the data is the fit rejected; a range
      // sticking out on one side is clamped to the available points below.
      if(jmin<0 && jmax==spec.n) {chisq=Double.NaN;nbins=-1;}
      else
      {
         jmin = Math.max(jmin,0);
         jmax = Math.min(jmax,spec.n-1);
         nbins = jmax-jmin+1;
         chisq = 0;
         // Points whose error is not positive are skipped but still counted in nbins. The NaN
         // comparison is always true, so it never excludes a point.
         if(spec.errory && fiterrorstate())
            for(int j=jmin;j<=jmax;j++) {if(spec.ey[j] > 0. && spec.ey[j] != Double.NaN) chisq += Math.pow((spec.y[j]-valueAt(spec.x[j]))/spec.ey[j],2);}
         else
            for(int j=jmin;j<=jmax;j++) {chisq += Math.pow(spec.y[j]-valueAt(spec.x[j]),2);}
      }
      return chisq;
   }
   /** Compute least squares of model and spectrum between xmin and xmax */
   public double leastsq(double xmin, double xmax, Spectrum spec){
      // Least squares and chisq share one computation; which of the two it means depends only on
      // the errorfit flag and the presence of y errors.
      return chisq(xmin,xmax,spec);
   }
   /** Get initial values for fitting parameters based on data
    * @param xmin Min X
    * @param xmax Max X
    * @param spec Spectrum */
   public double[] getInitPars(double xmin, double xmax, Spectrum spec) {
      // Returns an empty array when the interval misses the spectrum; fit() then leaves the model
      // as it is.
      if(xmin>=spec.xmax || xmax<=spec.xmin) {System.err.println("ERROR @Model.getInitPars: spectrum doesnot cover interval");return new double[0];}

      int jmin = Locate.locate(spec.x,xmin);
      int jmax = Locate.locate(spec.x,xmax);
      jmin = Math.max(jmin,0);
      jmax = Math.min(jmax,spec.n-1);
      double x1 = spec.x[jmin];
      double x2 = spec.x[jmax];
      double y1 = spec.y[jmin];
      double y2 = spec.y[jmax];
      double p[] = new double[npars];
      switch(npars)
      {
         case 1:
            p = new double[1];
            p[0] = (y1+y2)/2;
            break;
         case 2:
            p = new double[2];
            // Straight line through the end points: for (10,2) and (20,4) the slope is 0.2 and the
            // intercept is 2-10*0.2 = 0.
            p[0] = y1 - x1 * (y2-y1) / (x2-x1);
            p[1] = (y2-y1) / (x2-x1);
            break;
         case 5:
            p = new double[5];
            p[0] = y1 - x1 * (y2-y1) / (x2-x1);
            p[1] = (y2-y1) / (x2-x1);
            Pair pair = spec.getMinMaxRange(x1,x2);
            // The extreme point (min or max) that lies further from the line is taken as the line
            // centre, so either an emission or an absorption feature can be seeded.
            if (Math.abs(pair.y-p[0]-p[1]*pair.x)
               > Math.abs(pair.ey-p[0]-p[1]*pair.ex))
            {
               p[2] = pair.x;
               double c0 = p[0]+p[1]*pair.x;
               double y0 = pair.y-c0;
               // Width starts at a fixed 20 x-units whatever the data spacing.
               p[3] = 20;
               // EW is chosen so the Gaussian peak matches the excess over the continuum: peak =
               // EW*c0/(GS*sqrt(2*PI)), solved for EW.
               p[4] = y0*p[3]*Math.sqrt(2.*Math.PI)/c0;
            }
            else
            {
               p[2] = pair.ex;
               double c0 = p[0]+p[1]*pair.ex;
               double y0 = pair.ey-c0;
               p[3] = 20;
               p[4] = y0*p[3]*Math.sqrt(2.*Math.PI)/c0;
            }
            break;
         default:
            System.err.println("ERROR @Model.getInitPars: only 1, 2 or 5 parameters supported");
            p = new double[0];
            break;
      }

      return p;
   }
   /** Set initial values for fitting parameters input
    * @param tmppars the following format:
    *                int npars  Double x1    Double x2    Double y1    Double y2 */
   public double[] setInitPars(double tmppars[]) {
      double p[];
      switch((int)tmppars[0])
      {
         case 1:
            p = new double[1];
            // Indices 1 and 2 are read here because getInitValues stores y1 and y2 there for the 1
            // parameter case.
            p[0] = (tmppars[1]+tmppars[2])/2;
            break;
         case 2:
            p = new double[2];
            p[0] = tmppars[3] - tmppars[1] * (tmppars[4]-tmppars[3]) / (tmppars[2]-tmppars[1]);
            p[1] = (tmppars[4]-tmppars[3]) / (tmppars[2]-tmppars[1]);
            break;
         case 5:
            p = new double[5];
            p[0] = tmppars[3] - tmppars[1] * (tmppars[4]-tmppars[3]) / (tmppars[2]-tmppars[1]);
            p[1] = (tmppars[4]-tmppars[3]) / (tmppars[2]-tmppars[1]);
            if (Math.abs(tmppars[6]-p[0]-p[1]*tmppars[5])
               > Math.abs(tmppars[8]-p[0]-p[1]*tmppars[7]))
            {
               p[2] = tmppars[5];
               double c0 = p[0]+p[1]*tmppars[5];
               double y0 = tmppars[6]-c0;
               p[3] = 20;
               p[4] = y0*p[3]*Math.sqrt(2.*Math.PI)/c0;
            }
            else
            {
               p[2] = tmppars[7];
               double c0 = p[0]+p[1]*tmppars[7];
               double y0 = tmppars[8]-c0;
               p[3] = 20;
               p[4] = y0*p[3]*Math.sqrt(2.*Math.PI)/c0;
            }
            break;
         default:
            System.err.println("ERROR @Model.getInitPars: only 1, 2 or 5 parameters supported");
            p = new double[0];
            break;
      }

      return p;
   }
   /**
    * Packs the raw points needed by setInitPars, so the initial guess can be stored or edited
    * before the fit: the leading count, then x1,x2,y1,y2 and the extreme pair.
    */
   public double[] getInitValues(double xmin, double xmax, Spectrum spec) {
      if(xmin>=spec.xmax || xmax<=spec.xmin) {System.err.println("ERROR @Model.getInitPars: spectrum doesnot cover interval");return new double[0];}

      int jmin = Locate.locate(spec.x,xmin);
      int jmax = Locate.locate(spec.x,xmax);
      jmin = Math.max(jmin,0);
      jmax = Math.min(jmax,spec.n-1);
      double x1 = spec.x[jmin];
      double x2 = spec.x[jmax];
      double y1 = spec.y[jmin];
      double y2 = spec.y[jmax];
      double p[] = new double[npars];
      Pair pair;
      switch(npars)
      {
         case 1:
            p = new double[3];
            p[0] = 1.;
            p[1] = y1;
            p[2] = y2;
            break;
         case 2:
            p = new double[5];
            p[0] = 2.;
            p[1] = x1;
            p[2] = x2;
            p[3] = y1;
            p[4] = y2;
            break;
         case 5:
            pair = spec.getMinMaxRange(x1,x2);
            p = new double[9];
            p[0] = 5.;
            p[1] = x1;
            p[2] = x2;
            p[3] = y1;
            p[4] = y2;
            p[5] = pair.x;
            p[6] = pair.y;
            p[7] = pair.ex;
            p[8] = pair.ey;
            break;
         default:
            System.err.println("ERROR @Model.getInitPars: only 1, 2 or 5 parameters supported");
            p = new double[0];
            break;
      }

      return p;
   }
   /** Do fitting and used internal default initial values
    * @param xmin Min X
    * @param xmax Max X
    * @param spec Spectrum */
   public void fit(double xmin, double xmax, Spectrum spec){
      double x0[] = getInitPars(xmin,xmax,spec);
      if(x0.length==0) return;
      fit(xmin,xmax,spec,x0);
   }
   /** Do fitting
    * @param xmin Min X
    * @param xmax Max X
    * @param spec Spectrum
    * @param x0   initial parameter values */
   public void fit(double xmin, double xmax, Spectrum spec, double[] x0){
      // The objective resets the model to each trial vertex, so during the fit the model's fields
      // always reflect the most recent vertex evaluated.
      class Ameba extends Amoeba
      {
         public Ameba (int par) { super(par); }
         public double funk (double [] x) {
            Model.this.setpars(x);
            return Model.this.leastsq(Model.this.getxmin(),Model.this.getxmax(),Model.this.getspec()); }
      };
      Ameba ameba = new Ameba(npars);
      // The range and spectrum must be stored before amoeba runs, because funk reads them back
      // through the getters.
      this.xmin = xmin; this.xmax = xmax; this.spec = spec;
      double pin[][] = new double [npars+1][npars];
      double y[] = new double [npars+1];
      for (int i = 0; i < npars+1; i ++)
         for (int j = 0; j < npars; j ++)
            if (i == j)
            {
               // A zero start would give a degenerate simplex edge when multiplied by 1.1, so a
               // small absolute step is used instead.
               if(x0[j]==0.)
                  pin[i][j] = 1.0e-4;
               else
                  pin[i][j] = x0[j] * 1.1;
            }
            else pin[i][j] = x0[j];
      int iter = -1;
      // A negative return is taken as running out of iterations; the limit is raised to the count
      // plus 1000 and the simplex restarts from where it stopped, with no upper bound on retries.
      while (iter < 0)
      {
         System.out.println("iter = "+iter);
         iter = ameba.amoeba(pin,1.0e-6);
         if (iter < 0)
            ameba.setpar (Math.abs(iter)+1000);
      }
      System.out.println("iter"+iter);
      pin = ameba.getp();
      // Setting the best vertex last leaves the model on the fitted parameters and recomputes
      // chisq at that point.
      setpars(pin[0]);
      y = ameba.gety();
      leastsq = y[0];
   }
   /** Fill spectrum based on the model values
    * @param xmin Min X
    * @param xmax Max X
    * @param nx   number of points in the spectrum */
   public Spectrum getSpec(double xmin, double xmax, int nx){
      double[] x = new double[nx];
      double[] y = new double[nx];
      for(int i=0;i<nx;i++)
      {
         // The end points are included: nx=3 over [0,10] gives 0, 5, 10. nx equal to 1 divides by
         // zero.
         x[i] = xmin+i*(xmax-xmin)/(nx-1);
         y[i] = valueAt(x[i]);
      }
      return new Spectrum(x,y);
   }
   /** Get value of leastsq */
   public double getleastsq(){
      return leastsq;
   }
   /** Get latest value of chisq */
   public double getchisq(){
      return chisq;
   }
   /** Get latest number of bins used to compute chisq */
   public int getnbins(){
      return nbins;
   }
   /** Set fiterror option */
   public void setfiterror(boolean val) {
      errorfit=val;
   }
   /** Get fiterror option */
   public boolean fiterrorstate() {
      return errorfit;
   }
}
