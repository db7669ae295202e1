package ptolemy.plot;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import ptolemy.gui.Query;
import ptolemy.gui.QueryListener;

/**
HistogramFormatter is a format dialog for a histogram

<P> There are two types of actions that can be taken by a user that will show
an instance of a <em>Histogram</em> plotbox. One is to be plotted as a conventional
bar chart. The other is to be interpolated as a conventional plot.

**/


public class HistogramFormatter extends Formatter
{
    /** Create a dialog for formatting a plotter window.
     */
    static void createHistogramFormatter(NIFHistogram nifHistogram) {
        // Assumes any formatter already attached to the histogram is a HistogramFormatter; another
        // Formatter type here throws ClassCastException.
        HistogramFormatter histFormatter = (HistogramFormatter)nifHistogram.getFormatter();
        if (histFormatter != null) {
            // Reuse existing dialog
            histFormatter.toFront();
            // Brings a minimized dialog back to normal size as well as to the front.
            histFormatter.setExtendedState(Frame.NORMAL);
        }
        else {
            // Create new dialog
            histFormatter = new HistogramFormatter(nifHistogram);
            // Registering the dialog lets later calls reuse it and lets dismiss() clear it.
            nifHistogram.setFormatter(histFormatter);
        }
    }


    Vector numBinsChoices = new Vector();
    JComboBox numBinsCB;
    JRadioButton _barPresentation  = new JRadioButton("Bar Presentation");
    JRadioButton _plotPresentation = new JRadioButton("Plot Presentation");
    Query query;
    /**
     * Thirty slots, filled for indices 1 to 29 only, so index i holds the label for i bins.
     */
    String[] numBinChoices = new String[30];
    String[] presentationChoices = {"Bar","Plot"};
    PlotNumberFormat _pnf;
    
    /** Construct a format dialog with controls for the specified plotbox.
     */
    // note how this is modeled after other "Formatter" classes
    // it is constructed as an instance of a NIFHistogram
    public HistogramFormatter(NIFHistogram nifHistogram)
    {
        super(nifHistogram);

        this.setTitle("Histogram Formatter");

        _nifHistogram = (NIFHistogram)nifHistogram;
        _pnf = PlotNumberFormat.getSharedInstance();

        this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));

        // Create a widget and associate it with the top level container.
        query = new Query();
        this.getContentPane().add(query);


        // Add the options.
        // Calculate number of bins / bin width
        // generate a tuple consisting of (number, num/bin/width)
        double xRange = _nifHistogram.getXmax() - _nifHistogram.getXmin();
        // With an x range of 10, index 4 gets "4 / 2.5": four bins, each 2.5 wide, as formatted by
        // _pnf.
        for (int i = 1; i < 30; i ++)
            numBinChoices[i] = i + " / " + _pnf.getFormatted(xRange/i);

        // The current bin count is used directly as an array index, so it must be between 1 and 29
        // for a label to be found.
        query.addChoice("numBins", "Num Bins / Bin Width", numBinChoices, numBinChoices[_nifHistogram.getNumBins()]);

        String defaultPresentationChoice = presentationChoices[0];  // bar is default
        if (!_nifHistogram.getBarMode()) defaultPresentationChoice = presentationChoices[1];
        
        // The initial radio selection reflects the histogram's current bar mode.
        query.addRadioButtons("presentation", "Presentation", presentationChoices, getDefaultPresentationChoice());


        // Set a listener for changes to the query
        query.addQueryListener(new QueryListener() {
                public void changed(String name) {

                    // Always enable the revert button
                    _enableRevertButton(true);

                    // Presentation changes only repaint, while bin count changes go through
                    // populate().
                    if (name.equals("presentation")) {
                        // There are only two radio buttons, and
                        // when one is selected, the other is unselected

                        // Examine the state of query.getStringValue("presentation")
                        // If it is "Bar", then do the bar presentation
                        // If it is "Plot", then do the line plot
                        String presentation = query.getStringValue("presentation");
                        if (presentation.equals("Bar")) {
                            _nifHistogram.setBarMode(true);
                            _nifHistogram.repaint();
                        }
                        else if (presentation.equals("Plot")) {
                            _nifHistogram.setBarMode(false);
                            _nifHistogram.repaint();
                        }
                    }

                    else if (name.equals("numBins")) {
                        int index = query.getIndex("numBins");

                        // With the selected item, "index", we can obtain the
                        // bin width through the query.  Note the choice of index + 1
                        // passed to setNumBins() in the following line
                        _nifHistogram.setNumBins(index + 1);
                        // Runs after setNumBins so it sees the new bin count.
                        _nifHistogram.populate();
                        
                    }
                }
            } );
        // Records the histogram's state when the dialog opens; restore() returns to exactly these
        // values.
        _saveHistogramFeatures();
        // _buttons is null until createButtons runs, so it must come before it is added.
        createButtons();
        this.getContentPane().add(_buttons);
        // Packing before showing sizes the dialog to its controls.
        this.pack();

        // Make the dialog visible
        this.setVisible(true);
    }
    // Bar presentation unless the histogram is not in bar mode.
    private String getDefaultPresentationChoice() {
        String defaultPresentationChoice = presentationChoices[0];  // bar is default
        if (!_nifHistogram.getBarMode()) defaultPresentationChoice = presentationChoices[1];
        return defaultPresentationChoice;
    }

    //////////////////////////////////////////////////////////////////////
    ////                     private variables                        ////

    /** The histogram that is being rendered.
     */
    private NIFHistogram _nifHistogram;
    private int _originalNumBins = 10;
    private boolean _originalBarMode = true;

    //////////////////////////////////////////////////////////////////////
    ////                     private methods                          ////

    // This is called by the constructor method
    // Records the current settings of the histogram features
    // so they can be restored by the parent class formatter's "restore()" method
    // note that the saved number of bins is not used for display
    // purposes -- a number of bins/bin length combination is displayed
    // by using values stored in the "numBinChoices" array

    private void _saveHistogramFeatures() {
        _originalNumBins = _nifHistogram.getNumBins();
        _originalBarMode = _nifHistogram.getBarMode();
        return;
    }

    private void _restoreHistogramFeatures() {
        _nifHistogram.setNumBins(_originalNumBins);
        // Same indexing rule as the initial choice: the restored count selects label
        // numBinChoices[count].
        this.query.set("numBins",numBinChoices[_nifHistogram.getNumBins()]);

        _nifHistogram.setBarMode(_originalBarMode);
        // getDefaultPresentationChoice reads the bar mode, so setBarMode must come first.
        this.query.set("presentation",getDefaultPresentationChoice());

        this.repaint();
        return;
    }

    //////////////////////////////////////////////////////////////////////
    ////                     protected methods                        ////

    /** Restore the old values of the format.
     */
    public void restore() {
        // Settings are restored first, then the revert button is disabled, then populate() runs
        // with the restored bin count.
        _restoreHistogramFeatures();
        _enableRevertButton(false);
        _nifHistogram.populate();
        this.repaint();
        return;
    }
}
