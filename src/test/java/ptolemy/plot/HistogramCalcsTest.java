/*
 * Drives the histogram window, its format dialog and the Calcs menu of a plot frame on the Swing
 * event thread, and checks the numbers they produce. A static block replaces PlotBox.pnf with a
 * formatter that records every value it formats. After a repaint, assertHistogram reads the last
 * three recorded values as the RMS, mean and sigma read-outs. Helpers show a plot in a PlotFrame,
 * find menu items and components by their text, and send mouse events and shift-modified action
 * events. onEdt runs each step and then an empty task, so anything the step queued has run before
 * the next assertion.
 */
package ptolemy.plot;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.junit.After;
import org.junit.Test;

/** J18 histogram window and its format dialog; J19 Calcs menu (FFT, Smooth, Difference). */
public class HistogramCalcsTest {
    /** The values the histogram read-outs format, in drawing order. */
    static List<Object> formatted = new ArrayList<>();
    static {
        // PlotBox.pnf is static, so this recorder serves every plot in the class; it only records
        // each value and still returns the normal formatting.
        PlotBox.pnf = new PlotNumberFormat() {
            public String getFormatted(Object x) {
                // Values are appended in the order they are formatted; assertHistogram clears the
                // list before each draw.
                formatted.add(x);
                return super.getFormatted(x);
            }
        };
    }

    @After
    public void close() {
        // Disposing every frame keeps windows from one test out of the Frame.getFrames lookups of
        // the next.
        for (Frame f : Frame.getFrames()) f.dispose();
    }

    @Test
    public void histogramOfSelectedSetAndOfBox() throws Exception {
        // The constructor's arrays become data set 0; set 1, with y values 1 to 4, is added on the
        // next line.
        NIFPlot plot = new NIFPlot("H", "X", "Level", new double[] {0, 1, 2, 3}, new double[] {0, 5, 0, 5});
        for (int i = 0; i < 4; i++) plot.addPoint(1, i, i + 1, true);
        PlotFrame frame = show(plot);
        // Deselecting set 0 and selecting set 1 limits the histogram to set 1.
        onEdt(() -> { plot.setSelected(false, 0); plot.setSelected(true, 1); });
        onEdt(() -> item(frame.getJMenuBar(), "Histogram").doClick());
        NIFHistogram hist = plot._histogram;
        assertEquals("Wade Chart", ((PlotFrame) hist.getPlotContainer()).getTitle());
        // Only set 1 (1, 2, 3, 4): 10 bins of 0.3 from 1; RMS, Mean, Sigma drawn for it.
        assertHistogram(hist, new int[] {1, 0, 0, 1, 0, 0, 1, 0, 0, 1}, Math.sqrt(7.5), 2.5, Math.sqrt(1.25));
        // A box from x = 1.5 to the right end, over all y, keeps 3 and 4.
        onEdt(() -> {
            mouse(plot, MouseEvent.MOUSE_PRESSED, plot.xPos(1.5), plot._uly);
            mouse(plot, MouseEvent.MOUSE_DRAGGED, plot._lrx, plot._lry);
            mouse(plot, MouseEvent.MOUSE_RELEASED, plot._lrx, plot._lry);
        });
        // With only 3 and 4 left, the mean is 3.5, the RMS is sqrt((9 + 16) / 2) = sqrt(12.5), and
        // sigma is sqrt((0.25 + 0.25) / 2) = 0.5. The ten bins span 3 to 4, so the two counts land
        // in the first and last bins.
        assertHistogram(hist, new int[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 1}, Math.sqrt(12.5), 3.5, 0.5);
    }

