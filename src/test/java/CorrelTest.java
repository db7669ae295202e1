/*
 * Builds synthetic price tables, runs Correl or Correl2 with standard output captured, and
 * compares each printed line, the pair file Correl writes, and the final correlation and
 * covariance against values worked out here from the same closes. tables wipes and refills the
 * shared table directory, so each test writes its own tables before run. Both tests take files in
 * DIR.list order to match the order of the printed lines.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Test;

import ptolemy.plot.PlotNumberFormat;

/** J9-J10: Correl and Correl2 on daily tables from 2007-01-01 (one 2006 row first, dropped). */
public class CorrelTest {
	static final File DIR = new File("C:/Sentiment");
	static final LocalDate START = LocalDate.of(2007, 1, 1);

	static Map<String, double[]> tables(int n, String... tickers) throws Exception {
		DIR.mkdirs();
		for (File f : DIR.listFiles()) f.delete();
		Map<String, double[]> closes = new HashMap<>();
		for (String t : tickers) {
			// Seeding by the ticker's hash gives each ticker its own walk, the same in every call.
			Random r = new Random(t.hashCode());
			double[] c = new double[n];
			double x = 40;
			try (PrintWriter w = new PrintWriter(new File(DIR, "table_" + t + ".csv"))) {
				// A first row before the start date with placeholder values, which the programs
				// drop.
				w.println("20061229," + t + ",1,1,1,1,1");
				for (int i = 0; i < n; i++) {
					x *= Math.exp(r.nextGaussian() * 0.02);
					// The rounded close is what is written and returned, so expectations match the
					// parsed file exactly.
					c[i] = Math.round(x * 100) / 100.0;
					w.println(START.plusDays(i).format(DateTimeFormatter.BASIC_ISO_DATE) + "," + t
							+ ",1,2,0.5," + c[i] + "," + (1000 + r.nextInt(9000)));
				}
			}
			closes.put(t, c);
		}
		return closes;
	}

	static String ticker(String file) {
		// Strips the six-character prefix and the four-character extension: table_AA.csv gives AA.
		return file.substring(6, file.length() - 4);
	}

	static List<String> run(boolean two) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			if (two) Correl2.main(new String[0]); else Correl.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// \R splits on any line break, whatever separator println used.
		return Arrays.asList(out.toString().split("\\R"));
	}

	/** The last line must be "Correlation r Covariance c" of p and q, worked out directly. */
	static void assertStats(List<String> out, List<Double> p, List<Double> q) {
		int n = p.size();
		double mp = 0, mq = 0, spq = 0, spp = 0, sqq = 0;
		for (int i = 0; i < n; i++) { mp += p.get(i) / n; mq += q.get(i) / n; }
		for (int i = 0; i < n; i++) {
			double dp = p.get(i) - mp, dq = q.get(i) - mq;
			spq += dp * dq; spp += dp * dp; sqq += dq * dq;
		}
		String[] last = out.get(out.size() - 1).split(" ");
		assertEquals("Correlation", last[0]);
		// Covariance uses n - 1 and is checked to a relative 1e-9 of spq / n.
		assertEquals(spq / Math.sqrt(spp * sqq), Double.parseDouble(last[1]), 1e-9);
		assertEquals(spq / (n - 1), Double.parseDouble(last[3]), Math.abs(spq / n) * 1e-9);
	}

	@Test
	public void correlPrintsBucketsAndStatisticsAndWritesThePairs() throws Exception {
		// With these three, lower + width of bucket 19 rounds below the top quality.
		Map<String, double[]> closes = tables(1000, "AA", "BB", "CC");
		new File("c:/Users/jdoe").mkdirs();
		List<String> out = run(false);
		List<Double> P = new ArrayList<>(), Q = new ArrayList<>();
		List<String> rows = new ArrayList<>(List.of("Performance, Quality"));
		String[] files = DIR.list();
		for (int f = 0; f < files.length; f++) {
			double[] c = closes.get(ticker(files[f]));
			assertEquals(START.plusDays(999).format(DateTimeFormatter.ofPattern("M/d/yyyy")) + " "
					+ ticker(files[f]), out.get(f));
			// Quality: the 200-day log10 change over 200 times the summed absolute daily log10
			// moves of the 601 days to that day; sampled every 17 days back from 799, oldest first.
			for (int cur = 799 - (799 - 601) / 17 * 17; cur <= 799; cur += 17) {
				double var = 0;
				for (int i = cur - 600; i <= cur; i++)
					var += Math.abs(Math.log10(c[i]) - Math.log10(c[i - 1]));
				double p = (c[cur + 200] - c[cur]) / c[cur];
				double q = (Math.log10(c[cur]) - Math.log10(c[cur - 200])) / (200 * var);
				P.add(p);
				Q.add(q);
				rows.add(p + ", " + q);
			}
		}
		// A header, then one "performance, quality" row per sample, in table order and oldest
		// first.
		assertEquals(rows, Files.readAllLines(new File("c:/Users/jdoe/sentiment.csv").toPath()));
		double min = Q.stream().min(Double::compare).get(), max = Q.stream().max(Double::compare).get();
		double width = (max - min) / 20;
		double[] sum = new double[20], count = new double[20];
		for (int j = 0; j < Q.size(); j++) {
			// Clamping to 19 puts the top quality, whose index would be 20, in the last bucket.
			int b = Math.min(19, (int) ((Q.get(j) - min) / width));
			sum[b] += P.get(j);
			count[b]++;
		}
		PlotNumberFormat pnf = PlotNumberFormat.getSharedInstance();
		for (int b = 0; b < 20; b++)
			assertEquals("Bucket " + b + " Lower=" + pnf.getScientificFormatted(min + b * width)
					+ " Upper=" + pnf.getScientificFormatted(b == 19 ? max : min + b * width + width)
					+ " Perf=" + pnf.getFormatted(sum[b] / count[b]), out.get(files.length + b));
		// One line per table, 20 bucket lines and the statistics line.
		assertEquals(files.length + 21, out.size());
		assertStats(out, P, Q);
	}

	@Test
	public void correl2CorrelatesPastAndNextChangesAndDropsATableThatDoesNotParse() throws Exception {
		Map<String, double[]> closes = tables(600, "AA", "BB", "CC", "DD");
		// Appending a row whose close is n/a makes DD fail to parse.
		try (FileWriter w = new FileWriter(new File(DIR, "table_DD.csv"), true)) {
			w.write("20080901,DD,1,1,1,n/a,1\n");
		}
		List<String> out = run(true);
		List<Double> P = new ArrayList<>(), Q = new ArrayList<>();
		String[] files = DIR.list();
		for (int f = 0; f < files.length; f++) {
			assertEquals(ticker(files[f]) + " " + f, out.get(f));
			double[] c = closes.get(ticker(files[f]));
			// cur runs 200, 217, ..., 387: 12 samples per kept table; DD contributes none.
			for (int cur = 200; cur < 600 - 201 && !files[f].contains("DD"); cur += 17) {
				P.add((c[cur + 200] - c[cur]) / c[cur]);
				Q.add((c[cur] - c[cur - 200]) / c[cur - 200]);
			}
		}
		// Five lines, one per table including DD and then the statistics, and 36 pairs from the
		// three tables that parsed.
		assertArrayEquals(new int[] {5, 36}, new int[] {out.size(), P.size()});
		assertStats(out, P, Q);
	}
}
