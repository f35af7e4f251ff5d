/*
 * Models one piece of a composite fit held by a CModel, owning the slice imin..imax of the model's
 * full parameter vector. init picks the kind of piece from icomp and derives rough starting values
 * from the CModel's endpoint samples (x1,y1) and (x2,y2), minus whatever the already-added pieces
 * give there, then keeps a copy in initpars. setpars copies the slice out of a full vector and
 * rebuilds derived state, and valueAt then evaluates the piece. For kind 9, valueAt needs the
 * SN1987A object, which exists only after setpars. For kind 10, the spectrum is a blank
 * placeholder until setpars.
 */
package spectrum;

import LanbeRa.SN1987A;

public class ModelComp {

   private CModel cmodel;
   /** parameters */
   private double[] pars;
   /** initial parameter values */
   private double[] initpars;
   /** Number of parameters*/
   private int npars;
   /** Min parameters index, and Max parameters index */
   private int imin,imax;
   /** ModelComp index */
   private int icomp;
   /** Comp. to add or substract */
   public boolean add;
   /** Comp. label */
   public String label;
   /** Comp. parameter labels */
   private String[] parlabels;
   /** Supernova model */
   private SN1987A sn1987a;
   /** combined model spectrum */
   private Spectrum spec;
   public Spectrum[] specs;
   private double[] specw;
   private double z;
   private double renorm = 1;

   public ModelComp(CModel cmodel, int icomp, double[] comppars) {
      init(cmodel,icomp,comppars);
   }
   public ModelComp(CModel cmodel, int icomp, double[] comppars, Spectrum spec, Spectrum[] specs, double refX, double z) {
      this.specs = new Spectrum[specs.length];
      specw = new double[specs.length];
      this.z = z;

      // Weights scale every template to the first template's flux at refX, e.g. ref0=4 and refi=2
      // give a weight of 2; a template with zero flux there gets weight 0.
      double ref0 = specs[0].valueAt(refX);
      for(int i=0;i<specs.length;i++)
      {
         double refi = specs[i].valueAt(refX);
         this.specs[i] = specs[i];
         if(refi != 0)
            specw[i] = ref0/refi;
         else
            specw[i] = 0;
      }
      // Observed flux at the redshifted reference point over the first template's flux, e.g. 8/4
      // gives 2; this becomes the starting amplitude A.
      renorm = spec.valueAt(refX*(1+z)) /ref0;
      // Placeholder of the observed length; setpars replaces it with the coadded, redshifted
      // templates.
      this.spec = new Spectrum(spec.n);
      init(cmodel,icomp,comppars);
   }

