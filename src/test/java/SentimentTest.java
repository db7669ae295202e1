/*
 * Writes three synthetic price tables once, opens a fresh Sentiment window per test with CC
 * chosen, and checks the price, on-balance-volume and quality plots, the date ticks, the date
 * picker, the Analyze button and the hover readout on the price plot. Rows are consecutive days
 * from START, so day turns a date into the row index that the plots use as x. Buttons and labels
 * are found by walking the component tree, and each action runs on the event thread before its
 * effects are read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.DebugGraphics;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import ptolemy.plot.NIFPlot;
import ptolemy.plot.PlotBox;
import ptolemy.plot.PlotPoint;

/** J1-J4: the Sentiment window on daily tables from 2008-01-01 (one 2006 row first, dropped). */
public class SentimentTest {
	static final LocalDate START = LocalDate.of(2008, 1, 1);
	/**
	 * SPIKE is a row forced to a close of 321.5, giving the hover test a point with a known value.
	 */
	static final int ROWS = 2200, SPIKE = 1200;
	static double[] close = new double[ROWS], obv = new double[ROWS];
	JFrame frame;

	@BeforeClass
	public static void tables() throws Exception {
		File dir = new File("C:/Sentiment");
		dir.mkdirs();
		for (File f : dir.listFiles()) f.delete();
		for (String t : new String[] {"AA", "BB", "CC"}) {
			// close and obv are overwritten for each ticker, so they end holding CC's series.
			Random r = new Random(t.hashCode());
			double x = 50;
			try (PrintWriter w = new PrintWriter(new File(dir, "table_" + t + ".csv"))) {
				w.println("20061229," + t + ",1,1,1,1,1");
				for (int i = 0; i < ROWS; i++) {
					x *= Math.exp(r.nextGaussian() * 0.02);
					// Only the written close is replaced; the walk x goes on unchanged, so the
					// next row returns to it.
					close[i] = i == SPIKE ? 321.5 : Math.round(x * 100) / 100.0;
					// On-balance volume adds the row's volume (1000 + i) on an up close, subtracts
					// it on a down close and keeps the sum on an unchanged one; row 0 is 0.
					obv[i] = i == 0 ? 0 : obv[i - 1] + Math.signum(close[i] - close[i - 1]) * (1000 + i);
					w.println(START.plusDays(i).format(DateTimeFormatter.BASIC_ISO_DATE) + "," + t
							+ ",1,2,0.5," + close[i] + "," + (1000 + i));
				}
			}
		}
	}

	static int day(int y, int m, int d) {
		return (int) ChronoUnit.DAYS.between(START, LocalDate.of(y, m, d));
	}

