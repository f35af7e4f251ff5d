/*
 * Holds a 1-D data set of x and y values in parallel arrays, with optional per-point x and y
 * errors switched on by errorx and errory, and keeps running bounds xmin, xmax, ymin and ymax.
 * Data come in whole through the array constructors, or one point at a time through addPair, which
 * readSpectrum and readfits drive from parsed text lines; addPair grows the arrays by inc, and
 * trim afterwards cuts them to last+1 so that n equals the number of points. Redshift state (z,
 * redshifted) is shared by redshift and unredshift. Most transforms (rebinsmooth, rescxy,
 * interpolAtRef, the absorb and redshift variants, coadd) build a new Spectrum, while joinspectra
 * and readSpectrum overwrite this one.
 */
package spectrum;

import LanbeRa.Locate;

import myIO.myFile;

// description: 1-D spectrum (or light curve), with uncorrelated errors

public class Spectrum{

    // public data members
    public double[] x,ex;          // x data
    /**
     * The arrays are parallel: index i of x, y, ex and ey describes one point, and their length n
     * is a capacity that can run past the last filled index until trim is called.
     */
    public double[] y,ey;          // y data
    public boolean errorx = false; // x errors present
    public boolean errory = false; // y errors present
    public double z = 0.0;         // redshift
    public boolean redshifted = false;
    /**
     * Counts array slots, not filled points; the two agree after trim or when built from arrays.
     */
    public int n = 0;              // number of datapoints
    /**
     * Growth step used by addPair when the arrays are full; for example n=100 grows to 200 with
     * the default.
     */
    public int inc = 100;          // increments in array sizes
    /**
     * -1 means empty; addPair uses that state to set the error flags from the very first pair it
     * receives.
     */
    public int last = -1;          // last non void element in data array
    /**
     * The bounds start at the opposite MAX_VALUE sentinels so that the first real value replaces
     * them.
     */
    public double xmin;            // min and max values of x
    public double xmax;
    public double ymin;
    public double ymax;
    public String label = "";
    public String header = "";

    // constructors

    public Spectrum(int nn){
	// Preallocates nn slots with last=-1, so addPair fills from index 0; both error arrays are
	// allocated so errors can be stored once the first pair switches a flag on.
	n = nn;
	xmin = Double.MAX_VALUE;
	xmax = -Double.MAX_VALUE;
	ymin = Double.MAX_VALUE;
	ymax = -Double.MAX_VALUE;
	x = new double[nn];
	ex = new double[nn];
	y = new double[nn];
	ey = new double[nn];
    }

    /**
     * Same as the one-argument form, with a custom growth step for addPair.
     */
    public Spectrum(int nn,int ninc){
	n = nn;
	inc = ninc;
	xmin = Double.MAX_VALUE;
	xmax = -Double.MAX_VALUE;
	ymin = Double.MAX_VALUE;
	ymax = -Double.MAX_VALUE;
	x = new double[nn];
	ex = new double[nn];
	y = new double[nn];
	ey = new double[nn];
    }

    /**
     * Copies the inputs and leaves ex and ey unallocated with both error flags false. Points with
     * NaN y are left out of all four bounds, including the x ones: x={1,2,3}, y={5,6,NaN} gives
     * xmax=2.
     */
    public Spectrum(double[] xx,double[] yy){
	//no errors
	n = xx.length;
	last = n - 1;
	x = new double[n];
	y = new double[n];
	xmin = Double.MAX_VALUE;
	xmax = -Double.MAX_VALUE;
	ymin = Double.MAX_VALUE;
	ymax = -Double.MAX_VALUE;
	for(int i=0;i<n;i++){
	    x[i] = xx[i];
	    y[i] = yy[i];
	    if(!Double.isNaN(y[i])){
		xmin = Math.min(xmin,x[i]);
		xmax = Math.max(xmax,x[i]);
		ymin = Math.min(ymin,y[i]);
		ymax = Math.max(ymax,y[i]);
	    }
	}
    }

    /**
     * Copies all four arrays and switches both error flags on; bounds skip NaN y as in the
     * two-array form.
     */
    public Spectrum(double[] xx,double[] exx,double[] yy,double[] eyy){
	// xerror==yerror==true
	n = xx.length;
	last = n - 1;
	errorx = true;
	errory = true;
	x = new double[n];
	ex = new double[n];
	y = new double[n];
	ey = new double[n];
	xmin = Double.MAX_VALUE;
	xmax = -Double.MAX_VALUE;
	ymin = Double.MAX_VALUE;
	ymax = -Double.MAX_VALUE;
	for(int i=0;i<n;i++){
	    x[i] = xx[i];
	    ex[i] = exx[i];
	    y[i] = yy[i];
	    ey[i] = eyy[i];
	    if(!Double.isNaN(y[i])){
		xmin = Math.min(xmin,x[i]);
		xmax = Math.max(xmax,x[i]);
		ymin = Math.min(ymin,y[i]);
		ymax = Math.max(ymax,y[i]);
	    }
	}
    }

    /**
     * Allocates and copies an error array only when its flag is set, so an unflagged error
     * argument is never read; copy relies on this form.
     */
    public Spectrum(double[] xx,double[] exx,double[] yy,double[] eyy,boolean erx,boolean ery){
	// errors as flagged by erx, ery
	n = xx.length;
	last = n - 1;
	errorx = erx;
	errory = ery;
	x = new double[n];
	y = new double[n];
	if(erx) ex = new double[n];
	if(ery) ey = new double[n];
	xmin = Double.MAX_VALUE;
	xmax = -Double.MAX_VALUE;
	ymin = Double.MAX_VALUE;
	ymax = -Double.MAX_VALUE;
	for(int i=0;i<n;i++){
	    x[i] = xx[i];
	    y[i] = yy[i];
	    if(erx) ex[i] = exx[i];
	    if(ery) ey[i] = eyy[i];
	    if(!Double.isNaN(y[i])){
		xmin = Math.min(xmin,x[i]);
		xmax = Math.max(xmax,x[i]);
		ymin = Math.min(ymin,y[i]);
		ymax = Math.max(ymax,y[i]);
	    }
	}
    }

