package ptolemy.plot;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

//////////////////////////////////////////////////////////////////////////
//// PlotBox
/**
   The base of every plot in this package: a panel with a title, axis
   labels, x and y ranges, tick marks, a legend and a drag box. The frame is
   drawn by _drawPlot into a cached image, _plotImage, which any repaint
   drops; subclasses draw their data over that frame.

   <p>When no range is given with setXRange or setYRange, the axis spans
   the data bounds _xBottom to _xTop and _yBottom to _yTop.

   @see Plot
   @see Histogram
*/
public class PlotBox extends JPanel implements Printable {

    /** Construct a plot box with its legend, fonts and drag box.
     */
    public PlotBox() {
        setBackground(_defaultBackgroundColor);
        _legend = new Legend(this);
        _measureFonts();
        setListeners();
    }

    ///////////////////////////////////////////////////////////////////
    ////                         public methods                    ////

    /** Register a listener that is told of each box kept on this plot.
     *  @param listener The listener.
     */
    public void addBoxListener(BoxListener listener) {
        if (!_boxListeners.contains(listener)) {
            _boxListeners.addElement(listener);
        }
    }

    /** Add a labelled tick mark to the x axis.
     *  @param label The label of the tick.
     *  @param position The x value of the tick.
     */
    public void addXTick(String label, double position) {
        _xticks.addElement(Double.valueOf(position));
        _xticklabels.addElement(label);
        repaint();
    }

    /** Add a labelled tick mark to the y axis.
     *  @param label The label of the tick.
     *  @param position The y value of the tick.
     */
    public void addYTick(String label, double position) {
        _yticks.addElement(Double.valueOf(position));
        _yticklabels.addElement(label);
        repaint();
    }

    /** Clear the data of the plot, its ticks and its legend labels.
     *  @param format If true, also clear the title, labels and ranges.
     */
    public synchronized void clear(boolean format) {
        _clear(format);
        repaint();
    }

    /** Show or hide the legend through the plot's container, if any.
     *  @param expose True to show the legend.
     */
    public void exposeLegend(boolean expose) {
        if (_plotContainer != null) {
            _plotContainer.exposeLegend(expose);
        }
    }

    /** Return the color of a data set: the one set with setColor, or
     *  otherwise one from the default palette.
     *  @param dataset The data set index.
     *  @return The color.
     */
    public Color getColor(int dataset) {
        if (dataset < _colors.size() && _colors.elementAt(dataset) != null) {
            return (Color) _colors.elementAt(dataset);
        }
        return _defaultColors[dataset % _defaultColors.length];
    }

    /** Return a color given as a hexadecimal string such as "0x404040" or
     *  "#404040", or as the name of a java.awt.Color constant such as "red".
     *  @param name The color name.
     *  @return The color, or null if the name is not understood.
     */
    static Color getColorByName(String name) {
        try {
            if (name.startsWith("0x") || name.startsWith("0X")
                    || name.startsWith("#")) {
                return Color.decode(name);
            }
            return (Color) Color.class.getField(name).get(null);
        } catch (Exception ex) {
            return null;
        }
    }

    /** Return the legend panel of this plot. */
    public Legend getLegendPanel() {
        return _legend;
    }

    /** Return the size set with setSize, or else a default size. */
    public Dimension getPreferredSize() {
        return isPreferredSizeSet() ? super.getPreferredSize()
                : new Dimension(500, 300);
    }

    /** Return the number of data sets. */
    public int getNumDataSets() {
        return _points.size();
    }

    /** Return the container that shows this plot, or null. */
    public PlotContainer getPlotContainer() {
        return _plotContainer;
    }

    /** Return the title of the plot. */
    public String getTitle() {
        return _title;
    }

    /** Return the x label of the plot. */
    public String getXLabel() {
        return _xlabel;
    }

    /** Return the x range shown, as {low, high}. */
    public double[] getXRange() {
        return _range(true);
    }

