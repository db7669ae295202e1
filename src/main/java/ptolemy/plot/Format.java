package ptolemy.plot;

//////////////////////////////////////////////////////////////////////////
//// Format
/**
   The presentation format of one data set of a plot. Subclasses add the
   fields that their kind of plot uses.

   @see PlotFormat
   @see HistogramFormat
*/
public class Format {

    /** Construct a format for the specified dataset.
     *  @param dataset The dataset for this format.
     */
    Format(int dataset) {
        _dataset = dataset;
    }

    /** The index of the data set this format is for. */
    protected int _dataset;
}