    // methods
    
    public void set_errorx(boolean err){
	errorx = err;
    }

    public void set_errory(boolean err){
	errory = err;
    }

    public void set_errors(boolean err){
	errorx = err;
	errory = err;
    }

    public void setLabel(String lbl){
	label = lbl;
    }

    public String getLabel(){
	// Strips everything up to and including the last backslash and stores the result back in
	// label: "a\\b\\c.dat" becomes "c.dat", and a label with no backslash is kept whole because
	// lastIndexOf gives -1 and substring(0) returns it all.
	label = label.substring(label.lastIndexOf('\\')+1);
	return label;
    }

    /**
     * Writes a "! label" line, then the header text as stored, then one "x y" line for each of the
     * n slots; errors are not written.
     */
    public String toString() {
	String out = "! " + label + "\n";
	out += header;
	for(int i=0;i<n;i++) {
	    out += " " + x[i] + "  " + y[i] +"\n";
	}
	return out;
    }

    /**
     * Appends one point after last. The bounds are updated from every pair; only the first pair
     * (last == -1) can switch the error flags on, when its ex or ey is nonzero. With n=100,
     * inc=100 and last=99 the arrays grow to 200, the pair lands at index 100, last becomes 100
     * and n 200.
     */
    public boolean addPair(Pair pair){
	xmin = Math.min(xmin,pair.x);
	xmax = Math.max(xmax,pair.x);
	ymin = Math.min(ymin,pair.y);
	ymax = Math.max(ymax,pair.y);
	if(last == -1){
	    if(pair.ey != 0.0) set_errory(true);
	    if(pair.ex != 0.0) set_errorx(true);
	}
	if(last < n-1){
	    last ++;
	    x[last] = pair.x;
	    y[last] = pair.y;
	    if(errorx) ex[last] = pair.ex;
	    if(errory) ey[last] = pair.ey;
	}
	else{
	    // Full arrays are copied into temporaries, reallocated at the larger size and copied back;
	    // errors are carried only for the flags that are set.
	    int nn = n + inc;
	    double[] xn = new double[nn];
	    double[] yn = new double[nn];
	    double[] eyn = new double[nn];
	    double[] exn = new double[nn];
	    for(int j=0;j<n;j++){
		xn[j] = x[j];
		yn[j] = y[j];
		if(errorx) exn[j] = ex[j];
		if(errory) eyn[j] = ey[j];
	    }
	    xn[n] = pair.x;
	    yn[n] = pair.y;
	    if(errorx) exn[n] = pair.ex;
	    if(errory) eyn[n] = pair.ey;
	    x = new double[nn];
	    y = new double[nn];
	    if(errorx) ex = new double[nn];
	    if(errory) ey = new double[nn];
	    // last takes the old n before n changes, because the old n is the index where the new pair
	    // was stored.
	    last = n;
	    n = nn;
	    for(int j=0;j<=last;j++){
		x[j] = xn[j];
		y[j] = yn[j];
		if(errorx) ex[j] = exn[j];
		if(errory) ey[j] = eyn[j];
	    }
	}
	return true; // successful
    }

    /**
     * Shrinks every array to last+1 entries so that n matches the filled count, and returns that
     * count; when last is -1, all arrays become empty and n is 0.
     */
    public int trim(){
	int nn = last + 1;
	double[] xn = new double[nn];
	double[] yn = new double[nn];
	double[] eyn = new double[nn];
	double[] exn = new double[nn];
	for(int j=0;j<=last;j++){
	    xn[j] = x[j];
	    yn[j] = y[j];
	    if(errorx) exn[j] = ex[j];
	    if(errory) eyn[j] = ey[j];
	}
	x = new double[nn];
	y = new double[nn];
	if(errorx) ex = new double[nn];
	if(errory) ey = new double[nn];
	n = nn;
	for(int j=0;j<=last;j++){
	    x[j] = xn[j];
	    y[j] = yn[j];
	    if(errorx) ex[j] = exn[j];
	    if(errory) ey[j] = eyn[j];
	}
	return n;
    }

    /**
     * The label is set first, then the file is read into this spectrum.
     */
    public boolean readSpectrumLabel(String filename,String label){
	setLabel(label);
	return readSpectrum(filename);
    }

    public boolean writeSpectrum(String filename){
	return myFile.writeText(filename, toString());
    }
    
    /**
     * Bounds are reset only when the file opens, but points are appended after last and header
     * lines to header, so earlier contents are kept. Each line is trimmed and parsed: code 1 adds
     * the point, -1 stops reading, -2 adds the line to header, and any other code is ignored.
     */
    public boolean readSpectrum(String filename){
	myFile file=new myFile();
	if(file.open(filename)){
	    xmin = Double.MAX_VALUE;
	    xmax = -Double.MAX_VALUE;
	    ymin = Double.MAX_VALUE;
	    ymax = -Double.MAX_VALUE;
	}
	else{
	    System.err.println("\nError @ Spectrum.readSpectrum: Could not open file "+filename);
	    return false;
	}
	Pair pair=new Pair();
	int iloop;
	// The loop ends on a zero from fgets, on parse code -1, or after processing a line for which
	// fgets returned a negative value; only a final iloop of zero is reported as a read error
	// below.
	while(Math.abs(iloop=file.fgets())>0){
	    String str = file.getString().trim();
	    int iparse = pair.parsePair(str);
	    if(iparse==1){
		addPair(pair);
	    }
	    else if(iparse==-1){
		break;
	    }
	    else if(iparse==-2){
		header +=str+"\n";
	    }
	    if(iloop<0) break;
	}
	if(iloop==0){
	    System.err.println("\nError @ Spectrum.readSpectrum: Error reading data from "+filename);
	    file.close();
	    return false;
	}
	// Trimming makes n the number of points read, which is what the message prints.
	trim();
	System.out.println("Spectrum.readSpectrum; "+n+" lines read in from file "+filename);
	if(file.close()) return true;
	else{
	    System.err.println("\nError @Spectrum.readSpectrum: Could not close "+filename);
	    return false;
	}
    }
    
