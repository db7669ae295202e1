package ptolemy.plot;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

//////////////////////////////////////////////////////////////////////////
//// PlotFrame
/**
   A top-level window holding a plot and its legend under the menu bar.
   It is built the way PlotApplet is; closing it also closes the windows
   opened from it, which are its child containers.

   @see PlotContainer
   @see MenuBar
*/
public class PlotFrame extends JFrame implements PlotContainer {

    /** Construct a window that shows the given plot.
     *  @param title The window title.
     *  @param plot The plot to show.
     */
    public PlotFrame(String title, PlotBox plot) {
        this(title, plot, null);
    }

    /** Construct a window that shows the given plot, opened from
     *  another container.
     *  @param title The window title.
     *  @param plot The plot to show.
     *  @param parent The container this window was opened from, which
     *  closes it when it closes, or null.
     */
    public PlotFrame(String title, PlotBox plot, PlotContainer parent) {
        super(title);
        _plotBox = plot;
        plot.setPlotContainer(this);
        if (parent != null) {
            parent.addChildPlotContainer(this);
        }
        setJMenuBar(_MB.createMenuBar(this, plot, false));

        _plotArea = new JPanel();
        _plotArea.setLayout(new BoxLayout(_plotArea, BoxLayout.X_AXIS));
        _plotArea.setBackground(Color.WHITE);
        _plotArea.add(plot);
        Legend legend = plot.getLegendPanel();
        if (legend == null) {
            legend = new Legend(plot, this);
            plot.setLegendPanel(legend);
        }
        setLegend(legend);
        exposeLegend(true);
        getContentPane().add(_plotArea);

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                _close();
            }
        });
        pack();
    }

    ///////////////////////////////////////////////////////////////////
    ////                         public methods                    ////

    /** Add a window opened from this one; it is closed with this one. */
    public void addChildPlotContainer(PlotContainer container) {
        if (!_childContainers.contains(container)) {
            _childContainers.addElement(container);
        }
    }

    /** Close the windows opened from this one, then this one. */
    public void _close() {
        if (_plotBox != null) {
            _plotBox.removeChildFrames();
        }
        removeAllChildContainers();
        dispose();
    }

    /** Show the legend beside the plot when expose is true, and hide it
     *  otherwise.
     */
    public void exposeLegend(boolean expose) {
        if (_legend != null) {
            if (expose) {
                _plotArea.add(_legend);
            } else {
                _plotArea.remove(_legend);
            }
            _MB._legendCBMI.setState(expose);
            _plotArea.revalidate();
            _plotArea.repaint();
        }
    }

    public Vector getChildContainers() {
        return _childContainers;
    }

    public Component getComponent() {
        return this;
    }

    public Legend getLegend() {
        return _legend;
    }

    public JPanel getPlotArea() {
        return _plotArea;
    }

    public PlotBox getPlotBox() {
        return _plotBox;
    }

    /** Read data in the plain text plot format.
     *  @param url The URL the data comes from. Not used here.
     *  @param in A data stream.
     */
    public void _read(URL url, InputStream in) throws IOException {
        _plotBox.read(in);
    }

    /** Close every window opened from this one. */
    public void removeAllChildContainers() {
        for (int i = 0; i < _childContainers.size(); i++) {
            ((PlotContainer) _childContainers.elementAt(i)).removeMe();
        }
        _childContainers = new Vector();
    }

    /** Close this window, as its parent closes. */
    public void removeMe() {
        _close();
    }

    public void removePlotBox() {
        _plotBox = null;
    }

    public void setLegend(Legend legend) {
        _legend = legend;
    }

    /** Show the legend if it is hidden, and hide it if it is shown. */
    public void toggleLegendExposed() {
        exposeLegend(_legend != null && _legend.getParent() != _plotArea);
    }

    ///////////////////////////////////////////////////////////////////
    ////                         private variables                 ////

    private Vector _childContainers = new Vector();
    private Legend _legend;

    // The menu bar helper of this window.
    private MenuBar _MB = new MenuBar();

    private JPanel _plotArea;
    private PlotBox _plotBox;
}
