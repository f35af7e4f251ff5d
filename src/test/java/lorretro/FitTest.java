/*
 * Drives the fitting tools: menu fits of a constant and a straight line, the 'k' key line fit with
 * its fit-window buttons, and a composite model built from keys. Each synthetic spectrum is built
 * so that the expected parameters are known beforehand. One is a constant 1 with a single outlier,
 * one is a straight line, and one is a sloped continuum with a gaussian of known centre, width and
 * equivalent width.
 */
package lorretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

public class FitTest extends Gui {

    /** Straight line 1 + 1e-4 x with a gaussian line at 5000 A, sigma 15 and EW 30 A, some noise and errors 0.01. */
    String lineAndGauss() throws Exception {
        String[] rows = new String[201];
        for (int i = 0; i < 201; i++) {
            double x = 4800 + 2 * i, c = 1 + 1e-4 * x;
            double noise = 0.002 * (i % 3 - 1);
            // Amplitude 30 * 1.5 / (15 * sqrt(2 pi)) gives an area of 45, which is EW 30 against
            // the continuum of 1.5 at 5000; 450 is 2 * 15^2, and the noise cycles -0.002, 0,
            // +0.002.
            rows[i] = x + " " + (c + noise + 30 * 1.5 / 15 / Math.sqrt(2 * Math.PI) * Math.exp(-(x - 5000) * (x - 5000) / 450.)) + " 0.01";
        }
        return write("g.txt", rows);
    }

    @Test
    public void constantAndStraightLineFitsWithAndWithoutErrors() throws Exception {
        String[] rows = new String[21];
        // Row 10 is an outlier, y 11 with error 1000: the unweighted mean is (20 + 11) / 21 = 1 +
        // 10/21, while error weights (1e-6 against 100) drop it, giving 1.
        for (int i = 0; i < 21; i++) rows[i] = (5000 + 10 * i) + " " + (i == 10 ? 11 : 1) + " " + (i == 10 ? 1000 : 0.1);
        mf.openfile(write("c.txt", rows), "c.txt");
        click("Tools", "Fit constant to 1st selected spectrum over visible range");
        assertEquals(1 + 10 / 21., pf.model.getpars()[0], 5e-3);
        click("Tools", "Use errors for fit");
        click("Tools", "Fit constant to 1st selected spectrum over visible range");
        assertEquals(1, pf.model.getpars()[0], 5e-3);

        mf.openfile(line("l.txt", 4000, 10, 100, 2, 0.003), "l.txt");
        select(1);
        mf.setxyminmax(4000, 4990, 0, 20);
        click("Tools", "Fit straight line to 1st selected spectrum over visible range");
        assertEquals(2, pf.model.getpars()[0], 1e-3);
        assertEquals(0.003, pf.model.getpars()[1], 1e-6);
        click("Tools", "Do not plot fit anymore");
        assertTrue(!pf.fitplot);
    }

    @Test
    public void lineFitKeyAndFitWindowButtons() throws Exception {
        mf.openfile(lineAndGauss(), "g.txt");
        // mi and mj are the cursor pixel, and the two 'k' presses at 4810 and 5190 bound the fit
        // window.
        pf.mj = (pf.jmin + pf.jmax) / 2;
        pf.mi = pf.x2i(4810);
        key('k');
        pf.mi = pf.x2i(5190);
        key('k');
        double[] p = pf.model.getpars();
        // p[0] + p[1] * 5000 is the continuum at the line centre, 1.5, and p[2] to p[4] are the
        // centre, sigma and EW.
        assertEquals(1.5, p[0] + p[1] * 5000, 0.02);
        assertEquals(5000, p[2], 1);
        assertEquals(15, p[3], 0.5);
        assertEquals(30, p[4], 1);
        // MD.sel picks the fit-window button that aviso acts on: 0 is expected to leave sigma at
        // exactly 20, 1 to take the typed values, and 2 to refit back to about 15.
        pf.MD.sel = 0;
        pf.aviso();
        assertEquals(20, pf.model.getpars()[3], 0);
        pf.MD.setValues(new double[] {1, 1e-4, 5000, 18, 25});
        pf.MD.sel = 1;
        pf.aviso();
        assertEquals(1e-4, pf.model.getpars()[1], 0);
        assertTrue(pf.fitplot);
        pf.MD.sel = 2;
        pf.aviso();
        assertEquals(15, pf.model.getpars()[3], 0.5);
    }

    @Test
    public void compositeFitFromKeys() throws Exception {
        mf.openfile(lineAndGauss(), "g.txt");
        // The peak height is 1.5 + 45 / (15 * sqrt(2 pi)), about 2.7, so the cursor sits at the
        // top of the line.
        pf.mj = pf.y2j(2.7, 5000);
        key('M');
        pf.mi = pf.x2i(5000);
        key('l');
        key('g');
        key('f');
        assertEquals(2, pf.cmodel.ncomp);
        double[] p = pf.cmodel.getpars();
        assertEquals(1.5, p[0] + p[1] * 5000, 0.02);
        assertEquals(5000, p[2], 1);
        assertEquals(15, p[3], 0.5);
        // In the composite model p[4] is the line area, 30 * 1.5 = 45, rather than the EW.
        assertEquals(30 * 1.5, p[4], 1.5);
        // The chi-square weighs the residuals by the y errors.
        double chisq = pf.cmodel.chisq(4800, 5200, pf.getspec(0));
        // Every error is 0.01, so weighting divides the squared residuals by 1e-4.
        assertEquals(pf.cmodel.getleastsq() / 1e-4, chisq, 1e-9 * chisq);
        // A fit over an interval the spectrum does not cover leaves the model as it was.
        pf.cmodel.fit(100, 200, pf.getspec(0));
        assertEquals(5000, pf.cmodel.getpars()[2], 1);
    }
}
