/*
 * Pairs points of two data sets of the source plot that share an x value and produces their
 * absolute y difference. The result goes either into a new data set of the source plot or into a
 * new NIFPlot window. Unless shift is held, create first shows a modal dialog whose choice updates
 * the shared _samePlot flag, and the computation waits until that dialog closes. The stored
 * placement then picks the output branch.
 */
package ptolemy.plot.calculations;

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

/** Plot the absolute difference of two data sets at matching x values,
 * either in the source plot or in a new window
 *
 */
public class DiffCalc extends Calculation {
    public DiffCalc(Plot plot,int dsNum1,int dsNum2){
        super(plot);
        _dsNum1=dsNum1;
        _dsNum2=dsNum2;      
    }
    
    public void create(PlotContainer plotContainer,int keyModifiers){
        // With shift held the dialog is skipped, and the placement last stored in _samePlot is
        // reused.
        if((keyModifiers&InputEvent.SHIFT_MASK) == 0){

            specs=new JDialog();
            specs.getContentPane().setLayout( new BoxLayout( specs.getContentPane(), BoxLayout.Y_AXIS ) );
            specs.setLocationRelativeTo(plotContainer.getComponent());
            String[] _wherePlot=new String[] {"Source", "New Plot"};
            String _defaultPlacement=_wherePlot[1];
            // The dialog opens on the placement used last time.
            if(_samePlot){
                _defaultPlacement=_wherePlot[0];
            }
            _query.addChoice( "where", "Plot", _wherePlot, _defaultPlacement, true );
            // Left-aligned like the message and OK button below, which BoxLayout would push off.
            _query.setAlignmentX(Query.LEFT_ALIGNMENT);
            specs.getContentPane().add( _query );
            // Each change to the choice updates _samePlot at once, so the new value holds even
            // before OK is pressed.
            _query.addQueryListener(new QueryListener(){
                public void changed(String name){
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
            // Being modal, this call blocks until the dialog is closed, for example by the OK
            // button.
            specs.setVisible(true);
        }

        Vector _datasets=_plot.getPoints();
        Vector plotPoints1=(Vector)_datasets.elementAt(_dsNum1);
        Vector plotPoints2=(Vector)_datasets.elementAt(_dsNum2);
        
        int n1=plotPoints1.size();
        int n2=plotPoints2.size();
        PlotPoint[] pp1=new PlotPoint[n1];
        plotPoints1.toArray(pp1);
        PlotPoint[] pp2=new PlotPoint[n2];
        plotPoints2.toArray(pp2);
        Vector _points=new Vector();
        // Every pair of points with equal x is compared, so the cost is n1*n2, and an x repeated
        // in both sets yields one point per matching pair; for example (2, 5) and (2, 8) give (2,
        // 3). Output follows the order of the first set.
        for(int i=0;i<n1;i++){
            for(int j=0;j<n2;j++){
                if(pp1[i].x==pp2[j].x){
                    PlotPoint _plotPoint=new PlotPoint();
                    _plotPoint.y=Math.abs(pp1[i].y-pp2[j].y);
                    _plotPoint.x=pp1[i].x;
                    _points.add(_plotPoint);
                }
                
            }
        }
        // Points are copied into parallel x and y arrays, the form both output branches use.
        double[] xValue=new double[_points.size()];
        double[] yValue=new double[_points.size()];
        for(int i=0;i<_points.size();i++){
            PlotPoint _plotPoint=(PlotPoint) (_points.elementAt(i));
            xValue[i]=_plotPoint.x;
            yValue[i]=_plotPoint.y;
        }
  
        String title="Diff("+_plot.getLegendPanel().getLegend(_dsNum1)+","+_plot.getLegendPanel().getLegend(_dsNum2)+")";
        if(_samePlot){
            // The new data set's index is the current count, one past the last existing set.
            int _newDsNum=_plot.getNumDataSets();
            _plot._checkDatasetIndex(_newDsNum);
            for(int i=0;i<_points.size();i++){
                _plot.addPoint(_newDsNum,xValue[i],yValue[i],true);
            }
            plotContainer.getLegend().setLegend(_newDsNum,title);
            
        }else{
            // The new window gets the source plot's axis labels and is placed relative to the
            // calling container's component.
            NIFPlot plot=new NIFPlot(title,_plot.getXLabel(),_plot.getYLabel(),xValue,yValue);
            PlotFrame pf=new PlotFrame(title, plot, _plot.getPlotContainer());
            pf.setLocationRelativeTo(plotContainer.getComponent());
            plot.exposeLegend(false);
            plot.getLegendPanel().rename(0, title);
            pf.setVisible(true);
        }
    }
    
    int _dsNum1=-1;
    int _dsNum2=-1;
    Query _query=new Query();
}
