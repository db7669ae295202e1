package ptolemy.plot.calculations;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;

import ptolemy.gui.Query;
import ptolemy.gui.QueryListener;
import ptolemy.plot.NIFPlot;
import ptolemy.plot.Plot;
import ptolemy.plot.PlotContainer;
import ptolemy.plot.PlotFrame;
import ptolemy.plot.PlotPoint;

/** Smooth a data set with a moving average of configurable width
 *
 */
public class SmoothCalc extends Calculation {
	public SmoothCalc(Plot plot, int dsNum){
		super(plot);
		_dsNum=dsNum;
	}
	
	/**
	 * Odd widths are rounded up, so 5 becomes 6 and 0 stays 0. This keeps the window split evenly
	 * around each point.
	 */
	private void setWidth(int width){
		if(width/2*2!=width){	//width must be even so round up
			width++;
		}
		_width=width;
	}
	
	public void create(PlotContainer plotContainer,int keyModifiers){
		if((keyModifiers&InputEvent.SHIFT_MASK) == 0){

        specs=new JDialog();
        specs.getContentPane().setLayout( new BoxLayout( specs.getContentPane(), BoxLayout.Y_AXIS ) );
		specs.setLocationRelativeTo(plotContainer.getComponent());
        specs.setTitle( "Configure Smooth" );
        // The choice index equals the width, so the selected index is used directly as the width.
        String[] _widths=new String[30];
        for(int i=0;i<30;i++){
        		_widths[i]=i+"";
        }
        String[] _wherePlot=new String[] {"Source", "New Plot"};
        String _defaultPlacement=_wherePlot[1];
        if(_samePlot){
                _defaultPlacement=_wherePlot[0];
        }
        _query.addChoice( "width", "Width", _widths, _widths[_width], true, Color.white, Color.black );
        _query.addChoice( "where", "Plot", _wherePlot, _defaultPlacement, true );
        // Left-aligned like the message and OK button below, which BoxLayout would push off.
        _query.setAlignmentX(Query.LEFT_ALIGNMENT);
        specs.getContentPane().add( _query );
        _query.addQueryListener(new QueryListener(){
                public void changed(String name){
                    if(name.equals("width")){
                        // The index is passed through setWidth, so an odd selection is stored as
                        // the next even width.
                        setWidth(_query.getIndex("width"));
                    }
                    if(name.equals("where")){
                        String where=_query.getStringValue("where");
                        if(where.equals("Source")){
                            _samePlot=true;
                        }else{
                            _samePlot=false;
                        }
                    }
                }
        });
        specs.getContentPane().add( new JLabel(_bypassMsg) );
        addOKButton();
        specs.pack();
        specs.setModal( true );
        specs.setVisible(true);
		}

		Vector _datasets=_plot.getPoints();
		Vector plotPoints=(Vector)_datasets.elementAt(_dsNum);
		
		int n=plotPoints.size();
		PlotPoint[] pp=new PlotPoint[n];
		plotPoints.toArray(pp);
		double[] xValue=new double[n];
		double[] yValue=new double[n];
		
		// The window runs from i-_width/2 to i+_width/2-1, which is _width points, so the sum is
		// divided by _width. For example, width 4 at i=5 averages points 3 to 6.
		for(int i=_width/2;i<n-_width/2;i++){
			yValue[i]=0.0;
			for(int j=-_width/2;j<_width/2;j++){
				yValue[i]+=pp[i+j].y;
			}
			yValue[i]/=(double)_width;
			xValue[i]=pp[i].x;
		}
		
		// Near the start, point i averages the part of its window inside the data, points 0 to
		// i+_width/2-1.
		for(int i=0;i<_width/2;i++){	//do endpoints;
			yValue[i]=0.0;
			int num=0;
			for(int j=-i;j<_width/2;j++){
				yValue[i]+=pp[i+j].y;
				num++;
			}
			yValue[i]/=(double)num;
			xValue[i]=pp[i].x;
		}
		
		// Near the end, point i averages the part of its window inside the data, points
		// i-_width/2 to n-1.
		for(int i=n-1;i>=n-_width/2;i--){	//do endpoints;
			yValue[i]=0.0;
			int num=0;
			for(int j=i-n+1;j<=_width/2;j++){
				yValue[i]+=pp[i-j].y;
				num++;
			}
			yValue[i]/=(double)num;
			xValue[i]=pp[i].x;
		}
		
		String title="Smooth("+_plot.getLegendPanel().getLegend(_dsNum)+")";
		if(_samePlot){
			int _newDsNum=_plot.getNumDataSets();
			_plot._checkDatasetIndex(_newDsNum);
			// All n points go to the source plot, as to a new plot.
			for(int i=0;i<n;i++){
				_plot.addPoint(_newDsNum,xValue[i],yValue[i],true);
			}
			plotContainer.getLegend().setLegend(_newDsNum,title);
		}else{
			NIFPlot plot=new NIFPlot(title,_plot.getXLabel(),_plot.getYLabel(),xValue,yValue);
			PlotFrame pf=new PlotFrame(title, plot, _plot.getPlotContainer());
			pf.setLocationRelativeTo(plotContainer.getComponent());
			plot.exposeLegend(false);
            plot.setColor(_plot.getColor(_dsNum), 0);
			plot.getLegendPanel().rename(0, title);
			pf.setVisible(true);
		}

	}
	
	int _dsNum=-1;
    Query _query=new Query();
    /**
     * Static, so the width persists across runs and instances. It starts at 10.
     */
    static int _width=10;
}
