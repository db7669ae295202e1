package ptolemy.plot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import ptolemy.plot.calculations.FFTPlot;

////////////////////////////////////////////////////////////////////////
//// Formatter
/**

 A Formatter is a window
 that allows users to modify the presentation format of the plotbox
 The specific choices are determined by the subclasses. For example,
 the PlotFormatter controls the format of a Plot object, while the HistogramFormatter
 controls the format of a Histogram object.

 Temporary changes can be undone by
 selecting "Undo Changes" or made permanent by selecting "Dismiss".

 @see PlotFrame
 @see Plot
 @see Histogram

 */

public class Formatter extends JFrame
{
    /**
     * Dispatches on the first matching type only; any other PlotBox gets no formatter.
     */
    static void createFormatter(PlotBox plotbox) {
        if (plotbox instanceof Plot)
            PlotFormatter.createPlotFormatter((Plot)plotbox);
        else if (plotbox instanceof FFTPlot)
            PlotFormatter.createPlotFormatter((FFTPlot)plotbox);
        else if (plotbox instanceof Histogram)
            HistogramFormatter.createHistogramFormatter((NIFHistogram)plotbox);

        return;
    }

    public Formatter(PlotBox plotBox)
    {
        super();
        _plotBox = plotBox;

        // Create a listener for the window closing.
        // When the window is closed, we set the plot
        // to refer to a null formatter.
        this.addWindowListener(
            new WindowAdapter() {
                // Closing the window goes through dismiss(), the same path as the Dismiss button.
                public void windowClosing(WindowEvent e) {
                    dismiss();
                }
            } );
    }
    /** Create buttons. */
    protected void createButtons()
    {
        // Make buttons  that revert changes and that can be used to dismiss the dialog.
        _buttons = new JPanel();
        // The button must exist before _enableRevertButton is called on the next line, which
        // dereferences it.
        _undoChangesButton = new JButton("Undo Changes");
        _enableRevertButton(false);  // by default, disable the button.
        _undoChangesButton.addMouseListener(
            new MouseAdapter() {
                // Reacts to mouse clicks only, not to the button's action events. restore() does
                // nothing here; subclasses override it.
                public void mouseClicked(MouseEvent mouseEvent) {
                    restore();
                }
            } );
        _buttons.add(_undoChangesButton);
        _dismissButton = new JButton("Dismiss");
        _dismissButton.addMouseListener(
            new MouseAdapter() {
                public void mouseClicked(MouseEvent mouseEvent) {
                    dismiss();
                }
            } );
        _buttons.add(_dismissButton);
    }

    /** The PlotBox being formatted. */
    protected PlotBox _plotBox;

    // The panel holding the "undo changes" and "dismiss" buttons.
    protected JPanel _buttons;
    private JButton _undoChangesButton;
    private JButton _dismissButton;

    /**
     * Clearing the plot's formatter reference before disposing makes the next createFormatter call
     * build a fresh dialog instead of reusing this disposed one.
     */
    protected void dismiss() {
        _plotBox.setFormatter(null);
        this.dispose();
    }

    /** Undo all the temporary changes made in the formatter. */
    protected void restore() {}

    /** Enable the revert button.
     *  Called by subclasses to indicate that temporary changes have been made.
     */
    protected void _enableRevertButton(boolean enabled) {
        // createButtons() must have run before any call, or _undoChangesButton is still null.
        _undoChangesButton.setEnabled(enabled);
        return;
    }
}
