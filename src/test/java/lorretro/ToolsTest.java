/*
 * Covers the Tools and File actions that create, rescale, join, rebin, coadd or close spectra, the
 * templates for convolving, and the driver that writes several QDP files. New spectra are appended
 * as rows, so the tests follow them by index through getnspec and getspec. nmToA also checks that
 * a unit correction stays tied to its row after other rows close.
 */
package lorretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import spectrum.Spectrum;

public class ToolsTest extends Gui {

    /** Opens a spectrum in nm as the last row and converts it with Change Spectra Unit. */
    void nmToA() throws Exception {
        // Ten points from 400 to 409 are read as nm, and place 1 multiplies them by 10, giving
        // 4000 A.
        mf.openfile(line("nm.txt", 400, 1, 10, 1, 0), "nm.txt");
        select(pf.getnspec() - 1);
        units(1, 0);
        click("Tools", "Change Spectra Unit");
        assertEquals(4000, pf.getspec(pf.getnspec() - 1).x[0], 1e-9);
    }

    @Test
    public void binSpectraUsesTheChosenButtonAndWidth() throws Exception {
        mf.openfile(line("a.txt", 4000, 10, 100, 1, 0.001), "a.txt");
        // The rebin button with scroll value 95 is expected to give option 0 and width 5, so 100
        // points make 20 bins, the first at the mean of 4000 to 4040, which is 4020.
        mf.rebin.doClick();
        mf.SBb.setValue(95);
        assertEquals(0, pf.option);
        assertEquals(5, pf.bw);
        click("Tools", "Bin spectra with current parameters");
        assertEquals(2, pf.getnspec());
        Spectrum binned = pf.getspec(1);
        assertTrue(binned.getLabel().startsWith("Rebinned "));
        assertEquals(20, binned.n);
        assertEquals(4020, binned.x[0], 1e-9);
        assertEquals(100, pf.getspec(0).n);
    }

    @Test
    public void selectSpectraForConvolvingReadsTwoExistingFiles() throws Exception {
        String qso = line("qso.txt", 1200, 50, 200, 4, 0);
        String es0 = line("es0.txt", 1200, 50, 200, 1, 0);
        // The two paths answer the two choosers in turn.
        choose(qso, es0);
        click("Tools", "Select spectra for convolving");
        assertTrue(new File(qso).exists() && new File(es0).exists());
        assertEquals("Spectrum to convolve with NH", pf.spQSO.label);
        assertEquals(1, pf.spES0.y[0], 0);
        // ES0 is scaled to the QSO at 5550 A, so the mix is 4 at any fraction.
        mf.setnhfraction(0, 0.3);
        assertEquals(4, pf.masks[0].valueAt(3000), 1e-9);
    }

    @Test
    public void multipleQdpFilesFollowTheDriverInItsFolder() throws Exception {
        line("a.txt", 4000, 10, 100, 1, 0);
        line("b.txt", 4000, 10, 100, 2, 0);
        // The driver's file names are relative to its folder, and a row in nm is opened first
        // through nmToA.
        String driver = write("driver.txt",
                "# files out range bw z agn gal atm mask1 mask2",
                "a.txt one.qdp minmax 0 0.1 y n n n n",
                "a.txt,b.txt two.qdp clip 2 0 n y y y n");
        nmToA();
        choose(driver);
        click("File", "Write Multiple QDP files");
        assertEquals(tmp.getRoot().getPath() + File.separator, mf.dir);
        assertTrue(new File(tmp.getRoot(), "one.qdp").exists());
        assertTrue(new File(tmp.getRoot(), "two.qdp").exists());
        // Writing the QDP files closes every row, leaving 0 spectra.
        assertEquals(0, pf.getnspec());
        // The closed rows take their wrong-unit entries with them: nm is not undone on the next one.
        nmToA();
    }

    @Test
    public void rescaleJoinAndCoaddAddNewSpectra() throws Exception {
        mf.openfile(line("a.txt", 4000, 10, 100, 1, 0), "a.txt");
        mf.openfile(line("b.txt", 4500, 10, 100, 2, 0), "b.txt");
        mf.openfile(line("c.txt", 9000, 10, 10, 1, 0), "c.txt");
        select(0);
        mf.setrescxy();
        // The values give x * 2 + 1 and y * 3 + 0, so 4000 becomes 8001 and 1 becomes 3.
        mf.MD.setValues(new double[] {2, 1, 3, 0});
        mf.aviso();
        assertEquals(4, pf.getnspec());
        assertEquals(8001, pf.getspec(3).x[0], 1e-9);
        assertEquals(3, pf.getspec(3).y[0], 1e-9);

        select(0, 1);
        mf.joinspectra();
        Spectrum join = pf.getspec(4);
        // a covers 4000 to 4990 and b covers 4500 to 5490, so in the overlap b's 2 is scaled down
        // to 1.
        assertEquals(4000, join.xmin, 0);
        assertEquals(5490, join.xmax, 0);
        // The second spectrum is scaled to the first in the overlap.
        assertEquals(1, join.valueAt(5400), 1e-9);

        select(0, 2);
        // c, from 9000 to 9090, does not overlap a, and the count stays at 5, so no join is added.
        mf.joinspectra();
        assertEquals(5, pf.getnspec());

        select(0, 1);
        mf.setcoaddspectra();
        // With weights 3 and 1, (3 * 1 + 1 * 2) / 4 = 1.25.
        mf.MD.setValues(new double[] {3, 1});
        mf.aviso();
        assertEquals(6, pf.getnspec());
        assertEquals(1.25, pf.getspec(5).valueAt(4600), 1e-9);

        // Points of the first spectrum that the others do not reach are left out at either end.
        mf.openfile(line("d.txt", 3500, 10, 100, 1, 0), "d.txt");
        select(0, 6);
        mf.setcoaddspectra();
        mf.MD.setValues(new double[] {1, 1});
        mf.aviso();
        assertEquals(50, pf.getspec(7).n);
        assertEquals(4490, pf.getspec(7).x[49], 0);

        // Joined y errors past the first spectrum are the second's, scaled; the join can be re-scaled.
        String[] e1 = new String[10], e2 = new String[20];
        for (int i = 0; i < 20; i++) {
            if (i < 10) e1[i] = (4000 + 10 * i) + " 1 0.1";
            e2[i] = (4050 + 10 * i) + " 2 0.2";
        }
        mf.openfile(write("e1.txt", e1), "e1.txt");
        mf.openfile(write("e2.txt", e2), "e2.txt");
        select(8, 9);
        mf.joinspectra();
        assertEquals(0.1, pf.getspec(10).ey[24], 1e-12);
        select(10);
        mf.setrescxy();
        mf.MD.setValues(new double[] {1, 0, 2, 0});
        mf.aviso();
        assertEquals(0.2, pf.getspec(11).ey[0], 1e-12);
    }

    @Test
    public void computedSpectraCloseAndLaterOnesChangeUnit() throws Exception {
        // A rescaled copy made as row 1 is closed, and both the list and the spectra must drop to
        // one before binning and a new unit change still work.
        mf.openfile(line("a.txt", 4000, 10, 10, 1, 0), "a.txt");
        select(0);
        mf.setrescxy();
        mf.MD.setValues(new double[] {1, 0, 2, 0});
        mf.aviso();
        select(1);
        click("File", "Close");
        assertEquals(1, pf.getnspec());
        assertEquals(1, mf.LSTM.getSize());
        select(0);
        click("Tools", "Bin spectra with current parameters");
        nmToA();
    }
}
