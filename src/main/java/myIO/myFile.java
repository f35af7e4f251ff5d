package myIO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;

//////////////////////////////////////////////////////////////////////////////
// This class reads and writes text files.  File reading may also use 
// files within the CLASSPATH, given as resources.
//////////////////////////////////////////////////////////////////////////////
public class myFile {
    
    /** Current line */
    private String str;
    
    /** file name to be opened */
    private String filename="";
    
    /** only used if file is a regular file */
    private File file;
    
    /** InputStream handle, var should be freed at the end */
    private InputStream fis;
    
    /** InputStreamReader handle, needed for StreamTokenizer */
    private InputStreamReader fir;
    
    /** StreamTokenizer handle */
    private StreamTokenizer stok;

    /**
      Constructor method. Initialize pointers.
     */
    public myFile() {
	str="";
	file=null;
	stok=null;
	fis=null;
    }

    /**
      Returns the string read.
     */
    public String getString() {
	return str;
    }

    /**
      Attempts to open a file whose name is "filename", the file can
      be given as a resource, but then it must be included in the
      CLASSPATH. Allocates memory for objects involved in reading.
      Returns true if file opened successfully, false otherwise.
     */
    public boolean open(String filename) {
	file = new File(filename);
	if (!file.exists()) {
	    try  {
		// A missing resource yields a null stream, and the reader built on it is expected to
		// throw; returning false relies on that.
		fis =getClass().getResourceAsStream(filename);
		fir = new InputStreamReader(fis);
	    } catch (Exception e) {
		e.printStackTrace();
		return false;
	    }
	} else{
	    try {
		fis = new FileInputStream(file);
		fir = new FileReader(file);
	    } catch (FileNotFoundException e) {
		System.err.println("\nError @ myFile.open: file "+
				   filename+" does not exist");
		return false;
	    }
	}
	stok = new StreamTokenizer(fir);
	// Reset clears the default syntax so quotes, slashes and digits are not parsed as strings,
	// comments or numbers; every char 1..255 is part of a word.
	stok.resetSyntax();
	stok.wordChars(1,255);
	// Only newline (10) separates tokens, so a whole line, spaces included, comes back as one word
	// token.
	stok.whitespaceChars(10,10);
	stok.eolIsSignificant(true);
	this.filename=filename;
	return true;
    }

    /**
      Attempts to close file. Returns true if file was closed
      satisfactorily, false otherwise.
     */
    public boolean close() {
	try {
	    // Both streams are opened on the same file, so both must be closed; the reader alone is
	    // what the tokenizer reads.
	    if (fis!=null) fis.close();
	    if (fir!=null) fir.close();
	} 
	catch (IOException e) {
	    System.err.println("\n Error @ myFile.close: Could not close "+
			       "FileInputStream for file "+filename);
	    return false;
	} 
	// Clearing file tells finalize that the streams are already closed.
	file=null;
	return true;
    }

    /**
      Method for garbage collection, it closes the file and frees memory
     */
    protected void finalize() {
	if (file!=null) {
	    try {
		if (fis!=null) fis.close();
		if (fir!=null) fir.close();
	    } 
	    catch (IOException e) {
		System.err.println("\n Error @ myFile.close: Could not close "+
				   "FileInputStream for file "+filename);
	    } file=null;
	} stok=null;
    }

    /**
      Reads a line of text from the file. Returns 1 if everything was
      fine, 0 if there was an error, and -1 if end of file was found. 
      The line read can be obtained from the internal variable str.
     */
    public int fgets() {
	str="";
	int ttype;
	do{
	    try {
		stok.nextToken();
	    }
	    catch(IOException e) {
		System.err.println("\nError @ myFile.fgets: "+
				   "error while reading from file "+filename);
		return 0;
	    }
	    // End of file wins even if a partial last line was read, so a final line without a newline
	    // is reported as -1 and not returned.
	    if(stok.ttype==StreamTokenizer.TT_EOF) return -1;
	    // An empty line gives no word token before the EOL, so str stays "" and the call still
	    // returns 1.
	    if(stok.ttype==StreamTokenizer.TT_WORD) 
		str=stok.sval;
	    ttype=stok.ttype;
	} while (ttype!=StreamTokenizer.TT_EOL);
	return 1;
    }

    /**
      This method reads a whole text from a resource and returns it
      as a string of characters.
      @param filename the name of the file/resource.  
    **/
    public static String readWholeText(String filename) {
	StringBuilder sb = new StringBuilder();
	InputStream fis;
	InputStreamReader is;
	BufferedReader br;
	String read;
	try {
	    fis =myFile.class.getResourceAsStream(filename);
	    if(fis==null) throw new FileNotFoundException(filename);
	    is = new InputStreamReader(fis);
	    br = new BufferedReader(is);
	    read = br.readLine();
	    while(read!=null) {
		// Every line gets a trailing '\n', even when the source's last line had none.
		sb.append(read);
		sb.append('\n');
		read = br.readLine();
	    }
	    // Only the raw stream is closed here, which also ends the reader chain built on it.
	    fis.close();
	} catch(FileNotFoundException e) {
	    System.err.println("\nError @ myFile.readWholeText: "+
			       "could not open file "+filename);
	    return "";
	} catch(IOException e) {
	    System.err.println("\nError @ myFile.readWholeText: "+
			       "could not get file size for "+filename);
	    return "";
	} return sb.toString();    
    }
    ////////////////////////////////////////////////////////////////////////
    //  This method writes a text (a string of characters) to a file.
    // Returns true upon success, false otherwise.
    ///////////////////////////////////////////////////////////////////////
    public static boolean writeText(String filename,String text) {
	// prepare the file:
	File file = new File(filename);
	// Existing files are never overwritten; the call fails instead.
	if(file.exists()) {
	    System.err.println("\nError @ myFile.writeText: "+
			       "file "+filename+" already exists");
	    return false;
	}
	try {
	    FileOutputStream fos = new FileOutputStream(file);
	    // Text is encoded with the platform default charset.
	    byte []buf = text.getBytes();
	    for(int i=0;i<buf.length;i++) {
		fos.write(buf[i]);
	    }
	    try {
		fos.close();
	    }
	    catch (IOException e) {
		System.err.println("\n Error @ myFile.writeText: Could not close "+
				   "output file "+filename);
	    }
	} catch(IOException e) {
	    System.err.println("\nError @ myFile.writeText: "+
			       "couldn't open file "+filename+" for output");
	    return false;
	} catch(SecurityException e) {
	    System.err.println("\nError @ myFile.writeText: "+
			       "couldn't access file "+filename);
	    return false;
	} return true;
    }
}
