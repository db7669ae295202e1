package ptolemy.plot;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 A Histogram is a PlotBox that counts the values of each data set into bins
 of equal width and draws the counts, either as bars or as a line through
 the bin centres.

 <p> A subclass fills the bins in populate(), which is called again each
 time a new box is drawn on the plot the histogram listens to. Each data set
 keeps its values in <code>_points</code> (a Vector of Double) and its counts
 in <code>_histogram</code> (an int[_numBins]).

 @see NIFHistogram
 @see HistogramFormatter
 */
public abstract class Histogram extends PlotBox implements BoxListener {

    /** Construct an empty histogram.
     */
    public Histogram() {
        super();
    }

    ///////////////////////////////////////////////////////////////////
    ////                         public methods                    ////

    /** Return true if the counts are drawn as bars, false if they are
     *  drawn as a line through the bin centres.
     *  @return The presentation mode.
     */
    public boolean getBarMode() {
        return _barMode;
    }

    /** Refill the histogram when a new box is drawn on the plot.
     *  @param box The new box.
     */
    public void newBox(Box box) {
        populate();
    }

    /** Fill the bins from the data and repaint.
     */
    public abstract void populate();

    /** Draw the counts as bars if barMode is true, otherwise as a line
     *  through the bin centres, and repaint.
     *  @param barMode The presentation mode.
     */
    public void setBarMode(boolean barMode) {
        _barMode = barMode;
        repaint();
    }

    ///////////////////////////////////////////////////////////////////
    ////                         package methods                   ////

    /** Return the bin that a value falls in, between 0 and _numBins - 1.
     *  Values below the first bin go into the first bin and values at or
     *  above the end of the last bin, such as the largest value, go into
     *  the last bin. With a bin width of zero every value is in bin 0.
     *  @param value The value.
     *  @return The bin number.
     */
    int getBinNum(double value) {
        if (_numBins <= 1 || !(_binWidth > 0.0)) {
            return 0;
        }
        double bin = Math.floor((value - _binOffset) / _binWidth);
        if (bin < 0) {
            return 0;
        }
        if (bin >= _numBins) {
            return _numBins - 1;
        }
        return (int) bin;
    }

    /** Set the color of a data set.  The arguments are in the opposite
     *  order to those of setColor(Color, int), which this calls.
     *  @param dataset The data set index.
     *  @param color The color.
     */
    void setColor(int dataset, Color color) {
        setColor(color, dataset);
    }

    ///////////////////////////////////////////////////////////////////
    ////                         protected methods                 ////

    /** Clear the plot, the bin counts and the formats of the data sets.
     *  @param format If true, clear the format as well.
     */
    protected void _clear(boolean format) {
        super._clear(format);
        _histogram.removeAllElements();
        _formats.removeAllElements();
    }

    /** Draw the axes through the superclass, then the bin counts of each
     *  data set in its color.  The x range is widened to cover all bins
     *  and the y range starts at zero.
     *  @param graphics The graphics context.
     *  @param clearfirst If true, clear the plot first.
     *  @param drawRectangle The rectangle to draw in.
     */
    protected synchronized void _drawPlot(Graphics graphics,
            boolean clearfirst, Rectangle drawRectangle) {
        int numSets = Math.min(_histogram.size(), _points.size());
        boolean hasCounts = false;
        for (int ds = 0; ds < numSets; ds++) {
            if (((Vector) _points.elementAt(ds)).size() > 0) {
                hasCounts = true;
            }
        }
        double width = _drawnBinWidth();
        if (hasCounts && !Double.isInfinite(_binOffset)
                && !Double.isNaN(_binOffset)) {
            _xBottom = Math.min(_xBottom, _binOffset);
            _xTop = Math.max(_xTop, _binOffset + _maxBins() * width);
            _yBottom = 0.0;
        }

        super._drawPlot(graphics, clearfirst, drawRectangle);

        if (!hasCounts) {
            return;
        }
        int baseline = _clampY(yPos(0.0));
        for (int ds = 0; ds < numSets; ds++) {
            int[] bins = (int[]) _histogram.elementAt(ds);
            graphics.setColor(getColor(ds));
            int previousX = 0;
            int previousY = 0;
            for (int bin = 0; bin < bins.length; bin++) {
                double left = _binOffset + bin * width;
                int top = _clampY(yPos(bins[bin]));
                if (_barMode) {
                    // Each set takes its own slice of the bin, side by side.
                    double slice = width / numSets;
                    int x1 = _clampX(xPos(left + ds * slice));
                    int x2 = _clampX(xPos(left + (ds + 1) * slice));
                    if (bins[bin] > 0) {
                        graphics.fillRect(x1, Math.min(top, baseline),
                                Math.max(x2 - x1, 1),
                                Math.abs(baseline - top));
                    }
                } else {
                    int x = _clampX(xPos(left + width / 2.0));
                    if (bin > 0) {
                        graphics.drawLine(previousX, previousY, x, top);
                    }
                    previousX = x;
                    previousY = top;
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////
    ////                         protected variables               ////

    /** True to draw bars, false to draw a line through the bin centres. */
    protected boolean _barMode = true;

    /** The width of a bin. */
    protected double _binWidth = 1.0;

    /** The value at the left edge of the first bin. */
    protected double _binOffset = 0.0;

    /** The format of each data set. */
    protected Vector _formats = new Vector();

    /** The bin counts of each data set, an int[_numBins] each. */
    protected Vector _histogram = new Vector();

    /** The number of bins. */
    protected int _numBins = 10;

    /** The height of a read-out row, set by subclasses when they draw. */
    protected int _readOutHeight;

    ///////////////////////////////////////////////////////////////////
    ////                         private methods                   ////

    // Keep a pixel column inside the plot rectangle.
    private int _clampX(int x) {
        return Math.max(_ulx, Math.min(_lrx, x));
    }

    // Keep a pixel row inside the plot rectangle.
    private int _clampY(int y) {
        return Math.max(_uly, Math.min(_lry, y));
    }

    // The bin width used for drawing: a zero or unusable width, as when
    // all values are equal, is drawn as one unit.
    private double _drawnBinWidth() {
        if (_binWidth > 0.0 && !Double.isInfinite(_binWidth)) {
            return _binWidth;
        }
        return 1.0;
    }

    // The largest number of bins of any data set.  The arrays keep their
    // length until the next populate, even if _numBins changes.
    private int _maxBins() {
        int result = 0;
        for (int ds = 0; ds < _histogram.size(); ds++) {
            result = Math.max(result, ((int[]) _histogram.elementAt(ds)).length);
        }
        return result;
    }
}
