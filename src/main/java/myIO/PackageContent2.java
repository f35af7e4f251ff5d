package myIO;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarFile;

//////////////////////////////////////////////////////////////////////////////
// Lists the mask labels: every "*mask.dat" resource in the myIO folder of the
// classes folder or jar holding a class, plus the computed QSO mix and the
// user's own mask.
//////////////////////////////////////////////////////////////////////////////
public class PackageContent2 {

    /**
     * Each label is a file name ending in "mask.dat" with those 8 characters cut off, so
     * "AGNmask.dat" gives "AGN". Labels keep the order of the folder listing or the jar entries.
     * "QSO mix" and "Own mask" always come last, even when no file matches.
     */
    public static String[] masklabels(Class c) throws URISyntaxException, IOException {
	File source = new File(c.getProtectionDomain().getCodeSource().getLocation().toURI());
	ArrayList<String> names = new ArrayList<String>();
	if (source.isDirectory()) {
	    String[] files = new File(source, "myIO").list();
	    // list() returns null when the folder is missing or unreadable. Only the two fixed labels
	    // are returned then.
	    if (files != null)
		for (String name : files) names.add(name);
	} else {
	    JarFile jar = new JarFile(source);
	    for (Enumeration<java.util.jar.JarEntry> e = jar.entries(); e.hasMoreElements();) {
		String name = e.nextElement().getName();
		// Cutting 5 characters drops the "myIO/" prefix. The folder entry itself becomes "" and is
		// dropped by the suffix test below.
		if (name.startsWith("myIO/")) names.add(name.substring(5));
	    }
	    jar.close();
	}
	ArrayList<String> labels = new ArrayList<String>();
	for (String name : names)
	    if (name.endsWith("mask.dat")) labels.add(name.substring(0, name.length() - 8));
	labels.add("QSO mix");
	labels.add("Own mask");
	return labels.toArray(new String[0]);
    }
}