    /** Return the y label of the plot. */
    public String getYLabel() {
        return _ylabel;
    }

    /** Return the y range shown, as {low, high}. */
    public double[] getYRange() {
        return _range(false);
    }

    /** Paint the plot from the cached image, drawing it first if a repaint
     *  dropped it, then the kept box. This happens at once, so a caller
     *  may draw on top right after it.
     *  @param graphics The graphics context.
     */
    public void paintComponent(Graphics graphics) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        Image image = _plotImage;
        if (image == null || image.getWidth(null) != width
                || image.getHeight(null) != height) {
            image = _renderImage(width, height);
            _plotImage = image;
        }
        graphics.drawImage(image, 0, 0, null);
        _box.drawBox(graphics);
    }

    /** Print the plot, scaled to the printable area of the page.
     *  @param graphics The graphics context of the page.
     *  @param format The page format.
     *  @param index The page index; only page 0 exists.
     *  @return PAGE_EXISTS for page 0, NO_SUCH_PAGE otherwise.
     */
    public int print(Graphics graphics, PageFormat format, int index) {
        if (index > 0) {
            return NO_SUCH_PAGE;
        }
        graphics.translate((int) format.getImageableX(),
                (int) format.getImageableY());
        _drawPlot(graphics, true, new Rectangle(0, 0,
                (int) format.getImageableWidth(),
                (int) format.getImageableHeight()));
        // The page layout replaced the pixel bounds of the screen.
        repaint();
        return PAGE_EXISTS;
    }

    /** Drop the cached image, so the next paint draws the plot anew.
     */
    public void repaint(long time, int x, int y, int width, int height) {
        _plotImage = null;
        super.repaint(time, x, y, width, height);
    }

    /** Set the color of a data set.
     *  @param color The color.
     *  @param dataset The data set index.
     */
    public void setColor(Color color, int dataset) {
        while (_colors.size() <= dataset) {
            _colors.addElement(null);
        }
        _colors.setElementAt(color, dataset);
        if (dataset < _legend._legends.size()) {
            _legend.setColor(dataset, color);
        }
        repaint();
    }

    /** Set the size of the plot, which also becomes its preferred size,
     *  so that a window that packs shows the plot at this size.
     *  @param width The width.
     *  @param height The height.
     */
    public void setSize(int width, int height) {
        super.setSize(width, height);
        setPreferredSize(new Dimension(width, height));
    }

    /** Set the title of the plot. */
    public void setTitle(String title) {
        _title = title;
        repaint();
    }

    /** Set the x label of the plot. */
    public void setXLabel(String label) {
        _xlabel = label;
        repaint();
    }

    /** Set the x range. The first range given is the one that
     *  resetAxes returns to.
     *  @param low The low end of the range.
     *  @param high The high end of the range.
     */
    public void setXRange(double low, double high) {
        _xlow = low;
        _xhigh = high;
        _xRangeGiven = true;
        if (_originalXRange == null) {
            _originalXRange = new double[] { low, high };
        }
        repaint();
    }

    /** Set the y label of the plot. */
    public void setYLabel(String label) {
        _ylabel = label;
        repaint();
    }

    /** Set whether the y axis is logarithmic.
     *  @param ylog True for a base 10 logarithmic axis.
     */
    public void setYLog(boolean ylog) {
        _ylog = ylog;
        repaint();
    }

    /** Set the y range. The first range given is the one that
     *  resetAxes returns to.
     *  @param low The low end of the range.
     *  @param high The high end of the range.
     */
    public void setYRange(double low, double high) {
        _ylow = low;
        _yhigh = high;
        _yRangeGiven = true;
        if (_originalYRange == null) {
            _originalYRange = new double[] { low, high };
        }
        repaint();
    }

    /** Return the pixel column of an x value.
     *  @param x The x value.
     *  @return The pixel column in the plot rectangle.
     */
    public int xPos(double x) {
        double[] range = _range(true);
        return _ulx + _pixels((x - range[0]) / (range[1] - range[0])
                * (_lrx - _ulx));
    }

    /** Return the pixel row of a y value.
     *  @param y The y value.
     *  @return The pixel row in the plot rectangle.
     */
    public int yPos(double y) {
        double[] range = _range(false);
        double low = _scaleY(range[0]);
        return _lry - _pixels((_scaleY(y) - low)
                / (_scaleY(range[1]) - low) * (_lry - _uly));
    }

    ///////////////////////////////////////////////////////////////////
    ////                         package methods                   ////

    /** Set the legend text of a data set. */
    public void addLegend(int dataset, String legend) {
        _legend.setLegend(dataset, legend);
        _legend.revalidate();
    }

    /** Plot hook: add items to the Edit menu. */
    void addToEditMenu(JMenu menu) {
    }

    /** Plot hook: add items to the File menu. */
    void addToFileMenu(JMenu menu) {
    }

    /** Plot hook: add menus to the menu bar. */
    void addToMenuBar(JMenuBar menuBar) {
    }

    /** Plot hook: add items to the Special menu. */
    void addToSpecialMenu(JMenu menu) {
    }

    /** Run the given code now on the event thread, or later on it when
     *  called from another thread.
     *  @param action The code to run.
     */
    void deferIfNecessary(Runnable action) {
        if (SwingUtilities.isEventDispatchThread()) {
            action.run();
        } else {
            SwingUtilities.invokeLater(action);
        }
    }

    /** Write the plot as comma separated values: an x,y row for each
     *  point, with an empty row between data sets.
     */
    void exportCSV(OutputStream out) throws IOException {
        PrintWriter writer = new PrintWriter(out);
        for (int dataset = 0; dataset < _points.size(); dataset++) {
            if (dataset > 0) {
                writer.println();
            }
            Vector points = (Vector) _points.elementAt(dataset);
            for (int i = 0; i < points.size(); i++) {
                if (points.elementAt(i) instanceof PlotPoint) {
                    PlotPoint point = (PlotPoint) points.elementAt(i);
                    writer.println(point.x + "," + point.y);
                }
            }
        }
        writer.flush();
    }

    /** Write the plot as Encapsulated PostScript holding the picture of
     *  the plot.
     */
    void exportEPS(OutputStream out) throws IOException {
        BufferedImage image = _renderImage(_exportWidth(), _exportHeight());
        int width = image.getWidth();
        int height = image.getHeight();
        PrintWriter writer = new PrintWriter(out);
        writer.println("%!PS-Adobe-3.0 EPSF-3.0");
        writer.println("%%BoundingBox: 0 0 " + width + " " + height);
        writer.println("%%Title: " + _title);
        writer.println("%%EndComments");
        writer.println("gsave");
        writer.println("/picstr " + (width * 3) + " string def");
        writer.println(width + " " + height + " scale");
        writer.println(width + " " + height + " 8 [" + width + " 0 0 -"
                + height + " 0 " + height + "]");
        writer.println("{currentfile picstr readhexstring pop} false 3 colorimage");
        StringBuffer line = new StringBuffer();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                line.append(String.format("%06x", image.getRGB(x, y) & 0xffffff));
                if (line.length() >= 72) {
                    writer.println(line);
                    line.setLength(0);
                }
            }
        }
        writer.println(line);
        writer.println("grestore");
        writer.println("showpage");
        writer.println("%%EOF");
        writer.flush();
    }

    /** Write the plot as a JPEG picture of its size on screen. */
    void exportJPEG(OutputStream out) throws IOException {
        ImageIO.write(_renderImage(_exportWidth(), _exportHeight()), "jpg", out);
    }

    /** Set the ranges to the bounds of the data. */
    void fillPlot() {
        if (_xBottom <= _xTop) {
            setXRange(_xBottom, _xTop);
        }
        if (_yBottom <= _yTop) {
            setYRange(_yBottom, _yTop);
        }
    }

    /** Return the format dialog open for this plot, or null. */
    Formatter getFormatter() {
        return _formatter;
    }

    /** Return the legend text of a data set, or null if it has none. */
    String getLegend(int dataset) {
        if (dataset < _legend._legends.size()) {
            return _legend.getLegend(dataset);
        }
        return null;
    }

    /** Return true if the point lies in the ranges shown. */
    boolean inRange(PlotPoint point) {
        double[] xRange = _range(true);
        double[] yRange = _range(false);
        return point.x >= xRange[0] && point.x <= xRange[1]
                && point.y >= yRange[0] && point.y <= yRange[1];
    }

    /** Return true if the point lies in the kept box, or when there is no
     *  box, in the ranges shown.
     */
    boolean inTheBox(PlotPoint point) {
        return _box.inTheBox(point);
    }

    /** Return true if the data set is selected. */
    boolean isSelected(int dataset) {
        return dataset < _selected.size()
                && ((Boolean) _selected.elementAt(dataset)).booleanValue();
    }

    /** Read the plain text plot format: lines such as "TitleText: A",
     *  "XRange: 0, 10", "DataSet: name", "Marks: dots", "Lines: off",
     *  "move: 1, 2" and points "x, y" or "x y".
     *  @param in The stream to read.
     */
    void read(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line;
        while ((line = reader.readLine()) != null) {
            _parseLine(line.trim());
        }
        repaint();
    }

    /** Close what this plot opened: its format dialog. */
    void removeChildFrames() {
        if (_formatter != null) {
            _formatter.dispose();
            _formatter = null;
        }
    }

    /** Return the ranges to the first ones given, or to the data. */
    void resetAxes() {
        _xRangeGiven = _originalXRange != null;
        if (_xRangeGiven) {
            _xlow = _originalXRange[0];
            _xhigh = _originalXRange[1];
        }
        _yRangeGiven = _originalYRange != null;
        if (_yRangeGiven) {
            _ylow = _originalYRange[0];
            _yhigh = _originalYRange[1];
        }
        repaint();
    }

    /** Plot hook: add buttons to the button row. */
    void setButtons(JPanel buttonRow, boolean visible) {
    }

    /** Set the format dialog open for this plot. */
    void setFormatter(Formatter formatter) {
        _formatter = formatter;
    }

    /** Set the legend panel of this plot. */
    void setLegendPanel(Legend legend) {
        _legend = legend;
    }

    /** Set the container that shows this plot. */
    void setPlotContainer(PlotContainer container) {
        _plotContainer = container;
    }

    /** Select or deselect a data set, and show it in the legend. */
    void setSelected(boolean selected, int dataset) {
        while (_selected.size() <= dataset) {
            _selected.addElement(Boolean.FALSE);
        }
        _selected.setElementAt(Boolean.valueOf(selected), dataset);
        _legend.setSelected(selected, dataset);
        repaint();
    }

    /** Flip the selection of a data set. */
    void toggleSelected(int dataset) {
        setSelected(!isSelected(dataset), dataset);
    }

    /** Write the plot as PlotML. */
    void write(OutputStream out) throws IOException {
        PrintWriter writer = new PrintWriter(out);
        writer.println("<?xml version=\"1.0\" standalone=\"yes\"?>");
        writer.println("<plot>");
        writer.println("<title>" + _escape(_title) + "</title>");
        writer.println("<xLabel>" + _escape(_xlabel) + "</xLabel>");
        writer.println("<yLabel>" + _escape(_ylabel) + "</yLabel>");
        double[] range = _range(true);
        writer.println("<xRange min=\"" + range[0] + "\" max=\"" + range[1] + "\"/>");
        range = _range(false);
        writer.println("<yRange min=\"" + range[0] + "\" max=\"" + range[1] + "\"/>");
        _writeTicks(writer, "xTicks", _xticks, _xticklabels);
        _writeTicks(writer, "yTicks", _yticks, _yticklabels);
        _writeData(writer);
        writer.println("</plot>");
        writer.flush();
    }

    /** Return the x value of a pixel column. */
    double xCoord(int x) {
        double[] range = _range(true);
        return range[0] + (x - _ulx) * (range[1] - range[0]) / (_lrx - _ulx);
    }

    /** Return the y value of a pixel row. */
    double yCoord(int y) {
        double[] range = _range(false);
        double low = _scaleY(range[0]);
        double value = low + (_lry - y) * (_scaleY(range[1]) - low) / (_lry - _uly);
        return _ylog ? Math.pow(10, value) : value;
    }

    /** Tell the listeners from addBoxListener of a kept box. */
    void _notifyBoxListeners(Box box) {
        for (int i = 0; i < _boxListeners.size(); i++) {
            ((BoxListener) _boxListeners.elementAt(i)).newBox(box);
        }
    }

    ///////////////////////////////////////////////////////////////////
    ////                         protected methods                 ////

    /** Clear the data, the ticks and the legend labels.
     *  @param format If true, also clear the title, labels and ranges.
     */
    protected void _clear(boolean format) {
        _points.removeAllElements();
        _selected.removeAllElements();
        _xBottom = Double.MAX_VALUE;
        _xTop = -Double.MAX_VALUE;
        _yBottom = Double.MAX_VALUE;
        _yTop = -Double.MAX_VALUE;
        _xticks.removeAllElements();
        _xticklabels.removeAllElements();
        _yticks.removeAllElements();
        _yticklabels.removeAllElements();
        _legend.clear();
        _legend.revalidate();
        _legend.repaint();
        if (format) {
            _title = "";
            _xlabel = "";
            _ylabel = "";
            _ylog = false;
            _xRangeGiven = false;
            _yRangeGiven = false;
            _originalXRange = null;
            _originalYRange = null;
        }
    }

    /** Draw the plot over its whole size.
     *  @param graphics The graphics context.
     *  @param clearfirst If true, clear the plot first.
     */
    protected synchronized void _drawPlot(Graphics graphics, boolean clearfirst) {
        _drawPlot(graphics, clearfirst, new Rectangle(getSize()));
    }

    /** Draw the title, the axes with their ticks and the labels in the
     *  given rectangle, and set the plot rectangle _ulx, _uly, _lrx, _lry.
     *  @param graphics The graphics context.
     *  @param clearfirst If true, fill the rectangle with the background first.
     *  @param drawRectangle The rectangle to draw in.
     */
    protected synchronized void _drawPlot(Graphics graphics, boolean clearfirst,
            Rectangle drawRectangle) {
        if (clearfirst) {
            graphics.setColor(getBackground());
            graphics.fillRect(drawRectangle.x, drawRectangle.y,
                    drawRectangle.width, drawRectangle.height);
        }
        graphics.setColor(getForeground());
        FontMetrics titleMetrics = graphics.getFontMetrics(_titleFont);
        FontMetrics labelMetrics = graphics.getFontMetrics(_labelFont);
        FontMetrics tickMetrics = graphics.getFontMetrics(_tickFont);
        int top = drawRectangle.y + 5;
        if (_title != null && _title.length() > 0) {
            graphics.setFont(_titleFont);
            graphics.drawString(_title, drawRectangle.x + (drawRectangle.width
                    - titleMetrics.stringWidth(_title)) / 2,
                    top + titleMetrics.getAscent());
            top += titleMetrics.getHeight();
        }
        // A row under the title is kept for read-outs.
        _readOutYCoord = top + _readOutFontMetrics.getAscent();
        top += _readOutFontMetrics.getHeight() + 2;
        int bottom = drawRectangle.y + drawRectangle.height;
        _xAxisLabelYcoord = bottom - 4 - labelMetrics.getDescent();

        // The y ticks fix the left margin.
        double[] yRange = _range(false);
        Vector yticks = _yticks;
        Vector yticklabels = _yticklabels;
        if (yticks.size() == 0) {
            yticks = _autoTicks(yRange, _ylog);
            yticklabels = _tickLabels(yticks);
        }
        int tickWidth = 0;
        for (int i = 0; i < yticklabels.size(); i++) {
            tickWidth = Math.max(tickWidth,
                    tickMetrics.stringWidth((String) yticklabels.elementAt(i)));
        }
        int left = drawRectangle.x + tickWidth + 10;
        if (_ylabel != null && _ylabel.length() > 0) {
            left += labelMetrics.getHeight() + 2;
        }
        _ulx = left;
        _uly = top;
        _lrx = Math.max(_ulx + 10, drawRectangle.x + drawRectangle.width - 15);
        _lry = Math.max(_uly + 10, _xAxisLabelYcoord - labelMetrics.getAscent()
                - tickMetrics.getHeight() - 4);

        graphics.setColor(Color.white);
        graphics.fillRect(_ulx, _uly, _lrx - _ulx, _lry - _uly);
        graphics.setColor(getForeground());
        graphics.drawRect(_ulx, _uly, _lrx - _ulx, _lry - _uly);
        graphics.setFont(_tickFont);
        for (int i = 0; i < yticks.size(); i++) {
            double position = ((Double) yticks.elementAt(i)).doubleValue();
            if (position < yRange[0] || position > yRange[1]) {
                continue;
            }
            String label = (String) yticklabels.elementAt(i);
            int y = yPos(position);
            graphics.drawLine(_ulx, y, _ulx + 5, y);
            graphics.drawLine(_lrx - 5, y, _lrx, y);
            graphics.drawString(label, _ulx - 4 - tickMetrics.stringWidth(label),
                    y + tickMetrics.getAscent() / 2);
        }
        double[] xRange = _range(true);
        Vector xticks = _xticks;
        Vector xticklabels = _xticklabels;
        if (xticks.size() == 0) {
            xticks = _autoTicks(xRange, false);
            xticklabels = _tickLabels(xticks);
        }
        for (int i = 0; i < xticks.size(); i++) {
            double position = ((Double) xticks.elementAt(i)).doubleValue();
            if (position < xRange[0] || position > xRange[1]) {
                continue;
            }
            String label = (String) xticklabels.elementAt(i);
            int x = xPos(position);
            graphics.drawLine(x, _lry, x, _lry - 5);
            graphics.drawLine(x, _uly, x, _uly + 5);
            graphics.drawString(label, x - tickMetrics.stringWidth(label) / 2,
                    _lry + 2 + tickMetrics.getAscent());
        }
        graphics.setFont(_labelFont);
        if (_xlabel != null && _xlabel.length() > 0) {
            graphics.drawString(_xlabel, (_ulx + _lrx
                    - labelMetrics.stringWidth(_xlabel)) / 2, _xAxisLabelYcoord);
        }
        if (_ylabel != null && _ylabel.length() > 0) {
            Graphics2D rotated = (Graphics2D) graphics.create();
            rotated.translate(drawRectangle.x + labelMetrics.getAscent(),
                    (_uly + _lry + labelMetrics.stringWidth(_ylabel)) / 2);
            rotated.rotate(-Math.PI / 2);
            rotated.drawString(_ylabel, 0, 0);
            rotated.dispose();
        }
    }

    /** Measure the fonts of the read-outs and annotations. */
    protected void _measureFonts() {
        _readOutFontMetrics = getFontMetrics(_readOutFont);
        _readOutFontHeight = _readOutFontMetrics.getHeight();
        _annotateFontMetrics = getFontMetrics(_annotateFont);
    }

    /** Handle one line of the plain text format, returning true if it
     *  was understood. Subclasses read the data lines.
     *  @param line The trimmed line.
     *  @return True if the line was understood.
     */
    protected boolean _parseLine(String line) {
        String lower = line.toLowerCase();
        if (lower.startsWith("titletext:")) {
            setTitle(line.substring(10).trim());
        } else if (lower.startsWith("xlabel:")) {
            setXLabel(line.substring(7).trim());
        } else if (lower.startsWith("ylabel:")) {
            setYLabel(line.substring(7).trim());
        } else if (lower.startsWith("xrange:")) {
            double[] range = _parsePair(line.substring(7));
            setXRange(range[0], range[1]);
        } else if (lower.startsWith("yrange:")) {
            double[] range = _parsePair(line.substring(7));
            setYRange(range[0], range[1]);
        } else {
            return false;
        }
        return true;
    }

    /** Return two numbers separated by a comma or by spaces. */
    protected static double[] _parsePair(String text) {
        String[] fields = text.trim().split("\\s*,\\s*|\\s+");
        return new double[] { Double.parseDouble(fields[0]),
                Double.parseDouble(fields[1]) };
    }

    /** Escape the XML special characters of a text. */
    protected static String _escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Write the data part of the PlotML; subclasses write their data sets. */
    protected void _writeData(PrintWriter writer) {
    }

    /** Plot hook: bring the cursor and controls in line with the modes. */
    protected void setGUIStates() {
    }

    /** Register the drag box for the mouse events of the plot. */
    protected void setListeners() {
        _box = new Box(this);
        addMouseListener(_box);
        addMouseMotionListener(_box);
    }

    ///////////////////////////////////////////////////////////////////
    ////                         private methods                   ////

    // Ticks at 1, 2 and 5 times powers of ten that fall in the range.
    private Vector _autoTicks(double[] range, boolean log) {
        Vector ticks = new Vector();
        if (log && range[0] > 0) {
            for (int power = (int) Math.floor(Math.log10(range[0]));
                    power <= Math.ceil(Math.log10(range[1])); power++) {
                for (int factor = 1; factor <= 5; factor += factor == 1 ? 1 : 3) {
                    double tick = factor * Math.pow(10, power);
                    if (tick >= range[0] && tick <= range[1]) {
                        ticks.addElement(Double.valueOf(tick));
                    }
                }
            }
            if (ticks.size() >= 3) {
                return ticks;
            }
            ticks.removeAllElements();
        }
        double rough = (range[1] - range[0]) / 8;
        double step = Math.pow(10, Math.floor(Math.log10(rough)));
        if (rough / step >= 5) {
            step *= 5;
        } else if (rough / step >= 2) {
            step *= 2;
        }
        for (double tick = Math.ceil(range[0] / step) * step;
                tick <= range[1] + step / 1e6 && ticks.size() < 50; tick += step) {
            ticks.addElement(Double.valueOf(Math.abs(tick) < step / 1e6 ? 0 : tick));
        }
        return ticks;
    }

    private int _exportHeight() {
        return getHeight() > 0 ? getHeight() : getPreferredSize().height;
    }

    private int _exportWidth() {
        return getWidth() > 0 ? getWidth() : getPreferredSize().width;
    }

    // Limit a pixel offset so that far values still give drawable lines.
    private static int _pixels(double offset) {
        return (int) Math.round(Math.max(-100000, Math.min(100000, offset)));
    }

    // The range shown: the one given, or else the data bounds, widened
    // when it is empty.
    private double[] _range(boolean x) {
        double low, high;
        if (x ? _xRangeGiven : _yRangeGiven) {
            low = x ? _xlow : _ylow;
            high = x ? _xhigh : _yhigh;
        } else if ((x ? _xBottom : _yBottom) <= (x ? _xTop : _yTop)) {
            low = x ? _xBottom : _yBottom;
            high = x ? _xTop : _yTop;
        } else {
            // With no data, a log axis shows one decade.
            low = !x && _ylog ? 1 : 0;
            high = !x && _ylog ? 10 : 1;
        }
        if (low == high) {
            low -= 1;
            high += 1;
        }
        return new double[] { low, high };
    }

    // Draw the plot into a new image of the given size.
    private BufferedImage _renderImage(int width, int height) {
        BufferedImage image = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        _drawPlot(graphics, true, new Rectangle(0, 0, width, height));
        graphics.dispose();
        return image;
    }

    private double _scaleY(double y) {
        return _ylog ? Math.log10(y) : y;
    }

    // Plain decimals, or scientific form for steps too small or large.
    private Vector _tickLabels(Vector ticks) {
        Vector labels = new Vector();
        double step = ticks.size() > 1 ? ((Double) ticks.elementAt(1)).doubleValue()
                - ((Double) ticks.elementAt(0)).doubleValue() : 1;
        DecimalFormat format = new DecimalFormat(step >= 1e-4 && step < 1e7
                ? "0.####" : "0.##E0");
        for (int i = 0; i < ticks.size(); i++) {
            labels.addElement(format.format(ticks.elementAt(i)));
        }
        return labels;
    }

    private void _writeTicks(PrintWriter writer, String element,
            Vector ticks, Vector labels) {
        if (ticks.size() > 0) {
            writer.println("<" + element + ">");
            for (int i = 0; i < ticks.size(); i++) {
                writer.println("<tick label=\"" + _escape((String) labels.elementAt(i))
                        + "\" position=\"" + ticks.elementAt(i) + "\"/>");
            }
            writer.println("</" + element + ">");
        }
    }

    ///////////////////////////////////////////////////////////////////
    ////                         variables                         ////

    /** The number format of read-outs and tick labels. */
    public static PlotNumberFormat pnf = PlotNumberFormat.getSharedInstance();

    /** The font of read-outs, and its height. */
    public static Font _readOutFont = new Font("Helvetica", Font.PLAIN, 12);
    public static int _readOutFontHeight;

    /** The baseline of the x axis label row. */
    public int _xAxisLabelYcoord;

    /** One Vector of points for each data set. */
    Vector _points = new Vector();

    /** A Boolean for each data set: true if it is selected. */
    Vector _selected = new Vector();

    /** The bounds of the data. */
    double _xBottom = Double.MAX_VALUE;
    double _xTop = -Double.MAX_VALUE;
    double _yBottom = Double.MAX_VALUE;
    double _yTop = -Double.MAX_VALUE;

    /** The plot rectangle in pixels, set when the plot is drawn. */
    int _ulx = 1;
    int _uly = 1;
    int _lrx = 100;
    int _lry = 100;

    /** The drawn plot, dropped by every repaint. */
    Image _plotImage = null;

    Box _box;
    PlotContainer _plotContainer = null;
    Legend _legend;
    Formatter _formatter = null;
    Color _defaultBackgroundColor = Color.white;
    FontMetrics _readOutFontMetrics;
    int _readOutYCoord;
    Font _annotateFont = new Font("Helvetica", Font.PLAIN, 12);
    FontMetrics _annotateFontMetrics;
    boolean _cursorQueryMode = false;
    boolean _annotateMode = false;
    boolean _zoomMode = false;

    private Vector _boxListeners = new Vector();
    private Vector _colors = new Vector();
    private static final Color[] _defaultColors = { new Color(0xff0000),
        new Color(0x0000ff), new Color(0x00aaaa), new Color(0x000000),
        new Color(0xffa500), new Color(0x53868b), new Color(0xff7f50),
        new Color(0x45ab1f), new Color(0x90422d), new Color(0xa0a0a0) };
    private Font _labelFont = new Font("Helvetica", Font.BOLD, 12);
    private Font _tickFont = new Font("Helvetica", Font.PLAIN, 10);
    private Font _titleFont = new Font("Helvetica", Font.BOLD, 14);
    private String _title = "";
    private String _xlabel = "";
    private String _ylabel = "";
    private boolean _ylog = false;
    private double _xlow, _xhigh, _ylow, _yhigh;
    private boolean _xRangeGiven = false;
    private boolean _yRangeGiven = false;
    private double[] _originalXRange = null;
    private double[] _originalYRange = null;
    private Vector _xticks = new Vector();
    private Vector _xticklabels = new Vector();
    private Vector _yticks = new Vector();
    private Vector _yticklabels = new Vector();
}