    /**
     * Feeds one line at a time with the same parse codes as readSpectrum; the first call must pass
     * i=0 so the bounds are reset. It returns false for code -1 and for unknown codes, and leaves
     * spare capacity in the arrays because it never calls trim.
     */
    public boolean readfits(String str, int i){
	Pair pair = new Pair();
	if(i==0){
	    xmin = Double.MAX_VALUE;
	    xmax = -Double.MAX_VALUE;
	    ymin = Double.MAX_VALUE;
	    ymax = -Double.MAX_VALUE;
	}
	int iparse = pair.parsePair(str);
	if(iparse==1){
	    addPair(pair);
	    return true;
	}
	else if(iparse==-2){
	    header +=str+"\n";
	    return true;
	}
	else
	  return false;
    }
    
    public void setz(double z){
	this.z = z;
    }
    
    public double getz(){
	return z;
    }

    /**
     * Divides the filled x values, their errors and the x bounds by 1+z, only when the flag is set
     * and z>0; with z=1, x=2000 becomes 1000. Otherwise it only prints a warning.
     */
    public void unredshift(){
	if(!redshifted)
	    System.err.println("Warning @ Spectrum.unredshift: spectrum not redshifted");
	else{
            if(z>0){
	        for(int i=0;i<=last;i++){
		    x[i] /= (1 + z); 
		    if(errorx) ex[i] /= (1 + z);
	        }
		xmin /= (1 + z);
		xmax /= (1 + z);
		redshifted = false;
	    }
	    else 
	        System.err.println("Warning @ Spectrum.unredshift: z=0, not redshifted");
	}
    }

    /**
     * When already redshifted, the factor (1+z)/(1+old z) takes the data straight to the new z:
     * from old z=1 to z=3 the factor is 4/2=2, so x=2000 (rest 1000) becomes 4000 = 1000*4. The
     * same z, compared exactly, leaves the data unchanged.
     */
    public void redshift(double z){
	double factor=1;
	if(redshifted){
            if(this.z == z){
	        System.err.println("Warning @ Spectrum.redshift: spectrum already redshifted z="+this.z);
	        return;
	    }
	    factor = (1 + z)/(1 + this.z);
	}
	else
	    factor = 1 + z;
        for(int i=0;i<=last;i++){
	    x[i] *= factor;
	    if(errorx) ex[i] *= factor;
	}
	xmin *= factor;
	xmax *= factor;
	this.z = z;
	redshifted = true;
    }
   
    /**
     * The window is tested against x*(1+z), so xmin and xmax are in the frame shifted by z. nbin
     * is n/100 by integer division; with n=250 there are two bins, covering indices 0-99 and
     * 100-199.
     */
    public double averangeclip(double xmin,double xmax,double z,int nsigma,int nloops){
	if(nsigma == 0 || nloops == 0)
	    return averange(xmin,xmax,z);
	/****************************************************************************

	This routine calculates the average value in the set x,y between xmin and
	xmax, iteratively clipping the data at one sigma. The spectrum or
	lightcurve is subdivided into bins of 100 datapoints and the clipping
	occurs within each bin, between the indicated spectral or time range.
	The average over all bins, weighted by the population of each bin, is
	returned.

        *****************************************************************************/
	int nave=0;
	// Stays NaN when no bin runs a pass.
	double ave=Double.NaN;
	int nbin = n/100;
	if(nbin == 0) nbin = 1;
	double sigma;
	double avetot = 0;
	int navetot = 0;
	int jmin,jmax;
	for(int k=0;k<nbin;k++){
	    jmin = k*100;
	    jmax = Math.min((k+1)*100-1,last);
	    int naveold = 0;
	    double aveold = 0;
	    double sigmaold = Double.MAX_VALUE;
	    // The first pass has aveold=0 and sigmaold=MAX_VALUE, so it keeps every non-NaN point in
	    // the window; later passes keep only points within one sigma of the previous mean.
	    for(int i=0;i<nloops;i++){
	        ave = 0;
	        sigma = 0;
	        nave = 0;
	        for(int j=jmin;j<=jmax;j++){
		    if(!Double.isNaN(y[j])){
		        if(Math.abs(y[j]-aveold) < sigmaold && x[j]*(1+z) >= xmin && x[j]*(1+z)<= xmax) {
				nave ++;
				ave += y[j];
				sigma += y[j]*y[j];
		    	}
		    }
		}
	        // Stop clipping as soon as a pass keeps the same number of points as the one before,
	        // because the selection has stopped changing; the mean is then the previous pass's.
	        if(naveold == nave){ave = aveold; break;}
		if(nave>0)
	            ave /= nave;
		else
		    ave = Double.NaN;
	        // Sample standard deviation from the sum of squares, sqrt((sum y^2 -
	        // nave*mean^2)/(nave-1)); for y=1,2,3 this is sqrt((14-12)/2)=1.
	        sigma = Math.sqrt(sigma/(nave-1) - nave*ave*ave/(nave-1));
	        aveold = ave;
	        sigmaold = sigma;
	        naveold = nave;
            }
            // Weighting each bin mean by its count gives the mean of all kept points: 50 points at
            // mean 2 and 150 at mean 4 give (100+600)/200=3.5.
            avetot += ave*nave;
	    navetot += nave;
	}
	return avetot/navetot;
    }

