/*
 * Builds a "Calcs" menu whose items are rebuilt from the plot's current data sets each time it is
 * opened. Each item is stored in _pairs with a Calculation object: FFT and Smooth for each data
 * set, and a difference for each pair of data sets. When an item is chosen, actionPerformed finds
 * its Calculation and calls create with the plot container and the event modifiers.
 */
package ptolemy.plot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import ptolemy.plot.calculations.Calculation;
import ptolemy.plot.calculations.DiffCalc;
import ptolemy.plot.calculations.FFTCalc;
import ptolemy.plot.calculations.SmoothCalc;

public class CalcsMenu implements ActionListener {
	
    public CalcsMenu(Plot plot) {
    	_plot = plot;
        _menu = new JMenu("Calcs");
        _menu.addMenuListener(getMenuListener());
        _menu.addActionListener(this);    	
    }


    /**
     * Searches _pairs linearly for the item that fired. Items are rebuilt on each opening, so only
     * pairs from the latest build can match.
     */
    public void actionPerformed(ActionEvent e) {
		JMenuItem target = (JMenuItem)e.getSource();
		for	(int i = 0 ; i < _pairs.size() ; i++) {
			JmiCalcPair _pair = (JmiCalcPair)_pairs.elementAt(i);
			if (_pair._jmi.equals(target)) {
				Calculation _calculation = _pair._calc;
				_calculation.create(_plot.getPlotContainer(), e.getModifiers());
			}
		}			    	
    }
    
    
    
    public MenuListener getMenuListener() {    	
        return new MenuListener() {
        	
        	
        	public void menuCanceled(MenuEvent e) {
        	}
        	
        	public void menuDeselected(MenuEvent e) {
        	}


        	// Clearing and rebuilding on each opening keeps the entries in step with the data sets
        	// added or removed since the last opening.
        	public void menuSelected(MenuEvent e) {
                JMenu menu = (JMenu)e.getSource();
                menu.removeAll();
        		
                JMenuItem jmi;

        		// _pairs is replaced rather than cleared, so it holds only this build's items.
        		_pairs = new Vector();
        		
        		Vector _datasets = _plot._points;        		
                for (int dsNum = 0 ; dsNum < _datasets.size() ; dsNum++) {                	
                    jmi = new JMenuItem("FFT(" + _plot.getLegendPanel().getLegend(dsNum) + ")");
                    _pairs.add(new JmiCalcPair(jmi, new FFTCalc(_plot,dsNum)));
                    jmi.addActionListener(CalcsMenu.this);
                    menu.add(jmi);        		
                }
                
                JMenu _smooth = new JMenu("Smooth");
                for (int dsNum = 0 ; dsNum < _datasets.size() ; dsNum++) {                	
                    jmi = new JMenuItem("Smooth(" + _plot.getLegendPanel().getLegend(dsNum) + ")");
                    _pairs.add(new JmiCalcPair(jmi, new SmoothCalc(_plot,dsNum)));
                    jmi.addActionListener(CalcsMenu.this);
                    _smooth.add(jmi);        		
                }
                _menu.add(_smooth);

                JMenu _diff = new JMenu("Difference");
                // Starting dsNum2 at dsNum1+1 lists each unordered pair once. For example, 3 data
                // sets give (0,1), (0,2) and (1,2), which is n(n-1)/2 = 3 items.
                for (int dsNum1 = 0 ; dsNum1 < _datasets.size() ; dsNum1++) {
                	for (int dsNum2 = dsNum1+1 ; dsNum2 < _datasets.size() ; dsNum2++) {
                        jmi = new JMenuItem("Abs(" + _plot.getLegendPanel().getLegend(dsNum1) + "-" + _plot.getLegendPanel().getLegend(dsNum2) + ")");
                        _pairs.add(new JmiCalcPair(jmi, new DiffCalc(_plot,dsNum1,dsNum2)));
                        jmi.addActionListener(CalcsMenu.this);
                        _diff.add(jmi);        		                		
                	}
                }
                _menu.add(_diff);           
        	
        	}
        };
    }





    public JMenu getMenu() {
    	return _menu;
    }
    
    
    
    Plot _plot;
    JMenu _menu;
    /**
     * Stays null until the menu is first opened.
     */
    Vector _pairs = null;
    
    private class JmiCalcPair {
    	public JmiCalcPair(JMenuItem jmi, Calculation calc) {
    		_jmi = jmi;
    		_calc = calc;
    	}
    	public JMenuItem _jmi;
    	public Calculation _calc;    	
    }

}
