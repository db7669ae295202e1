/*
 * Builds a Swing panel that plots every per-date Quality value against its performance, overlays
 * twenty bucket averages, and shows summary statistics above the plot. populate takes the ticker
 * names from the directory listing and loads each Stock. It then normalizes the shared DateQuality
 * table with centerize and walks it to fill the plot, the parallel P and Q vectors and qPoints.
 * Dragging a box on the plot fills selectedQPoints and recomputes the selected-side figures. UP,
 * DOWN or a click handled by BacktestCursorListener passes one QPoint to the Sentiment pane; the
 * plot and qPoints are static so that listener can reach them.
 */
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.stat.correlation.Covariance;
import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;

import ptolemy.plot.Box;
import ptolemy.plot.BoxListener;
import ptolemy.plot.NIFPlot;
import ptolemy.plot.PlotNumberFormat;

public class Backtest extends JPanel implements ActionListener{

	/**
	 * Shared with BacktestCursorListener, which reads its pixel mapping and repaints it; each new
	 * Backtest replaces it.
	 */
	static NIFPlot plot = null;
	
	static JPanel controlPanel = new JPanel();
	
	public static PlotNumberFormat pnf = PlotNumberFormat.getSharedInstance();
	
	Sentiment sentimentPane = null;
	
	/**
	 * Kept index-aligned with Q: entry i of each comes from the same Quality, which the
	 * correlation and the bucket loop rely on.
	 */
	static Vector<Double> P = new Vector<Double>();
	static Vector<Double> Q = new Vector<Double>();
	
	
	public static Vector<QPoint> qPoints = new Vector<QPoint>();
	
	/**
	 * Points inside the latest drawn box; null until the first box, which actionPerformed treats
	 * as nothing to step through.
	 */
	public static Vector<QPoint> selectedQPoints = null;
	
	static int performanceInterval = 200;
	
	public JLabel avgTextField = new JLabel("N/A");
	public JLabel avgTop20 = new JLabel("N/A");	
	public JLabel ratio = new JLabel("N/A");	
	
	public JLabel avgSelected = new JLabel("N/A");
	public JLabel avgSelectedTop20 = new JLabel("N/A");	
	public JLabel ratioSelected = new JLabel("N/A");	

	public JButton upButton = new JButton("UP");
	public JLabel selectedQPoint = new JLabel("");
	public JButton downButton = new JButton("DOWN");

	public JLabel correlationTextField = new JLabel("NA");
	public JLabel covarianceTextField = new JLabel("NA");
	
	public Backtest() {
		
		// One listener serves moves, clicks and keys, so the point found while hovering is the one
		// a click shows.
		BacktestCursorListener btcl = new BacktestCursorListener(this);
        plot = new NIFPlot();
        plot.setXLabel("Quality");
        plot.setYLabel("Performance");
        plot.setSize(900, 900);
        plot.setMarksStyleDefault("dots");
        plot.addMouseListener(btcl);
        plot.addMouseMotionListener(btcl);
        // Gives the two datasets populate uses distinct colours: 0 is the connected bucket-average
        // line, 1 the scatter of individual points.
        plot.setColor(Color.GREEN, 0);
        plot.setColor(Color.RED, 1);
        plot.addKeyListener(btcl);
        upButton.addActionListener(this);
        downButton.addActionListener(this);

        plot.addBoxListener(new BoxListener() {
        	public void newBox(Box box) {
        		Backtest.selectedQPoints = new Vector<QPoint>();
        		
        		for (int i = 0; i < qPoints.size(); i++) {
        			QPoint qPoint = qPoints.get(i);
        			// Tests q.max against P, the same coordinates the hover code uses; each box
        			// builds a fresh vector instead of adding to the old selection.
        			if (box.inTheBox(qPoint.q.max, qPoint.P)) {
        				 Backtest.selectedQPoints.add(qPoint);
        			}
        		}
        		// Reset so the next UP or DOWN press lands on the first point of the new
        		// selection.
        		selectedIndex = -1;
        		showPerformance(selectedQPoints, avgSelected, avgSelectedTop20, ratioSelected);
        	}
        });
		controlPanel = makeControlPanel(this);
        javax.swing.BoxLayout theLayout = new javax.swing.BoxLayout(this, BoxLayout.Y_AXIS);
    	this.setLayout(theLayout);
    	add(controlPanel);
        add(plot);
	}
	
