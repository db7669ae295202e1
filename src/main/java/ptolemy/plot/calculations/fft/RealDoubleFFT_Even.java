package ptolemy.plot.calculations.fft;

/**
 * Forward discrete Fourier transform of an even number of real values.
 * <p>
 * X[k] = sum over j of x[j] * exp(-2 pi i j k / n). The result of
 * {@link #transform(double[])} is packed in place:
 * data[0] = re X[0], data[1] = re X[n/2], and for k = 1 .. n/2-1
 * data[2k] = re X[k], data[2k+1] = im X[k]. X[0] and X[n/2] are real.
 * {@link #toWraparoundOrder(double[])} unpacks it into all n complex values.
 * <p>
 * The transform is a direct sum, O(n^2), with precomputed cosine and sine
 * tables; it works for any even n.
 *
 */
public class RealDoubleFFT_Even {

    /**
     * Construct a transform for n real values.
     * @param n The number of values, even and at least 2.
     */
    public RealDoubleFFT_Even(int n) {
        if (n < 2 || n % 2 != 0) {
            throw new IllegalArgumentException("n must be even and >= 2: " + n);
        }
        _n = n;
        _cos = new double[n];
        _sin = new double[n];
        for (int i = 0; i < n; i++) {
            double a = 2 * Math.PI * i / n;
            _cos[i] = Math.cos(a);
            _sin[i] = Math.sin(a);
        }
    }

    /**
     * Replace the n real values in data by their packed forward transform.
     * @param data The n values; overwritten by the packed result.
     */
    public void transform(double[] data) {
        int n = _n;
        double[] x = new double[n];
        System.arraycopy(data, 0, x, 0, n);
        for (int k = 0; k <= n / 2; k++) {
            double re = 0;
            double im = 0;
            for (int j = 0; j < n; j++) {
                int t = (int) ((long) j * k % n);
                re += x[j] * _cos[t];
                im -= x[j] * _sin[t];
            }
            if (k == 0) {
                data[0] = re;
            } else if (k == n / 2) {
                data[1] = re;
            } else {
                data[2 * k] = re;
                data[2 * k + 1] = im;
            }
        }
    }

    /**
     * Unpack a result of {@link #transform(double[])}.
     * @param data The packed transform of n values.
     * @return 2n values: re, im of X[0] .. X[n-1], where X[k] for
     * k &gt; n/2 is the conjugate of X[n-k].
     */
    public double[] toWraparoundOrder(double[] data) {
        int n = _n;
        double[] result = new double[2 * n];
        result[0] = data[0];
        result[n] = data[1];
        for (int k = 1; k < n / 2; k++) {
            result[2 * k] = data[2 * k];
            result[2 * k + 1] = data[2 * k + 1];
            result[2 * (n - k)] = data[2 * k];
            result[2 * (n - k) + 1] = -data[2 * k + 1];
        }
        return result;
    }

    ///////////////////////////////////////////////////////////////////
    ////                       private variables                   ////

    // Number of real values transformed.
    private final int _n;

    // cos and sin of 2 pi i / n for i = 0 .. n-1.
    private final double[] _cos;
    private final double[] _sin;
}
