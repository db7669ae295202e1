package ptolemy.plot;

//////////////////////////////////////////////////////////////////////////
//// PlotFormat
/**
   A subclass of Format that adds formatting specific to the Plot class.

   @see Plot
   @see FormatController
*/
public class PlotFormat extends Format {

    /** Construct a format for the specified dataset with the
     *  specified dataset index.  In addition to the default values
     *  for the fields inherited from the base class, all of
     *  the Boolean UseDefault fields are initialy true,
     *  the marks field is initially zero, the
     *  connected field is initially false, and the impulses
     *  field is initially false.
     *  @param dataset The dataset for this format.
     */
    public PlotFormat(int dataset) {
        // Only the dataset index goes to Format. Each UseDefault flag below starts true, while
        // connected and impulses start false and marks starts at zero, the Java defaults for their
        // types.
        super(dataset);
    }

    ///////////////////////////////////////////////////////////////////
    //   Public variables                                            //
    
    /** Indicator of whether the points are to be connected by lines. */
    public boolean connected;

    /** Indicator of whether default values are to be used for connected.*/
    public boolean connectedUseDefault = true;

    /** Indicator of whether the points are to be marked with impulses. */
    public boolean impulses;

    /** Indicator of whether default values are to be used for impulses.*/
    public boolean impulsesUseDefault = true;

    /** The style for marks indicating the points. */
    public int marks;

    /** Indicator of whether default values are to be used for marks.*/
    public boolean marksUseDefault = true;
}
