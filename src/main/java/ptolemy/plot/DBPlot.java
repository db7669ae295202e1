/*
 * Plot subclass whose main only constructs an instance. samplePloty fills 100 samples of
 * cos(pi*i/25), two full cycles of 50 samples each, and opens them as an NIFPlot in a visible
 * PlotFrame. The work runs as a Runnable handed to deferIfNecessary; it locks this plot and then
 * repaints it.
 */
package ptolemy.plot;

public class DBPlot extends Plot {
    public static void main(String[] args) {
        @SuppressWarnings("unused")
		final DBPlot biSignalPlot = new DBPlot();
    }//public static void main
    
    
    public synchronized void samplePloty() {
        
        final Runnable sample = new Runnable() {
            public void run() {
                synchronized (DBPlot.this) {
                    
                    double[] xValues = new double[100]; 
                    double[] yValues = new double[100]; 
                    
                    for (int i = 0 ; i < 100; i++ ) { 
                        // The float cast cuts each value to single precision before it is stored
                        // as a double.
                        float tempy = (float) (Math.cos(3.141592653589793*(double) i / 25.0)); 
                        yValues[i] = tempy; 
                        xValues[i] = i;
                    } 
                    
                    final NIFPlot plot = new NIFPlot("Plot of Cos", "X", "Y", xValues, yValues);
                    final PlotFrame pf = new PlotFrame("Plot of Cos", plot);
                    pf.setVisible(true);
                }            
                DBPlot.this.repaint();
            }
        };
        deferIfNecessary(sample);
    }//public synchronized void samplePloty()
}
