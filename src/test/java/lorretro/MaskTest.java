/*
 * Checks the line lists and template masks that the plot window draws. It covers the loaded line
 * tables, the QSO mix built from the AGN and ESO templates under Nh and fraction, and the
 * redshift, Galactic Nh and normalisation of a drawn mask. It also checks the help and log windows
 * and the reading of an own mask. Expected values are recomputed from the templates with
 * Spectrum's absorption functions, not stored as numbers.
 */
package lorretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.TextArea;
import java.awt.image.BufferedImage;

import org.junit.Test;

import spectrum.Spectrum;

public class MaskTest extends Gui {

    @Test
    public void lineListsLoadWithTheirRows() {
        assertTrue(pf.AGNLines.n >= 9);
        assertTrue(pf.GalLines.n >= 5);
        // The atmospheric list holds start and end pairs, so its count is even and each pair must
        // have start < end.
        assertEquals(0, pf.AtmLines.n % 2);
        boolean halpha = false;
        // last is an inclusive index, hence the <=.
        for (int k = 0; k <= pf.AGNLines.last; k++) halpha |= pf.AGNLines.x[k] == 6563;
        assertTrue(halpha);
        for (int k = 0; k < pf.AtmLines.n; k += 2) assertTrue(pf.AtmLines.x[k] < pf.AtmLines.x[k + 1]);
    }

    @Test
    public void qsoMixLoadsTheTemplatesAndFollowsNhAndFraction() {
        // plotmasks[0] toggles the QSO mix, and the templates are expected in masks[1] and
        // masks[2].
        mf.plotmasks[0].doClick();
        assertTrue(pf.getmaskstate(0));
        assertEquals("AGN", pf.masks[1].label);
        assertEquals("ESO", pf.masks[2].label);
        Spectrum qso = pf.masks[1], es0 = pf.masks[2];
        assertEquals(qso.valueAt(2000), pf.masks[0].valueAt(2000), 1e-9);
        // ESO is scaled to the AGN template at 5550, so nh 0 and fraction 0 give the scaled ESO,
        // while (1, 0.5) gives half the absorbed AGN plus half the scaled ESO.
        double scale = qso.valueAt(5550) / es0.valueAt(5550);
        mf.setnhfraction(0, 0);
        assertEquals(es0.valueAt(2000) * scale, pf.masks[0].valueAt(2000), 1e-9);
        mf.setnhfraction(1, 0.5);
        double absorbed = qso.valueAt(2000) * Spectrum.absorptionSMC(1, 2000);
        assertTrue(absorbed < qso.valueAt(2000));
        assertEquals(0.5 * absorbed + 0.5 * es0.valueAt(2000) * scale, pf.masks[0].valueAt(2000), 1e-9);
        // The main window's buttons step Nh by its leading decade and the fraction by 0.1.
        press(mf.getContentPane(), ">");
        press(mf.getContentPane(), "<<");
        assertEquals(2, pf.nh, 1e-12);
        assertEquals(0.4, pf.fraction, 1e-12);
        assertEquals("+4.000E-01", mf.TFfraction.getText());
    }

    @Test
    public void masksAndLinesFollowRedshiftNhAndNorm() throws Exception {
        mf.TFz.setText("0.5");
        mf.setz();
        assertEquals(0.5, pf.z, 1e-12);
        // z 0.5 is expected at izmax - 500 on the scroll bar.
        assertEquals(mf.izmax - 500, mf.SB.getValue());
        click("Masks", "Plot AGN lines");
        mf.plotmasks[2].doClick();
        mf.setnh(2);
        mf.setnhz0(1);
        mf.TFnormfactor.setText("2");
        mf.setnormfactor();
        assertEquals(2, pf.normfactor, 0);
        BufferedImage img = paint();
        // The AGN line at 4861 A moves to 4861 * 1.5 at z 0.5, so the mid-height pixel must be
        // orange there and not at the rest wavelength.
        int i = pf.x2i(4861 * 1.5), j = (pf.jmin + pf.jmax) / 2;
        assertEquals(pf.orange.getRGB(), img.getRGB(i, j));
        assertTrue(img.getRGB(pf.x2i(4861), j) != pf.orange.getRGB());
        // The drawn mask is the rest-frame template reddened by the intrinsic Nh, redshifted, then
        // absorbed by the Galactic Nh.
        Spectrum es0 = pf.masks[2];
        for (int k = 0; k < es0.n; k += 40) {
            double x = es0.x[k] * 1.5;
            assertEquals(x, pf.plotspec.x[k], 1e-9);
            assertEquals(es0.y[k] * Spectrum.absorptionSMC(2, es0.x[k]) * Spectrum.absorption(1, x), pf.plotspec.y[k], 1e-12);
        }
        // With intrinsic Nh 2, the first drawn point is less than half of the template's.
        assertTrue(pf.plotspec.y[0] < 0.5 * es0.y[0]);
        // A clipping pass that keeps every point ends with the mean, not the sum.
        String[] rows = new String[10];
        // The rows alternate 1 and 3, so the mean is 2 while the sum would be 20.
        for (int r = 0; r < 10; r++) rows[r] = (4000 + 10 * r) + " " + (1 + 2 * (r % 2));
        mf.openfile(write("two.txt", rows), "two.txt");
        assertEquals(2, pf.norm, 1e-12);
    }

    @Test
    public void helpLogAndPlotKeyHelpShowTheirTexts() {
        click("Help", "Show Help Text");
        assertTrue(((TextArea) mf.MFD.getComponent(0)).getText().contains("Write Multiple QDP files"));
        key('?');
        assertTrue(((TextArea) pf.PFD.getComponent(0)).getText().contains("window mode"));
        assertEquals("", myIO.myFile.readWholeText("missing.hlp"));
        click("Log", "Show Log");
        Frame log = null;
        // The log window is found by its component name, not its title.
        for (Frame f : Frame.getFrames()) if ("Log".equals(f.getName()) && f.isShowing()) log = f;
        assertNotNull(log);
    }

    @Test
    public void ownMaskIsReadFromTheChosenFile() throws Exception {
        String own = line("own.txt", 2000, 100, 50, 1, 0);
        choose(own);
        click("File", "Read own mask");
        // The own mask fills the last mask slot, here 50 points, and both its state and its
        // checkbox are turned on.
        int last = pf.nmasks - 1;
        assertEquals(50, pf.masks[last].n);
        assertTrue(pf.getmaskstate(last) && mf.plotmasks[last].isSelected());
    }
}
