package spectrum;

import java.awt.FontMetrics;
import java.util.StringTokenizer;

import myIO.myFile;

public class Lines {
    public String []lab;
    public double []x;
    public int []di,j;
    public int n;
    public int last;
    public boolean readLines(String filename) {
	myFile file=new myFile();
	if (!file.open(filename)) {
	    System.err.println("ERROR @ Lines.readLines: could not open "+filename);
	    return false;
	}
	n=0;
	int iloop;
	// First pass only counts lines so the arrays can be sized; it stops at end of file or a read
	// error.
	while((iloop=file.fgets())>0)
	    n++;
	if (iloop==0) System.err.println("Warning @ Lines.readLines: "+
					 "error while reading line "+n+" in file "+
					 filename);
	if (!file.close()) {
	    System.err.println("ERROR @ Lines.readLines: could not close "+filename);
	    return false;
	} 
	lab=new String[n];
	x=new double[n];
	di=new int[n];
	j=new int[n];
	StringTokenizer strtoken;
	// Reopened to read from the start; each line must hold four space-separated tokens or
	// nextToken throws.
	file.open(filename);
	String token;
	token=new String();
	last=0;
	while(last<n) {
	    // there must be a line in file:
	    file.fgets();
	    // read the data in line:
	    strtoken=new StringTokenizer((file.getString()).trim()," ");
	    // the first token for each line is always the name of the line:
	    token=strtoken.nextToken();
	    lab[last]=token;
	    // then the wavelength:
	    token=strtoken.nextToken();
	    try {
		x[last]=Double.parseDouble(token);
	    }
	    catch (NumberFormatException e) {
		// Unparseable fields become NaN or Integer.MIN_VALUE instead of aborting the read.
		x[last]=Double.NaN;
	    }
	    // then the di:
	    token=strtoken.nextToken();
	    try {
		di[last]=Integer.parseInt(token);
	    }
	    catch (NumberFormatException e) {
		di[last]=Integer.MIN_VALUE;
	    }
	    // then the j:
	    token=strtoken.nextToken();
	    try {
		j[last]=Integer.parseInt(token);
	    }
	    catch (NumberFormatException e) {
		j[last]=Integer.MIN_VALUE;
	    }
	    last++;
	}
	// After the loop last is the index of the final entry, n-1, or -1 for an empty file.
	--last;
	file.close();
	return true;
    }
    public void rescaledij(FontMetrics fm,int jmin) {
	// rescale di and j:
	int fh=fm.getHeight();
	int fd=fm.getDescent();
	for (int i=0;i<n;i++) {
	    // di codes: -1 ends the label at the wavelength, 0 centres it, anything else starts it
	    // there; after this call di holds a pixel offset.
	    if (di[i]==-1)
		// label to end at the wavelength, calculate label width:
		di[i]=-fm.stringWidth(lab[i]);
	    else
		if (di[i]==0)
		    // wavelength to be centered in labels, calculate label width:
		    di[i]=-fm.stringWidth(lab[i])/2;
		else 
		    // label to start at the wavelength
		    di[i]=0;	
	    // j values give at which level to draw the strings
	    j[i]=jmin-j[i]*fh-fd;
	}
    }
}
