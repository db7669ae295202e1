package ptolemy.plot.plotml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import ptolemy.plot.Plot;
import ptolemy.plot.PlotBox;
import ptolemy.plot.PlotFrame;

//////////////////////////////////////////////////////////////////////////
//// PlotMLApplication
/**
 A plot window whose data files are in PlotML, the XML form that
 PlotBox.write produces.

 <p> A PlotML file has a &lt;plot&gt; element holding, each optional, a
 &lt;title&gt;, &lt;xLabel&gt;, &lt;yLabel&gt;, &lt;xRange min max&gt;,
 &lt;yRange min max&gt;, &lt;xTicks&gt; and &lt;yTicks&gt; with
 &lt;tick label position&gt; elements, a &lt;default connected marks
 impulses&gt; element and &lt;dataset name&gt; elements.  The i-th
 dataset is data set i of the plot; its &lt;m x y&gt; points start a new
 line and its &lt;p x y&gt; points are connected to the previous point.

 @see PlotFrame
 */
public class PlotMLApplication extends PlotFrame {

    /** Construct a plot window and read each argument into its plot as
     *  the path of a PlotML file.  The window title becomes the name of
     *  the file read.  A file that cannot be read is reported on the
     *  standard error stream.
     *  @param plot The plot to show.
     *  @param args The PlotML file names.
     */
    public PlotMLApplication(PlotBox plot, String[] args) {
        super("PlotMLApplication", plot, null);
        for (int i = 0; i < args.length; i++) {
            File file = new File(args[i]);
            try {
                InputStream in = new FileInputStream(file);
                try {
                    _read(file.toURI().toURL(), in);
                } finally {
                    in.close();
                }
                setTitle(file.getName());
            } catch (IOException ex) {
                System.err.println("Cannot read " + args[i] + ": " + ex);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////
    ////                         public methods                    ////

    /** Show a plot window with the PlotML files given as arguments.
     *  @param args The PlotML file names.
     */
    public static void main(final String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new PlotMLApplication(new Plot(), args).setVisible(true);
            }
        });
    }

    /** Read PlotML from the stream into the plot and repaint it.
     *  @param base The base URL of the data, or null.
     *  @param in The stream.
     *  @exception IOException If the stream cannot be read or is not PlotML.
     */
    public void _read(URL base, InputStream in) throws IOException {
        PlotBox plot = getPlotBox();
        readPlotML(plot, base, in);
        plot.repaint();
    }

    /** Read PlotML from the stream into the plot.  The title, labels,
     *  ranges and ticks apply to any PlotBox; the defaults and the data
     *  sets only to a Plot.
     *  @param plot The plot to fill.
     *  @param base The base URL of the data, or null.
     *  @param in The stream.
     *  @exception IOException If the stream cannot be read or is not PlotML.
     */
    public static void readPlotML(PlotBox plot, URL base, InputStream in)
            throws IOException {
        Element root = _parse(base, in).getDocumentElement();
        if (!root.getTagName().equals("plot")) {
            throw new IOException("Not a PlotML file: the top element is <"
                    + root.getTagName() + ">, not <plot>");
        }
        int dataset = 0;
        for (Node node = root.getFirstChild(); node != null;
             node = node.getNextSibling()) {
            if (!(node instanceof Element)) {
                continue;
            }
            Element element = (Element) node;
            String name = element.getTagName();
            if (name.equals("title")) {
                plot.setTitle(element.getTextContent().trim());
            } else if (name.equals("xLabel")) {
                plot.setXLabel(element.getTextContent().trim());
            } else if (name.equals("yLabel")) {
                plot.setYLabel(element.getTextContent().trim());
            } else if (name.equals("xRange")) {
                plot.setXRange(_double(element, "min"), _double(element, "max"));
            } else if (name.equals("yRange")) {
                plot.setYRange(_double(element, "min"), _double(element, "max"));
            } else if (name.equals("xTicks") || name.equals("yTicks")) {
                _readTicks(plot, element, name.equals("xTicks"));
            } else if (name.equals("default") && plot instanceof Plot) {
                _readDefaults((Plot) plot, element);
            } else if (name.equals("dataset") && plot instanceof Plot) {
                _readDataset((Plot) plot, element, dataset);
                dataset++;
            }
        }
    }

    ///////////////////////////////////////////////////////////////////
    ////                         private methods                   ////

    // Return the value of a numeric attribute.
    private static double _double(Element element, String attribute)
            throws IOException {
        String value = element.getAttribute(attribute);
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException ex) {
            throw new IOException("Bad number \"" + value + "\" in the "
                    + attribute + " attribute of <" + element.getTagName()
                    + ">");
        }
    }

    // Parse the stream without validation and without loading any
    // external DTD, so a DOCTYPE line is tolerated.
    private static Document _parse(URL base, InputStream in)
            throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(false);
            factory.setNamespaceAware(false);
            factory.setFeature(
                    "http://apache.org/xml/features/nonvalidating/load-external-dtd",
                    false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            if (base == null) {
                return builder.parse(in);
            }
            return builder.parse(in, base.toExternalForm());
        } catch (ParserConfigurationException ex) {
            throw new IOException("Cannot create the XML parser: " + ex, ex);
        } catch (SAXException ex) {
            throw new IOException("Not a PlotML file: " + ex.getMessage(), ex);
        }
    }

    // Read the points of the <dataset> element into data set index.
    private static void _readDataset(Plot plot, Element element, int index)
            throws IOException {
        plot._checkDatasetIndex(index);
        String legend = element.getAttribute("name");
        if (legend.length() > 0) {
            plot.addLegend(index, legend);
        }
        for (Node node = element.getFirstChild(); node != null;
             node = node.getNextSibling()) {
            if (!(node instanceof Element)) {
                continue;
            }
            Element point = (Element) node;
            String name = point.getTagName();
            if (name.equals("m") || name.equals("p")) {
                plot.addPoint(index, _double(point, "x"), _double(point, "y"),
                        name.equals("p"));
            }
        }
    }

    // Apply the attributes of the <default> element that are present.
    private static void _readDefaults(Plot plot, Element element) {
        String connected = element.getAttribute("connected");
        if (connected.length() > 0) {
            plot.setConnectedDefault(connected.equals("yes"));
        }
        String marks = element.getAttribute("marks");
        if (marks.length() > 0) {
            plot.setMarksStyleDefault(marks);
        }
        String impulses = element.getAttribute("impulses");
        if (impulses.length() > 0) {
            plot.setImpulsesDefault(impulses.equals("yes"));
        }
    }

    // Add the <tick> elements of an <xTicks> or <yTicks> element.
    private static void _readTicks(PlotBox plot, Element element, boolean x)
            throws IOException {
        for (Node node = element.getFirstChild(); node != null;
             node = node.getNextSibling()) {
            if (!(node instanceof Element)
                    || !((Element) node).getTagName().equals("tick")) {
                continue;
            }
            Element tick = (Element) node;
            String label = tick.getAttribute("label");
            double position = _double(tick, "position");
            if (x) {
                plot.addXTick(label, position);
            } else {
                plot.addYTick(label, position);
            }
        }
    }
}
