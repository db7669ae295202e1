package ptolemy.plot.plotml;

import javax.swing.SwingUtilities;

import ptolemy.plot.NIFPlot;

//////////////////////////////////////////////////////////////////////////
//// NIFPlotMLApplication
/**
 A PlotML plot window that holds an NIFPlot.

 @see NIFPlot
 */
public class NIFPlotMLApplication extends PlotMLApplication {

    /** Construct a window for the plot and read each argument into the
     *  plot as the path of a PlotML file.
     *  @param plot The plot to show.
     *  @param args The PlotML file names.
     */
    public NIFPlotMLApplication(NIFPlot plot, String[] args) {
        super(plot, args);
    }

    ///////////////////////////////////////////////////////////////////
    ////                         public methods                    ////

    /** Show an NIFPlot window with the PlotML files given as arguments.
     *  With no arguments, also show the plot's sample of the last day's
     *  tank levels, read from the database into a window of its own.
     *  @param args The PlotML file names.
     */
    public static void main(final String[] args) {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    NIFPlot plot = new NIFPlot();
                    new NIFPlotMLApplication(plot, args).setVisible(true);
                    if (args.length == 0) {
                        plot.samplePlot();
                    }
                }
            });
        } catch (Exception ex) {
            System.err.println(ex.toString());
            ex.printStackTrace();
        }
    }
}
