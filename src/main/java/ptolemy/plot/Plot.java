package ptolemy.plot;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.util.Vector;

//////////////////////////////////////////////////////////////////////////
//// Plot
/**
   A plot of data sets of points. Each data set is drawn in its own color,
   with its points marked in the style set by setMarksStyleDefault
   ("none", "points" or "dots"), lines to the points that are connected
   while connected lines are on, and impulses down to zero while those
   are on. Every data set has an entry in the legend.

   @see PlotBox
   @see PlotPoint
*/
public class Plot extends PlotBox {

    /** Construct an empty plot.
     */
    public Plot() {
        super();
    }

    ///////////////////////////////////////////////////////////////////
    ////                         public methods                    ////

    /** Add a point to a data set, making the data set if needed.
     *  @param dataset The data set index.
     *  @param x The x value.
     *  @param y The y value.
     *  @param connected True to draw a line from the previous point.
     */
    public synchronized void addPoint(int dataset, double x, double y,
            boolean connected) {
        _addPoint(dataset, x, y, 0, 0, connected, false);
    }

    /** Make sure the data sets up to the given index exist, each with
     *  a legend entry.
     *  @param dataset The data set index.
     */
    public void _checkDatasetIndex(int dataset) {
        if (dataset < 0) {
            throw new IllegalArgumentException("Plot._checkDatasetIndex: "
                    + "Cannot give a negative number for the data set index.");
        }
        while (_points.size() <= dataset) {
            int index = _points.size();
            _points.addElement(new Vector());
            if (_selected.size() <= index) {
                _selected.addElement(Boolean.FALSE);
            }
            if (getLegend(index) == null) {
                addLegend(index, "Set " + index);
            }
        }
    }

    /** Return the point nearest to a pixel position, or null if the plot
     *  has no points.
     *  @param x The pixel column.
     *  @param y The pixel row.
     *  @return The nearest point.
     */
    public synchronized PlotPoint findNearestPoint2XY(int x, int y) {
        PlotPoint nearest = null;
        double minDistance = Double.MAX_VALUE;
        for (int dataset = 0; dataset < _points.size(); dataset++) {
            Vector points = (Vector) _points.elementAt(dataset);
            for (int i = 0; i < points.size(); i++) {
                PlotPoint point = (PlotPoint) points.elementAt(i);
                double dx = x - xPos(point.x);
                double dy = y - yPos(point.y);
                double distance = dx * dx + dy * dy;
                if (distance < minDistance) {
                    minDistance = distance;
                    nearest = point;
                }
            }
        }
        return nearest;
    }

    /** Return the style of the point marks. */
    public String getMarksStyle() {
        return _marks;
    }

    /** Return one Vector of PlotPoint for each data set. */
    public Vector getPoints() {
        return _points;
    }

    /** Set the style of the point marks: "none", "points" or "dots".
     *  @param style The style.
     */
    public void setMarksStyleDefault(String style) {
        _marks = style;
        repaint();
    }

    ///////////////////////////////////////////////////////////////////
    ////                         package methods                   ////

    /** Add a point to a data set and widen the data bounds. The error
     *  bar arguments are not drawn.
     */
    synchronized void _addPoint(int dataset, double x, double y,
            double yLowEB, double yHighEB, boolean connected, boolean errorBar) {
        _checkDatasetIndex(dataset);
        PlotPoint point = new PlotPoint();
        point.x = x;
        point.y = y;
        point.originalx = x;
        point.connected = connected;
        point.dataSet = dataset;
        ((Vector) _points.elementAt(dataset)).addElement(point);
        _widenBounds(point);
        repaint();
    }

    /** Set the ranges to the bounds of the data, taking in the points
     *  that NIFPlot's constructor puts straight into _points.
     */
    void fillPlot() {
        for (int dataset = 0; dataset < _points.size(); dataset++) {
            Vector points = (Vector) _points.elementAt(dataset);
            for (int i = 0; i < points.size(); i++) {
                _widenBounds((PlotPoint) points.elementAt(i));
            }
        }
        super.fillPlot();
    }

    /** Return true if lines are drawn to connected points. */
    boolean getConnectedDefault() {
        return _connected;
    }

    /** Give every data set a selection flag. */
    void guessSelected() {
        while (_selected.size() < _points.size()) {
            _selected.addElement(Boolean.FALSE);
        }
    }

    /** Set whether lines are drawn to connected points. */
    public void setConnectedDefault(boolean connected) {
        _connected = connected;
        repaint();
    }

    /** Set whether impulses are drawn from zero to each point. */
    public void setImpulsesDefault(boolean impulses) {
        _impulses = impulses;
        repaint();
    }

    ///////////////////////////////////////////////////////////////////
    ////                         protected methods                 ////

    /** Clear the data sets.
     *  @param format If true, also return the marks, lines and impulses
     *  to their defaults.
     */
    protected void _clear(boolean format) {
        super._clear(format);
        if (format) {
            _marks = "none";
            _connected = true;
            _impulses = false;
        }
    }

