/*
 * Measures, across every ticker's CSV, how the price change over the previous 200 rows relates to
 * the change over the next 200, and prints their Pearson correlation and covariance. Each file is
 * read fully into DayData rows and then sampled every 17 rows. The past change goes into Q and the
 * future change into P together, so the arrays stay aligned.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Vector;

import org.apache.commons.math3.stat.correlation.Covariance;
import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;

import ptolemy.plot.PlotNumberFormat;

public class Correl2 {

	static Vector<Double> P = new Vector<Double>(30000, 10000);
	public static PlotNumberFormat pnf = PlotNumberFormat.getSharedInstance();

	static Vector<Double> Q = new Vector<Double>(30000, 10000);
	
	public static final String path = "C:/Sentiment";
	public static void main(String[] args) throws FileNotFoundException {
		File directory = new File("C:/Sentiment");  
		Vector<String> tickers = new Vector<String>(); 

		if(directory.isDirectory()){       
			String[] files = directory.list();       

			for(int i=0; i < files.length; i++){  
				String fileName = files[i];
				String ticker = fileName.substring((fileName.indexOf("_") + 1), fileName.lastIndexOf("."));
				tickers.add(ticker);
			}  
		} 
		
		for (int stockNum = 0; stockNum < tickers.size(); stockNum++) {
			String ticker = tickers.get(stockNum);
			System.out.println(ticker + " " + stockNum);
			File file = new File("C:/Sentiment", "table_" + ticker + ".csv");
			BufferedReader br = null;
			String line = null;
			String[] tokens = null;
			Vector<DayData> data = new Vector<DayData>();
			try {

	        	FileReader reader = new FileReader(file);
	            br = new BufferedReader(reader);
	            for (line = br.readLine(); line != null; line = br.readLine()) {
	            	tokens = line.split(",");
	            	int year = Integer.parseInt(tokens[0].substring(0,4));
	            	// Rows are kept only when the first four characters of the first column parse
	            	// to a year past the cutoff; a shorter or non-numeric first column throws and
	            	// ends that file.
	            	if (year > 2006) {
	            		DayData dayData = 
	            			new DayData(tokens[0], tokens[2], tokens[5], tokens[6], null);
	            		data.add(dayData);
	            	}
	            }
	            // we have a Vector of DayData objects, in file order.
	            
	            if (data.size() > 402) {
	            	// Each sample needs 200 rows before and 200 after it, so the loop stops below
	            	// size - 201; for example, size 403 gives one sample at row 200, using rows 0,
	            	// 200 and 400.
	            	for (int currentIndex = 200; currentIndex < data.size() - 201; currentIndex+=17) {
	            		int baseIndex = currentIndex - 200;
	            		double priceSlope = (data.get(currentIndex).close - data.get(baseIndex).close)/data.get(baseIndex).close;
	            		double performance = (data.get(currentIndex+200).close - data.get(currentIndex).close) / data.get(currentIndex).close;
	                    P.add(performance);
	                    Q.add(priceSlope);
	            	}
				}


			}
			catch (Exception e) {
				// Pairs are added only after a file is fully read, so a file that fails while
				// reading adds none.
				e.printStackTrace();
			}
		}
		double[] QVector = new double[Q.size()];
		double[] PVector = new double[P.size()];
		for (int i = 0; i < Q.size(); i++) {
			QVector[i] = Q.get(i);
			PVector[i] = P.get(i);
		}
		
		PearsonsCorrelation PC = new PearsonsCorrelation();
		double correl = PC.correlation(PVector, QVector);
		Covariance Cov = new Covariance();
		double covariance = Cov.covariance(PVector, QVector);
		System.out.println("Correlation " + correl + " Covariance " + covariance);
	}

}