    /**
     * Plain mean of the non-NaN y whose x*(1+z) lies in [xmin,xmax]. The scan stops at the first x
     * above xmax, so x must be ascending; with no point in range it returns NaN.
     */
    public double averange(double xmin,double xmax,double z){
	double ave=0;
	int nave = 0;
	for(int k=0;k<=last;k++){
	    if(x[k]*(1+z) >= xmin) {
		if(x[k]*(1+z)<= xmax) {
		    if(!Double.isNaN(y[k])){
			nave++;
			ave += y[k];
		    }
		}
		else
		    break;
	    }
	}
	if(nave>0)
	    ave = ave/nave;
	else
	    ave = Double.NaN;
	return ave;
    }
	    
    /**
     * Building through the six-argument constructor copies the arrays and recomputes the bounds
     * from the data; the header is not carried over, and last becomes n-1 of the copied arrays.
     */
    public Spectrum copy(){
	Spectrum spec = new Spectrum(x,ex,y,ey,errorx,errory);
	spec.z = z;
	spec.redshifted = redshifted;
	spec.inc = inc;
	spec.label = label;
	return spec;
    }

    public void getxyminmax(Double xmin,Double xmax,Double ymin,Double ymax){
	xmin = new Double(this.xmin);
	xmax = new Double(this.xmax);
	ymin = new Double(this.ymin);
	ymax = new Double(this.ymax);
    }

    /**
     * Same per-bin one-sigma clipping as averangeclip, with neither a NaN check nor an x window;
     * the result combines the unclipped x range with the lowest and highest y kept in any bin.
     */
    public Pair getxyminmaxclip(int nsigma,int nloops){
	// for nsigma == 0 or nloops == 0 it returns the absolute min max
	if(nsigma == 0  || nloops == 0)
	    return new Pair(xmin,xmax,ymin,ymax);
	/****************************************************************************

	This routine finds the y minima and maxima subdividing the spectrum or
	lightcurve in bins of 100 datapoints, clipping iteratively at one sigma
	within each bin. The x range and the overall clipped y range are returned.

        *****************************************************************************/
	double yymin=0;
	double yymax=0;
	int nbin = n/100;
	if(nbin == 0) nbin = 1;
	double sigma;
	double yymintot = Double.MAX_VALUE;
	double yymaxtot = -Double.MAX_VALUE;
	int jmin,jmax;
	for(int k=0;k<nbin;k++){
	    jmin = k*100;
	    jmax = Math.min((k+1)*100-1,last);
	    int naveold = 0;
	    double aveold = 0;
	    double sigmaold = Double.MAX_VALUE;
	    for(int i=0;i<nloops;i++){
	        double ave = 0;
	        sigma = 0;
	        int nave = 0;
		yymin = Double.MAX_VALUE;
		yymax = -Double.MAX_VALUE;
	        for(int j=jmin;j<=jmax;j++){
		    if(Math.abs(y[j]-aveold) < sigmaold){
	                nave ++;
	                ave += y[j];
	                sigma += y[j]*y[j];
		        yymin = Math.min(yymin,y[j]);
		        yymax = Math.max(yymax,y[j]);
		    }
                }
	        // yymin and yymax are reset at the start of each pass, so on this exit they hold the
	        // bounds of the pass whose count matched the previous one.
	        if(naveold == nave) break;
	        ave = ave/nave;
	        sigma = Math.sqrt(sigma/(nave-1) - nave*ave*ave/(nave-1));
	        aveold = ave;
	        sigmaold = sigma;
	        naveold = nave;
            }
            yymintot = Math.min(yymintot,yymin);
            yymaxtot = Math.max(yymaxtot,yymax);
	}
	return new Pair(xmin,xmax,yymintot,yymaxtot);
    }

    /**
     * Returns an empty Pair when the range does not overlap the data. Both ends come from
     * Locate.locate, clamped to valid indices; the scan keeps the lowest point as x,y and the
     * highest as ex (its x position) and ey (its value).
     */
    public Pair getMinMaxRange(double xmin,double xmax){
	Pair pair = new Pair();
	if(!(xmin<this.xmax && xmax>this.xmin)) return pair;
	int jmin = Locate.locate(x,xmin);
	int jmax = Locate.locate(x,xmax);
	jmin = Math.max(jmin,0);
	jmax = Math.min(jmax,n-1);
	pair.x = x[jmin];
	pair.y = y[jmin];
	pair.ex = x[jmin];
	pair.ey = y[jmin];

	for(int j=jmin+1;j<=jmax;j++){
	    if(y[j]<pair.y){
                pair.x = x[j];
                pair.y = y[j];		    
	    }
	    else if(y[j]>pair.ey){
	        pair.ex = x[j];
	        pair.ey = y[j];
	    }
	}
	return pair;
    }	

