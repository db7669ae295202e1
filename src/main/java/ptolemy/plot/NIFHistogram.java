package ptolemy.plot;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Histogram of the y values of an NIFPlot's selected data sets, counting only points inside the
 * plot's box. It draws RMS, mean and sigma readouts for each set.
 */
public class NIFHistogram extends Histogram {
    /** 
     * The constructor for the NIFHistogram
     * @param nifPlot The nifPlot for which this histogram is for.
     */
    public NIFHistogram(NIFPlot nifPlot) {
        super();
        // Set before any data set holder is created, because _checkDatasetIndex sizes each bin
        // array from _numBins.
        _numBins = 10;
        _nifPlot = nifPlot;
        // The label is copied once; later changes to the plot's y label are not seen.
        _xLabel = _nifPlot.getYLabel();

    }

    /**
     * Fill the holder arrays based on the NIFPlot 
     *  current selection. 
     */
    public void populate() {
        _clear(true);
        setBackground(_defaultBackgroundColor);
        setTitle(_nifPlot.getTitle());

        Vector plotPoints;
        Vector datasets = _nifPlot.getPoints();
        // Sentinels that the first real min and max replace. They remain if no set contributes.
        _xMin = Double.MAX_VALUE;
        _xMax = -Double.MAX_VALUE;
        PlotPoint pp;
        Vector pts;
        double min, max, sumOfSQs, YValue, mean;
        int[] bins;
        int bin;
        int count;
        double x;
        double xtop;

        _nifPlot.getXRange();

        // ds counts only selected sets, so histogram indices differ from plot indices. For
        // example, selected plot sets 1 and 3 become histogram sets 0 and 1.
        for (int ds = 0, plotDataSet = 0; plotDataSet < datasets.size(); 
                plotDataSet++) {
            ////
            // test to make sure this one is even _selected.
            if (!_nifPlot.isSelected(plotDataSet)) {
                continue;
            }

            // Grows the holder vectors so index ds can be written below.
            _checkDatasetIndex(ds);

            // Label to show in button, etc.
            addLegend(ds, _nifPlot.getLegend(plotDataSet));
            setSelected(true, ds);

            // Set the color for the data set and its button (if any).   
            getLegendPanel().setColor(ds, 
                    _nifPlot.getLegendPanel().getColor(plotDataSet));
            setColor(ds, _nifPlot.getColor(plotDataSet));


            // get the point from this dataSet
            plotPoints = (Vector)datasets.elementAt(plotDataSet);

            // Now do the RMS, max, min, etc. calculations.
            min = Double.MAX_VALUE;
            max = -Double.MAX_VALUE;
            sumOfSQs = 0;
            YValue = 0;
            mean = 0;
            pts = (Vector) _points.elementAt(ds);

            for (int i = 0; i < plotPoints.size(); i++) {
                pp = (PlotPoint) plotPoints.elementAt(i);
                // Points outside the plot's box are ignored for both statistics and binning.
                if (_nifPlot.inTheBox(pp)) {
                    YValue = pp.y;
                    pts.addElement(new Double(YValue));
                    if (min > YValue) {
                        min = YValue;
                    }
                    if (max < YValue) {
                        max = YValue;
                    }
                    sumOfSQs += YValue * YValue;
                    mean += YValue;
                }
            }

            if (min < _xMin) {
                _xMin = min;
            }
            if (max > _xMax) {
                _xMax = max;
            }

            // We now have the sum of the YValues and all the 
            // squareSums for this dataSet. Use them.
            mean = mean / pts.size();
            _xMins.setElementAt(new Double(min), ds);
            _xMaxs.setElementAt(new Double(max), ds);

            // RMS = sqrt(sum y^2 / n); sigma = sqrt(sum y^2 / n - mean^2). For y = 1, 2, 3: RMS =
            // sqrt(14/3) ≈ 2.16, mean = 2, sigma = sqrt(14/3 - 4) ≈ 0.816.
            _RMSs.setElementAt(new Double(Math.sqrt(sumOfSQs / pts.size())), 
                    ds);
            _means.setElementAt(new Double(mean), ds);
            _sigmas.setElementAt(new Double(Math.sqrt(sumOfSQs / pts.size() - 
                                mean * mean)), ds);
            // Advanced only for selected sets, keeping histogram indices dense.
            ds++;
        }          

        // One bin width spans the combined range of all selected sets. For example, range 0..5
        // with 10 bins gives width 0.5 and offset 0.
        _binWidth = (_xMax - _xMin) / (_numBins);
        _binOffset = _xMin;

        for (int dataSetNum = 0; dataSetNum < _points.size(); dataSetNum++) {
            pts = (Vector) _points.elementAt(dataSetNum);

            for (int i = 0; i < pts.size(); i++) {
                YValue = ((Double) pts.elementAt(i)).doubleValue();
                bin = getBinNum(YValue);
                bins = (int[]) _histogram.elementAt(dataSetNum);
                // Count after the increment, used to raise the y top.
                count = ++bins[bin];

                // Left edge of the bin; bin 3 in the example above is at 1.5.
                x = bin * _binWidth + _binOffset;

                // These bounds are only ever widened in this loop.
                if (x < _xBottom) {
                    _xBottom = x;
                }

                // Half a bin past the left edge, e.g. 1.5 + 0.25 = 1.75.
                xtop = x + (_binWidth / 2);

                if (xtop > _xTop) {
                    _xTop = xtop;
                }

                if (count > _yTop) {
                    _yTop = count;
                }

                _yBottom = 0.0;
            }
        }
        setXLabel(_xLabel);

        repaint();
    }

