/*
 * Writes four synthetic price tables, runs Backtest.main once with standard output captured, then
 * checks the quality/performance scatter, its bucket averages and statistics labels, hover and
 * click picking, and box selection with Up/Down stepping against values recomputed here from the
 * same closes. Every test reads the static state that start leaves in Backtest, so Backtest.main
 * must finish before any test runs.
 */
import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.commons.math3.stat.correlation.Covariance;
import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;
import org.junit.BeforeClass;
import org.junit.Test;

import ptolemy.plot.PlotPoint;

/** Backtest.main on four 1200-row tables written here (24 qualities each, sampled on the same days). */
public class BacktestTest {
	static final String[] TICKERS = { "TA", "TB", "TC", "TD" };
	static final int ROWS = 1200;
	static double[][] close = new double[TICKERS.length][ROWS];
	static String out;

	@BeforeClass
	public static void start() throws Exception {
		// Every file in the table directory is deleted first, so Backtest sees only these four
		// tables.
		File dir = new File("C:/Sentiment");
		dir.mkdirs();
		for (File f : dir.listFiles()) f.delete();
		Random rnd = new Random(7);
		for (int s = 0; s < TICKERS.length; s++) {
			try (PrintWriter w = new PrintWriter(new File(dir, "table_" + TICKERS[s] + ".csv"))) {
				double c = 50;
				for (int i = 0; i < ROWS; i++) {
					// Each close is the previous one times a lognormal step, rounded to cents; the
					// rounded value is both stored and written, so the test and Backtest work from
					// identical numbers.
					c = close[s][i] = Math.round(c * Math.exp(rnd.nextGaussian() * 0.02) * 100) / 100.0;
					w.println(LocalDate.of(2007, 1, 1).plusDays(i).format(DateTimeFormatter.BASIC_ISO_DATE)
							+ "," + TICKERS[s] + "," + c + ",0,0," + c + ",1000");
				}
			}
		}
		// The captured output is what the statistics test checks for the correlation line.
		PrintStream stdout = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		Backtest.main(new String[0]);
		System.setOut(stdout);
		out = buf.toString();
		// Paints once on the event thread before any test converts data values to pixels with xPos
		// and yPos.
		onEdt(() -> Backtest.plot.paint(Backtest.plot.getGraphics()));
	}