   private void init(CModel cmodel, int icomp, double[] comppars) {
      this.cmodel = cmodel;
      this.icomp = icomp;
      // The slice starts right after the parameters CModel already holds, so components stack in
      // the order they are added.
      if(cmodel.ncomp==0) imin = 0;
      else imin = cmodel.getpars().length;
      add = true;
      double c1,c2,x1,x2,y1,y2;
      double c0=0; // previous continuum at the reference position
      // c1 and c2 are the current model at the endpoints, so the guesses below fit the residual;
      // c0 is needed only by kinds 6, 7 and 9, which take a reference x and y from comppars[0] and
      // comppars[1].
      if(imin==0) c1=c2=c0=0;
      else        {c1=cmodel.valueAt(cmodel.x1);c2=cmodel.valueAt(cmodel.x2); if(icomp==6||icomp==7||icomp == 9) c0=cmodel.valueAt(comppars[0]);} // previous continuum

      x1 = cmodel.x1; x2 = cmodel.x2;
      y1 = cmodel.y1-c1;
      y2 = cmodel.y2-c2;
      double x0 = (x1+x2)/2;
      double y0 = 0;
      if(icomp==6||icomp==7||icomp == 9) {x0 = comppars[0]; y0 = comppars[1]-c0;} // reference position

      switch(icomp)
      {
         case 0: // CO
            parlabels = new String[1];
            parlabels[0] = "CO";
            label="CO";
            pars = new double[1];
            pars[0] = (y1+y2)/2;
            imax = imin;
            break;
         case 1: // LI
            parlabels = new String[1];
            parlabels[0] = "LI";
            label="LI*x";
            pars = new double[1];
            // Slope through the two residual endpoints, e.g. (0,1) and (10,21) give 2.
            pars[0] = (y2-y1) / (x2-x1);
            imax = imin;
            break;
         case 2: // QUA
            parlabels = new String[1];
            parlabels[0] = "QUA";
            label="QUA*x*x";
            pars = new double[1];
            pars[0] = 0;
            imax = imin;
            break;
         case 3: // CUB
            parlabels = new String[1];
            parlabels[0] = "CUB";
            label="CUB*x*x*x";
            pars = new double[1];
            pars[0] = 0;
            imax = imin;
            break;
         case 4: // PN
            parlabels = new String[2];
            parlabels[0] = "PN";
            parlabels[1] = "PI";
            label="PN*x**PI";
            pars = new double[2];
            // A power law is a straight line in log-log space, e.g. y=1 at x=1 and y=100 at x=10
            // give PI=2 and PN=1; a non-positive residual falls back to a constant with exponent
            // 0.
            if(y1<=0||y2<=0) {pars[0] = (y1+y2)/2; pars[1] = 0;}
            else
            {
               double ly1 = Math.log(y1);
               double ly2 = Math.log(y2);
               double lx1 = Math.log(x1);
               double lx2 = Math.log(x2);
               pars[0] = Math.exp(ly1 - lx1 * (ly2-ly1)/(lx2-lx1));
               pars[1] = (ly2-ly1) / (lx2-lx1);
            }
            imax = imin+1;
            break;
         case 5: // CO+LI
            parlabels = new String[2];
            parlabels[0] = "CO";
            parlabels[1] = "LI";
            label="CO+LI*x";
            pars = new double[2];
            pars[0] = y1 - x1 * (y2-y1) / (x2-x1);
            pars[1] = (y2-y1) / (x2-x1);
            imax = imin+1;
            break;
         case 6: // GAUSSIAN
            parlabels = new String[3];
            parlabels[0] = "GC";
            parlabels[1] = "GS";
            parlabels[2] = "GN";
            label="GN/GS/SQRT(2*PI)*EXP(-((x-GC)/GS)**2/2)";
            pars = new double[3];
            pars[0] = x0;
            pars[1] = 10;
            // A Gaussian's peak is GN/(GS*sqrt(2*PI)), so the area GN is the peak times that
            // factor, e.g. y0=5 and GS=10 give about 125.3.
            pars[2] = y0*pars[1]*Math.sqrt(2.*Math.PI);
            imax = imin+2;
           break;
         case 7: // ABSORPTION LINE
            add = false;
            parlabels = new String[3];
            parlabels[0] = "GC";
            parlabels[1] = "GS";
            parlabels[2] = "EW";
            label="1-EW/GS/SQRT(2*PI)*EXP(-((x-GC)/GS)**2/2)";
            pars = new double[3];
            pars[0] = x0;
            pars[1] = 10;
            // This kind multiplies the continuum by 1-EW*g(x), so EW is the dip y0 relative to c0,
            // e.g. c0=10, y0=-2, GS=10 give about 5.01; a continuum near zero gives EW=0 and
            // avoids the division.
            if(Math.abs(c0)<1e-20) pars[2] = 0;
            else pars[2] = y0*pars[1]*Math.sqrt(2.*Math.PI)/(-c0);
            imax = imin+2;
           break;
         case 8: // EN EXP(-x/ES)
            parlabels = new String[2];
            parlabels[0] = "ES";
            parlabels[1] = "EN";
            label="EN*EXP(-x/ES)";
            pars = new double[2];
            if(y1<=0||y2<=0) {pars[0] = 100; pars[1] = 0;}
            else
            {
               double ly1 = Math.log(y1);
               double ly2 = Math.log(y2);
               // ES is the negative reciprocal of the log slope, e.g. a drop of 1 in ln y over 100
               // in x gives ES=100; EN extrapolates back to x=0.
               pars[0] = -1./((ly2-ly1) / (x2-x1));
               pars[1] = Math.exp(ly1 - x1 * (ly2-ly1)/(x2-x1));
            }
            imax = imin+1;
            break;
         case 9: // SN1987A lightcurve
            parlabels = new String[5];
            parlabels[0] = "CO";
            parlabels[1] = "t1";
            parlabels[2] = "t2";
            parlabels[3] = "E0";
            parlabels[4] = "tau";
            label="CO+SN1987Alightcurve(x)";
            pars = new double[5];
            pars[0] = y1;
            pars[1] = 50;
            pars[2] = x0;
            pars[3] = y0;
            double ly1 = Math.log(y0);
            double ly2 = Math.log(y2);
            // tau is derived like ES in kind 8, but from the reference point to the right
            // endpoint.
            pars[4] = -1./((ly2-ly1) / (x2-x0));
            imax = imin+4;
           break;
         case 10: // spectrum
            parlabels = new String[3];
            parlabels[0] = "NH (1e21 cm-2)";
            parlabels[1] = "f";
            parlabels[2] = "A";
            label="A*(f*spec1*absor(NH)+(1-f)*spec2)";
            pars = new double[3];
            pars[0] = 0;
            pars[1] = 1;
            // The fit starts with no absorption (NH=0), only the first template (f=1) and the flux
            // scale renorm.
            pars[2] = renorm;
            imax = imin+2;
            break;
         default:
            imax = imin;
            pars =  new double[0];
            parlabels =  new String[0];
            label="";
            break;
      }
      // initial parameters
      npars = pars.length;
      // The separate copy keeps the starting values intact after setpars overwrites pars during
      // fitting.
      initpars = new double[npars];
      for(int i=0;i<npars;i++) initpars[i]=pars[i];
   }