	public Backtest(Sentiment sentiment) {
		this();
		// Set after this(), so with the no-argument constructor the pane stays null and
		// displayQPoint does nothing.
		sentimentPane = sentiment;
	}
	
	/**
	 * Columns 0-1 hold the figures for all points, 2-3 those for the selection, 4 the UP/DOWN
	 * navigation and 5 correlation and covariance.
	 */
	private JPanel makeControlPanel(final Backtest backtest) {

		final LineBorder border = new LineBorder(Color.BLACK, 1);
		final JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.ipadx = 3;
		c.ipady = 3;
		
		c.gridx = 0;
		c.gridy = 0;
		panel.add(new JLabel("Perf (all)"), c);
		c.gridx = 2;
		c.gridy = 0;
		panel.add(new JLabel("Perf (Selected)"), c);
		
		
		c.gridx = 4;
		c.gridy = 0;
		panel.add(new JLabel("Display Selected"), c);
		c.gridx = 4;
		c.gridy = 1;
		panel.add(upButton, c);
		
		c.gridx = 4;
		c.gridy = 2;
		panel.add(selectedQPoint, c);
		
		c.gridx = 4;
		c.gridy = 3;
		panel.add(downButton, c);
		
		
		c.gridx = 5;
		c.gridy = 0;
		panel.add(new JLabel("Correlation Coefficient"), c);
		c.gridx = 5;
		c.gridy = 1;
		panel.add(correlationTextField, c);
		
		c.gridx = 5;
		c.gridy = 2;
		panel.add(new JLabel("Covariance"), c);
		c.gridx = 5;
		c.gridy = 3;
		panel.add(covarianceTextField, c);
		
		c.gridx = 0;
		c.gridy = 1;
		panel.add(new JLabel("Avg"), c);
		c.gridx = 0;
		c.gridy = 2;
		panel.add(new JLabel("Avg(Top 20%)"), c);
		c.gridx = 0;
		c.gridy = 3;
		panel.add(new JLabel("Ratio"), c);
		c.gridx = 1;
		c.gridy = 1;
		panel.add(avgTextField, c);
		c.gridx = 1;
		c.gridy = 2;
		panel.add(avgTop20, c);
		c.gridx = 1;
		c.gridy = 3;
		panel.add(ratio, c);
	
		c.gridx = 2;
		c.gridy = 1;
		panel.add(new JLabel("Avg"), c);
		c.gridx = 2;
		c.gridy = 2;
		panel.add(new JLabel("Avg(Top 20%)"), c);
		c.gridx = 2;
		c.gridy = 3;
		panel.add(new JLabel("Ratio"), c);
		c.gridx = 3;
		c.gridy = 1;
		panel.add(avgSelected, c);
		c.gridx = 3;
		c.gridy = 2;
		panel.add(avgSelectedTop20, c);
		c.gridx = 3;
		c.gridy = 3;
		panel.add(ratioSelected, c);
	
		
		
		c.gridx = 1;
		c.gridy = 1;
	
		c.gridx = 2;
		c.gridy = 0;
		
	
		c.gridx = 2;
		c.gridy = 1;
		

		c.gridx = 3;
		c.gridy = 0;

		return panel;
	}
	
	public static void main(String[] args) {

    	try {
    		// makeGUI runs on the event thread and invokeAndWait blocks until it returns, so the
    		// static backtest is set before populate is called below.
    		SwingUtilities.invokeAndWait(new Runnable() {
    			public void run() {
    				makeGUI();
    			}
    		});
	   
    	} catch (Exception ex) {
    		System.err.println(ex.toString());
    		ex.printStackTrace();
    	}
		
    	backtest.populate();
	}
	
