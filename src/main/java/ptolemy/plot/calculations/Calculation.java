/*
 * Base for plot calculations: a subclass keeps the source Plot, overrides create to compute and
 * show its result, and may build a modal settings dialog in specs, closing it with addOKButton.
 */
package ptolemy.plot.calculations;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import ptolemy.plot.Plot;
import ptolemy.plot.PlotContainer;

/** Base class for calculations performed on plot data sets.
 *
 */
public class Calculation {
	public Calculation(Plot plot){
		_plot=plot;
	}
	
	/**
	 * Default that only warns with a dialog naming the runtime class; subclasses replace it.
	 */
	public void create(PlotContainer plotContainer, int keyModifiers){
		JOptionPane.showMessageDialog(null, getClass().getName()+".create(PlotContainer plotContainer, int keyModifiers) not yet implemented", "Calculation Error",
                JOptionPane.WARNING_MESSAGE);
	}
	
	protected void addOKButton()
    {
        // specs must be assigned before this call; a click disposes the dialog, which returns a
        // modal setVisible(true) call made on it.
        final JButton _okButton = new JButton( "OK" );
        _okButton.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent mouseEvent) {
                		specs.dispose();
                }
            });
        specs.getContentPane().add( _okButton );
    }
	
	Plot _plot;
	JDialog specs;
    /**
     * Static, so the Source or New Plot choice is shared by every calculation and kept between
     * calls, including calls that skip the dialog.
     */
    static boolean _samePlot = true;
    static String _bypassMsg = "<html>This configuration dialog can be bypassed next time<br>by using the shift key when selecting this calculation.</html>";
}
