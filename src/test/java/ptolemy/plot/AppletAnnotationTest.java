/*
 * Tests the plot applet and the annotation box. The applet helper writes a data file into the
 * working directory and hosts a PlotApplet under an AppletStub that it builds here. The stub's
 * parameters name that file and set the size and colours. The helper then calls init, so the
 * applet has loaded the file before any assertion runs. The second test builds an AnnotationBox
 * over one point and compares its bounds with bounds measured from the plot's own annotation font
 * metrics.
 */
package ptolemy.plot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Map;
import java.util.Vector;

import javax.swing.border.LineBorder;

import org.junit.Test;

/** J26 PlotApplet in a host like the README's, J27 AnnotationBox. */
@SuppressWarnings("removal")
public class AppletAnnotationTest {

    /** An applet after init, with the README host's stub and a data file written here. */
    static PlotApplet applet(String name, String data) throws Exception {
        // The file is written in the working directory, and the document base is that same
        // directory, so dataurl can be a bare file name; try-with-resources closes and flushes the
        // file before init reads it.
        try (PrintWriter out = new PrintWriter(name)) {
            out.print(data);
        }
        // Map.of returns null for any key not listed here, and getParameter passes that null on as
        // an unset parameter.
        Map<String, String> params = Map.of("width", "300", "height", "200",
                "background", "0x404040", "foreground", "0xc0c0c0", "dataurl", name);
        URL base = new File(".").toURI().toURL();
        // Every method of this proxied context returns null whatever it is asked.
        AppletContext context = (AppletContext) Proxy.newProxyInstance(null,
                new Class<?>[] { AppletContext.class }, (p, m, a) -> null);
        PlotApplet applet = new PlotApplet();
        // The stub has to be in place before init, because an Applet's getParameter,
        // getDocumentBase and getCodeBase all go through its stub.
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return base; }
            public URL getCodeBase() { return base; }
            public String getParameter(String key) { return params.get(key); }
            public AppletContext getAppletContext() { return context; }
            public void appletResize(int width, int height) { }
        });
        applet.init();
        return applet;
    }

    @Test
    public void appletReadsItsDataUrlAndTakesSizeAndColoursFromItsParameters() throws Exception {
        // The move: prefix marks the fourth point, at index 3, as not connected to the point
        // before it.
        PlotApplet applet = applet("one.plt", "TitleText: One\nXRange: 0, 4\nYRange: -1, 9\n"
                + "DataSet: squares\n0, 0\n1, 1\n2, 4\nmove: 3, 9\n");
        Plot plot = (Plot) applet.plot();
        assertEquals("One", plot.getTitle());
        assertArrayEquals(new double[] { -1, 9 }, plot.getYRange(), 0);
        Vector points = (Vector) plot.getPoints().elementAt(0);
        assertEquals(4, points.size());
        assertFalse(((PlotPoint) points.elementAt(3)).connected);
        // Size comes from the width and height parameters, and the colours from background and
        // foreground read as hex integers.
        assertEquals(new Dimension(300, 200), plot.getSize());
        assertEquals(new Color(0x404040), plot.getBackground());
        assertEquals(new Color(0xc0c0c0), plot.getForeground());
        assertNull(applet.getLegend().getParent()); // one data set: no legend

        // With two DataSet headers the legend is expected inside the applet's plot area rather
        // than left without a parent.
        applet = applet("two.plt", "DataSet: a\n0, 0\nDataSet: b\n1, 1\n");
        assertSame(applet.getPlotArea(), applet.getLegend().getParent());
    }

    @Test
    public void annotationBoxFitsItsTextAndTakesItsDataSetsColour() {
        Plot plot = new Plot();
        plot.addPoint(0, 0, 0, false);
        plot.addPoint(1, 1, 1, false);
        PlotPoint point = (PlotPoint) ((Vector) plot.getPoints().elementAt(1)).elementAt(0);
        // The box is placed at 10, 20 and tied to the point of data set 1, which is where its
        // border colour comes from.
        AnnotationBox box = new AnnotationBox(point, plot, 10, 20);
        box.setText("ab\nwider line");
        // Measuring with the plot's own annotation font metrics keeps the expected size
        // independent of the platform font.
        Rectangle2D narrow = plot._annotateFontMetrics.getStringBounds("ab", null);
        Rectangle2D wide = plot._annotateFontMetrics.getStringBounds("wider line", null);
        // The expected width is the wider line plus 4, and the height is both line heights rounded
        // up plus 2. For example, widths of 14 and 52 with heights of 15 give a 56 by 32 box at
        // 10, 20.
        assertEquals(new Rectangle(10, 20, (int) Math.ceil(wide.getWidth()) + 4,
                (int) Math.ceil(narrow.getHeight()) + (int) Math.ceil(wide.getHeight()) + 2),
                box.getBounds());
        assertEquals(plot.getColor(1), ((LineBorder) box.getBorder()).getLineColor());
    }
}