	public void populate() {
		
        File directory = new File("C:/Sentiment");  
        Vector<String> tickers = new Vector<String>(); 

        // Each file name needs a '.' after its first '_'; for example table_ABC.csv gives the
        // ticker ABC. A missing directory leaves the list empty, and tickers.get(0) below then
        // throws.
        if(directory.isDirectory()) {       
            String[] files = directory.list();       
        
            for(int i=0; i < files.length; i++) {  
            	String fileName = files[i];
            	String ticker = fileName.substring((fileName.indexOf("_") + 1), fileName.lastIndexOf("."));
            	tickers.add(ticker);
            }  
        } 
		
		// DateQuality is a Hashtable indexed on the date with a Vector of Qualities on each date.  So we
		// populate it first, then read off the Quality objects date by date.
		
		// Populate.  No more dates--ie if the stock does not have a date that was created, we will ignore it.
		Stock.getStock(tickers.get(0));
		DateQuality.noMoreDates(true);
		
		// Starts at 1 because the first ticker was already loaded before the date set was frozen.
		for (int i = 1; i < tickers.size(); i++) {
			String ticker = tickers.get(i);
			Stock.getStock(ticker);
		}
		// Must come after every load, since it averages over all Qualities stored on a date;
		// plotting before it would show values not yet passed through biasValue and biasPerf.
		DateQuality.centerize();
		// Process the Quality Table
		DateQuality.Enumerator enumer = DateQuality.table.new Enumerator();
		Quality quality = enumer.getNext();
		while (quality != null) {
			// false leaves these points unconnected, so dataset 1 stays a scatter.
			plot.addPoint(1, quality.getValue(), quality.getPerf(), false);
			P.add(quality.getPerf());
			Q.add(quality.getValue());
			qPoints.add(new QPoint(quality, quality.getPerf(), quality.getTicker()));
			quality = enumer.getNext();
		}
		showPerformance(qPoints, avgTextField, avgTop20, ratio);
		double[] QVector = new double[Q.size()];
		double[] PVector = new double[P.size()];
		for (int i = 0; i < Q.size(); i++) {
			QVector[i] = Q.get(i);
			PVector[i] = P.get(i);
		}
		// Pearson's r lies in [-1, 1]; both library calls need equal-length arrays with at least
		// two pairs, which the aligned P and Q supply.
		PearsonsCorrelation PC = new PearsonsCorrelation();
		double correl = PC.correlation(PVector, QVector);
		Covariance Cov = new Covariance();
		double covariance = Cov.covariance(PVector, QVector);
		System.out.println("Correlation " + correl + " Covariance " + covariance);
		
		correlationTextField.setText(pnf.getFormatted(correl));
		covarianceTextField.setText(pnf.getScientificFormatted(covariance));
		
		double maxQ = StatUtils.max(QVector);
		double minQ = StatUtils.min(QVector);
		// Twenty equal-width buckets over the getValue range, e.g. range 0 to 2 gives width 0.1.
		// Both edges are inclusive, so a value on a shared edge counts in both neighbours. The last
		// edge is maxQ itself, which lower + bucket can round below.
		double bucket = (maxQ - minQ) / 20.0;
		double bucketTotalPerf = 0.0;
		int numPoints = 0;

		for (int i = 0; i < 20; i++) {
			double lower = minQ + i * bucket;
			double upper = (i == 19) ? maxQ : lower + bucket;
			bucketTotalPerf = 0.0;
			numPoints = 0;
			for (int j = 0; j < Q.size(); j++) {
				if (lower <= QVector[j] && QVector[j] <= upper) {
					bucketTotalPerf += PVector[j];
					numPoints++;
				}
			}
			// Each average is plotted at its bucket's midpoint and joined to the previous one. An
			// empty bucket gives 0.0/0, which is NaN; if every value is equal, bucket is 0 and all
			// twenty buckets hold every point.
			plot.addPoint(0, (lower + bucket/2), bucketTotalPerf / numPoints, true);
		}
		plot.repaint();
	}
	
