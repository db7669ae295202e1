/*
 * Command-line pass that pairs each stored Quality's max with the stock's return over the
 * following 200 data rows, for every ticker found in the directory. Each pair is written as a CSV
 * row. The pairs are then split into twenty quality buckets whose average return is printed,
 * followed by the Pearson correlation and covariance. P and Q stay index-aligned so each statistic
 * sees matching pairs.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.Vector;

import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.stat.correlation.Covariance;
import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;

import ptolemy.plot.PlotNumberFormat;

public class Correl {

	static Vector<Double> P = new Vector<Double>();
	public static PlotNumberFormat pnf = PlotNumberFormat.getSharedInstance();

	static Vector<Double> Q = new Vector<Double>();
	
	public static void main(String[] args) throws FileNotFoundException {
		File directory = new File("C:/Sentiment");  
		PrintWriter excel = new PrintWriter("c:/Users/jdoe/sentiment.csv");
		excel.println("Performance, Quality");
		Vector<String> tickers = new Vector<String>(); 

		if(directory.isDirectory()){       
			String[] files = directory.list();       

			for(int i=0; i < files.length; i++){  
				String fileName = files[i];
				String ticker = fileName.substring((fileName.indexOf("_") + 1), fileName.lastIndexOf("."));
				tickers.add(ticker);
			}  
		} 
		for (int i = 0; i < tickers.size(); i++) {
			String ticker = tickers.get(i);
			Stock stock = Stock.getStock(ticker);
			// Prints the date of each stock's last data row; a stock with no rows would make the
			// index -1 and throw.
			System.out.println(Sentiment.dateToString(stock.data.get(-1 + stock.data.size()).date) + " " + ticker);
		}
		double maxQ = -Double.MAX_VALUE;
		double minQ = Double.MAX_VALUE;
		for (int i = 0; i < tickers.size(); i++) {
			String ticker = tickers.get(i);
			Stock stock = Stock.getStock(ticker);
			Vector<Quality> qualities = stock.getQualities();	
			// Walks oldest first. Order does not affect the statistics as long as each p and q
			// pair is added together.
			for (int qualitiesIndex = -1 + qualities.size(); qualitiesIndex >= 0; qualitiesIndex--) {
				Quality quality = qualities.get(qualitiesIndex);
				int qIndex = quality.currentIndex;
				// Keeps only qualities with 200 rows after them; for example, with 1000 rows,
				// index 799 reads row 999 while 800 is skipped. The return is (later close -
				// close) / close, so 110 after 100 gives 0.1.
				if (qIndex < stock.data.size() - 200) {
					double p = (stock.data.get(qIndex + 200).close - stock.data.get(qIndex).close)/stock.data.get(qIndex).close;
					P.add(p);
					Q.add(quality.max);
					excel.println(p + ", " + quality.max);
				}
			}
		}
		double[] QVector = new double[Q.size()];
		double[] PVector = new double[P.size()];
		for (int i = 0; i < Q.size(); i++) {
			QVector[i] = Q.get(i);
			PVector[i] = P.get(i);
		}
		
		maxQ = StatUtils.max(QVector);
		minQ = StatUtils.min(QVector);

		// Same bucket rule as Backtest.populate: inclusive edges, the last one at maxQ itself (lower +
		// bucket can round below it), and NaN for an empty bucket.
		double bucket = (maxQ - minQ) / 20.0;
		int numPoints = 0;

		for (int i = 0; i < 20; i++) {
			double lower = minQ + i * bucket;
			double upper = (i == 19) ? maxQ : lower + bucket;
			double totalPerf = 0.0;
			numPoints = 0;
			for (int j = 0; j < Q.size(); j++) {
				if (lower <= QVector[j] && QVector[j] <= upper) {
					totalPerf += PVector[j];
					numPoints++;
				}
			}
			System.out.println("Bucket " + i + " Lower=" + pnf.getScientificFormatted(lower) + " Upper=" + pnf.getScientificFormatted(upper) + " Perf=" + pnf.getFormatted(totalPerf / numPoints));
		}
		
		PearsonsCorrelation PC = new PearsonsCorrelation();
		double correl = PC.correlation(PVector, QVector);
		Covariance Cov = new Covariance();
		double covariance = Cov.covariance(PVector, QVector);
		System.out.println("Correlation " + correl + " Covariance " + covariance);
	
		// The PrintWriter buffers its output, so the CSV rows are all written out only when this
		// close is reached.
		excel.close();

		
	}

}
