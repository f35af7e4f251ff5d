/*
 * Checks three numeric helpers against values worked out by hand: the downhill simplex minimiser
 * Amoeba, the Simpson integrator with the modified Bessel function I0, and the table search
 * Locate. Each test builds its input inline and compares results within JUnit tolerances. The
 * Amoeba test also captures standard output to check what Amoeba.main prints.
 */
package LanbeRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class NumericsTest {

    @Test
    public void amoebaFindsTheMinimum() {
        // The quadratic has its minimum value 5 at (3, -1), so after convergence row 0 of the
        // simplex, the best vertex, should sit there.
        Amoeba shifted = new Amoeba(2) {
            public double funk(double[] x) {
                return (x[0] - 3) * (x[0] - 3) + 2 * (x[1] + 1) * (x[1] + 1) + 5;
            }
        };
        // amoeba returns an iteration count, so a positive count shows that at least one step ran.
        int iter = shifted.amoeba(new double[][] {{0, 0}, {1, 0}, {0, 1}}, 1e-10);
        assertTrue(iter > 0);
        assertEquals(3, shifted.getp()[0][0], 1e-3);
        assertEquals(-1, shifted.getp()[0][1], 1e-3);
        assertEquals(5, shifted.gety()[0], 1e-6);

        // One step from a worst vertex 0: its reflection (-0.5, 0.6) beats the second worst
        // vertex, so it is kept, not contracted, and the best vertex moves to row 0.
        Amoeba bowl = new Amoeba(2);
        bowl.setpar(1);
        bowl.amoeba(new double[][] {{1, 0.2}, {0, 0}, {0.5, 0.8}}, 1e-10);
        assertEquals(-0.5, bowl.getp()[1][0], 1e-12);
        assertEquals(0.6, bowl.getp()[1][1], 1e-12);

        // System.out is swapped for a buffer and restored in finally, so a failing demo cannot
        // leave later tests writing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream demo = new ByteArrayOutputStream();
        System.setOut(new PrintStream(demo));
        try {
            Amoeba.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String first = demo.toString().split("\n")[2];
        assertTrue(first, first.startsWith("0 "));
        assertTrue(first, Double.parseDouble(first.substring(first.indexOf(" y ") + 3)) < 1e-2);
    }

    @Test
    public void integralAndBessel() {
        // The integral of exp(-cos x) over 0..pi is pi * I0(1).
        assertEquals(Math.PI * 1.2660658777, new Integral().qsimp(0, Math.PI), 1e-5);
        assertEquals(1.2660658777, spFunc.bessi0(1), 1e-6);
        // I0 is even, so bessi0(-5) must equal I0(5), about 27.24, and the larger value gets the
        // looser tolerance.
        assertEquals(27.239871823, spFunc.bessi0(-5), 1e-4);
        SN1987A sn = new SN1987A(0, 10, 1, 5);
        assertEquals(0, sn.lc(-1), 0);
        assertEquals(2 * Math.exp(-15 / 5.) * Math.PI * spFunc.bessi0(-1), sn.lc(20), 1e-9);
    }

    @Test
    public void locateOnIncreasingAndDecreasingTables() {
        double[] up = {1, 2, 3, 4, 5};
        double[] down = {5, 4, 3, 2, 1};
        // Locate gives the lower bracketing index: 3.5 lies between up[2] = 3 and up[3] = 4, so
        // the result is 2; below the table it gives 0 and above it gives 4; on the decreasing
        // table 3.5 falls between down[1] and down[2].
        assertEquals(2, Locate.locate(up, 3.5));
        assertEquals(0, Locate.locate(up, 0));
        assertEquals(4, Locate.locate(up, 9));
        assertEquals(1, Locate.locate(down, 3.5));
        assertEquals(4, Locate.locate(down, 0));
    }
}