    /**
     * A new spectrum is returned, except that option<0 or bw=0 gives back this object itself.
     * Option 0 averages consecutive groups of bw points and drops the n%bw left over: n=10 and
     * bw=3 give three outputs from indices 0-8.
     */
    public Spectrum rebinsmooth(int option,int bw){
	if(option<0 || bw==0) return this;
	/****************************************************************************

	This routine filters the data. Options:
	o=0	Rebinning, averaging x and y over bw datapoints
	o=1	Smoothing, running mean of y over bw datapoints
	o=2	Smoothing, running median of y over bw datapoints
	o=3	Smoothing, gaussian weighting of y with sigma bw, within +-bw
	other	returns an unchanged copy

        *****************************************************************************/
        Spectrum spec = copy();
	double yave=0;
	spec.ymin = Double.MAX_VALUE;
	spec.ymax = -Double.MAX_VALUE;
	if(option==0){
	    int nout = n/bw;
	    spec.xmin = Double.MAX_VALUE;
	    spec.xmax = -Double.MAX_VALUE;
            spec.n = nout;
            spec.last = nout - 1;
	    spec.x = new double[nout];
	    spec.y = new double[nout];
	    for(int k=0;k<nout;k++){
	        double xave = 0.0;
	    	yave = 0.0;
		if(k>0 && x[k]==0.0) return spec;
	    	for(int l=0;l<bw;l++){
		    xave += x[k*bw+l];
		    yave += y[k*bw+l];
		}
		spec.x[k] = xave/bw;
		spec.y[k] = yave/bw;
		spec.xmin  = Math.min(spec.xmin, xave/bw);
		spec.xmax  = Math.max(spec.xmax, xave/bw);
		spec.ymin  = Math.min(spec.ymin, yave/bw);
		spec.ymax  = Math.max(spec.ymax, yave/bw);
	    }
	}
	else if(option==1){
	    for(int k=0;k<n;k++){
	    	yave = 0.0;
	    	// The window k-bw/2..k+bw/2 is pinned near the ends: lmin never exceeds n-1-bw and
	    	// lmax never falls below bw-1. With n=100 and bw=5, k=0 uses 0-4, k=50 uses 48-52, and
	    	// k=99 uses 94-99, six points.
	    	int lmin = Math.min(n-1-bw,Math.max(0,k-bw/2));
	    	int lmax = Math.max(bw-1,Math.min(n-1,k+bw/2));
	    	for(int l=lmin;l<=lmax;l++){
		    yave += y[l];
	    	}
		spec.y[k] = yave/(lmax-lmin+1);
		spec.ymin  = Math.min(spec.ymin, yave/(lmax-lmin+1));
		spec.ymax  = Math.max(spec.ymax, yave/(lmax-lmin+1));
	    }
	}
	else if(option==2){
	    // The buffer holds bw+1 values, the most a pinned window takes at the end.
	    double[] ysort = new double[bw+1];
	    for(int k=0;k<n;k++){
	        yave = 0.0;
	        int lmin = Math.min(n-1-bw,Math.max(0,k-bw/2));
	        int lmax = Math.max(bw-1,Math.min(n-1,k+bw/2));
	        for(int l=lmin;l<=lmax;l++){
		    ysort[l-lmin] = y[l];
	        }
	     // bubble sort
	        for(int l=lmax-lmin;l>0;l--){
		    boolean change = false;
		    for(int m=0;m<l;m++){
		        if(ysort[m]>ysort[m+1]){
		            change = true;
		            double temp=ysort[m];
		            ysort[m]=ysort[m+1];
		            ysort[m+1]=temp;
			}
		    }
		    if(!change) break;
	        }
		// The median is read at index bw/2 of the sorted window, which is the middle of a
		// five-point window.
		spec.y[k] = ysort[bw/2];
		spec.ymin  = Math.min(spec.ymin, ysort[bw/2]);
		spec.ymax  = Math.max(spec.ymax, ysort[bw/2]);
	    }
	}
	else if(option==3){
	    for(int k=0;k<n;k++){
	    	yave = 0.0;
		double sw = 0.0;
	    	// The window spans k±bw, pinned at the ends like the running mean but with 2*bw.
	    	// Weights are exp(-((k-l)/bw)^2/2), normalised by their sum; with bw=2, l=k weighs 1
	    	// and l=k±2 weighs about 0.607.
	    	int lmin = Math.min(n-1-bw*2,Math.max(0,k-bw));
	    	int lmax = Math.max(bw*2-1,Math.min(n-1,k+bw));
		double weight;
	    	for(int l=lmin;l<=lmax;l++){
		    weight = Math.exp(-Math.pow((k-l)/(double)bw,2)/2);
		    yave += y[l]*weight;
		    sw += weight;
		}
		spec.y[k] = yave/sw;
		spec.ymin  = Math.min(spec.ymin, yave/sw);
		spec.ymax  = Math.max(spec.ymax, yave/sw);
	    }
	}
	return spec;
    }

