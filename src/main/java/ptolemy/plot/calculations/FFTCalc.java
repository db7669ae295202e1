/*
 * Takes the y values of one data set of the source plot and runs a real forward FFT over them. It
 * then shows the magnitude of each output pair in a new FFTPlot window, titled after the set's
 * legend and drawn in the set's color.
 */
package ptolemy.plot.calculations;

import java.util.Vector;

import ptolemy.plot.Plot;
import ptolemy.plot.PlotContainer;
import ptolemy.plot.PlotFrame;
import ptolemy.plot.PlotPoint;
import ptolemy.plot.calculations.fft.RealDoubleFFT_Even;

/** Calculate forward FFT
 * 
 *
 */
public class FFTCalc extends Calculation {
	public FFTCalc(Plot plot,int dsNum){
		super(plot);
		_dsNum=dsNum;
	}
	
	public void create(PlotContainer plotContainer,int keyModifiers){
		Vector _datasets=_plot.getPoints();
		Vector plotPoints=(Vector)_datasets.elementAt(_dsNum);
		
		int n=plotPoints.size();
		// For example 7 points become 6 by dropping the last one; only y values are used, in
		// stored order.
		if(n/2*2!=n){	//length must be even so truncate
			n--;
		}
		double[] data = new double[n];
		for (int i=0; i<n; i++) {
			data[i]=((PlotPoint)plotPoints.elementAt(i)).y;
		}
		RealDoubleFFT_Even fft=new RealDoubleFFT_Even(n);
		fft.transform(data);
		double[] fftResult=fft.toWraparoundOrder(data);
		double[] result=new double[fftResult.length/2];
		for(int i=0;i<result.length;i++){
			// Each consecutive pair of the wraparound output is combined as sqrt(a*a+b*b), so a
			// pair (3, 4) gives 5. result has half as many entries as fftResult.
			result[i]=Math.sqrt(fftResult[i*2]*fftResult[i*2]+fftResult[i*2+1]*fftResult[i*2+1]);
		}

		FFTPlot _fftPlot=new FFTPlot(_plot);
		String title="FFT of "+_plot.getLegendPanel().getLegend(_dsNum);
		PlotFrame _fftFrame = new PlotFrame(title, _fftPlot, _plot.getPlotContainer());
		_fftPlot.exposeLegend(false);
		_fftPlot.setColor(_plot.getColor(_dsNum), 0);
		_fftPlot.getLegendPanel().rename(0, title);
		_fftPlot.populate(result);
		_fftFrame.setVisible(true);
	}
	
	int _dsNum=-1;
}
