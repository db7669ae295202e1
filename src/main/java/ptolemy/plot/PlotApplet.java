package ptolemy.plot;

import java.awt.Color;
import java.awt.Component;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This class is an applet that makes it convenient to construct plots that
 * are embedded in Web pages. Data is given to PlotApplet in a file that is
 * specified using the special "dataurl" parameter.
 * <p>
 * A PlotApplet recognizes the following parameters:
 * </p>
 * <dl>
 * <dt>background</dt><dd>the color for the background
 * <dt>foreground</dt><dd>the color for the foreground
 * <dt>height</dt><dd>the height
 * <dt>width</dt><dd>the width
 * <dt>dataurl</dt><dd>the URL from which to get the data
 * </dl>
 *
 * <p>Example:
 * </p><pre><code>
 * &lt;applet code="ptolemy.plot.PlotApplet.class"&gt;
 * &lt;param name="background" value="0x404040"&gt;
 * &lt;param name="height" value="300"&gt;
 * &lt;param name="width" value="500"&gt;
 * &lt;param name="dataurl" value="sine.plt"&gt;
 * &lt;applet/&gt;
 * </code></pre>
 *
 * @see PlotBox
 * @see Plot
 */
public class PlotApplet extends javax.swing.JApplet
    implements PlotContainer {
    protected JMenuBar _menubar = new JMenuBar();
    private transient PlotBox _plotBox;
    // JPanel holding the plot itself, and the legend
    private JPanel _plotArea;
    private Legend _legend;

    /** Release resources when no longer needed */
    public void destroy() {
        removeAllChildContainers();
        _plotBox.removeChildFrames();
        super.destroy();
    }

    /** Return a description of the applet.
     *  @return A description of the applet.
     */
    public String getAppletInfo() {
        return "PlotApplet 5.6: A data plotter.\n" + "By: Jordan Vale and\n"
                + " Casey Brook\n" + "($Id: PlotApplet.java,v 1.76 2005/07/30 05:30:56 jvale Exp $)";
    }

    /** Return parameter information.
     *  @return Parameter information.
     */
    public String[][] getParameterInfo() {
        String[][] pinfo = { { "background", "hexcolor value", "background color" },
                { "foreground", "hexcolor value", "foreground color" },
                { "dataurl", "url", "the URL of the data to plot" },
                { "height", "integer", "100" }, { "width", "integer", "100" }, };

        return pinfo;
    }

    /** Read the applet parameters, which include size, colors
     *  and the data URL, and then size the applet
     *  and display it in its initial configuration.
     */
    public void init() {
        super.init();
        // Captured so the anonymous Runnable can pass this applet to the menu bar, legend and plot
        // as their container.
        final PlotApplet _this = this;

        // Build the user interface on the Swing event thread.
        Runnable doActions = new Runnable() {
            public void run() {
                // The following is here so that a derived class could
                // do a more specialized plot.
                if (_plotBox == null) {
                    _plotBox = newPlot();
                }

                // The menu bar is built from the plot, so the plot must exist before this call.
                _menubar = _MB.createMenuBar(_this,
                        _plotBox,
                        /* _exportMenuItem */ false);
                setJMenuBar(_menubar);

                // Have to add the children in this particular 
                // order so you get plot+legend and not the 
                // other way around
                _plotArea = new JPanel();
                // The plot is added first so that the legend, which exposeLegend appends later,
                // sits to its right.
                _plotArea.add(plot());
                _plotArea.setLayout(new BoxLayout(_plotArea, BoxLayout.X_AXIS));
                _plotArea.setBackground(Color.WHITE);

                // register with plot beforehand
                plot().setPlotContainer(_this);

                // In case the PlotBox doesn't have a legend yet
                Legend legend = plot().getLegendPanel();

                // The plot's existing legend is reused; a new one is created and stored on the
                // plot only when none is set.
                if (legend == null) {
                    legend = new Legend(plot(), _this);
                    plot().setLegendPanel(legend);
                }

                setLegend(legend);
                // setLegend must come first, because exposeLegend does nothing while no legend is
                // set.
                exposeLegend(true);
                getContentPane().setLayout(
                        new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
                getContentPane().add(_plotArea);

                // Width and height default to 400 when the parameter is absent. A non-numeric
                // value throws NumberFormatException inside this Runnable; the catch around
                // invokeAndWait discards it and the rest of the setup is skipped.
                String widthspec = getParameter("width");
                int width;

                if (widthspec != null) {
                    width = Integer.parseInt(widthspec);
                } else {
                    width = 400;
                }

                String heightspec = getParameter("height");
                int height;

                if (heightspec != null) {
                    height = Integer.parseInt(heightspec);
                } else {
                    height = 400;
                }

                _setPlotSize(width, height);

                // Background defaults to white and goes to the applet, the plot and the content
                // pane alike, so no area shows a different color.
                Color background = Color.white;
                String colorspec = getParameter("background");

                if (colorspec != null) {
                    background = PlotBox.getColorByName(colorspec);
                }

                setBackground(background);
                plot().setBackground(background);
                getContentPane().setBackground(background);

                Color foreground = Color.black;
                colorspec = getParameter("foreground");

                if (colorspec != null) {
                    foreground = PlotBox.getColorByName(colorspec);
                }

                setForeground(foreground);
                plot().setForeground(foreground);

                plot().setVisible(true);

                String dataurlspec = getParameter("dataurl");

                if (dataurlspec != null) {
                    try {
                        showStatus("Reading data");

                        // A relative dataurl is resolved against the page's document base, so
                        // "sine.plt" is read from beside the HTML page.
                        URL dataurl = new URL(getDocumentBase(), dataurlspec);
                        InputStream in = dataurl.openStream();
                        // The URL is passed as null; this class's _read ignores it.
                        _read(null, in);

                        // Selection guessing and the legend check apply only to a Plot, not to
                        // other PlotBox subclasses.
                        if (plot() instanceof Plot) {
                            ((Plot) plot()).guessSelected();

                            // Hide the legend when there is at most one data set
                            if (((Plot) plot())._points.size() <= 1) {
                                exposeLegend(false);
                            }
                        }

                        showStatus("Done");
                    } catch (MalformedURLException e) {
                        System.err.println(e.toString());
                    } catch (FileNotFoundException e) {
                        System.err.println("PlotApplet: file not found: " + e);
                    } catch (IOException e) {
                        System.err.println("PlotApplet: error reading input file: " + e);
                    }
                }
            }
        };

        try {
            // Blocks init until the user interface is built on the event thread; every exception,
            // including those thrown by doActions, is discarded.
            javax.swing.SwingUtilities.invokeAndWait(doActions);
        } catch (Exception e) {
            // ignore
        }
    }

    /** Return a new plot object.  This method can be overridden by derived classes
     *  to create something more specialized.
     * @return a new plot object
     */
    public PlotBox newPlot() {
        // Called from init only when no plot has been set beforehand.
        return new Plot();
    }

    /** Get the PlotBox being used for this applet.
     *  @return A PlotBox instance.
     */
    public PlotBox plot() {
        return _plotBox;
    }

    /** Set the PlotBox used for this applet.
     *  @param plot The PlotBox instance to use.
     */
    public void setPlot(PlotBox plot) {
        this._plotBox = plot;
    }

    /** Read data in this applet's plot format from the given stream.
     *  @param in A data stream.
     */
    public void _read(InputStream in) throws IOException {
        plot().read(in);
    }

    /** Read data in this applet's plot format from the given URL.
     *  @param url The URL to read the data from. Not used here.
     *  May be null.
     *  @param in A data stream.
     */
    public void _read(URL url, InputStream in) throws IOException {
        // The url argument is ignored; data comes from the stream only.
        _read(in);
    }

    /** Set the size of the plot to the given width and height.
     *  Derived classes can override this method to
     *  specify different sizes.
     */
    protected void _setPlotSize(int appletWidth, int appletHeight) {
        plot().setSize(appletWidth, appletHeight);
    }

    //////////////////////////////////////////////////////////////////////////
    //////                         interface methods                     ////
    /**
     * Make the Legend Available or not.
     */
    public void exposeLegend(boolean expose) {
        // Does nothing until a legend is set; once one is, _plotArea must exist, so init has to
        // have run. The legend menu item's state is kept in step with whether the legend is shown.
        if (_legend != null) {
            if (!expose) {
                _plotArea.remove(_legend);
                _MB._legendCBMI.setState(false);
            } else {
                _plotArea.add(_legend);
                _MB._legendCBMI.setState(true);
            }

            // revalidate lays out again after the child change; repaint redraws the area the
            // legend occupied.
            _plotArea.revalidate();
            _plotArea.repaint();
        }
    }

    /**
     * Toggle the Exposure of the legend
     */
    public void toggleLegendExposed() {
        // The legend counts as shown exactly when it is a child of _plotArea; the toggle flips
        // that state.
        Component[] cs = _plotArea.getComponents();

        boolean containsLegend = false;
        for (int i = 0; i < cs.length; i++) {
            if (cs[i].equals(_legend)) {
                containsLegend = true;
                break;
            }
        }

        exposeLegend(!containsLegend);
    }

    public void setLegend(Legend l) {
        _legend = l;
    }

    public Legend getLegend() {
        return _legend;
    }

    public JPanel getPlotArea() {
        return _plotArea;
    }

    public PlotBox getPlotBox() {
        return plot();
    }

    /**
     * Stops the applet before destroying it.
     */
    public void _close() {
        stop();
        destroy();
    }

    // Menu bar helper for this container
    MenuBar _MB = new MenuBar();

    /**
     * An applet has no title of its own, so this does nothing.
     */
    public void setTitle(String name) {}
    
    private Vector _childContainers = new Vector();

    public Vector getChildContainers() {
        return _childContainers;
    }

    public void removePlotBox() {
        _plotBox = null;
    }

    public void addChildPlotContainer(PlotContainer pc) {
        // Duplicates are ignored, so each child gets one removeMe call.
        if (!_childContainers.contains(pc)) {
            _childContainers.addElement(pc);
        }
    }

    public void removeAllChildContainers() {
        // The vector is replaced after the loop rather than cleared.
        for (int i = 0; i < _childContainers.size(); i++) {
            PlotContainer pc = (PlotContainer) _childContainers.elementAt(i);
            pc.removeMe();
        }

        // makesure no traces of old containers
        _childContainers = new Vector();
    }

    /**
     * Order is plot child frames, then child containers, then _close. The destroy reached through
     * _close runs both removals again; by then the child list is empty.
     */
    public void removeMe() {
        _plotBox.removeChildFrames();
        // make sure our children are done!
        removeAllChildContainers();
        // close is removeMe for non-parent containers
        _close();
    }

    /**
     * Nothing to release here; teardown goes through destroy.
     */
    public void _destroy() {
    }

    public Component getComponent() {
        return this;
    }
}
