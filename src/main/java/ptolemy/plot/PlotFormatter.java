package ptolemy.plot;

import java.awt.Frame;

import javax.swing.BoxLayout;

import ptolemy.gui.Query;
import ptolemy.gui.QueryListener;

/**
PlotFormatter is a format dialog for a plot.

<P> It sets the title, the axis labels, the x and y ranges, the style of
the marks and whether the points are connected by lines.  Each change is
shown in the plot at once; "Undo Changes" puts back the values the plot
had when the dialog opened.

 @see Plot
 @see HistogramFormatter
**/
public class PlotFormatter extends Formatter
{
    /** Show the format dialog of a plot, reusing the one already open.
     *  @param plot The plot to format.
     */
    static void createPlotFormatter(Plot plot) {
        Formatter formatter = plot.getFormatter();
        if (formatter != null) {
            // Reuse existing dialog
            formatter.toFront();
            formatter.setExtendedState(Frame.NORMAL);
        }
        else {
            // Create new dialog
            formatter = new PlotFormatter(plot);
            plot.setFormatter(formatter);
        }
    }

    /** Construct a format dialog with controls for the specified plot
     *  and show it.
     *  @param plot The plot to format.
     */
    public PlotFormatter(Plot plot)
    {
        super(plot);

        this.setTitle("Plot Formatter");

        _plot = plot;
        _savePlotFeatures();

        this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));

        query = new Query();
        this.getContentPane().add(query);

        query.addLine("title", "Title", _originalTitle);
        query.addLine("xlabel", "X Label", _originalXLabel);
        query.addLine("ylabel", "Y Label", _originalYLabel);
        query.addLine("xrange", "X Range", _rangeText(_originalXRange));
        query.addLine("yrange", "Y Range", _rangeText(_originalYRange));
        query.addRadioButtons("marks", "Marks", marksChoices, _originalMarks);
        query.addRadioButtons("connected", "Connect", connectedChoices,
                _connectedText(_originalConnected));

        // Set a listener for changes to the query
        query.addQueryListener(new QueryListener() {
                public void changed(String name) {
                    _enableRevertButton(true);
                    _apply(name);
                }
            } );

        createButtons();
        this.getContentPane().add(_buttons);
        this.pack();

        // Make the dialog visible
        this.setVisible(true);
    }

    /** The entries of the dialog. */
    Query query;

    /** The choices of mark style. */
    String[] marksChoices = {"none", "points", "dots"};

    /** The choices of line connection. */
    String[] connectedChoices = {"yes", "no"};

    //////////////////////////////////////////////////////////////////////
    ////                     public methods                           ////

    /** Restore the values the plot had when the dialog opened.
     */
    public void restore() {
        _plot.setTitle(_originalTitle);
        _plot.setXLabel(_originalXLabel);
        _plot.setYLabel(_originalYLabel);
        _plot.setXRange(_originalXRange[0], _originalXRange[1]);
        _plot.setYRange(_originalYRange[0], _originalYRange[1]);
        _plot.setMarksStyleDefault(_originalMarks);
        _plot.setConnectedDefault(_originalConnected);

        query.set("title", _originalTitle);
        query.set("xlabel", _originalXLabel);
        query.set("ylabel", _originalYLabel);
        query.set("xrange", _rangeText(_originalXRange));
        query.set("yrange", _rangeText(_originalYRange));
        query.set("marks", _originalMarks);
        query.set("connected", _connectedText(_originalConnected));

        _enableRevertButton(false);
        _plot.repaint();
    }

    //////////////////////////////////////////////////////////////////////
    ////                     private methods                          ////

    // Apply the entry that changed to the plot.
    private void _apply(String name) {
        String value = query.getStringValue(name);
        if (name.equals("title")) {
            _plot.setTitle(value);
        } else if (name.equals("xlabel")) {
            _plot.setXLabel(value);
        } else if (name.equals("ylabel")) {
            _plot.setYLabel(value);
        } else if (name.equals("xrange")) {
            double[] range = _parseRange(value);
            if (range != null) {
                _plot.setXRange(range[0], range[1]);
            } else {
                query.set("xrange", _rangeText(_plot.getXRange()));
            }
        } else if (name.equals("yrange")) {
            double[] range = _parseRange(value);
            if (range != null) {
                _plot.setYRange(range[0], range[1]);
            } else {
                query.set("yrange", _rangeText(_plot.getYRange()));
            }
        } else if (name.equals("marks")) {
            _plot.setMarksStyleDefault(value);
        } else if (name.equals("connected")) {
            _plot.setConnectedDefault(value.equals("yes"));
        }
        _plot.repaint();
    }

    // "yes" or "no".
    private String _connectedText(boolean connected) {
        return connected ? "yes" : "no";
    }

    // Parse "min, max"; return null unless both are numbers and min < max.
    private double[] _parseRange(String text) {
        try {
            double[] range = PlotBox._parsePair(text);
            return range[0] < range[1] ? range : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    // "min, max".
    private String _rangeText(double[] range) {
        return range[0] + ", " + range[1];
    }

    // Record the plot's current values so that restore() can put them back.
    private void _savePlotFeatures() {
        _originalTitle = _nonNull(_plot.getTitle());
        _originalXLabel = _nonNull(_plot.getXLabel());
        _originalYLabel = _nonNull(_plot.getYLabel());
        _originalXRange = (double[]) _plot.getXRange().clone();
        _originalYRange = (double[]) _plot.getYRange().clone();
        _originalMarks = _plot.getMarksStyle();
        _originalConnected = _plot.getConnectedDefault();
    }

    private String _nonNull(String text) {
        return text == null ? "" : text;
    }

    //////////////////////////////////////////////////////////////////////
    ////                     private variables                        ////

    /** The plot that is being formatted. */
    private Plot _plot;

    private String _originalTitle;
    private String _originalXLabel;
    private String _originalYLabel;
    private double[] _originalXRange;
    private double[] _originalYRange;
    private String _originalMarks;
    private boolean _originalConnected;
}