    /** Draw the axes, then each data set in its color inside the plot
     *  rectangle.
     *  @param graphics The graphics context.
     *  @param clearfirst If true, clear the plot first.
     *  @param drawRectangle The rectangle to draw in.
     */
    protected synchronized void _drawPlot(Graphics graphics, boolean clearfirst,
            Rectangle drawRectangle) {
        super._drawPlot(graphics, clearfirst, drawRectangle);
        Graphics clipped = graphics.create();
        clipped.clipRect(_ulx, _uly, _lrx - _ulx + 1, _lry - _uly + 1);
        int zero = yPos(0);
        double[] yRange = getYRange();
        if (yRange[0] > 0 || yPos(yRange[0]) == Integer.MIN_VALUE) {
            zero = _lry;
        }
        for (int dataset = 0; dataset < _points.size(); dataset++) {
            clipped.setColor(getColor(dataset));
            Vector points = (Vector) _points.elementAt(dataset);
            boolean previous = false;
            int previousX = 0;
            int previousY = 0;
            for (int i = 0; i < points.size(); i++) {
                PlotPoint point = (PlotPoint) points.elementAt(i);
                int x = xPos(point.x);
                int y = yPos(point.y);
                if (Double.isNaN(point.x) || Double.isNaN(point.y)
                        || Double.isInfinite(point.y) || (yRange[0] > 0 && point.y <= 0)) {
                    previous = false;
                    continue;
                }
                if (_connected && point.connected && previous) {
                    clipped.drawLine(previousX, previousY, x, y);
                }
                if (_impulses) {
                    clipped.drawLine(x, zero, x, y);
                }
                if (_marks.equals("points")) {
                    clipped.fillRect(x - 1, y - 1, 3, 3);
                } else if (_marks.equals("dots")) {
                    clipped.fillOval(x - 3, y - 3, 6, 6);
                }
                previous = true;
                previousX = x;
                previousY = y;
            }
        }
        clipped.dispose();
    }

    /** Read a data line of the plain text format: "DataSet: name",
     *  "Marks: style", "Lines: on|off", "move: x, y" or a point "x, y".
     *  @param line The trimmed line.
     *  @return True if the line was understood.
     */
    protected boolean _parseLine(String line) {
        if (super._parseLine(line)) {
            return true;
        }
        String lower = line.toLowerCase();
        if (lower.startsWith("dataset:")) {
            _currentDataset++;
            _checkDatasetIndex(_currentDataset);
            addLegend(_currentDataset, line.substring(8).trim());
        } else if (lower.startsWith("marks:")) {
            setMarksStyleDefault(line.substring(6).trim().toLowerCase());
        } else if (lower.startsWith("lines:")) {
            setConnectedDefault(!lower.substring(6).trim().equals("off"));
        } else if (lower.startsWith("move:")) {
            double[] point = _parsePair(line.substring(5));
            addPoint(Math.max(_currentDataset, 0), point[0], point[1], false);
        } else {
            try {
                double[] point = _parsePair(line);
                addPoint(Math.max(_currentDataset, 0), point[0], point[1], true);
            } catch (RuntimeException ex) {
                return false;
            }
        }
        return true;
    }

    /** Write the defaults and the data sets as PlotML. */
    protected void _writeData(PrintWriter writer) {
        writer.println("<default connected=\"" + (_connected ? "yes" : "no")
                + "\" marks=\"" + _marks + "\" impulses=\""
                + (_impulses ? "yes" : "no") + "\"/>");
        for (int dataset = 0; dataset < _points.size(); dataset++) {
            String name = getLegend(dataset);
            writer.println("<dataset name=\"" + _escape(name) + "\">");
            Vector points = (Vector) _points.elementAt(dataset);
            for (int i = 0; i < points.size(); i++) {
                PlotPoint point = (PlotPoint) points.elementAt(i);
                writer.println("<" + (point.connected ? "p" : "m") + " x=\""
                        + point.x + "\" y=\"" + point.y + "\"/>");
            }
            writer.println("</dataset>");
        }
    }

    ///////////////////////////////////////////////////////////////////
    ////                         private methods                   ////

    // Widen the data bounds to take in a point with finite coordinates.
    private void _widenBounds(PlotPoint point) {
        if (!Double.isNaN(point.x) && !Double.isInfinite(point.x)
                && !Double.isNaN(point.y) && !Double.isInfinite(point.y)) {
            _xBottom = Math.min(_xBottom, point.x);
            _xTop = Math.max(_xTop, point.x);
            _yBottom = Math.min(_yBottom, point.y);
            _yTop = Math.max(_yTop, point.y);
        }
    }

    ///////////////////////////////////////////////////////////////////
    ////                         private variables                 ////

    private String _marks = "none";
    private boolean _connected = true;
    private boolean _impulses = false;

    // The data set that the plain text format is reading into.
    private int _currentDataset = -1;
}
