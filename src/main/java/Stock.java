/*
 * Loads one ticker's daily CSV from a fixed directory and keeps the days after 2006. It then
 * computes a running on-balance volume and scores sampled days with quality values and the return
 * 200 days later. getStock is the only way to build a Stock and reads the file at once, so each
 * call rereads it. Each quality is also added to DateQuality.table, keyed by its day's date.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

public class Stock {
	/**
	 * Days ahead used for performance; sampling starts at size-201, so currentIndex plus this
	 * value stays in range only while it is 200.
	 */
	static int performanceInterval = 200;
	Vector<DayData> data = new Vector<DayData>();
	Vector<Quality> qualities = new Vector<Quality>();
	String ticker = "";
	double minClose = Double.MAX_VALUE;
	double maxClose = 0;
	double minVolume = Double.MAX_VALUE;
	double maxVolume = 0;
	private double obvSlopeWeight = 0;
	public static final String path = "C:/Sentiment";
	
	private Stock(String _ticker) {
		ticker = _ticker;
	}
	
	private void readStock() {
		File file = new File(path, "table_" + ticker + ".csv");
		BufferedReader br = null;
        String line = null;
        DayData dayData = null;
        String[] tokens = (String[]) null;
        try {
			FileReader reader = new FileReader(file);
			br = new BufferedReader(reader);
			line = br.readLine();
			while (line != null) {
				// Columns used: 0 is the date as yyyyMMdd, 2 the open, 5 the close and 6 the
				// volume.
				tokens = line.split(",");
				int year = Integer.parseInt(tokens[0].substring(0, 4));
				if (year > 2006) {
					dayData = new DayData(tokens[0], tokens[2], tokens[5], 
							tokens[6], this);
					if (dayData.close > maxClose) {
						maxClose = dayData.close;
					}
					if (dayData.close < minClose) {
						minClose = dayData.close;
					}
					if (dayData.volume > maxVolume) {
						maxVolume = dayData.volume;
					}
					if (dayData.volume < minVolume) {
						minVolume = dayData.volume;
					}
					data.add(dayData);
				}
				line = br.readLine();
			}

			// on-balance volume: add volume on up days, subtract on down days
			double obv = 0;
			// Day 0 keeps obv 0; e.g. closes 10, 11, 11, 9 with volumes v0 to v3 give obv 0, v1,
			// v1, v1-v3.
			double prevClose = data.get(0).close;
			double close = 0;
			for (int i = 1; i < data.size(); i++) {
				close = data.get(i).close;
				if (close > prevClose) {
					obv += data.get(i).volume;
				}
				if (close < prevClose) {
					obv -= data.get(i).volume;
				}
				data.get(i).obv = obv;
				prevClose = close;
			}

			// Needs more than 800 days: 600 look-back days plus 200 forward days.
			if (data.size() > 800) {
				// Steps back 17 days at a time, starting 200 days before the end, while more than
				// 600 days remain behind.
				for (int currentIndex = data.size() - 201; currentIndex > 600;
						currentIndex-=17) {
					double totalVol = 0;
					double totalVar = 0;
					// Sums volume and absolute log10 close changes over the 601 days ending at
					// currentIndex; the totals normalise both slopes below.
					for (int i = currentIndex - 600; i <= currentIndex; i++) {
						totalVol += data.get(i).volume;
						totalVar += Math.abs(Math.log10(data.get(i).close) - 
								Math.log10(data.get(i-1).close));
					}
					double min = Double.MAX_VALUE;
					double max = -Double.MAX_VALUE;
					int baseOfMaxIndex = -1;
					double baseOfMaxPrice = 0;
					double baseOfMaxOBV = 0;
					for (int baseIndex = currentIndex - 200; baseIndex <= 	
							currentIndex - 200; baseIndex++) {				
						// The log-price slope per day is divided by the total variation; e.g. a
						// close rising from 10 to 20 over 200 days with totalVar 5 gives
						// 0.30103/(200*5), about 0.0003.
						double priceSlope = 
								(Math.log10(data.get(currentIndex).close) - 
								Math.log10(data.get(baseIndex).close)) / 
								((currentIndex - baseIndex) * totalVar);
						double obvSlope = (data.get(currentIndex).obv - 
								data.get(baseIndex).obv) / 
								((currentIndex - baseIndex) * totalVol);
						double uality = priceSlope - obvSlopeWeight * obvSlope;
						if (uality > max) {
							max = uality;
							baseOfMaxIndex = baseIndex;
							baseOfMaxPrice = data.get(baseIndex).close;
							baseOfMaxOBV = data.get(baseIndex).obv;
						}
						if (uality < min) {
							min = uality;
						}
					}
					// Fractional change in close 200 days ahead; e.g. 50 rising to 60 gives 0.2.
					double performance = (data.get(currentIndex + 
							performanceInterval).close -
							data.get(currentIndex).close) /
							data.get(currentIndex).close;
					Quality quality = new Quality(currentIndex, min, max, 
							baseOfMaxIndex, baseOfMaxPrice, 
							data.get(currentIndex).close, baseOfMaxOBV,
							data.get(currentIndex).obv, performance, ticker);
					qualities.add(quality);
					DateQuality.table.add(data.get(currentIndex).date, quality);
				}
			}
		}
        catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	public void analyze() {
		
	}
	
	public String getTicker() {
		return ticker;
	}

	public void computeBestQualities() {
		
	}
	
	/**
	 * Returns the first quality with the largest max, or null when there are none.
	 */
	public Quality getBestQuality() {
		if (qualities.size() == 0) return null;
		double max = -Double.MAX_VALUE;
		int bestIndex = 0;
		for (int i = 0; i < qualities.size(); i++) {
			if (qualities.get(i).max > max) {
				max = qualities.get(i).max;
				bestIndex = i;
			}
		}
		return qualities.get(bestIndex);
	}
	
	public static Stock getStock(String ticker) {
		Stock retv = new Stock(ticker);
		retv.readStock();
		return retv;
	}

	public Vector<Quality> getQualities() {
		return qualities;
	}

}
