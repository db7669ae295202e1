/*
 * Plot holding one data set, which populate fills with points (i, result[i]) for the first half of
 * the given array.
 */
package ptolemy.plot.calculations;

import ptolemy.plot.Plot;

/** FFT plot window
 * 
 *
 */
public class FFTPlot extends Plot{
	public FFTPlot(Plot plot){
		_plot=plot;
	}
	
	public synchronized void populate(double[] result){
		int n=result.length/2;
		_checkDatasetIndex(0);
		for(int i=0;i<n;i++){
			addPoint(0,i,result[i],true);
		}
	}
	
	Plot _plot;
}
