/*
 * Tests the tank-level programs and the sample plots end to end. The tank test writes a binary log
 * with one reading per minute and runs NIFPlot.main. It checks both the JPEG that main writes and
 * a plot rebuilt from the same log. The application tests start NIFPlotMLApplication with no
 * arguments, where it reads the last day from the JDBC database named by the nifplot.jdbc.url
 * property, or with a PlotML file. The last test fills one NIFPlot with each sample in turn;
 * results are read back as PlotML text through plotML, and windows are found by their titles.
 */
package ptolemy.plot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.Test;

import ptolemy.plot.plotml.NIFPlotMLApplication;

/** J22-J25: tank log to JPEG, database levels, the PlotML application and the sample plots. */
public class TankSamplesTest {

    /** Runs what deferIfNecessary handed to the event thread. */
    static void waitForEDT() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
    }

    static Vector points(Plot plot, int dataset) {
        return (Vector) plot.getPoints().elementAt(dataset);
    }

    static PlotPoint point(Plot plot, int dataset, int i) {
        return (PlotPoint) points(plot, dataset).elementAt(i);
    }

    /**
     * The plot writes itself as PlotML, and the bytes are decoded with the platform's default
     * charset.
     */
    static String plotML(PlotBox plot) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        plot.write(out);
        return out.toString();
    }

    /** The plot of the last showing window with this title. */
    static Plot plotOf(String title) {
        Plot plot = null;
        // A later matching frame replaces an earlier one; if no window matches, the test fails
        // with the title as the message.
        for (Frame frame : Frame.getFrames()) {
            if (frame.isShowing() && title.equals(frame.getTitle())) {
                plot = (Plot) ((PlotFrame) frame).getPlotBox();
            }
        }
        assertNotNull(title, plot);
        return plot;
    }

    @Test
    public void tankLogIsPlottedTodayGreenYesterdayRedAndWrittenAsJpeg() throws Exception {
        long now = System.currentTimeMillis();
        // Shifting by 8 hours before taking the remainder of a day gives the time of day at UTC-8.
        // For example, 10:30 there leaves 630 minutes, so minOfDay is 630.
        long midnight = now - (now - 28800000L) % 86400000L; // UTC-8, as the logger
        int minOfDay = (int) ((now - midnight) / 60000L);
        File repo = new File("/home/RO/repo");
        repo.getParentFile().mkdirs();
        // Deleting the log first makes sure the first run finds no repo file.
        repo.delete();
        NIFPlot.main(new String[0]); // no repo file: the error is printed, the empty plot written
        assertEquals(900, ImageIO.read(new File("/home/RO/out.jpg")).getWidth());
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(repo))) {
            // 1440 records, one a minute, each a second past its minute. Minutes up to the current
            // one fall today with level 850, and the remaining minutes fall yesterday with level
            // 900.
            for (int i = 0; i < 1440; i++) {
                boolean today = i <= minOfDay;
                // Each record is a big-endian long time in milliseconds followed by a four-byte
                // float level.
                out.writeLong((today ? midnight : midnight - 86400000L) + i * 60000L + 1000);
                out.writeFloat(today ? 850 : 900);
            }
        }
        NIFPlot.main(new String[0]);
        BufferedImage jpeg = ImageIO.read(new File("/home/RO/out.jpg"));
        assertEquals(900, jpeg.getWidth());
        assertEquals(300, jpeg.getHeight());
        int green = 0, red = 0;
        for (int x = 0; x < 900; x++) {
            for (int y = 0; y < 300; y++) {
                Color c = new Color(jpeg.getRGB(x, y));
                // A channel counts as green or red only if it exceeds both other channels by 60,
                // which allows for JPEG colour noise.
                green += c.getGreen() > c.getRed() + 60 && c.getGreen() > c.getBlue() + 60 ? 1 : 0;
                red += c.getRed() > c.getGreen() + 60 && c.getRed() > c.getBlue() + 60 ? 1 : 0;
            }
        }
        // Near midnight one day's line may be too short to see, so each colour count is required
        // only when its part of the day covers about 30 minutes or more.
        assertTrue("green " + green, minOfDay < 30 || green > 10);
        assertTrue("red " + red, minOfDay > 1410 || red > 10);

        NIFPlot plot = NIFPlot.createPlot(); // main left the repo file open
        int today = points(plot, 0).size(), yesterday = points(plot, 1).size();
        assertEquals(1440, today + yesterday, 1); // the minute may turn meanwhile
        assertEquals(850, point(plot, 0, today - 1).y, 0);
        assertEquals(900, point(plot, 1, 0).y, 0);
        // Yesterday's first record is minute minOfDay + 1, shown in hours; for a minOfDay of 630
        // that is 631 / 60, about 10.52.
        assertEquals((minOfDay + 1) / 60.0, point(plot, 1, 0).x, 0.02);
        assertArrayEquals(new double[] { 0, 24 }, plot.getXRange(), 0);
        // The ranges are fixed: a day from 0 to 24 hours and levels from 800 to 920.
        assertArrayEquals(new double[] { 800, 920 }, plot.getYRange(), 0);
        String ml = plotML(plot);
        assertTrue(ml.contains("<tick label=\"23\" position=\"23.0\"/>"));
        assertTrue(ml.contains("<tick label=\"920\" position=\"920.0\"/>"));
    }

    static int rowsOfLastDay() throws Exception {
        // Counts the rows of signals.rosystem that are newer than one day before the database's
        // now().
        try (Connection con = DriverManager.getConnection(
                System.getProperty("nifplot.jdbc.url"), "root", "PASSWORD");
                ResultSet rs = con.createStatement().executeQuery("select count(*) from "
                        + "signals.rosystem where time > Date_SUB(now(), INTERVAL 1 DAY)")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void applicationWithoutFilesShowsTheLastDayFromTheDatabase() throws Exception {
        // Rows are counted both before and after the application loads, and the plotted count must
        // fall between the two. This allows for rows ageing out of the last day while it reads.
        int before = rowsOfLastDay();
        NIFPlotMLApplication.main(new String[0]);
        waitForEDT();
        int after = rowsOfLastDay();
        assertTrue("seed signals.rosystem with stubs/TankLogger.java", after > 0);
        Plot plot = plotOf("WaterLevel");
        int plotted = points(plot, 0).size();
        assertTrue(plotted + " rows", plotted <= before && plotted >= after);
        String ml = plotML(plot);
        assertTrue(ml.contains("<xTicks>") && ml.contains("<yTicks>"));
    }

    @Test
    public void applicationReadsThePlotMLFilesNamedOnTheCommandLine() throws Exception {
        File file = new File("levels.plotml");
        try (PrintWriter out = new PrintWriter(file)) {
            // Two data sets: an m point begins a new, unconnected line, and a p point joins the
            // point before it.
            out.println("<plot><title>Levels</title><xRange min=\"0\" max=\"24\"/>"
                    + "<xTicks><tick label=\"noon\" position=\"12\"/></xTicks>"
                    + "<dataset name=\"Day\"><m x=\"1\" y=\"850\"/><p x=\"2\" y=\"860\"/></dataset>"
                    + "<dataset name=\"Night\"><m x=\"3\" y=\"870\"/></dataset></plot>");
        }
        NIFPlotMLApplication.main(new String[] { file.getPath() });
        // The window is titled with the file name, while the plot keeps the file's title element.
        Plot plot = plotOf("levels.plotml");
        assertEquals("Levels", plot.getTitle());
        assertArrayEquals(new double[] { 0, 24 }, plot.getXRange(), 0);
        assertEquals(2, plot.getNumDataSets());
        assertEquals("Night", plot.getLegend(1));
        assertFalse(point(plot, 0, 0).connected);
        assertTrue(point(plot, 0, 1).connected);
        assertEquals(860, point(plot, 0, 1).y, 0);
        // Tick positions are written back as doubles, so 12 becomes 12.0.
        assertTrue(plotML(plot).contains("<tick label=\"noon\" position=\"12.0\"/>"));
    }

    @Test
    public void samplePlotsFillTheirDataSets() throws Exception {
        NIFPlot plot = new NIFPlot();
        // The application window is built around this plot on the event thread before the samples
        // fill it.
        SwingUtilities.invokeAndWait(() -> new NIFPlotMLApplication(plot, new String[0]).setVisible(true));
        plot.samplePloty();
        waitForEDT();
        assertEquals("OSP P31 Tank Level", plot.getTitle());
        assertEquals(49, points(plot, 0).size());

        plot.samplePlotz();
        waitForEDT();
        assertEquals(10, plot.getNumDataSets());
        assertEquals(101, points(plot, 9).size());
        // Point 100 of the tenth set must equal 0.5·cos(100π/65) to within 1e-12.
        assertEquals(0.5 * Math.cos(100 * Math.PI / 65.0), point(plot, 9, 100).y, 1e-12);
        assertArrayEquals(new double[] { -4, 4 }, plot.getYRange(), 0);
        // The tick position is written as Java's double text for -π.
        assertTrue(plotML(plot).contains("<tick label=\"-PI\" position=\"" + -Math.PI + "\"/>"));

        // samplePlotx replaces the earlier sets, leaving one set of 101 points drawn as dots that
        // starts at (3, 5).
        plot.samplePlotx();
        waitForEDT();
        assertEquals(1, plot.getNumDataSets());
        assertEquals(101, points(plot, 0).size());
        assertEquals("dots", plot.getMarksStyle());
        assertEquals(3.0, point(plot, 0, 0).x, 0);
        assertEquals(5.0, point(plot, 0, 0).y, 0);

        // samplePlotw and DBPlot's samplePloty are each expected to open a Plot of Cos window, so
        // two showing windows of 100 cosine points are counted.
        plot.samplePlotw();
        new DBPlot().samplePloty();
        waitForEDT();
        int windows = 0;
        for (Frame frame : Frame.getFrames()) {
            if (frame.isShowing() && frame.getTitle().equals("Plot of Cos")) {
                Plot cos = (Plot) ((PlotFrame) frame).getPlotBox();
                assertEquals(100, points(cos, 0).size());
                assertArrayEquals(new double[] { -1, 1 }, cos.getYRange(), 1e-6);
                windows++;
            }
        }
        assertEquals(2, windows);
    }
}
