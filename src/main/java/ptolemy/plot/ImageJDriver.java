package ptolemy.plot;

////////////////////////////////////////////////////////////////////////
//// ImageJDriver
/**
 *
 * This class contains a single main method that shows a test plot.
 *
 */
public class ImageJDriver {

    /** The entry point to the test application. The main method
        * constructs a PlotFrame object.
        */
        public static void main(String[] args) {
                double[] xValues = new double[100];
                double[] yValues = new double[100];

                for (int i = 0; i <100; i++) {
                    // Period is 50 samples, so the 100 points show two full cosine cycles; each
                    // value is rounded to float precision before being stored as a double.
                    yValues[i] =  (float) Math.cos(Math.PI*i/25);
                    // The x value is simply the sample index, 0 to 99.
                    xValues[i] = i;
                }
                NIFPlot plot =new NIFPlot("Plot of Cos", "X", "Y", xValues, yValues);

                PlotFrame pf = new PlotFrame("Plot of Cos", plot);
                pf.setVisible(true);
        }

}