    /**
     * Overwrites this spectrum with the union of two spectra. Both are averaged over their
     * overlap, and the one that starts lower is kept whole, while the other adds only its points
     * past the overlap, scaled to match: if spec1 averages 10 and spec2 5 there, the spec2 points
     * appended get multiplied by 2.
     */
    public boolean joinspectra(Spectrum spec1,Spectrum spec2){
    	double x1min = spec1.xmin;
	double x1max = spec1.xmax;
	double x2min = spec2.xmin;
	double x2max = spec2.xmax;
	if((x1max > x2max && x1min >x2max) || (x2min >x1max && x2min >x1max) || (x1min >x2min && x1max <x2max) || (x2min >x1min && x2max <x1max)){
	    System.err.println("ERROR @joinspectra.Spectrum: the two spectra do not overlap");
	    return false;
	}
	double xmin = Math.max(x1min,x2min);
	double xmax = Math.min(x1max,x2max);
	double ave1 = spec1.averange(xmin,xmax,0);
	double ave2 = spec2.averange(xmin,xmax,0);
	boolean haverrors = false;
	int n1 = spec1.n;
	int n2 = spec2.n;
	if(x1min<x2min){
	    int i;
	    // Counts the points of the other spectrum at or below the overlap end, relying on
	    // ascending x; these are skipped, which gives the merged length n1+n2-i.
	    for(i=0;spec2.x[i]<=xmax;i++){ }
	    n = n1 + n2 - i;
	    last = n - 1;
	    x = new double[n];
	    y = new double[n];
	    ey = new double[n];
	    for(int j=0;j<n1;j++){
		x[j] = spec1.x[j];
		y[j] = spec1.y[j];
		if(spec1.errory){
		    ey[j] = spec1.ey[j];
		    haverrors = true;
		}
		else
		    ey[j] = 0;
	    }
	    for(int j=i;j<n2;j++){
		x[n1+j-i] = spec2.x[j];
		y[n1+j-i] = spec2.y[j]*ave1/ave2;
		// The error is scaled with its point, as spec1 has no point there.
		if(spec2.errory && spec1.errory)
		    ey[n1+j-i] = spec2.ey[j]*ave1/ave2;
		else{
		    ey[n1+j-i] = 0;
		    haverrors = false;
		}
	    }
            ymin = Math.min(spec1.ymin,spec2.ymin*ave1/ave2);
            ymax = Math.max(spec1.ymax,spec2.ymax*ave1/ave2);
	}
	else{
	    int i;
	    for(i=0;spec1.x[i]<=xmax;i++){}
	    n = n1 + n2 - i;
	    last = n - 1;
	    x = new double[n];
	    y = new double[n];
	    ey = new double[n];
	    for(int j=0;j<n2;j++){
		x[j] = spec2.x[j];
		y[j] = spec2.y[j];
		if(spec2.errory){
		    ey[j] = spec2.ey[j];
		    haverrors = true;
		}
		else
		    ey[j] = 0;
	    }
	    for(int j=i;j<n1;j++){
		x[n2+j-i] = spec1.x[j];
		y[n2+j-i] = spec1.y[j]*ave2/ave1;
		if(spec2.errory && spec1.errory)
		    ey[n2+j-i] = spec1.ey[j]*ave2/ave1;
		else{
		    ey[n2+j-i] = 0;
		    haverrors = false;
		}
	    }
            ymin = Math.min(spec1.ymin*ave2/ave1,spec2.ymin);
            ymax = Math.max(spec1.ymax*ave2/ave1,spec2.ymax);
	}
	// The x bounds come from the first and last points, which holds only for ascending x.
	this.xmin = x[0];
	this.xmax = x[n-1];
	// haverrors ends true only when the kept spectrum has errors and, if any points were appended,
	// the other spectrum has them too.
	set_errory(haverrors);
	return true;
    }

    /**
     * The result is a transmission 10^(-ext*av/2.5), with av linear in nh; an ext*av product of
     * 2.5 gives 0.1. nh=0 returns 1 at once, and -1 is returned when Locate finds no table
     * interval.
     */
    public static double absorption(double nh,double lambda){
	/****************************************************************************
	
	computes the transmission at wavelength lambda (A) through a hydrogen
	column nh, interpolating the tabulated extinction curve in log-log space;
	above 2.5x10^6 A a lambda^-2 law is used.
	
        *****************************************************************************/
	double[] xext={20.,40.,230.,410.,730.,910.,1300.,1500.,1800.,2000.,2180.,2400.,2600.,2800.,
		       3300.,3650.,4400.,5500.,7800.,9000.,12500.,16500.,22000.,34000.,50000.,70000.,
		       90000.,97000.,100000.,120000.,150000.,180000.,200000.,250000.,350000.,600000.,
		       1000000.,2500000.};
	double[] yext={0.38,0.96,2.06,2.58,5.38,4.85,3.12,2.66,2.52,2.84,3.18,2.54,2.15,1.94,
		       1.65,1.56,1.31,1.,0.749,0.479,0.282,0.176,0.108,0.051,0.027,0.02,0.042,
		       0.059,0.054,0.028,0.015,0.023,0.021,0.014,0.0037,0.002,0.0012,
		       0.00042};
	int next = xext.length;
	if(nh==0) return 1;
	double ext=0;
        if(lambda >= 2.5e6){
	// y=2.625E+13*x^-2
	    ext= 2.625e13/lambda/lambda;
	}
        else {
	// linear interpolation in log-log space
	    for(int j=0;j<next;j++){
		// The local tables are converted to log10 in place on every call, before the search, so
		// both the locate and the interpolation work in log-log space.
		xext[j] = Math.log(xext[j]) / Math.log(10.);
		yext[j] = Math.log(yext[j]) / Math.log(10.);
	    }
	    double xx = Math.log(lambda) / Math.log(10.);
	    int j = Locate.locate(xext,xx);
	    if (j==-1) return -1.;
	    // Straight-line interpolation between table nodes j and j+1, then converted back from
	    // log10.
	    ext = yext[j] + (xx-xext[j])*(yext[j+1]-yext[j])/(xext[j+1]-xext[j]);
	    ext = Math.pow(10.,ext);
	}
	double av = nh*3.018867924528302/5.8;
	ext = Math.pow(10.,-ext*av/2.5);
	return ext;
    }

