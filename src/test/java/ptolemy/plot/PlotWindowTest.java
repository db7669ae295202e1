/*
 * Checks the Plot of Cos window that ImageJDriver.main opens, working it as a user would. Tests
 * click menu items and toolbar buttons, answer file choosers and option panes from the test
 * thread, and dispatch presses and drags to the plot. Before each test the window is opened, the
 * showing PlotFrame and its NIFPlot are taken, and the plot is painted once off-screen; after each
 * test every window is disposed. The menu bar holds the menus in its WEST region and a panel of
 * seven buttons in EAST, and bar, item and button read from these regions. Files the tests write
 * go into a plotwindow directory under the working directory.
 */
package ptolemy.plot;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The "Plot of Cos" window of ImageJDriver.main, driven through its menus, buttons and mouse. */
public class PlotWindowTest {
    /**
     * The showing PlotFrame found in open; if more than one is showing, the last one in
     * Frame.getFrames order is kept.
     */
    PlotFrame frame;
    NIFPlot plot;
    /**
     * open creates this directory when it is absent, and it is left in place between tests, so a
     * later run overwrites the files written here.
     */
    File dir = new File("plotwindow").getAbsoluteFile();

    @Before
    public void open() throws Exception {
        dir.mkdirs();
        onEdt(() -> ImageJDriver.main(new String[0]));
        for (Frame f : Frame.getFrames()) {
            if (f instanceof PlotFrame && f.isShowing()) frame = (PlotFrame) f;
        }
        plot = (NIFPlot) frame.getPlotBox();
        // Paints once off-screen at the plot's own size before any test reads its drawing state.
        onEdt(() -> plot.paint(new BufferedImage(plot.getWidth(), plot.getHeight(),
                BufferedImage.TYPE_INT_RGB).getGraphics()));
    }

    @After
    public void close() throws Exception {
        // Disposing on the event thread closes the frame along with any dialogs or extra windows a
        // test opened.
        onEdt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
        SwingUtilities.invokeAndWait(() -> { });
    }

    Component bar(String where) {
        // The menu bar is laid out by a BorderLayout, so its regions can be fetched by name; a
        // region left empty gives null.
        return ((BorderLayout) frame.getJMenuBar().getLayout()).getLayoutComponent(where);
    }

    AbstractButton item(String menu, String text) {
        // Only the direct items of each JMenu are searched, and every one of them is cast to
        // AbstractButton. A missing item fails the test with the menu path as the message.
        for (Component m : ((JMenuBar) bar(BorderLayout.WEST)).getComponents()) {
            if (((JMenu) m).getText().equals(menu)) {
                for (Component i : ((JMenu) m).getMenuComponents()) {
                    if (((AbstractButton) i).getText().equals(text)) return (AbstractButton) i;
                }
            }
        }
        throw new AssertionError(menu + " > " + text);
    }

    /** 0 print, 1 export, 2 reset, 3 format, 4 legend, 5 fill, 6 histogram. */
    JButton button(int i) {
        return (JButton) ((JPanel) bar(BorderLayout.EAST)).getComponent(i);
    }