	/**
	 * The second, empty invokeAndWait returns only after anything r queued on the event thread has
	 * also run, because the queue runs tasks in order.
	 */
	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		SwingUtilities.invokeAndWait(() -> { });
	}

	static void mouse(int id, int x, int y) throws Exception {
		onEdt(() -> Backtest.plot.dispatchEvent(new MouseEvent(Backtest.plot, id, 0,
				InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	/**
	 * A press, one drag step at the midpoint, a drag to the end and a release: the sequence the
	 * tests use to draw a selection box.
	 */
	static void drag(int x0, int y0, int x1, int y1) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x0, y0);
		mouse(MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2);
		mouse(MouseEvent.MOUSE_DRAGGED, x1, y1);
		mouse(MouseEvent.MOUSE_RELEASED, x1, y1);
	}

	/** Avg, Avg(Top 20%) and Ratio of {q.max, P} pairs, formatted as the labels show them. */
	static String[] stats(List<double[]> qp) {
		// Top 20% means points whose quality lies strictly above 80% of the way from the lowest to
		// the highest quality, not a fifth of the points; for qualities 0 to 10 the cut is 8, so
		// only 9 and 10 count. If all qualities are equal, n stays 0 and the last two values are
		// NaN.
		double total = 0, min = Double.MAX_VALUE, max = -Double.MAX_VALUE, top = 0;
		int n = 0;
		for (double[] p : qp) { total += p[1]; min = Math.min(min, p[0]); max = Math.max(max, p[0]); }
		for (double[] p : qp) if (p[0] > min + 0.8 * (max - min)) { top += p[1]; n++; }
		double avg = total / qp.size();
		return new String[] { Backtest.pnf.getFormatted(avg), Backtest.pnf.getFormatted(top / n),
				Backtest.pnf.getFormatted(top / n / avg) };
	}

	@Test
	public void populateCentresEachDayAndFillsStatistics() {
		List<double[]> qp = new ArrayList<>();
		// Samples run every 17 rows from row 999 down to row 608, 24 per ticker; each needs 601
		// earlier daily moves and 200 later rows.
		for (int cur = ROWS - 201; cur > 600; cur -= 17) {
			double[] q = new double[TICKERS.length], p = new double[TICKERS.length];
			double mq = 0, mp = 0;
			for (int s = 0; s < TICKERS.length; s++) {
				double var = 0;
				for (int i = cur - 600; i <= cur; i++)
					var += Math.abs(Math.log10(close[s][i]) - Math.log10(close[s][i - 1]));
				q[s] = (Math.log10(close[s][cur]) - Math.log10(close[s][cur - 200])) / (200 * var);
				p[s] = (close[s][cur + 200] - close[s][cur]) / close[s][cur];
				mq += q[s] / TICKERS.length;
				mp += p[s] / TICKERS.length;
			}
			// Each value is centred on that day's mean over the four tickers, so the 96 pairs
			// average to zero in both coordinates.
			for (int s = 0; s < TICKERS.length; s++) qp.add(new double[] { q[s] - mq, p[s] - mp });
		}
		Vector<?> sets = Backtest.plot.getPoints();
		assertEquals(qp.size(), ((Vector<?>) sets.get(1)).size());
		assertEquals(qp.size(), Backtest.qPoints.size());
		Backtest b = Backtest.backtest;
		// Centred performances average to zero, so only Avg(Top 20%) carries information.
		assertEquals(0, Double.parseDouble(b.avgTextField.getText()), 1e-9);
		assertEquals(stats(qp)[1], b.avgTop20.getText());
		assertNotEquals("N/A", b.ratio.getText());
		double[] Q = new double[qp.size()], P = new double[qp.size()];
		double minQ = Double.MAX_VALUE, maxQ = -Double.MAX_VALUE;
		for (int i = 0; i < Q.length; i++) {
			Q[i] = qp.get(i)[0]; P[i] = qp.get(i)[1];
			minQ = Math.min(minQ, Q[i]); maxQ = Math.max(maxQ, Q[i]);
		}
		assertEquals(Backtest.pnf.getFormatted(new PearsonsCorrelation().correlation(P, Q)),
				b.correlationTextField.getText());
		assertEquals(Backtest.pnf.getScientificFormatted(new Covariance().covariance(P, Q)),
				b.covarianceTextField.getText());
		assertTrue(out, out.startsWith("Correlation ") && out.contains(" Covariance "));
		Vector<?> green = (Vector<?>) sets.get(0);
		assertEquals(20, green.size());
		// Green set: 20 buckets of equal quality width, each point at its bucket's centre with the
		// mean performance of the qualities inside, both bucket ends included.
		double w = (maxQ - minQ) / 20;
		for (int k = 0; k < 20; k++) {
			double lo = minQ + k * w, sum = 0;
			int n = 0;
			for (int i = 0; i < Q.length; i++) if (lo <= Q[i] && Q[i] <= lo + w) { sum += P[i]; n++; }
			PlotPoint pt = (PlotPoint) green.get(k);
			assertEquals(lo + w / 2, pt.x, 1e-12);
			assertEquals(sum / n, pt.y, 1e-9);
		}
	}

	/** The point with the highest performance, hovered 2 pixels off, then clicked. */
	@Test
	public void hoverRingsNearestPointAndClickShowsItsStock() throws Exception {
		QPoint top = Backtest.qPoints.get(0);
		for (QPoint p : Backtest.qPoints) if (p.P > top.P) top = p;
		BacktestCursorListener btcl = null;
		for (Object l : Backtest.plot.getMouseMotionListeners())
			if (l instanceof BacktestCursorListener) btcl = (BacktestCursorListener) l;
		// Pixel of the best point, from its maximum quality and its performance; hovering 2 pixels
		// off on either side must still find it.
		int x = Backtest.plot.xPos(top.q.max), y = Backtest.plot.yPos(top.P);
		mouse(MouseEvent.MOUSE_MOVED, x + 2, y + 2);
		assertSame(top, btcl.currentQPoint);
		assertSame(top, btcl.findNearestQPoint2XY(x - 2, y + 1));

		mouse(MouseEvent.MOUSE_CLICKED, x + 2, y + 2);
		// Lets the work the click queued for the Sentiment window finish before its fields are
		// read.
		onEdt(() -> { });
		assertSame(top, Sentiment.currentQPoint);
		assertEquals(top.ticker, Backtest.sentiment.stockPicker.getSelectedItem());
		assertEquals("1/1/2007", Sentiment.startDateTextField.getText());
		assertEquals(Sentiment.dateToString(Sentiment.currentStock.data.get(ROWS - 1).date),
				Sentiment.endDateTextField.getText());
		Vector<?> magenta = (Vector<?>) Sentiment.pricePlot.getPoints().get(2);
		assertEquals(top.q.currentIndex, ((PlotPoint) magenta.get(0)).x, 0);
		assertEquals(top.q.baseOfMaxIndex, ((PlotPoint) magenta.get(2)).x, 0);
	}

	/** Upper right quadrant of the data: Q above 0 and P above 0. */
	@Test
	public void boxSelectsPointsAndUpDownStepThroughThem() throws Exception {
		Backtest b = Backtest.backtest;
		onEdt(() -> b.downButton.doClick());
		assertEquals("", b.selectedQPoint.getText());

		// The box runs from the pixel of quality 0 and performance 0 to 300 pixels right and 300
		// up, since screen y grows downward.
		int x0 = Backtest.plot.xPos(0), y1 = Backtest.plot.yPos(0), x1 = x0 + 300, y0 = y1 - 300;
		drag(x0, y1, x1, y0);
		Vector<QPoint> sel = Backtest.selectedQPoints;
		assertTrue(sel.size() > 1 && sel.size() < Backtest.qPoints.size());
		List<double[]> qp = new ArrayList<>();
		for (QPoint p : Backtest.qPoints) {
			int px = Backtest.plot.xPos(p.q.max), py = Backtest.plot.yPos(p.P);
			// Points more than a pixel inside must be selected and points more than a pixel
			// outside must not; those within a pixel of an edge may go either way.
			if (px > x0 + 1 && px < x1 - 1 && py > y0 + 1 && py < y1 - 1) assertTrue(sel.contains(p));
			if (px < x0 - 1 || px > x1 + 1 || py < y0 - 1 || py > y1 + 1) assertFalse(sel.contains(p));
			if (sel.contains(p)) qp.add(new double[] { p.q.max, p.P });
		}
		assertArrayEquals(stats(qp), new String[] { b.avgSelected.getText(),
				b.avgSelectedTop20.getText(), b.ratioSelected.getText() });

		int last = sel.size() - 1;
		// The first Down picks the first selected point and each further Down moves one on; last +
		// 2 clicks overshoot by one, so the index must stop at the last point instead of wrapping.
		for (int i = 0; i <= last + 1; i++) onEdt(() -> b.downButton.doClick());
		assertEquals(sel.get(last).toString(), b.selectedQPoint.getText());
		assertSame(sel.get(last), Sentiment.currentQPoint);
		onEdt(() -> b.upButton.doClick());
		assertSame(sel.get(last - 1), Sentiment.currentQPoint);
		for (int i = 0; i <= last; i++) onEdt(() -> b.upButton.doClick());
		assertEquals(sel.get(0).toString(), b.selectedQPoint.getText());
		assertSame(sel.get(0), Sentiment.currentQPoint);

		// A new box starts the stepping again from its first point.
		drag(x0 - 300, y1, x0, y1 + 300);
		// The second box covers the region left of zero quality and below zero performance.
		onEdt(() -> b.downButton.doClick());
		assertSame(Backtest.selectedQPoints.get(0), Sentiment.currentQPoint);
		assertFalse(sel.contains(Sentiment.currentQPoint));
	}
}