   /** Compute current model value a certain position of X */
   public double valueAt(double x) {
      // Each case evaluates the formula whose parameters init laid out for the same icomp.
      switch(icomp)
      {
         case 0:
            return pars[0];
         case 1:
            return pars[0]*x;
         case 2:
            return pars[0]*x*x;
         case 3:
            return pars[0]*x*x*x;
         case 4:
            return pars[0]*Math.pow(x,pars[1]);
         case 5:
            return pars[0]+x*pars[1];
         case 6:
            return pars[2]/pars[1]/Math.sqrt(2.*Math.PI)*Math.exp(-.5*Math.pow((x-pars[0])/pars[1],2));
         case 7:
            return 1.-pars[2]/pars[1]/Math.sqrt(2.*Math.PI)*Math.exp(-.5*Math.pow((x-pars[0])/pars[1],2));
         case 8:
            return pars[1]*Math.exp(-x/pars[0]);
         case 9:
            return pars[0]+sn1987a.lc(x);
         case 10:
            return pars[2]*spec.valueAt(x);
         default:
            return Double.NaN;
      }
   }
   /** Get current initial parameters value */
   public double[] getInitPars(double[] p) {
      // p must reach index imax; this piece's starting values go into its own slice of p in place,
      // and the same array is returned.
      if(p.length<=imax) {System.err.println("ERROR @ModelComp.getInitPars: not enough parameters");return new double[0];}
      for(int i=imin;i<=imax;i++) p[i] = initpars[i-imin];
      return p;
   }
   /** Get current parameters value */
   public double[] getpars() {return pars;}
   /** Get current parameters labels */
   public String[] getLabels() {return parlabels;}
   /** Set current parameters values using array of all the parameters values of the ModelSet
    * @param p array of parameter values */
   public boolean setpars(double[] p) {
      if(p.length<=imax) {System.err.println("ERROR @ModelComp.setpars: not enough parameters");return false;}
      for(int i=imin;i<=imax;i++) pars[i-imin] = p[i];
      // The light curve is rebuilt from t1, t2, E0 and tau on every update, while CO stays a plain
      // additive offset.
      if(icomp==9) sn1987a = new SN1987A(pars[1],pars[2],pars[3],pars[4]);
      else if(icomp==10)
      {
         Spectrum specs[] = new Spectrum[2];
         double weights[] = new double[2];
         // Template 0 is absorbed by NH and weighted by f, template 1 by 1-f, each also scaled by
         // specw; the coadded sum is then passed through rescxy with the factor 1+z.
         specs[0] = this.specs[0].absorbSpectrum(pars[0]);
         specs[1] = this.specs[1];
         weights[0] = specw[0]*pars[1];
         weights[1] = specw[1]*(1-pars[1]);
         spec = Spectrum.coadd(specs,weights).rescxy(1+z,0,1,0);
      }
      return true;
   }
}
