package spectrum;

import LanbeRa.Amoeba;
import LanbeRa.Locate;

import java.util.Vector;

///////////////////////////////////////////////////////////////////////////////
//  Class CModel: This class defines instances of a composite model 
//      consisting of a number of components (model objects). Each  
//      component can be added or multiplied to the others by means 
//      of the addComp method (see details in further documentation 
//      for this method).
//
// Note: current version does not include constraints among 
//       different model components yet.
///////////////////////////////////////////////////////////////////////////////
public class CModel extends Model {    
    /** Parameters of composite model */
    private double []pars;

    /** Number of parameters of composite model */
    private int npars;

    /** Lower wavelength limit to use Spectrum in calculation of chisq 
	for current model */
    private double xmin=Double.MAX_VALUE;
    /** Upper wavelength limit to use Spectrum in calculation of chisq 
	for current model */
    private double xmax=Double.MIN_VALUE;
    /** spectrum to use during calculation of chisq and fit procedure
	for current model */
    private Spectrum spec=new Spectrum(0);

    /** Vector containing the components forming the model */
    private Vector<ModelComp> comps;
    private ModelComp comp;

    /** Number of components forming the model */
    public int ncomp;

    /** The string containing the label for composite model (e.g. 
	"y=(continuum)*(emtss)+(linfeatures)") */
    private String addlabel="", multlabel="";
    private boolean addcomp=true;
    public double x1,x2,y1,y2;

    /**
       Constructor method, creates empty instance of composite model
     */
    public CModel() {
	ncomp=0;
	comps=new Vector<ModelComp>(0,1);
	npars=0;
	pars=new double[0];
	modlabel="";
	parlabels=new String[0];
	leastsq=Double.NaN;
	chisq=Double.NaN;
	ML=Double.NaN;
	nbins=-1;
    }
    /**
       Constructor method
       @param xmin lower wavelength limit for spectrum
       @param xmax upper wavelength limit for spectrum
       @param spec the spectrum 
     */
    public CModel(double xmin, double xmax, Spectrum spec) {
	comps=new Vector<ModelComp>(0,1);
	this.xmin=xmin;
	this.xmax=xmax;
	setSpec(spec);
	leastsq=Double.NaN;
	chisq=Double.NaN;
	ML=Double.NaN;
	nbins=-1;
    }

