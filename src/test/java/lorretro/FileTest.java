/*
 * Exercises the reading and writing of spectra through the control window: text with and without
 * an error column, FITS tables and IRAF-style images, VOTables and QDP output. Each test writes
 * its inputs into the temporary folder with the Gui helpers, loads them through MenuFrame and
 * reads the stored spectra back from PlotFrame by row index, which follows the order of opening.
 * Round trips are compared point by point by assertSame.
 */
package lorretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import nom.tam.fits.Fits;
import nom.tam.fits.FitsFactory;
import nom.tam.fits.Header;
import nom.tam.util.BufferedFile;
import org.junit.Test;

import spectrum.Spectrum;

public class FileTest extends Gui {

    /**
     * Three data rows of x, y and error under a "!" line, which the readers must skip, giving n =
     * 3 with errory set.
     */
    String withErrors() throws Exception {
        return write("e.txt", "! header", "4000 1.5 0.1", "4010 2.5 0.2", "4020 3.5 0.3");
    }

    /**
     * The tolerance is relative, scaled by each x and by |y|, so tol 0 demands exact equality.
     */
    void assertSame(Spectrum a, Spectrum b, double tol) {
        assertEquals(a.n, b.n);
        for (int i = 0; i < a.n; i++) {
            assertEquals(a.x[i], b.x[i], tol * a.x[i]);
            assertEquals(a.y[i], b.y[i], tol * Math.abs(a.y[i]));
        }
    }

    @Test
    public void openSaveAndCloseTextSpectra() throws Exception {
        // The first spectrum is opened directly and the second through File > Open, whose chooser
        // is answered by choose from a background thread that must be started before the click.
        mf.openfile(line("a.txt", 4000, 10, 5, 1, 0), "a.txt");
        String errors = withErrors();
        choose(errors);
        click("File", "Open");
        assertEquals(2, mf.LSTM.getSize());
        assertFalse(pf.getspec(0).errory);
        assertTrue(pf.getspec(1).errory);
        assertEquals(0.2, pf.getspec(1).ey[1], 0);
        assertEquals(5, pf.getspec(0).n);

        // Save writes the selected row, and reading the file back must give the same points
        // exactly.
        select(1);
        String saved = new File(tmp.getRoot(), "saved.txt").getPath();
        choose(saved);
        click("File", "Save");
        Spectrum back = new Spectrum(10);
        assertTrue(back.readSpectrum(saved));
        assertSame(pf.getspec(1), back, 0);

        // Closing row 0 shifts the 3-point spectrum up to index 0.
        select(0);
        click("File", "Close");
        assertEquals(1, mf.LSTM.getSize());
        assertEquals(3, pf.getspec(0).n);
    }

    @Test
    public void fitsTableAndIrafImageReadBackTheSamePoints() throws Exception {
        mf.openfile(withErrors(), "e.txt");
        select(0);
        String table = new File(tmp.getRoot(), "t.fits").getPath();
        String image = new File(tmp.getRoot(), "i.fits").getPath();
        // Both writers act on the selected row 0, and the reopened files become rows 1 and 2.
        mf.writeFits(table);
        mf.writeIraf(image);
        assertTrue(mf.openfits(table));
        assertTrue(mf.openfits(image));
        assertSame(pf.getspec(0), pf.getspec(1), 1e-6);
        assertSame(pf.getspec(0), pf.getspec(2), 1e-6);
        assertEquals(0.3, pf.getspec(2).ey[2], 1e-6);

        // An image whose pixels are doubles is read too.
        Fits fits = new Fits();
        // HDUFactory on a double[] builds a one-dimensional image, and the header gives a linear
        // axis x = CRVAL1 + (pixel - CRPIX1) * CD1_1, so pixels 1 to 3 map to 4000, 4010 and 4020,
        // matching row 0.
        fits.addHDU(FitsFactory.HDUFactory(new double[] {1.5, 2.5, 3.5}));
        Header h = fits.getHDU(0).getHeader();
        h.addValue("BUNIT", "erg/cm2/s/A", "");
        h.addValue("WAT1_001", "wtype=linear label=Wavelength units=angstroms", "");
        h.addValue("CRVAL1", 4000, "");
        h.addValue("CD1_1", 10, "");
        h.addValue("CRPIX1", 1, "");
        String doubles = new File(tmp.getRoot(), "d.fits").getPath();
        BufferedFile out = new BufferedFile(doubles, "rw");
        fits.write(out);
        out.close();
        assertTrue(mf.openfits(doubles));
        assertSame(pf.getspec(0), pf.getspec(3), 1e-6);
    }

