/*
 * Runs the Swing window: a control panel with a ticker picker, start and end date fields with
 * pickers, and an Analyze button, above stacked price, on-balance volume and quality plots.
 * Choosing a ticker loads its Stock and queues display. display turns the date fields into an
 * index range and replots all three charts. The plots, the current stock and the date fields are
 * static, shared with PriceCursorListener and with the display(QPoint) entry point, which adds
 * magenta markers at that point's day.
 */
import com.qt.datapicker.DatePicker;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ptolemy.plot.NIFPlot;
import ptolemy.plot.PlotNumberFormat;

@SuppressWarnings("serial")
public class Sentiment extends JPanel implements ActionListener {
	static NIFPlot pricePlot = null;
	static NIFPlot obvPlot = null;
	static NIFPlot qualityPlot = null;
	JComboBox stockPicker = null;
	public static PlotNumberFormat pnf = 
			PlotNumberFormat.getSharedInstance();
	static JPanel mainPanel = new JPanel();
	static JMenuBar menuBar = new JMenuBar();
	static JPanel controlPanel = new JPanel();
	/**
	 * PriceCursorListener reads this to map a hovered x value back to a day; it is null until a
	 * ticker is chosen or display(QPoint) runs.
	 */
	static Stock currentStock = null;
	static String currentTicker = null;
	static QPoint currentQPoint = null;
	static ObservingTextField startDateTextField = new ObservingTextField();
	static ObservingTextField endDateTextField = new ObservingTextField();
	/**
	 * Parses the date fields as US short dates such as 8/3/09.
	 */
	static DateFormat sdf = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, Locale.US);
	Calendar beginDate = Calendar.getInstance();
	Calendar endDate = Calendar.getInstance();
	final Locale locale = Locale.US;
	int beginIndex = 0;
	int endIndex = 0;
	PriceCursorListener pcl = null;
	
	public Sentiment() {
		super();
		try {
			pricePlot = new NIFPlot();
			pricePlot.setYLabel("Price");
			// A log scale gives equal percentage moves equal height.
			pricePlot.setYLog(true);
			pricePlot.setSize(900, 200);
			// Set 0 is the data curve and set 2 holds the magenta QPoint markers.
			pricePlot.setColor(Color.RED, 0);
			pricePlot.setColor(Color.MAGENTA, 2);
			pcl = new PriceCursorListener(pricePlot);
			pricePlot.addMouseMotionListener(pcl);

			obvPlot = new NIFPlot();
			obvPlot.setYLabel("OBV");
			obvPlot.setYLog(false);
			obvPlot.setSize(900, 200);
			obvPlot.setColor(Color.RED, 0);
			obvPlot.setColor(Color.MAGENTA, 2);

			qualityPlot = new NIFPlot();
			qualityPlot.setYLabel("Quality");
			qualityPlot.setYLog(false);
			// The quality plot uses set 0 for max, set 1 for min and set 2 for the marker.
			qualityPlot.setColor(Color.GREEN, 0);
			qualityPlot.setColor(Color.BLUE, 1);
			qualityPlot.setColor(Color.MAGENTA, 2);
			qualityPlot.setSize(900, 200);
			controlPanel = this.makeControlPanel(this);
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			add(controlPanel);
			add(pricePlot);
			add(obvPlot);
			add(qualityPlot);
		}
		catch (Exception ex) {
			System.err.println(ex.toString());
			ex.printStackTrace();
		}
	}
	
	private JPanel makeControlPanel(Sentiment s) {
		startDateTextField.setColumns(10);
		startDateTextField.setText("8/3/09");
		endDateTextField.setColumns(10);
		endDateTextField.setText("8/1/13");
		// Tickers come from the file names in Stock.path; a name like table_ABC.csv gives ABC,
		// matching the name readStock opens.
		File directory = new File(Stock.path);
		Vector<String> tickers = new Vector<String>();
		// A missing directory just leaves the picker empty.
		if (directory.isDirectory()) {
			String[] files = directory.list();
			for (int i = 0; i < files.length; i++) {
				String fileName = files[i];
				// ticker is the part between the first '_' and the extension
				String ticker = fileName.substring(fileName.indexOf("_")+1, 
						fileName.lastIndexOf("."));
				tickers.add(ticker);
			}
		}
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		panel.add(new JLabel("Ticker"), c);
		c.gridx = 0;
		c.gridy = 1;
		stockPicker = new JComboBox(tickers);
		// The panel itself handles ticker selection in actionPerformed.
		stockPicker.addActionListener(s);
		panel.add(stockPicker, c);
		c.gridx = 1;
		c.gridy = 0;
		JButton sdBtn = new JButton("Start Date");
		sdBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens a picker bound to the field, preselected to the date the field currently
				// holds.
				DatePicker dp = new DatePicker(startDateTextField, locale);
				Date selectedDate = dp.parseDate(startDateTextField.getText());
				dp.setSelectedDate(selectedDate);
				dp.start(startDateTextField);
			}
		});
		panel.add(sdBtn, c);
		c.gridx = 1;
		c.gridy = 1;
		panel.add(startDateTextField, c);
		c.gridx = 2;
		c.gridy = 0;
		JButton edBtn = new JButton("End Date");
		edBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				DatePicker dp = new DatePicker(endDateTextField, locale);
				Date selectedDate = dp.parseDate(endDateTextField.getText());
				dp.setSelectedDate(selectedDate);
				dp.start(endDateTextField);
		    }			
		});
		panel.add(edBtn, c);
		c.gridx = 2;
		c.gridy = 1;
		panel.add(endDateTextField, c);
		JButton aBtn = new JButton("Analyze");
		aBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Uses the stock that is already loaded, so a ticker must be chosen first.
				currentStock.analyze();
				display();
			}
		});
		panel.add(aBtn);
		c.gridx = 3;
		c.gridy = 0;
		return panel;
	}
	
	private void displayQPoint(QPoint qPoint) {		
	}

	/**
	 * Rebuilds all three plots for the current stock, limited to the dates in the two text fields.
	 */
	private void display() {
		Vector<DayData> data = currentStock.data;
		Vector<Quality> qualities = currentStock.qualities;
		beginDate = Calendar.getInstance();
		endDate = Calendar.getInstance();
		try {
			beginDate.setTime(sdf.parse(startDateTextField.getText()));
			endDate.setTime(sdf.parse(endDateTextField.getText()));
		} 
		catch (ParseException e) {
			e.printStackTrace();
		}		
		Calendar date = null;
		// beginIndex stops at the first day strictly after the start date, or at data.size() if
		// there is none. E.g. a start of 8/3/09 with days 7/31, 8/3 and 8/4 gives beginIndex 2,
		// since 8/3 is not after itself.
		beginIndex = 0;
		while (beginIndex < data.size()) {
			date = data.get(beginIndex).date;
			if (date.after(beginDate)) {
				break;
			}
			else {
				beginIndex++;
			}
		}
		// Starting from beginIndex keeps endIndex at or above beginIndex; it stops at the first
		// day after the end date.
		endIndex = beginIndex;
		while (endIndex < data.size()) {
			date = data.get(endIndex).date;
			if (date.after(endDate)) {
				break;
			}
			else {
				endIndex++;
			}
		}

		try {
			pricePlot.clear(false);
			pricePlot.repaint();
			obvPlot.clear(false);
			obvPlot.repaint();
			qualityPlot.clear(false);
			qualityPlot.repaint();
			pricePlot.setXRange(beginIndex, endIndex);
			obvPlot.setXRange(beginIndex, endIndex);
			qualityPlot.setXRange(beginIndex, endIndex);
			
			double qpMax = -Double.MAX_VALUE;
			double qpMin = Double.MAX_VALUE;
			// Quality points cover every sampled day, not just the chosen range; the x range set
			// above limits what is shown. qpMin and qpMax set the height of the marker line.
			for (int i = 0; i < qualities.size(); i++) {
				qualityPlot.addPoint(0, qualities.get(i).currentIndex, 
						qualities.get(i).max, true);
				qualityPlot.addPoint(1, qualities.get(i).currentIndex, 
						qualities.get(i).min, true);
				if (qualities.get(i).max > qpMax) {
					qpMax = qualities.get(i).max;
				}
				if (qualities.get(i).min < qpMin) {
					qpMin = qualities.get(i).min;
				}
			}
			
			double ppMax = -Double.MAX_VALUE;
			double ppMin = Double.MAX_VALUE;
			double obvMax = -Double.MAX_VALUE;
			double obvMin = Double.MAX_VALUE;
			// The loop starts at beginIndex+1, so the first day of the range is not plotted, but
			// it still serves as the baseline for the ticks below.
			for (int i = beginIndex+1; i < endIndex; i++) {
				date = data.get(i).date;
				pricePlot.addPoint(0, i, data.get(i).close, true);
				if (data.get(i).close > ppMax) {
					ppMax = data.get(i).close;
				}
				if (data.get(i).close < ppMin) {
					ppMin = data.get(i).close;
				}
				obvPlot.addPoint(0, i, data.get(i).obv, true);
				if (data.get(i).obv > obvMax) {
					obvMax = data.get(i).obv;
				}
				if (data.get(i).obv < obvMin) {
					obvMin = data.get(i).obv;
				}
			}
			// x-axis ticks: year at a year change, month number at a month change
			Calendar prevDate = data.get(beginIndex).date;
			for (int i = beginIndex+1; i < endIndex; i++) {
				date = data.get(i).date;
				// A year tick takes priority over a month tick. Month ticks skip month 0 because a
				// change into January happens only at a year boundary.
				if (date.get(Calendar.YEAR) != prevDate.get(Calendar.YEAR)) {
					pricePlot.addXTick("" + date.get(Calendar.YEAR), i);
					obvPlot.addXTick("" + date.get(Calendar.YEAR), i);
					qualityPlot.addXTick("" + 
							date.get(Calendar.YEAR), i);
				}
				else if ((date.get(Calendar.MONTH) != 0) && 
						(date.get(Calendar.MONTH) != prevDate.
								get(Calendar.MONTH))) {
					pricePlot.addXTick("" + 
							(date.get(Calendar.MONTH)+1), i);
					obvPlot.addXTick("" + 
							(date.get(Calendar.MONTH)+1), i);
					qualityPlot.addXTick("" + 
							(date.get(Calendar.MONTH)+1), i);
				}
				prevDate = date;
			}
			
			// Set 2 draws, at the QPoint's day, a vertical line spanning each plot's range, plus a
			// segment from the base day to that day. The argument false starts a new segment; true
			// joins the point to the previous one.
			if (currentQPoint != null) {
				Quality quality = currentQPoint.q;							
				qualityPlot.addPoint(2, quality.currentIndex, qpMin, false);
				qualityPlot.addPoint(2, quality.currentIndex, qpMax, true);
				
				pricePlot.addPoint(2, quality.currentIndex, ppMin, false);
				pricePlot.addPoint(2, quality.currentIndex, ppMax, true);
				pricePlot.addPoint(2, quality.baseOfMaxIndex, 
						quality.baseOfMaxPrice, 
						false);
				pricePlot.addPoint(2, quality.currentIndex, 
						quality.currentPrice, true);							
				
				obvPlot.addPoint(2, quality.currentIndex, obvMin, false);
				obvPlot.addPoint(2, quality.currentIndex, obvMax, true);
				obvPlot.addPoint(2, quality.baseOfMaxIndex, 
						quality.baseOfMaxOBV, false);
				obvPlot.addPoint(2, quality.currentIndex, 
						quality.currentOBV, true);
			}
			
			pricePlot.repaint();
			obvPlot.repaint();
			qualityPlot.repaint();
		}
		catch (Exception ex) {
			System.err.println(ex.toString());
			ex.printStackTrace();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// This listener is registered only on stockPicker, so the source is always that combo box.
		JComboBox cb = (JComboBox) e.getSource();
		currentTicker = (String) cb.getSelectedItem();
		// Loads from disk on the event thread; display runs afterwards through invokeLater.
		currentStock = Stock.getStock(currentTicker);
		
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				display();
			}				
		});
	}
	
	private static void makeGUI() {
		JFrame frame = new JFrame("Sentiment");		
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);		
		// The constructor reports its own failures and still returns a panel.
		JComponent newContentPane = new Sentiment();
		newContentPane.setOpaque(true);
		frame.setContentPane(newContentPane);
		frame.setSize(1000, 900);
		frame.pack();
		frame.setVisible(true);
	}
	
	public static void main(String[] args) {
		try {
			// Builds the GUI on the event dispatch thread and waits until it is done.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					makeGUI();
				}				
			});
		}
		catch(Exception ex) {
			System.err.println(ex.toString());
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Uses the same month/day/year format as Utils.dateToString; the four-digit years it produces
	 * still parse with sdf.
	 */
	public static String dateToString(Calendar date) {
		return (date.get(Calendar.MONTH) + 1) + "/" + 
				date.get(Calendar.DATE) + 
				"/" + date.get(Calendar.YEAR);
	}

	/**
	 * Shows a QPoint's stock over its full loaded range, with markers. The stock must have at
	 * least one day, since the date fields are filled from its first and last day.
	 */
	public void display(QPoint qPoint) {
		currentQPoint = qPoint;
		currentTicker = qPoint.ticker;
		currentStock = Stock.getStock(currentTicker);
		
		startDateTextField.setText(dateToString(currentStock.data.get(0).date));
		endDateTextField.setText(dateToString(currentStock.data.get(
				currentStock.data.size() - 1).date));
		stockPicker.getModel().setSelectedItem(currentTicker);
		
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				display();
			}				
		});
	}
	
}