    @Test
    public void histogramFormatBinsPresentationAndUndo() throws Exception {
        // With ten values from 0 to 9, choosing 5 bins below puts two values in each bin.
        double[] v = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        NIFPlot plot = new NIFPlot("H", "X", "Y", v, v);
        PlotFrame frame = show(plot);
        onEdt(() -> item(frame.getJMenuBar(), "Histogram").doClick());
        NIFHistogram hist = plot._histogram;
        onEdt(() -> item(((PlotFrame) hist.getPlotContainer()).getJMenuBar(), "Format").doClick());
        HistogramFormatter f = (HistogramFormatter) hist.getFormatter();
        // The first combo box in the formatter's query panel is taken as the bin-count chooser.
        JComboBox bins = find(f.query, JComboBox.class, null);
        onEdt(() -> {
            for (int i = 0; i < bins.getItemCount(); i++) {
                // Entries are matched only by their leading "5 / ", so the rest of each label does
                // not matter.
                if (String.valueOf(bins.getItemAt(i)).startsWith("5 / ")) bins.setSelectedIndex(i);
            }
        });
        assertArrayEquals(new int[] {2, 2, 2, 2, 2}, (int[]) hist._histogram.elementAt(0));
        // Choosing the Plot radio button turns bar mode off.
        onEdt(() -> find(f.query, JRadioButton.class, "Plot").doClick());
        assertFalse(hist.getBarMode());
        // restore undoes both changes, returning to bar mode and ten bins.
        onEdt(f::restore);
        assertTrue(hist.getBarMode());
        assertEquals(10, ((int[]) hist._histogram.elementAt(0)).length);
    }

    @Test
    public void fftOfImageJDriverCosinePeaksAtTwo() throws Exception {
        onEdt(() -> ImageJDriver.main(new String[0]));
        PlotFrame frame = null;
        // ImageJDriver.main is expected to open a frame titled Plot of Cos, and that frame is
        // located by its title.
        for (Frame f : Frame.getFrames()) if ("Plot of Cos".equals(f.getTitle())) frame = (PlotFrame) f;
        Plot plot = (Plot) frame.getPlotBox();
        JMenuItem fft = calcsItem(frame, "FFT(Set 0)");
        onEdt(fft::doClick);
        // The FFT result opens as the newest child container of the frame.
        PlotFrame window = (PlotFrame) frame.getChildContainers().lastElement();
        assertEquals("FFT of Set 0", window.getTitle());
        Plot spectrum = (Plot) window.getPlotBox();
        assertEquals(plot.getColor(0), spectrum.getColor(0));
        Vector points = (Vector) spectrum.getPoints().elementAt(0);
        // The samples are cos(πi/25), which has period 50, so over 100 samples the cosine
        // completes two cycles. Half the spectrum, 50 points, is kept, and the unnormalised peak
        // at bin 2 is 100 / 2 = 50.
        assertEquals(50, points.size());
        PlotPoint peak = (PlotPoint) points.elementAt(0);
        // A linear scan for the largest y; on a tie the earliest point is kept.
        for (Object p : points) if (((PlotPoint) p).y > peak.y) peak = (PlotPoint) p;
        assertEquals(2.0, peak.x, 0.0);
        assertEquals(50.0, peak.y, 1e-3);
    }

    @Test
    public void smoothAndDifferenceWithShiftAddSets() throws Exception {
        double[] x = new double[20];
        for (int i = 0; i < 20; i++) x[i] = i;
        // A straight line y = x over 0..19; clone gives y an array of its own.
        NIFPlot plot = new NIFPlot("Line", "X", "Y", x, x.clone());
        PlotFrame frame = show(plot);
        // With shift held, the result is expected to be added as a new data set of this same plot,
        // as the size checks below require.
        shiftClick(calcsItem(frame, "Smooth(Set 0)"));
        // calcsItem rebuilds the menu first, so this item, whose label names the smoothed set, is
        // looked up only after Smooth has run.
        shiftClick(calcsItem(frame, "Abs(Set 0-Smooth(Set 0))"));
        Vector sets = plot.getPoints();
        assertEquals(3, sets.size());
        assertEquals("Smooth(Set 0)", plot.getLegend(1));
        assertEquals(20, ((Vector) sets.elementAt(1)).size());
        assertEquals(20, ((Vector) sets.elementAt(2)).size());
        for (int i = 0; i < 20; i++) {
            // Width 10: the mean of the points i-5 .. i+4 that lie in 0 .. 19.
            double mean = (Math.max(0, i - 5) + Math.min(19, i + 4)) / 2.0;
            PlotPoint s = (PlotPoint) ((Vector) sets.elementAt(1)).elementAt(i);
            PlotPoint d = (PlotPoint) ((Vector) sets.elementAt(2)).elementAt(i);
            assertEquals(i, s.x, 0.0);
            assertEquals(mean, s.y, 1e-9);
            assertEquals(i, d.x, 0.0);
            assertEquals(Math.abs(i - mean), d.y, 1e-9);
        }
    }