    @Test
    public void votableReadsBackPointsAndErrors() throws Exception {
        mf.openfile(withErrors(), "e.txt");
        select(0);
        String xml = new File(tmp.getRoot(), "v.xml").getPath();
        // The VOTable of the selected row, reopened, becomes row 1.
        mf.writeVOtables(xml);
        assertTrue(mf.openvotable(xml));
        assertSame(pf.getspec(0), pf.getspec(1), 1e-6);
        assertEquals(0.3, pf.getspec(1).ey[2], 1e-6);

        // A column with no utype is passed over.
        String plain = write("p.xml", "<?xml version='1.0'?>", "<VOTABLE version=\"1.3\"><RESOURCE><TABLE>",
                "<FIELD datatype=\"int\" name=\"N\"/>",
                "<FIELD datatype=\"double\" name=\"X\" unit=\"A\" utype=\"spec:Data.SpectralAxis.Value\"/>",
                "<FIELD datatype=\"double\" name=\"Y\" unit=\"erg/s/cm2/A\" utype=\"spec:Data.FluxAxis.Value\"/>",
                "<DATA><TABLEDATA>", "<TR><TD>1</TD><TD>4000</TD><TD>2</TD></TR>", "</TABLEDATA></DATA></TABLE></RESOURCE></VOTABLE>");
        // y[0] is 2 only if the flux column is found by its utype and N, which has none, is passed
        // over.
        assertTrue(mf.openvotable(plain));
        assertEquals(2, pf.getspec(2).y[0], 0);
    }

    @Test
    public void qdpFileHoldsHeaderSpectraMaskAndLabels() throws Exception {
        // y = 1 + 0.001x and y = 3 + 0.001x over 4000 to 4990 have means 5.495 and 7.495, whose
        // average 6.495 is the norm checked below.
        mf.openfile(line("a.txt", 4000, 10, 100, 1, 0.001), "a.txt");
        mf.openfile(line("b.txt", 4000, 10, 100, 3, 0.001), "b.txt");
        select(0, 1);
        // z 0.1 is the factor 1.1 applied to the mask x values below.
        mf.setz(0.1);
        mf.plotmasks[1].doClick();
        click("Masks", "Plot AGN lines");
        click("Masks", "Plot AGN labels");
        String qdp = new File(tmp.getRoot(), "o.qdp").getPath();
        mf.writeQDPfile(qdp);
        String out = new String(Files.readAllBytes(new File(qdp).toPath()));
        assertTrue(out.startsWith("skip on\n"));
        assertTrue(out.contains("la f a.txt,b.txt\n"));
        assertTrue(out.contains("co 2 on 2\nco 8 on 3\n"));
        assertTrue(out.contains("\"[OII]\""));
        // The QDP groups are split on the "   no  no" lines, so three pieces are the two spectra
        // and then the mask, and groups[2] is re-read as a spectrum.
        String[] groups = out.split("   no  no\n");
        assertEquals(3, groups.length);
        // The mask is redshifted and scaled so its mean is the mean of the selected spectra.
        Files.write(new File(tmp.getRoot(), "m.txt").toPath(), groups[2].getBytes());
        Spectrum mask = new Spectrum(10), agn = pf.masks[1];
        mask.readSpectrum(new File(tmp.getRoot(), "m.txt").getPath());
        assertEquals(6.495, pf.norm, 0.05);
        // The scale factor comes from the first point and is then checked at every 50th point.
        double factor = mask.y[0] / agn.y[0];
        for (int i = 0; i < agn.n; i += 50) {
            assertEquals(agn.x[i] * 1.1, mask.x[i], 1e-6);
            assertEquals(agn.y[i] * factor, mask.y[i], 1e-9 * mask.y[i]);
        }
        assertEquals(pf.norm, factor * agn.averangeclip(pf.xmin, pf.xmax, 0.1, 4, 2), 1e-6);
    }
}