    /**
       Set spectrum to use for calculations of chisq and fitting, return
       true if spectrum covers interval, false otherwise
       @param spec the spectrum 
    */
    public boolean setSpec(Spectrum spec) {
	this.spec=spec;
	// The spectrum is stored even when it fails to cover the interval, so later chisq calls still
	// use it.
	if (xmin>=spec.xmax || xmax<=spec.xmin) {
	    System.err.println("ERROR @CModel.setSpec: "+
			       "spectrum does not cover interval");
	    return false;
	}
	// Results past either end of the grid are clamped so nbins counts only channels inside the
	// spectrum; e.g. jmin=-1, jmax=10 with n=8 gives 0..7, nbins=8.
	int jmin=Locate.locate(spec.x,xmin);
	int jmax=Locate.locate(spec.x,xmax);
	jmin=Math.max(jmin,0);
	jmax=Math.min(jmax,spec.n-1);
	nbins=jmax-jmin+1;
	x1=spec.x[jmin];
	x2=spec.x[jmax];
	y1=spec.y[jmin];
	y2=spec.y[jmax];
	return true;
    }
    /**
       Adds components to complex model, the components must be of subclass 
       ModelComp
       @param icomp the flag identifying the model type
       @param comppars the initial parameters to use for the component
       @param spec the spectrum to use (given for disp and tt)
       @param specs Array of spectra (for tt-type components)
       @param refX reference X value (e.g. emission line center)
       @param z z-value (Abs(refX*(1+z)-wave), with wave: emission line 
       wavelengths) 
     */
    public void addComp(int icomp,double []comppars,
			Spectrum spec,Spectrum []specs,
			double refX,double z) {
	// The prebuilt component is handed to the two-argument overload through the comp field;
	// addcomp=false stops it being rebuilt there.
	comp=new ModelComp(this,icomp,comppars,spec,specs,refX,z);
	addcomp=false;
	addComp(icomp,comppars);
    }
    /**
       Adds components to complex model, the components must be of subclass 
       ModelComp
       @param icomp the flag identifying the model type
       @param comppars the initial parameters to use for the component
     */
    public void addComp(int icomp,double []comppars) {
	if (addcomp) comp=new ModelComp(this,icomp,comppars);
	// Reset so the next plain call builds its own component.
	addcomp=true;
	double []cpars=comp.getpars();
	String []clabels=comp.getLabels();
	double []newpars=new double[npars+cpars.length];
	String []newlabels=new String[npars+cpars.length];
	// Earlier parameters keep their slots; the new component's parameters are appended after them,
	// so order of addComp calls fixes the layout of pars.
	for (int k=0;k<npars;k++) {
	    newpars[k]=pars[k];
	    newlabels[k]=parlabels[k];
	}
	ncomp=comps.size();
	for (int k=0;k<cpars.length;k++) {
	    newpars[npars+k]=cpars[k];
	    // Component numbers in labels start at 1; ncomp still counts components before this one.
	    newlabels[npars+k]="Comp "+(ncomp+1)+": "+clabels[k];
	}
	npars+=cpars.length;
	pars=newpars;
	parlabels=newlabels;
	comps.addElement(comp);
	ncomp=comps.size();
	if (comp.add) {
	    // Reference comparison with "" works only because the labels start as that literal and are
	    // otherwise reassigned by concatenation.
	    if (addlabel=="") {
		addlabel=comp.label;
	    } else {
		addlabel+="+"+comp.label;
	    }
	} else {
	    if (multlabel=="") {
		multlabel+=comp.label;
	    } else {
		multlabel+="*"+comp.label;
	    }
	} 
	if (multlabel!="") {
	    // All additive components are summed and the sum multiplied by every multiplicative one,
	    // matching valueAt.
	    modlabel="y=("+addlabel+")*"+multlabel;
	} else {
	    modlabel="y="+addlabel;
	}
    }