    /**
     * Collects every descendant of the given type into found, depth first in component order, and
     * returns that same list.
     */
    static <T> List<T> find(Container c, Class<T> type, List<T> found) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) found.add(type.cast(k));
            if (k instanceof Container) find((Container) k, type, found);
        }
        return found;
    }

    static void click(Component c) throws Exception {
        // Only MOUSE_CLICKED is sent, with no press or release, so the event reaches the
        // component's mouseClicked handlers.
        onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
    }

    /** Clicks later, as its modal dialog blocks, and returns what the dialog shows. */
    static Component dialogOf(AbstractButton b) throws Exception {
        // doClick is queued instead of waited for, because the modal dialog it opens keeps the
        // event thread inside the click until the dialog closes.
        SwingUtilities.invokeLater(b::doClick);
        // Polls up to 100 times at 100 ms, about ten seconds in all, for any showing JDialog, and
        // returns the first component of its content pane.
        for (int n = 0; n < 100; n++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) return ((JDialog) w).getContentPane().getComponent(0);
            }
        }
        throw new AssertionError("no dialog from " + b.getText());
    }

    static void choose(AbstractButton b, int filter, File file) throws Exception {
        // The file chooser is the first component of its dialog, and approving it on the event
        // thread closes that dialog.
        JFileChooser fc = (JFileChooser) dialogOf(b);
        onEdt(() -> {
            // A filter index below zero keeps the chooser's current filter. Otherwise the filter
            // picks the format; in the export test, indices 0, 1 and 2 give .eps, .csv and .jpg.
            if (filter >= 0) fc.setFileFilter(fc.getChoosableFileFilters()[filter]);
            fc.setSelectedFile(file);
            fc.approveSelection();
        });
        // An extra round trip lets the work that follows approval, such as writing or reading the
        // file, finish before the caller checks the result.
        onEdt(() -> { });
    }

    @Test
    public void windowHasMenusButtonsAndLegend() {
        List<String> menus = new ArrayList<>();
        for (Component m : ((JMenuBar) bar(BorderLayout.WEST)).getComponents()) menus.add(((JMenu) m).getText());
        assertEquals(List.of("File", "Edit", "Special", "Calcs"), menus);
        assertNotNull(item("Special", "Histogram"));
        // Seven toolbar buttons, in the order listed on button().
        assertEquals(7, ((JPanel) bar(BorderLayout.EAST)).getComponentCount());
        assertEquals("Plot of Cos", frame.getTitle());
        assertEquals("Set 0", plot.getLegendPanel().getLegend(0));
        assertSame(frame.getPlotArea(), plot.getLegendPanel().getParent());
    }

    @Test
    public void saveAsSaveAndOpenRoundTrip() throws Exception {
        File xml = new File(dir, "plot.xml");
        // SaveAs keeps the current filter, and afterwards the frame title becomes the saved file's
        // name.
        choose(item("File", "SaveAs"), -1, xml);
        assertEquals("plot.xml", frame.getTitle());
        onEdt(() -> plot.setTitle("Saved again"));
        // Save writes to the same file without a chooser, this time carrying the new title.
        onEdt(item("File", "Save")::doClick);
        // Clearing the plot and adding an unrelated point ensure that the values checked next come
        // from the file.
        onEdt(() -> { plot.clear(true); plot.addPoint(0, 5, 5, false); });
        choose(item("File", "Open"), -1, xml);
        assertEquals("Saved again", plot.getTitle());
        assertEquals("X", plot.getXLabel());
        assertArrayEquals(new double[] { 0, 99 }, plot.getXRange(), 0);
        assertArrayEquals(new double[] { -1, 1 }, plot.getYRange(), 0);
        Vector<?> points = (Vector<?>) plot.getPoints().get(0);
        assertEquals(100, points.size());
        // y is compared at float precision, so point 7 is expected to equal cos(7π/25) rounded to
        // a float.
        assertEquals((float) Math.cos(Math.PI * 7 / 25), ((PlotPoint) points.get(7)).y, 0);
        // A file that is not PlotML is refused with a dialog.
        File text = new File(dir, "notplotml.txt");
        Files.writeString(text.toPath(), "0, 1\n");
        JFileChooser fc = (JFileChooser) dialogOf(item("File", "Open"));
        onEdt(() -> { fc.setSelectedFile(text); fc.approveSelection(); });
        // Reading the text file fails, and this loop polls for up to about five seconds for the
        // option pane that reports it.
        JOptionPane error = null;
        for (int n = 0; n < 50 && error == null; n++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) error = find((JDialog) w, JOptionPane.class, new ArrayList<>()).get(0);
            }
        }
        assertTrue(error.getMessage().toString().startsWith("Error reading input"));
        JOptionPane shown = error;
        // Setting OK_OPTION closes the modal error pane, which frees the event thread again.
        onEdt(() -> shown.setValue(JOptionPane.OK_OPTION));
    }

    @Test
    public void exportWritesTheChosenFormatAddingTheEnding() throws Exception {
        // Names given without an ending get the ending of the chosen format, giving p.eps and then
        // p.csv; q.jpg already has its ending.
        choose(button(1), 0, new File(dir, "p"));
        choose(item("File", "Export"), 1, new File(dir, "p"));
        choose(item("File", "Export"), 2, new File(dir, "q.jpg"));
        List<String> eps = Files.readAllLines(new File(dir, "p.eps").toPath());
        assertEquals("%!PS-Adobe-3.0 EPSF-3.0", eps.get(0));
        // The bounding box has to match the plot's on-screen size.
        assertEquals("%%BoundingBox: 0 0 " + plot.getWidth() + " " + plot.getHeight(), eps.get(1));
        List<String> csv = Files.readAllLines(new File(dir, "p.csv").toPath());
        // 100 lines for 100 points, so there is no header line; the second line holds x = 1 and
        // cos(π/25) at float precision, printed as a double.
        assertEquals(100, csv.size());
        assertEquals("1.0," + (double) (float) Math.cos(Math.PI / 25), csv.get(1));
        BufferedImage jpg = ImageIO.read(new File(dir, "q.jpg"));
        assertEquals(plot.getWidth(), jpg.getWidth());
        assertEquals(plot.getHeight(), jpg.getHeight());
    }

    @Test
    public void printDrawsPageZeroOnly() {
        // A 612 by 792 image, matching the Letter-sized paper that a default PageFormat uses.
        BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
        PageFormat format = new PageFormat();
        assertEquals(Printable.PAGE_EXISTS, plot.print(page.getGraphics(), format, 0));
        int red = 0;
        // More than 100 pure red pixels are taken as evidence that page 0 carried the drawn data.
        for (int x = 0; x < 612; x++) for (int y = 0; y < 792; y++) if (page.getRGB(x, y) == 0xffff0000) red++;
        assertTrue(red > 100);
        // Any page index past 0 reports NO_SUCH_PAGE.
        assertEquals(Printable.NO_SUCH_PAGE, plot.print(page.getGraphics(), format, 1));
    }

    @Test
    public void closeDisposesTheWindowsItOpened() throws Exception {
        onEdt(item("Special", "Histogram")::doClick);
        // Button 3 opens the format dialog.
        onEdt(button(3)::doClick);
        Formatter formatter = plot.getFormatter();
        assertTrue(plot._histogramFrame.isShowing() && formatter.isShowing());
        onEdt(item("File", "Close")::doClick);
        // Close must dispose the frame, the histogram frame and the formatter, so that none of
        // them stays displayable.
        assertFalse(frame.isDisplayable() || plot._histogramFrame.isDisplayable() || formatter.isDisplayable());
    }

    @Test
    public void formatChangesUndoesAndDismisses() throws Exception {
        onEdt(button(3)::doClick);
        Formatter formatter = plot.getFormatter();
        // Choosing Format again while the formatter is open reuses the same formatter.
        onEdt(item("Edit", "Format")::doClick);
        assertSame(formatter, plot.getFormatter());
        // The first text field is taken as the title field, and postActionEvent applies its text
        // as pressing Enter would.
        JTextField title = find(formatter.getContentPane(), JTextField.class, new ArrayList<>()).get(0);
        onEdt(() -> { title.setText("Changed"); title.postActionEvent(); });
        assertEquals("Changed", plot.getTitle());
        List<JButton> buttons = find(formatter.getContentPane(), JButton.class, new ArrayList<>());
        // The first button undoes the title change in both the plot and the field. The second
        // button dismisses the formatter and clears the plot's reference to it.
        click(buttons.get(0));
        assertEquals("Plot of Cos", plot.getTitle());
        assertEquals("Plot of Cos", title.getText());
        click(buttons.get(1));
        assertNull(plot.getFormatter());
        assertFalse(formatter.isDisplayable());
    }

    @Test
    public void specialMenuAndButtonsFillResetLegendClear() throws Exception {
        // A point at x = 120, y = 2 lies outside the current ranges, and the x range is then
        // narrowed, so fill has something to widen.
        onEdt(() -> { plot.addPoint(0, 120, 2, true); plot.setXRange(10, 50); });
        // Button 5 fills, so the ranges grow to fit the data: x runs from 0 to 120 and y from -1
        // to 2.
        onEdt(button(5)::doClick);
        assertArrayEquals(new double[] { 0, 120 }, plot.getXRange(), 0);
        assertArrayEquals(new double[] { -1, 2 }, plot.getYRange(), 0);
        // Reset axes brings x back to 0..99 even though the point at 120 is still present, so it
        // restores the starting range rather than fitting the data.
        onEdt(item("Special", "Reset axes")::doClick);
        assertArrayEquals(new double[] { 0, 99 }, plot.getXRange(), 0);
        // Button 4 hides the legend, and the Legend item shows this by being unchecked; clicking
        // the item puts the legend back in the plot area.
        onEdt(button(4)::doClick);
        assertNull(plot.getLegendPanel().getParent());
        AbstractButton legend = item("Special", "Legend");
        assertFalse(legend.isSelected());
        onEdt(legend::doClick);
        assertSame(frame.getPlotArea(), plot.getLegendPanel().getParent());
        onEdt(item("Special", "Clear")::doClick);
        assertEquals(0, plot.getNumDataSets());
    }

    @Test
    public void legendClickTogglesSelection() throws Exception {
        // The first legend label belongs to data set 0, which starts out selected.
        JLabel label = (JLabel) plot.getLegendPanel()._legends.get(0);
        // Each click toggles the selection: a deselected label turns plain on light grey, and a
        // selected one turns bold on white.
        click(label);
        assertFalse(plot.isSelected(0));
        assertEquals(Font.PLAIN, label.getFont().getStyle());
        assertEquals(Color.lightGray, label.getBackground());
        click(label);
        assertTrue(plot.isSelected(0));
        assertEquals(Font.BOLD, label.getFont().getStyle());
        assertEquals(Color.WHITE, label.getBackground());
    }

    void drag(int x0, int y0, int x1, int y1) throws Exception {
        // A press, a drag to the midpoint, a drag to the end and a release, each sent in its own
        // event-thread round trip.
        int[][] steps = { { MouseEvent.MOUSE_PRESSED, x0, y0 }, { MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2 },
                { MouseEvent.MOUSE_DRAGGED, x1, y1 }, { MouseEvent.MOUSE_RELEASED, x1, y1 } };
        for (int[] s : steps) {
            // BUTTON1_DOWN_MASK is the extended modifier for a held left button.
            onEdt(() -> plot.dispatchEvent(new MouseEvent(plot, s[0], 0, InputEvent.BUTTON1_DOWN_MASK,
                    s[1], s[2], 1, false, MouseEvent.BUTTON1)));
        }
    }

    @Test
    public void draggedBoxSelectsPointsIsBlueAndTellsListeners() throws Exception {
        List<Box> told = new ArrayList<>();
        // Each completed box is passed to this listener and recorded in told.
        plot.addBoxListener(told::add);
        // x 9.5 to 40.5 above y -0.03 holds the cosine at 10, 11, 12 and 38, 39, 40.
        drag(plot.xPos(9.5), plot._uly, plot.xPos(40.5), plot.yPos(-0.03));
        List<Double> in = new ArrayList<>();
        // inTheBox is asked point by point, so the collected x values follow the order of the
        // data.
        for (Object p : (Vector<?>) plot.getPoints().get(0)) if (plot.inTheBox((PlotPoint) p)) in.add(((PlotPoint) p).x);
        assertEquals(List.of(10.0, 11.0, 12.0, 38.0, 39.0, 40.0), in);
        assertEquals(1, told.size());
        BufferedImage image = new BufferedImage(plot.getWidth(), plot.getHeight(), BufferedImage.TYPE_INT_RGB);
        onEdt(() -> plot.paint(image.getGraphics()));
        // The pixel on the box's left edge at y = 0.5, which lies inside the box, must be painted
        // Color.BLUE.
        assertEquals(Color.BLUE.getRGB(), image.getRGB(told.get(0).getXMin(), plot.yPos(0.5)));
        // A drag of 5 pixels or less keeps no box.
        drag(100, 100, 104, 120);
        assertFalse(plot._box.exists());
        // With no box kept, the listeners are not told again, so the count stays at 1.
        assertEquals(1, told.size());
    }
}