    static void assertHistogram(NIFHistogram hist, int[] counts, double rms, double mean, double sigma)
            throws Exception {
        // The histogram must hold one data set, with its counts stored as an int array in element
        // 0.
        assertEquals(1, hist.getNumDataSets());
        assertArrayEquals(counts, (int[]) hist._histogram.elementAt(0));
        formatted.clear();
        // Drawing into an off-screen image on the event thread makes the plot format its
        // read-outs, which the recorder then captures.
        onEdt(() -> hist._drawPlot(new BufferedImage(500, 300, BufferedImage.TYPE_INT_RGB).getGraphics(),
                true, new Rectangle(500, 300)));
        int n = formatted.size();
        assertTrue(n >= 3);
        assertEquals(rms, (Double) formatted.get(n - 3), 1e-9);
        assertEquals(mean, (Double) formatted.get(n - 2), 1e-9);
        assertEquals(sigma, (Double) formatted.get(n - 1), 1e-9);
    }

    static PlotFrame show(PlotBox plot) throws Exception {
        PlotFrame[] frame = new PlotFrame[1];
        // The frame is built and shown on the event thread, and the one-element array carries it
        // out of the lambda.
        onEdt(() -> { frame[0] = new PlotFrame("T", plot); frame[0].setVisible(true); });
        // Painting once with the plot's own graphics gives it a drawn state before the tests
        // convert data to pixels.
        onEdt(() -> plot.paint(plot.getGraphics()));
        return frame[0];
    }

    /** The Calcs menu item, after the menu is rebuilt as when it opens. */
    static JMenuItem calcsItem(PlotFrame frame, String text) throws Exception {
        JMenu calcs = (JMenu) item(frame.getJMenuBar(), "Calcs");
        // Calling menuSelected on every listener rebuilds the items as opening the menu would, so
        // labels that name the current sets exist.
        onEdt(() -> { for (MenuListener l : calcs.getMenuListeners()) l.menuSelected(new MenuEvent(calcs)); });
        return item(calcs, text);
    }

    @SuppressWarnings("deprecation")
    static void shiftClick(JMenuItem item) throws Exception {
        // The first action listener is called directly with SHIFT_MASK as the event's modifiers,
        // so the listener sees shift held.
        onEdt(() -> item.getActionListeners()[0].actionPerformed(
                new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getText(), InputEvent.SHIFT_MASK)));
    }

    @SuppressWarnings("deprecation")
    static void mouse(PlotBox plot, int id, int x, int y) {
        // A button-one event of the given kind at x, y, delivered straight to the plot's listeners
        // through dispatchEvent.
        plot.dispatchEvent(new MouseEvent(plot, id, 0, InputEvent.BUTTON1_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * Depth-first search of the menu tree for the first JMenuItem whose text matches exactly; it
     * returns null when nothing matches. A JMenu is also a JMenuItem, so a menu title such as
     * Calcs is found the same way.
     */
    static JMenuItem item(MenuElement menu, String text) {
        for (MenuElement e : menu.getSubElements()) {
            if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText())) return (JMenuItem) e;
            JMenuItem found = item(e, text);
            if (found != null) return found;
        }
        return null;
    }

    static <T> T find(Container c, Class<T> type, String text) {
        for (Component k : c.getComponents()) {
            // When text is given, a component of the matching type is cast to AbstractButton to
            // read its label, so text may only be given together with button types.
            if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText()))) {
                return type.cast(k);
            }
            T found = k instanceof Container ? find((Container) k, type, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    static void onEdt(Runnable r) throws Exception {
        // invokeAndWait blocks until r has run; the second, empty task then waits until anything r
        // queued with invokeLater has run as well.
        SwingUtilities.invokeAndWait(r);
        SwingUtilities.invokeAndWait(() -> { });
    }
}