    /**
       Method to set composite model parameters to given values
       @param pars double array of values for the parameters
     */
    public void setpars(double []pars) {
	// A wrong-length array leaves the current parameters untouched and marks the fit statistics
	// invalid.
	if (npars!=pars.length) {
	    nbins=-1;
	    this.chisq=Double.NaN;
	    this.leastsq=Double.NaN;
	    System.err.println("ERROR@CModel.setpars: array size "+
			       "does not equal number of parameters");
	    return;
	}
	this.pars=pars;
	for (int i=0;i<comps.size();i++)
	    comps.elementAt(i).setpars(pars);
	chisq(xmin,xmax,spec);
    }
    /**
       Returns xmin attribute
    */
    public double getxmin() {return xmin;}
    /**
       Returns xmax attribute
    */
    public double getxmax() {return xmax;}
    /**
       Returns current spectrum for CModel
    */
    public Spectrum getspec() {return spec;}
    /**
       Method to get all composite model parameters
       @return The parameters of model (that is of all components)
     */
    public double []getpars() {
	return pars;
    }
    /**
       Method to get the string array containing the labels for 
       all the parameters.
       @return String array of labels for parameters
     */
    public String []getLabels() {
	return parlabels;
    }
    /**
       Returns value of model at a given wavelength
       @param x the wavelength to evaluate model
       @return value of model at given wavelength
     */
    public double valueAt(double x) {
	// With no multiplicative components mult stays 1, so the result is just the sum; with no
	// additive ones it is always 0.
	double add=0.0,mult=1.0;
	for (int i=0;i<comps.size();i++) {
	    comp=comps.elementAt(i);
	    if (comp.add) {
		add+=comp.valueAt(x);
	    } else {
		mult*=comp.valueAt(x);
	    }
	} return add*mult;
    }
    /**
       Calculates the chisq^2 value for the spectrum using current settings
       of current model
       @param xmin lower wavelength limit to calculate chisq
       @param xmax upper wavelength limit to calculate chisq
       @param spec spectrum where to calculate chisq
       @return chisq^2 value for current model
     */
    public double chisq(double xmin,double xmax,Spectrum spec) {
	if (xmin>xmax) {
	    chisq=Double.NaN;
	    leastsq=Double.NaN;
	    nbins=-1;
	    return Double.NaN;
	}
	// find channels within interval
	int jmin=Locate.locate(spec.x,xmin);
	int jmax=Locate.locate(spec.x,xmax);
	// Only when both limits fall outside the grid on opposite sides is the fit marked invalid;
	// other partial overlaps are clamped.
	if (jmin<0 && jmax==spec.n) {
	    chisq=Double.NaN;
	    leastsq=Double.NaN;
	    nbins=-1;
	} else {
	    jmin=Math.max(jmin,0);
	    jmax=Math.min(jmax,spec.n-1);
	    nbins=jmax-jmin+1;
 	    // chisq is reset only when y errors exist; otherwise the old value remains and leastsq is
 	    // returned.
 	    if (spec.errory) chisq=0.0;
	    leastsq=0.0;
	    for (int j=jmin;j<=jmax;j++) {
		if (spec.errory) {
		    chisq+=Math.pow((spec.y[j]-valueAt(spec.x[j]))/
				    spec.ey[j],2.0);
		}
		leastsq+=Math.pow(spec.y[j]-valueAt(spec.x[j]),2.0);
	    }
	}
	if (spec.errory) return chisq;
	return leastsq;
    }
    /**
       Calculates the least square value for the spectrum using current 
       settings of current model
       @param xmin lower wavelength limit to calculate least square
       @param xmax upper wavelength limit to calculate least square
       @param spec spectrum where to calculate chisq
       @return least square for current model
     */
    public double leastsq(double xmin,double xmax,Spectrum spec) {
	if (xmin>=spec.xmax || xmax<=spec.xmin) {
	    leastsq=Double.NaN;
	    nbins=-1;
	    return leastsq;
	}
	int jmin=Locate.locate(spec.x,xmin);
	int jmax=Locate.locate(spec.x,xmax);
	jmin=Math.max(jmin,0);
	jmax=Math.min(jmax,spec.n-1);
	nbins=jmax-jmin+1;
	leastsq=0.0;
	if (!fiterrorstate()) {
	    for (int j=jmin;j<=jmax;j++) 
		leastsq+=Math.pow(spec.y[j]-valueAt(spec.x[j]),2.0);
	} else {
	    if (spec.errory) {
		for (int j=jmin;j<=jmax;j++) {
		    // Channels with zero or NaN error are skipped rather than dividing by them.
		    if (spec.ey[j]==0.0 || Double.isNaN(spec.ey[j])) {
			leastsq+=0.0;
		    } else {
			leastsq+=Math.pow((spec.y[j]-valueAt(spec.x[j]))/
					  spec.ey[j],2.0);
		    }
		}
	    } else {
		for (int j=jmin;j<=jmax;j++) 
		    leastsq+=Math.pow(spec.y[j]-valueAt(spec.x[j]),2.0);
	    }
	} return leastsq;
    }
    /**
       Returns estimate of start parameters in case of fitting the model
       @param xmin lower wavelength limit to calculate chisq
       @param xmax upper wavelength limit to calculate chisq
       @param spec spectrum where to calculate chisq
       @return array with initial parameters
    */
    public double []getInitPars(double xmin,double xmax,Spectrum spec) {
	this.xmin=xmin;
	this.xmax=xmax;
	// p is the live pars array, so components write their estimates straight into the model's
	// parameters.
	double []p=pars;
	if (setSpec(spec)) {
	    for (int i=0;i<comps.size();i++)
		comps.elementAt(i).getInitPars(p);
	    return p;
	} return new double[0];
    }
    /**
       Returns estimate of start parameters in case of fitting the model
       @return array with initial parameters
    */
    public double []getInitPars() {
	double []p=pars;
	for (int i=0;i<comps.size();i++)
	    p=comps.elementAt(i).getInitPars(p);
	return p;
    }
    /**
       Fits the model using Amoeba
       @param xmin lower wavelength limit to calculate chisq
       @param xmax upper wavelength limit to calculate chisq
       @param spec spectrum where to calculate chisq
    */
    public void fit(double xmin,double xmax,Spectrum spec) {
	double []x0=getInitPars(xmin,xmax,spec);
	if (x0.length==0) return;
	fit(xmin,xmax,spec,x0);
    }
    /**
       Fits the model using Amoeba
       @param xmin lower wavelength limit to calculate chisq
       @param xmax upper wavelength limit to calculate chisq
       @param spec spectrum where to calculate chisq
       @param x0 initial guess parameters for the fit
    */
    public void fit(double xmin,double xmax,Spectrum spec,double []x0) {
	class Ameba extends Amoeba {
	    public Ameba(int ndim) {super(ndim);}
	    /**
	     * Each simplex evaluation sets parameters and recomputes chisq as a side effect, then
	     * scores with leastsq.
	     */
	    public double funk(double x[]) {
		setpars(x);
		return leastsq(getxmin(),getxmax(),getspec());
	    }
	};
	Ameba ameba=new Ameba(npars);
	this.xmin=xmin;
	this.xmax=xmax;
	this.spec=spec;
	// initialize the parameters
	double [][]pin=new double[npars+1][npars];
	double []y=new double[npars+1];
	// Vertex 0 is the start point and vertex i+1... i moves parameter i by 10%; e.g. x0[j]=5 gives
	// 5.5 on the diagonal.
	for (int i=0;i<npars+1;i++) for (int j=0;j<npars;j++) {
	    if (i==j) {
		// to deal with parameters initialized to 0.0:
		if (x0[j]==0.0) {
		    // A zero start value would not move under a 10% step, so a fixed offset gives the
		    // simplex a nonzero extent.
		    pin[i][j]=1.e-4;
		} else {pin[i][j]=x0[j]*1.1;}
	    } else {pin[i][j]=x0[j];}
	}
	int iter=-1;
	// A negative return is retried with a larger setting derived from it, until amoeba returns a
	// nonnegative count.
	while (iter<0) {
	    iter=ameba.amoeba(pin,1.0E-6);
	    if (iter<0) ameba.setpar(Math.abs(iter)+1000);
	}
	pin=ameba.getp();
	// Vertex 0 is taken as the result; its function value becomes leastsq.
	setpars(pin[0]);
	y=ameba.gety();
	leastsq=y[0];
    }
    /**
       Calculates spectrum corresponding to current model within
       given interval and given interval, equally spaced in wavelength
       @param xmin lower wavelength limit to calculate spectrum
       @param xmax upper wavelength limit to calculate spectrum
       @param nx number of wavelength bins of spectrum
       @return calculated spectrum
     */
    public Spectrum getSpec(double xmin,double xmax,int nx) {
	double []x=new double[nx];
	double []y=new double[nx];
	for (int i=0;i<nx;i++) {
	    // Endpoints are both included; nx must be at least 2 or the step divides by zero.
	    x[i]=xmin+i*(xmax-xmin)/(nx-1);
	    y[i]=valueAt(x[i]);
	}
	return new Spectrum(x,y);
    }

    // return option for calculation of goodness of fit
    public double getleastsq() {return leastsq;}
    public double getchisq() {return chisq;}
    public int getnbins() {return nbins;}
}
