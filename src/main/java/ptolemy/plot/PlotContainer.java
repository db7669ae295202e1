package ptolemy.plot;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * This interface represents the interface a PlotContainer must have to be
 * handled by the MenuBar.
 *
 * @see MenuBar
 */

public interface PlotContainer {

    /**
     * Shows the legend when expose is true and hides it otherwise.
     */
    public void exposeLegend(boolean expose);

    /**
     * Toggle the Exposure of the legend.
     */
    public void toggleLegendExposed();

    public void setLegend(Legend l);

    public Legend getLegend();

    public PlotBox getPlotBox();

    public JPanel getPlotArea();

    /**
     * Same signature as getContentPane on Swing top-level containers such as JApplet, so they
     * satisfy it without extra code.
     */
    public Container getContentPane();
    
    public void _close();
    
    public void setTitle(String name);
    
    /** Read data in this applet's plot format from the given URL.
     *  @param url The URL to read the data from. May be null.
     *  @param in A data stream.
     */
    public void _read(URL url, InputStream in) throws IOException;

    public Vector getChildContainers();
        
    public void removePlotBox();

    public void removeAllChildContainers();
    
    public void removeMe();
    
    public void addChildPlotContainer(PlotContainer pc);
    
    // Return the component 
    public Component getComponent();
}