    public static double absorptionSMC(double nh,double lambda){
	/****************************************************************************
	
	computes the transmission at wavelength lambda (A) through a hydrogen
	column nh with the tabulated SMC extinction curve: log-log interpolation
	in the 1139.6-250000 A range, a lambda^-2 law above 2.5x10^6 A, and -1
	outside these ranges.

        *****************************************************************************/
	double[] xext={1139.600,1146.130,1152.740,1159.420,1166.180,1173.020,1179.940,1186.940,1246.110,1253.920,1261.830,1269.840,1277.960,1286.170,1294.500,1302.930,1311.480,1320.130,1328.900,1337.790,1346.800,1355.930,1365.190,1374.570,1384.080,1393.730,1403.510,1413.430,1423.490,1433.690,1444.040,1454.550,1465.200,1476.010,1486.990,1498.130,1509.430,1520.910,1532.570,1544.400,1556.420,1568.630,1581.030,1593.630,1606.430,1619.430,1632.650,1646.090,1659.750,1673.640,1687.760,1702.130,1716.740,1731.600,1746.720,1762.110,1777.780,1793.720,1809.950,1826.480,1843.320,1860.470,1877.930,1895.730,1913.880,1932.370,1951.220,1970.440,1990.050,2010.050,2030.460,2051.280,2072.540,2094.240,2116.400,2139.040,2162.160,2185.790,2209.940,2234.640,2259.890,2285.710,2312.140,2339.180,2366.860,2395.210,2424.240,2453.990,2484.470,2515.720,2547.770,2580.650,2614.380,2649.010,2684.560,2721.090,2758.620,2797.200,2836.880,2877.700,2919.710,2962.960,3007.520,3053.440,3100.780,3699.590,4399.470,5500.550,6501.950,8097.170,9000.000,12500.000,16500.000,22000.000,34000.000,50000.000,70000.000,90000.000,97000.000,100000.000,120000.000,150000.000,180000.000,200000.000,250000.000,350000.000,600000.000,1000000.000,2500000.000};
	double[] yext={9.59607, 7.79047, 7.72056, 6.78180, 6.43635, 6.23073, 6.51957, 6.35153, 6.29726, 6.21736, 6.31345, 6.03504, 5.94653, 5.8566,
		       5.91675, 5.89414, 5.74023, 5.7018, 5.71963, 5.8012, 5.63112, 5.51915, 5.49168, 5.4314, 5.40561, 5.30223, 5.24723, 5.21293,
		       5.19401, 5.03095, 5.06313, 4.9958, 4.97064, 4.94017, 4.91683, 4.82660, 4.77166, 4.71158, 4.65321, 4.4248, 4.60009, 4.48842,
		       4.44568, 4.40144, 4.37339, 4.30341, 4.21144, 4.14843, 4.17685, 4.05773, 3.99943, 4.00225, 4.01755, 3.99029, 3.94244, 3.95177,
		       3.85525, 3.80023, 3.78124, 3.70811, 3.69648, 3.62488, 3.59988, 3.55584, 3.52613, 3.50105, 3.48064, 3.44269, 3.49466, 3.33193,
		       3.40637, 3.33916, 3.13054, 3.25768, 3.17609, 3.21606, 3.16892, 3.19368, 3.05216, 3.11414, 3.00383, 2.91620, 2.92686, 2.77218,
		       2.79996, 2.69859, 2.66530, 2.58676, 2.55236, 2.54077, 2.41574, 2.45559, 2.37483, 2.35427, 2.31342, 2.24463, 2.29628, 2.13025,
		       2.11722, 2.08973, 2.03540, 1.95827, 1.93747, 1.97996, 1.98566, 1.67192, 1.37433, 1.00000, 0.801482, 0.567384, 0.47900, 0.28200,
		       0.17600, 0.10800, 0.05100, 0.02700, 0.02000, 0.04200, 0.05900, 0.05400, 0.02800, 0.01500, 0.02300, 0.02100, 0.01400, 0.00370,
		       0.00200, 0.00120, 0.00042};
	int next = xext.length;
	if(nh==0) return 1;
	double ext=0;
	if (lambda >= 1139.600 && lambda <= 250000.00) {
        // linear interpolation in log-log space
            for(int j=0;j<next;j++){
            	xext[j] = Math.log(xext[j]) / Math.log(10.);
            	yext[j] = Math.log(yext[j]) / Math.log(10.);
            }
            double xx = Math.log(lambda) / Math.log(10.);
            int j = Locate.locate(xext,xx);
            if (j==-1) return -1.;
            ext = yext[j] + (xx-xext[j])*(yext[j+1]-yext[j])/(xext[j+1]-xext[j]);
            ext = Math.pow(10.,ext);
	}else{
	    if( lambda >=2.5e6){
        // y=2.625E+09*x^-2
        	ext= 2.625e9/lambda/lambda;
            }else{
         	return -1;
	    }
	}
	// As in absorption, the transmission is 10^(-ext*av/2.5), with av proportional to nh.
	double av = nh*13.18;
	ext = Math.pow(10.,-ext*av/2.5);
	return ext;
    }

    /**
     * Returns the index that Locate.locate gives for xx within x.
     */
    public int getxk(double xx){
	int j = Locate.locate(x,xx);
	return j;
    }

    /**
     * Same as getxk, searching y instead of x.
     */
    public int getyk(double yy){
	int j = Locate.locate(y,yy);
	return j;
    }

    /**
     * NaN outside [xmin,xmax] or for an index out of range, and the last y at the final point;
     * otherwise linear interpolation, so with x=1,2 and y=10,20 the value at 1.5 is 15.
     */
    public double valueAt(double xx){
      	if(xx < xmin || xx > xmax) return Double.NaN;
	int j = Locate.locate(x,xx);
	if(j<0 || j>n-1) return Double.NaN;
	if(j==n-1) return y[n-1];
	return y[j] + (xx-x[j])*(y[j+1]-y[j])/(x[j+1]-x[j]);
    }

