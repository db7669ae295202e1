package ptolemy.plot;

//////////////////////////////////////////////////////////////////////////
//// PlotPoint
/**
   A simple structure for storing a plot point: its coordinates, whether
   it is connected to the point before it, and the data set it belongs to.

   @see Plot
*/
public class PlotPoint {

    ///////////////////////////////////////////////////////////////////
    //   Public variables                                            //

    /** The x value. */
    public double x;

    /** The y value. */
    public double y;

    /** The x value as it was first given. */
    double originalx;

    /** True if a line is drawn to this point from the one before it. */
    boolean connected = false;

    /** The index of the data set holding this point. */
    int dataSet = -1;
}
