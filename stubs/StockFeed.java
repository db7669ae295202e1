// Stand-in for the daily stock-price feed: writes reproducible random-walk tables table_<T>.csv.
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Usage: java stubs/StockFeed.java [--dir FOLDER] [TICKER ...]
 * Default folder "C:/Sentiment" (relative on Linux), default tickers AAA BBB CCC DDD EEE.
 * Each row: yyyyMMdd,ticker,open,high,low,close,volume; 1750 weekdays from 2007-01-02 (to 2013-09), no header.
 * Each ticker's walk is seeded from its name, so reruns give the same files.
 */
public class StockFeed {
	static final int DAYS = 1750;

	public static void main(String[] args) throws IOException {
		File dir = new File("C:/Sentiment");
		List<String> tickers = new ArrayList<>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--dir") && i + 1 < args.length) {
				dir = new File(args[++i]);
			} else {
				tickers.add(args[i]);
			}
		}
		if (tickers.isEmpty()) {
			tickers = List.of("AAA", "BBB", "CCC", "DDD", "EEE");
		}
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		for (String ticker : tickers) {
			File file = new File(dir, "table_" + ticker + ".csv");
			write(file, ticker);
			System.out.println("wrote " + file.getPath());
		}
	}

	static void write(File file, String ticker) throws IOException {
		Random rnd = new Random(ticker.hashCode());
		// Daily log drift between -0.05% and +0.1%, volatility 1.2% to 2.5%.
		double drift = -0.0005 + rnd.nextDouble() * 0.0015;
		double vol = 0.012 + rnd.nextDouble() * 0.013;
		double close = 10 + rnd.nextDouble() * 90;
		double baseVolume = 200000 + rnd.nextDouble() * 2000000;
		DateTimeFormatter ymd = DateTimeFormatter.BASIC_ISO_DATE;
		LocalDate date = LocalDate.of(2007, 1, 2);
		try (PrintWriter out = new PrintWriter(file, "US-ASCII")) {
			for (int n = 0; n < DAYS; date = date.plusDays(1)) {
				if (date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY) {
					continue;
				}
				double open = close * Math.exp(rnd.nextGaussian() * vol * 0.3);
				close = Math.max(0.05, open * Math.exp(drift + rnd.nextGaussian() * vol));
				double high = Math.max(open, close) * (1 + Math.abs(rnd.nextGaussian()) * vol * 0.5);
				double low = Math.min(open, close) / (1 + Math.abs(rnd.nextGaussian()) * vol * 0.5);
				long volume = Math.round(baseVolume * Math.exp(rnd.nextGaussian() * 0.4)) + 1;
				out.println(String.format(Locale.ROOT, "%s,%s,%.2f,%.2f,%.2f,%.2f,%d",
						date.format(ymd), ticker, open, high, low, close, volume));
				n++;
			}
		}
	}
}