	static Sentiment sentiment = null;
	static Backtest backtest = null;
	
	/**
	 * Builds the Sentiment frame first so the Backtest can be handed it as the pane that receives
	 * displayed points.
	 */
	private static void makeGUI() {

		JFrame sentimentFrame = new JFrame("Sentiment");
		sentimentFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		sentiment = new Sentiment();
		sentiment.setOpaque(true);
		sentimentFrame.setContentPane(sentiment);
		sentimentFrame.setSize(1000, 900);
		sentimentFrame.pack();
		sentimentFrame.setVisible(true);
		
		JFrame frame = new JFrame("Backtrace");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		backtest = new Backtest(sentiment);
		backtest.setOpaque(true);
		frame.setContentPane(backtest);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Shows the average performance of the points, the average of those whose q.max lies in the top
	 * 20% of their q.max range, and the ratio of the second to the first.
	 */
	private void showPerformance(Vector<QPoint> points, JLabel avgLabel, JLabel top20Label,
			JLabel ratioLabel) {
		double totalPerf = 0;
		// The extremes start at opposite ends so the first point sets both.
		double maxQ = -Double.MAX_VALUE;
		double minQ = Double.MAX_VALUE;
		for (int i = 0; i < points.size(); i++) {
			totalPerf += points.get(i).P;
			if (points.get(i).q.max > maxQ)
				maxQ = points.get(i).q.max;
			if (points.get(i).q.max < minQ)
				minQ = points.get(i).q.max;
		}
		double avg = totalPerf/points.size();
		avgLabel.setText(pnf.getFormatted(avg));
		// Threshold sits 80% of the way from minQ to maxQ; for example, q.max from 1 to 6 gives 5,
		// and the strict > below excludes a point at exactly 5. If all q.max are equal, nothing
		// passes and both top figures are NaN, as is avg for an empty vector.
		double top20 = (maxQ - minQ) * 0.8 + minQ;
		double top20TotalPerf = 0.0;
		int numPoints = 0;
		for (int i = 0; i < points.size(); i++) {
			if (points.get(i).q.max > top20) {
				top20TotalPerf += points.get(i).P;
				numPoints++;
			}
		}
		top20Label.setText(pnf.getFormatted(top20TotalPerf/numPoints));
		// Top-group average divided by the overall average; for example, 0.3 against 0.2 gives
		// 1.5.
		ratioLabel.setText(pnf.getFormatted(top20TotalPerf/numPoints/avg));
	}

	/**
	 * Position in selectedQPoints of the point shown; -1 until UP or DOWN is pressed after a box.
	 */
	int selectedIndex = -1;

	/**
	 * DOWN steps to the next selected point and UP to the previous one, stopping at the ends. The
	 * point is shown in the label and in the Sentiment pane.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (selectedQPoints == null || selectedQPoints.size() == 0) {
			return;
		}
		if (e.getSource() == downButton) {
			// From the reset value -1, DOWN moves to 0 and UP clamps to 0, so either button first
			// shows the first point; DOWN stops at the last index.
			selectedIndex = Math.min(selectedIndex + 1, selectedQPoints.size() - 1);
		}
		else {
			selectedIndex = Math.max(selectedIndex - 1, 0);
		}
		QPoint qPoint = selectedQPoints.get(selectedIndex);
		selectedQPoint.setText(qPoint.toString());
		displayQPoint(qPoint);
	}

	public void displayQPoint(QPoint qPoint) {
		// Null when the no-argument constructor was used, in which case points are shown only in
		// the label.
		if (sentimentPane != null) {
			sentimentPane.display(qPoint);
		}
	}

}
