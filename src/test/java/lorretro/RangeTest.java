/*
 * Tests how the control and plot windows set the plotted range: automatic ranges with and without
 * sigma clipping, log axes, and key and mouse zooms. It also covers unit conversion of axis values
 * and the unit dialog for files whose units are unknown. Mouse and key events go straight to the
 * PlotFrame listeners. Pixel positions come from x2i and y2j, so they follow the 400x400 box fixed
 * in Gui.open.
 */
package lorretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

import spectrum.Spectrum;

public class RangeTest extends Gui {

    /**
     * Calls the listener directly rather than posting to the event queue, so the effect is
     * immediate; any id other than pressed or dragged is treated as a release.
     */
    void mouse(int id, int i, int j) {
        MouseEvent e = new MouseEvent(pf, id, 0, 0, i, j, 1, false);
        if (id == MouseEvent.MOUSE_PRESSED) pf.mousePressed(e);
        else if (id == MouseEvent.MOUSE_DRAGGED) pf.mouseDragged(e);
        else pf.mouseReleased(e);
    }

    @Test
    public void adjustRangesWithClippingYOverXAndLogAxes() throws Exception {
        String[] rows = new String[200];
        // y alternates 1 and 1.1 with a single spike of 101 at i = 50 (x 4500), so the plain
        // maximum is 101 and clipping leaves 1.1.
        for (int i = 0; i < 200; i++) rows[i] = (4000 + 10 * i) + " " + (1 + (i % 2) * 0.1 + (i == 50 ? 100 : 0));
        mf.openfile(write("o.txt", rows), "o.txt");
        assertEquals(4000, mf.xmin, 0);
        assertEquals(5990, mf.xmax, 0);
        assertEquals(101, mf.ymax, 1e-9);
        click("Tools", "Adjust range to selected spectra with sigma clipping (4sigma,2loops)");
        assertEquals(1.1, mf.ymax, 1e-9);
        // 4000 to 4600 contains the spike at 4500, so the maximum of 101 comes back, while 4600 to
        // 5000 does not contain it.
        mf.setxyminmax(4000.0, 4600.0);
        assertEquals(101, mf.ymax, 1e-9);
        assertEquals(1, mf.ymin, 1e-9);
        mf.setxyminmax(4600.0, 5000.0);
        assertEquals(1.1, mf.ymax, 1e-9);
        // The reset restores the defaults passed to MenuFrame in Gui.open: 3000 to 10000 and ymax
        // 1e-15.
        click("Tools", "Reset range to default values");
        assertEquals(3000, pf.xmin, 0);
        assertEquals(1e-15, pf.ymax, 0);
        mf.lox = true;
        mf.loy = true;
        // On log axes a non-positive minimum is expected to become the maximum over 100 (500/100 =
        // 5, 10/100 = 0.1), and with both x limits negative, x falls back to 3000 to 10000.
        mf.setxyminmax(-3, 500, -1, 10);
        assertEquals(5, mf.xmin, 0);
        assertEquals(0.1, mf.ymin, 1e-12);
        mf.setxyminmax(-3, -1, 0, 10);
        assertEquals(3000, mf.xmin, 0);
        assertEquals(10000, mf.xmax, 0);
    }

    @Test
    public void displayUnitsMapBothWays() {
        // Each row is a unit code, a value in A and the same value in that unit: 5000 A is 500 nm
        // and 0.5 micron, 1 A is 12.4 keV, 3e18 / 5000 = 6e14 Hz, and 3e9 A is 1 GHz.
        double[][] x = {{2, 5000, 500}, {3, 5000, 0.5}, {4, 12.4, 1}, {5, 5000, 6e14}, {7, 3e9, 1}};
        for (double[] u : x) {
            pf.unitX = (int) u[0];
            assertEquals(u[2], pf.x2xp(u[1]), 1e-9 * u[2]);
            assertEquals(u[1], pf.xp2x(u[2]), 1e-9 * u[1]);
        }
        for (int u : new int[] {0, 1, 2, 4, 5, 6, 7, 8, 9}) {
            pf.unitY = u;
            // For every listed Y code, converting 2e-16 at 5000 A and back must return the same
            // value.
            assertEquals(2e-16, pf.yp2y(pf.y2yp(2e-16, 5000), 5000), 1e-24);
        }
        pf.unitY = 2;
        // Code 2 multiplies by lambda^2 / c, so the result is 1e-16 * 5000^2 / 3e18.
        assertEquals(1e-16 * 2.5e7 / 3e18, pf.y2yp(1e-16, 5000), 1e-40);
    }