    /**
     * Samples this spectrum at each x of refsp; points outside its range become NaN and, through
     * the constructor, take no part in the new bounds.
     */
    public  Spectrum interpolAtRef(Spectrum refsp){
	double[] x = refsp.x;
	double[] y = new double[refsp.n];
	for(int i=0; i<refsp.n; i++){
	    y[i] = this.valueAt(x[i]);
	}
	Spectrum sp = new Spectrum(x,y);
	    return sp;
    }

    /**
     * Multiplies each y by the transmission at its own x; errors are not carried into the result.
     */
    public Spectrum absorbSpectrum(double nh){
	double[] x = this.x;
	double[] y = new double[this.n];
	for(int i=0; i<this.n; i++){
	    y[i] = this.y[i]*Spectrum.absorption(nh,x[i]);
	}
	Spectrum sp = new Spectrum(x,y);
	return sp;
    }
    
    public Spectrum absorbSpectrumSMC(double nh){
	double[] x = this.x;
	double[] y = new double[this.n];
	for(int i=0; i<this.n; i++){
	    y[i] = this.y[i]*Spectrum.absorptionSMC(nh,x[i]);
	}
	Spectrum sp = new Spectrum(x,y);
	return sp;
    }

    /**
     * New spectrum with x scaled by 1+z and y unchanged; the result keeps its redshifted flag
     * false and z at 0, and errors are dropped.
     */
    public Spectrum redshiftSpectrum(double z){
	double[] x = new double[this.n];
	double[] y = this.y;
	for(int i=0; i<this.n; i++){
	    x[i] = this.x[i]*(1+z);
	}
	Spectrum sp = new Spectrum(x,y);
	return sp;
    }
	
    /**
     * Weights are normalised by their sum, so weights 1 and 3 give 0.25 and 0.75. The first
     * spectrum adds its y directly and the others add values from valueAt; errors add in
     * quadrature and are square-rooted at the end, e.g. sqrt((0.25*e1)^2+(0.75*e2)^2).
     */
    public static Spectrum coadd(Spectrum[] spectra, double[] weights){
	// y values are interpolated onto the x grid of the first spectrum; errors are taken index by index
	double[] x = spectra[0].x;
	double[] y = new double[spectra[0].n];
	double[] ey = new double[spectra[0].n];
	boolean haverrors = false;
	int nsp = spectra.length;
	double totweight = 0;
	for(int j=0;j<nsp;j++){
	    totweight += weights[j];
	}
	// count of NaN interpolated values
	int notN=0;
	for(int j=0;j<nsp;j++){
	    for(int i=0;i<spectra[0].n;i++){
		if(j==0){
		    y[i] = spectra[0].y[i]*weights[0]/totweight;
		    if(spectra[0].errory){
			ey[i] = Math.pow(spectra[0].ey[i]*weights[0]/totweight,2);
			haverrors = true;
		    }
		    else
			ey[i] = 0;
		}
		else{
		    y[i] += spectra[j].valueAt(x[i])*weights[j]/totweight;
		    if(spectra[j].errory){
			ey[i] += Math.pow(spectra[j].ey[i]*weights[j]/totweight,2);
			haverrors = true;
		    }
		    // This counts the points left NaN after the last spectrum, since NaN fails both
		    // comparisons.
		    if(j==nsp-1 && !(y[i]<0) && !(y[i]>=0))
			notN ++;
		}
	    }
	}
	if(notN>0){
	    double[] xn = new double[spectra[0].n-notN];
	    double[] yn = new double[spectra[0].n-notN];
	    double[] eyn = new double[spectra[0].n-notN];
	    int j=0;
	    // The NaN points are left out wherever they fall on the grid.
	    for(int i=0;i<spectra[0].n;i++){
		// A value that is neither below 0 nor at least 0 can only be NaN, so this line skips
		// exactly the NaN points.
		if(!(y[i]<0) && !(y[i]>=0)) continue;
		yn[j] = y[i];
		xn[j] = x[i];
		if(haverrors){
		    eyn[j] = ey[i];
		}
		j++;
	    }
	    // The constructor recomputes the bounds from the compacted points.
	    Spectrum sp = new Spectrum(xn,yn);
	    if(haverrors){
		for(int i=0;i<eyn.length;i++){
		    eyn[i] = Math.sqrt(eyn[i]);
		}
		sp.errory = true;
		sp.ey = eyn;
	    }
	    return sp;
	}
	else{
	    Spectrum sp = new Spectrum(x,y);
	    if(haverrors){
		for(int i=0;i<ey.length;i++){
		    ey[i] = Math.sqrt(ey[i]);
		}
		sp.errory = true;
		sp.ey = ey;
	    }
	    return sp;
	}
    }

    /**
     * Errors scale only by the factors a and c, since the offsets b and d move values without
     * changing their spread: with a=2 and b=1, x=3 becomes 7 and ex=0.5 becomes 1.
     */
    public Spectrum rescxy(double a,double b,double c,double d){
	// x->a*x+b, y->c*y+d
	double[] x = new double[n];
	double[] y = new double[n];
	double[] ex = new double[0];
	if(errorx)
	    ex = new double[n];
	double[] ey = new double[0];
	if(errory)
	    ey = new double[n];
	for(int i=0;i<n;i++){
	    x[i] = a*this.x[i] + b;
	    y[i] = c*this.y[i] + d;
	    if(errorx)
		ex[i] = a*this.ex[i];
	    if(errory)
		ey[i] = c*this.ey[i];
	}
	return new Spectrum(x,ex,y,ey,errorx,errory);
    }

    /**
     * Returns the first filled index of sp whose y equals the value exactly, or -1 when none does;
     * this spectrum's own data are not used.
     */
    public int xAtY(double y,Spectrum sp){ 
	for (int i=0;i<=sp.last;i++){
	    if (sp.y[i]==y) return i;
	}
	return -1;
    }
   
}