    // this variable controls the amount of pixels between readouts
    // for different data sets
    private int _padding = 5;

    private NIFPlot _nifPlot;


    /**  
     *  Draw the histogram using the superclass, then draw the RMS, mean
     *  and sigma readouts of each selected data set in its color.
     *  @param graphics The graphics object with which to draw
     *  @param clearfirst Clear the plot area first if true
     *  @param drawRectangle The rectangle to draw into
     */
    protected synchronized void _drawPlot(Graphics graphics, boolean clearfirst, 
            Rectangle drawRectangle) {
        _readOutHeight = _readOutFontMetrics.getHeight();
        super._drawPlot(graphics, clearfirst, drawRectangle);

        ////
        // Now put in all of the statistics.
        int xPos = _ulx;

        for (int ds = 0; ds < _points.size(); ds++) {

            graphics.setColor(getColor(ds)); 
            graphics.setFont(_readOutFont);

            if (isSelected(ds)) {
                String RMS = "RMS: " + pnf.getFormatted(_RMSs.elementAt(ds));
                int width  = _readOutFontMetrics.stringWidth(RMS);
                graphics.drawString(RMS, xPos, _readOutYCoord);
                xPos += width + _padding; 

                String mean = "Mean: " + 
                pnf.getFormatted(_means.elementAt(ds));
                width  = _readOutFontMetrics.stringWidth(mean);
                graphics.drawString(mean, xPos, _readOutYCoord);
                xPos += width + _padding; 

                String sigma = "Sigma: " + 
                pnf.getFormatted(_sigmas.elementAt(ds));
                width  = _readOutFontMetrics.stringWidth(sigma);
                graphics.drawString(sigma, xPos, _readOutYCoord);
                xPos += width + _padding; 
            }
        }
    }

    /**
     * Make sure the holder vectors have entries up to the given index,
     * adding empty ones where needed.
     * @param index The data set index to check.
     */
    protected void _checkDatasetIndex(int index) {
        // Negative indices are rejected; otherwise holders are appended until index exists.
        if (index < 0) {
            throw new IllegalArgumentException("Plot._checkDatasetIndex: " +
                    "Cannot give a negative number for the data set index.");
        }
        for (int i = _points.size(); i <= index; i++) {
            // These are base Histogram fields.
            _points.addElement(new Vector());
            // Only new sets get arrays sized from the current _numBins.
            int[] bins = new int[_numBins];

            for (int j = 0; j < _numBins; j++) {
                bins[j] = 0;
            }

            _histogram.addElement(bins);
            _xMaxs.addElement(null);
            _xMins.addElement(null);
            // NIF specific data statistics.
            _RMSs.addElement(null);
            _means.addElement(null);
            _sigmas.addElement(null);
            // Used by the superclass.
            _formats.addElement(new HistogramFormat(index));
            // New sets start unselected.
            _selected.addElement(Boolean.FALSE);
            // Start with a default legend.
            getLegendPanel().setLegend(index, "Set " + index);
        }
    }


    /** Set the number of bins for all histograms.
     * @param numBins The number of bins.
     */
    public void setNumBins(int numBins) {
        // Affects only bin arrays created afterwards; arrays already in _histogram keep their
        // length.
        _numBins = numBins;
    }

    /** Get the number of bins for the histograms
     * @return The number of bins.
     */
    public int getNumBins() {
        return _numBins;
    }

    // The following are set up as Vectors to allow for the
    // concept of multiple bars for each bins. i.e. One bar
    // per data Set.

    private Vector _xMins = new Vector();
    private Vector _xMaxs = new Vector();

    // Stats elements
    private Vector _RMSs = new Vector();
    private Vector _means = new Vector();
    private Vector _sigmas = new Vector();

    private String _xLabel = "";

    /**  Return the number of data sets.
     * @return The number of datasets represented in the histograms.
     */
    public int getNumDataSets() {
        // Counts the histogram's data sets, which populate adds only for selected plot sets.
        return _points.size();
    }



    /**
     * get xmax.
     * @return the max.
     */
    public double getXmax() {
        return _xMax;
    }

    /**
     * set xmax.
     * @param max max.
     */
    public void setXmax(double max) {
        // populate overwrites this from the data on every call.
        this._xMax = max;
    }

    /**
     * get xmin.
     * @return the min.
     */
    public double getXmin() {
        return _xMin;
    }

    /**
     * set xmin.
     * @param min the min.
     */
    public void setXmin(double min) {
        this._xMin = min;
    }


    private double _xMin = 0.0;
    private double _xMax = 0.0;

}