    @Test
    public void unknownUnitsAreAskedAndChangeSpectraUnitUndoesThem() throws Exception {
        String xml = write("nm.xml", "<?xml version='1.0'?>", "<VOTABLE version=\"1.3\"><RESOURCE><TABLE>",
                "<FIELD datatype=\"double\" name=\"X\" unit=\"nm\" utype=\"spec:Data.SpectralAxis.Value\"/>",
                "<FIELD datatype=\"double\" name=\"Y\" unit=\"W\" utype=\"spec:Data.FluxAxis.Value\"/>",
                "<DATA><TABLEDATA>", "<TR><TD>400</TD><TD>2</TD></TR>", "<TR><TD>450</TD><TD>3</TD></TR>",
                "<TR><TD>500</TD><TD>4</TD></TR>", "</TABLEDATA></DATA></TABLE></RESOURCE></VOTABLE>");
        // nm and erg/s/cm2 (F * lambda): y is divided by x in A.
        units(1, 9);
        assertTrue(mf.openvotable(xml));
        Spectrum s = pf.getspec(0);
        assertEquals(5000, s.x[2], 1e-9);
        assertEquals(4 / 5000., s.y[2], 1e-12);
        // Told again, as GHz and erg/s/cm2/A: the nm and F * lambda choice is undone first.
        units(6, 0);
        click("Tools", "Change Spectra Unit");
        assertEquals(3e9 / 500, s.x[2], 1e-6);
        assertEquals(4, s.y[2], 1e-12);
        assertEquals(3e9 / 500, s.xmin, 1e-6);
        // Place 0 of the X list, A, leaves the raw 500 as it is.
        units(0, 0);
        click("Tools", "Change Spectra Unit");
        assertEquals(500, s.x[2], 1e-9);
    }

    @Test
    public void plotKeysAndDragZoomTheControlRange() throws Exception {
        mf.openfile(line("a.txt", 4000, 10, 201, 1, 0.001), "a.txt");
        mf.setxyminmax(4000, 6000, 0, 10);
        pf.mi = pf.x2i(5000);
        pf.mj = pf.y2j(5, 5000);
        // With the cursor at (5000, 5), 'w' then 'x' halves the x range to 4500 to 5500 and keeps
        // y, 'w' then 'z' halves both axes to 4750 to 5250 and 2.5 to 7.5, and 'b' sets ymin to 0.
        key('w');
        key('x');
        assertEquals(4500, mf.xmin, 10);
        assertEquals(5500, mf.xmax, 10);
        assertEquals(10, mf.ymax, 0);
        key('w');
        key('z');
        assertEquals(4750, mf.xmin, 10);
        assertEquals(5250, mf.xmax, 10);
        assertEquals(2.5, mf.ymin, 0.1);
        assertEquals(7.5, mf.ymax, 0.1);
        key('b');
        assertEquals(0, mf.ymin, 0);
        assertEquals(7.5, mf.ymax, 0.1);
        // 'c' is expected to restore 4000 to 6000 and fit y to the line, 1 + 0.001x, which gives 5
        // to 7.
        key('c');
        assertEquals(4000, mf.xmin, 0);
        assertEquals(6000, mf.xmax, 0);
        assertEquals(5, mf.ymin, 1e-9);
        assertEquals(7, mf.ymax, 1e-9);

        mf.setxyminmax(4000, 6000, 0, 10);
        // Pressing at (4500, 8) and releasing at (5000, 2) sets the box to x 4500 to 5000 and y 2
        // to 8, and the drag flag must be cleared.
        mouse(MouseEvent.MOUSE_PRESSED, pf.x2i(4500), pf.y2j(8, 4500));
        mouse(MouseEvent.MOUSE_DRAGGED, pf.x2i(5000), pf.y2j(6, 5000));
        mouse(MouseEvent.MOUSE_RELEASED, pf.x2i(5000), pf.y2j(2, 5000));
        assertEquals(4500, mf.xmin, 10);
        assertEquals(5000, mf.xmax, 10);
        assertEquals(2, mf.ymin, 0.1);
        assertEquals(8, mf.ymax, 0.1);
        assertTrue(!pf.drag);
    }

    @Test
    public void axisFieldsAreReadBackInTheShownUnit() throws Exception {
        mf.openfile(line("a.txt", 4000, 10, 401, 1, 0), "a.txt");
        mf.setxyminmax(5000, 6000, 0, 10);
        click("Axis", "Show Axis Menu");
        // The axis menu is found as the window that holds TFxmin.
        Container axis = SwingUtilities.getWindowAncestor(mf.TFxmin);
        // The X list has 8 units, so pick sets both lists to place 2: nm, and a Y unit.
        pick(axis, 0, 2);
        press(axis, "Accept");
        // 5000 A shows as 500 nm, firing the ymax field leaves the x range in A unchanged, and
        // typing 450 nm sets 4500 A.
        assertEquals(500, Double.valueOf(mf.TFxmin.getText()), 1e-9);
        mf.TFymax.setText("20");
        mf.TFymax.postActionEvent();
        assertEquals(5000, mf.xmin, 1e-9);
        assertEquals(6000, mf.xmax, 1e-9);
        assertEquals(20, mf.ymax, 0);
        mf.TFxmin.setText("450");
        mf.TFxmin.postActionEvent();
        assertEquals(4500, mf.xmin, 1e-9);
        // keV reverses the order: the fields are swapped back.
        pick(axis, 0, 4);
        press(axis, "Accept");
        mf.TFymax.postActionEvent();
        assertEquals(4500, mf.xmin, 2);
        assertEquals(6000, mf.xmax, 2);
    }
}
