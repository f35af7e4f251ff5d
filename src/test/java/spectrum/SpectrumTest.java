/*
 * Checks Spectrum.rebinsmooth, whose first argument picks a rebinning or smoothing method and
 * whose second sets the width, using a single spike of height 10 at x=5 and a linear ramp.
 */
package spectrum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SpectrumTest {
    static final double[] X = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    static final double[] SPIKE = {0, 0, 0, 0, 10, 0, 0, 0, 0, 0};

    @Test
    public void rebinsmoothOptions() {
        Spectrum s = new Spectrum(X, SPIKE);
        // A negative method or a zero width returns the very same instance, unchanged.
        assertSame(s, s.rebinsmooth(-1, 3));
        assertSame(s, s.rebinsmooth(1, 0));

        Spectrum rebinned = s.rebinsmooth(0, 2);
        // Width 2 averages consecutive pairs, so x 5 and 6 give 5.5, and the spike 10 with its
        // neighbour 0 gives 5.
        assertArrayEquals(new double[] {1.5, 3.5, 5.5, 7.5, 9.5}, rebinned.x, 0);
        assertArrayEquals(new double[] {0, 0, 5, 0, 0}, rebinned.y, 0);
        assertEquals(5, rebinned.ymax, 0);

        Spectrum average = s.rebinsmooth(1, 3);
        // A centred window of 3 spreads 10 evenly over the spike and its two neighbours.
        assertArrayEquals(new double[] {0, 0, 0, 10 / 3., 10 / 3., 10 / 3., 0, 0, 0, 0}, average.y, 1e-12);
        assertArrayEquals(X, average.x, 0);

        // The running median takes in the whole window, so a one-point spike is removed.
        assertArrayEquals(new double[10], s.rebinsmooth(2, 3).y, 0);

        Spectrum ramp = new Spectrum(X, X);
        // Edge points are left out; the interior medians of a ramp equal the ramp itself.
        assertArrayEquals(new double[] {2, 3, 4, 5, 6, 7, 8}, copy(ramp.rebinsmooth(2, 3).y, 1, 8), 0);

        Spectrum gauss = s.rebinsmooth(3, 1);
        // Width 1 weights each neighbour by exp(-0.5) and divides by the weight sum sw, so the
        // peak becomes 10/sw.
        double sw = 1 + 2 * Math.exp(-0.5);
        assertEquals(10 / sw, gauss.y[4], 1e-12);
        assertEquals(10 * Math.exp(-0.5) / sw, gauss.y[5], 1e-12);
        assertEquals(0, gauss.y[7], 0);
        // A symmetric kernel leaves a linear ramp unchanged, so y[5] stays at x[5]=6.
        assertEquals(6, ramp.rebinsmooth(3, 2).y[5], 1e-12);
    }

    static double[] copy(double[] a, int from, int to) {
        return java.util.Arrays.copyOfRange(a, from, to);
    }
}