	/** Opens the window and chooses CC, the last table written (close and obv hold its values). */
	void open() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame("Sentiment");
			Sentiment s = new Sentiment();
			frame.setContentPane(s);
			frame.pack();
			frame.setVisible(true);
			assertEquals(3, s.stockPicker.getItemCount());
			s.stockPicker.setSelectedItem("CC");
		});
		// Runs after anything the selection queued, so the plots are filled before the test reads
		// them.
		SwingUtilities.invokeAndWait(() -> { });
	}

	@After
	public void dispose() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	static Vector<PlotPoint> points(NIFPlot plot, int set) {
		return (Vector<PlotPoint>) plot.getPoints().get(set);
	}

	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component k : c.getComponents()) {
			// Matches a component of the type whose name is text, or a button whose label is text;
			// the search is depth first and returns the first match, or null.
			if (type.isInstance(k) && (text.equals(k.getName()) || k instanceof AbstractButton
					&& text.equals(((AbstractButton) k).getText())))
				return type.cast(k);
			T found = k instanceof Container ? find((Container) k, type, text) : null;
			if (found != null) return found;
		}
		return null;
	}

	static void click(Container c, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> find(c, AbstractButton.class, text).doClick());
	}

	/** Runs the action on the event thread and returns what the price plot's DebugGraphics drew. */
	static String log(Runnable action) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Only drawing done while action runs is logged; logging is switched off afterwards so
		// later paints add nothing.
		DebugGraphics.setLogStream(new PrintStream(out, true));
		Sentiment.pricePlot.setDebugGraphicsOptions(DebugGraphics.LOG_OPTION);
		SwingUtilities.invokeAndWait(action);
		Sentiment.pricePlot.setDebugGraphicsOptions(DebugGraphics.NONE_OPTION);
		return out.toString();
	}

	private static void assertRange(int first, int last) {
		for (NIFPlot plot : new NIFPlot[] {Sentiment.pricePlot, Sentiment.obvPlot}) {
			Vector<PlotPoint> p = points(plot, 0);
			// Each plot must hold one point per row from first to last, with x equal to the row
			// index and the x range padded by one row at each end.
			assertEquals(last - first + 1, p.size());
			assertEquals(first, p.get(0).x, 0);
			assertEquals(last, p.lastElement().x, 0);
			assertEquals(first - 1, plot.getXRange()[0], 0);
			assertEquals(last + 1, plot.getXRange()[1], 0);
		}
	}

	@Test
	public void choosingATickerDrawsItsPriceObvAndQualityWithDateTicks() throws Exception {
		open();
		// Start 8/3/09: the range starts on the next day, and the first point is the day after.
		int first = day(2009, 8, 5), last = day(2013, 8, 1);
		assertRange(first, last);
		assertEquals(close[first], points(Sentiment.pricePlot, 0).get(0).y, 0);
		assertEquals(obv[last], points(Sentiment.obvPlot, 0).lastElement().y, 0);
		// Qualities every 17 rows from ROWS-201 down to 601, all of them whatever the range.
		assertEquals((ROWS - 201 - 601) / 17 + 1, points(Sentiment.qualityPlot, 0).size());
		assertEquals(ROWS - 201, points(Sentiment.qualityPlot, 1).get(0).x, 0);
		assertEquals(Color.GREEN, Sentiment.qualityPlot.getColor(0));
		assertEquals(Color.BLUE, Sentiment.qualityPlot.getColor(1));
		// Year ticks sit on the first day of a year and carry the year; month ticks sit on the
		// first of a month and carry its number, so January shows the year, not 1.
		Vector<?> labels = field("_xticklabels"), ticks = field("_xticks");
		assertEquals(day(2010, 1, 1), (Double) ticks.get(labels.indexOf("2010")), 0);
		assertEquals(day(2009, 9, 1), (Double) ticks.get(labels.indexOf("9")), 0);
		assertTrue(labels.containsAll(List.of("2011", "2012", "2013", "12")));
		assertTrue(!labels.contains("2009") && !labels.contains("1"));
	}

	static Vector<?> field(String name) throws Exception {
		Field f = PlotBox.class.getDeclaredField(name); // the ticks have no getter
		f.setAccessible(true);
		return (Vector<?>) f.get(Sentiment.pricePlot);
	}

	@Test
	public void datePickerWritesThePickedDayIntoItsField() throws Exception {
		open();
		// Each case gives the button that opens the picker, the month the picker must show, the
		// day button to press, and the text expected in the field.
		String[][] cases = {{"Start Date", "August 2009", "15", "8/15/09"}, {"End Date", "August 2013", "2", "8/2/13"}};
		for (String[] c : cases) {
			click(frame, c[0]);
			Window picker = null;
			// Only a picker that is currently showing is taken.
			for (Window w : Window.getWindows())
				if ("DatePicker".equals(w.getName()) && w.isShowing()) picker = w;
			assertEquals(c[1], find(picker, JLabel.class, "monthLabel").getText());
			click(picker, "day" + c[2]);
		}
		assertEquals("8/15/09", Sentiment.startDateTextField.getText());
		assertEquals("8/2/13", Sentiment.endDateTextField.getText());
		Calendar picked = Calendar.getInstance();
		picked.setTime(Sentiment.sdf.parse(Sentiment.startDateTextField.getText()));
		assertEquals(2009, picked.get(Calendar.YEAR));
		assertEquals(15, picked.get(Calendar.DATE));
	}

	@Test
	public void analyzeRedrawsForTheTypedDatesAndAnUnparsableEndIsToday() throws Exception {
		open();
		Sentiment.startDateTextField.setText("1/1/10");
		Sentiment.endDateTextField.setText("6/30/11");
		click(frame, "Analyze");
		// The range begins two rows after the typed start: one row for the range start, one more
		// for the first point.
		assertRange(day(2010, 1, 3), day(2011, 6, 30));
		// An empty end date does not parse, so the end falls back to today, past the last row, and
		// the plots stop at the last row.
		Sentiment.endDateTextField.setText("");
		click(frame, "Analyze");
		assertRange(day(2010, 1, 3), ROWS - 1);
	}

	@Test
	public void priceReadoutShowsTheNearestCloseAndDate() throws Exception {
		open();
		NIFPlot plot = Sentiment.pricePlot;
		// Painting lays out the plot area, which xPos and yPos read.
		SwingUtilities.invokeAndWait(() -> plot.paintImmediately(0, 0, plot.getWidth(), plot.getHeight()));
		// The cursor sits 4 pixels right of and 6 below the spike, so the readout must snap to the
		// nearest close.
		int px = plot.xPos(SPIKE), py = plot.yPos(321.5), x = px + 4, y = py + 6;
		String drawn = log(() -> plot.dispatchEvent(
				new MouseEvent(plot, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false)));
		String date = START.plusDays(SPIKE).format(DateTimeFormatter.ofPattern("M/d/yyyy"));
		assertTrue(drawn, drawn.contains("Filling oval: java.awt.Rectangle[x=" + (px - 5) + ",y=" + (py - 5)));
		assertTrue(drawn.contains("Drawing string: \"321.5\" at: java.awt.Point[x=" + px + ",y=" + (y - 6) + "]"));
		assertTrue(drawn, drawn.contains("Drawing string: \"" + date + "\" at: java.awt.Point[x=" + (px - 5)
				+ ",y=" + plot._xAxisLabelYcoord + "]"));
	}
}
