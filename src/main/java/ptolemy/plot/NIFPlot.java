/*
 * Extends the base plot with a histogram window, a constructor that loads two parallel arrays into
 * data set 0, and static helpers that build a 24-hour level chart from a fixed-record file and
 * write any component to a JPEG stream. main opens that file into the shared static repoFile
 * before it calls createPlot, which reads it record by record. If repoFile is still null, the
 * first seek throws, the catch prints it, and the plot keeps its labels but gets no points or
 * ranges. The histogram frame is built on the first request and reused after that. The sample
 * methods wrap their work in a Runnable handed to deferIfNecessary and change the plot only while
 * holding its lock.
 */
package ptolemy.plot;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.commons.lang.time.DateUtils;

import ptolemy.plot.plotml.NIFPlotMLApplication;

/**
 <p>
 Extends Plot to handle graphing of NIF data. This Plot is specialized to handle specific
 units and time scale for the NIF application as well provide a histogram of the data.
 </p>
 */

public class NIFPlot extends Plot {

	/** button for opening up the histogram frame. */
	private JButton _histogramButton = null;
	
	/** Histogram menu item. */
	private JMenuItem _histogramMI = null;
	
	/** WadeChartFrame-like histogram display. */
	protected PlotFrame _histogramFrame;

	/** Contained WadeChart-like histogram. */
	protected NIFHistogram _histogram; 
    
   	/** Inner class that listens for clicks on items in the Special menu. */
	private NIFPlot.SpecialMenuListener _specialMenuListener = new NIFPlot.SpecialMenuListener();

   	/** Inner class that listens for clicks on buttons in the button bar. */
	private NIFPlot.ButtonListener _buttonListener = new NIFPlot.ButtonListener();
	
 
	/** 
     * The icon for the histogram button.
     */
    private ImageIcon _histogramIcon = null;

	public NIFPlot() {
		super();		
	}
    
	/**
	 * If either array is null, a single point at (-1, -1) is plotted. yValues must be at least as
	 * long as xValues. Each point except the first joins the one before it. The smallest and
	 * largest value of each array become the axis range: x {0, 1, 2} with y {3, 5, 4} gives an X
	 * range of 0..2 and a Y range of 3..5.
	 */
	public NIFPlot(String title, String xLabel, String yLabel, double[] xValues, double[] yValues) {
		this();
        setTitle(title);
        setXLabel(xLabel);
        setYLabel(yLabel);

        if (xValues == null || yValues == null) {
            xValues = new double[1];
            yValues = new double[1];
            xValues[0] = -1.0;
            yValues[0] = -1.0;
        }
        // Each extreme starts at the opposite end of the double range, so the first point sets
        // both the minimum and the maximum.
        double xmax = -Double.MAX_VALUE;
        double xmin = Double.MAX_VALUE;
        double ymax = -Double.MAX_VALUE;
        double ymin = Double.MAX_VALUE;
        boolean firstpoint = true;
        // Always use dataset 0.
        _checkDatasetIndex(0);
        Vector points = (Vector)_points.elementAt(0);
        
		
        for (int i = 0; i < xValues.length; i++) {
            PlotPoint pt = new PlotPoint();
            pt.x = xValues[i];
            pt.y = yValues[i];
            // Only the first point is left unconnected, so the data set draws as one continuous
            // line.
            pt.connected = !firstpoint;
            pt.dataSet = 0;
            // originalx keeps the same value as x for points added here.
            pt.originalx = pt.x;
            
            points.add(pt);
            
            if (xValues[i] > xmax) xmax = xValues[i];
            if (xValues[i] < xmin) xmin = xValues[i];
            if (yValues[i] > ymax) ymax = yValues[i];
            if (yValues[i] < ymin) ymin = yValues[i];
            firstpoint = false;
        }
        setXRange(xmin, xmax);
        setYRange(ymin, ymax);
        
        // Uses the override below, which selects data set 0 when it is the only data set.
        guessSelected();
	}

	/**
	 * Empties one data set in place, so the set and its index stay valid for later points. An
	 * index at or past the number of sets is ignored.
	 */
	public void erasePoints(int dataSet) {
		if (_points.size() > dataSet) {
			Vector points = (Vector)_points.elementAt(dataSet);
			points.clear();
			// The cleared vector is the same object that was fetched, so this call stores it back
			// at the same index.
			_points.setElementAt(points, dataSet);
		}
	}
	
	/**
	 * Shared between main, which opens it read-only, and createPlot, which seeks into it. It stays
	 * null if opening fails.
	 */
	static RandomAccessFile repoFile = null;
	
	/**
	 * Builds the level plot four times, keeps only the last one and writes it as a JPEG. If the
	 * record file cannot be opened, the stack trace is printed and the plots are built with no
	 * points.
	 */
	public static void main(String[] args) {
		try {
			repoFile = new RandomAccessFile("/home/RO/repo", "r");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        NIFPlot plot = createPlot();
        plot = null;
        plot = createPlot();
        plot = null;
        plot = createPlot();
        plot = null;
        plot = createPlot();
        
        try {
        	// The output stream is closed only after writeAsJPEG returns normally.
        	FileOutputStream out = new FileOutputStream("/home/RO/out.jpg");
			writeAsJPEG(out, plot);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	  /**
	   * Paints the component through print into an off-screen image of its current size and
	   * encodes that image. The component needs a nonzero width and height, since BufferedImage
	   * rejects zero dimensions; createPlot sets 900 by 300 for this reason.
	   */
	  public static void writeAsJPEG( OutputStream out, Component cnt ) throws IOException {
		  Dimension s = cnt.getSize();
		  BufferedImage bufferedImage = new BufferedImage((int) s.getWidth(), (int) s.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
		  Graphics2D g = bufferedImage.createGraphics();
		  
		  // The white colour is set on the graphics context before print draws into it.
		  g.setColor(Color.white); 
		  cnt.print( g );
		  JPEGImageEncoder jpegEncoder = JPEGCodec.createJPEGEncoder(out);
    	  JPEGEncodeParam encodeParam = JPEGCodec.getDefaultJPEGEncodeParam(bufferedImage);
    	  // Sets quality 0.9 of the 0..1 scale; the true flag also forces baseline-compatible
    	  // quantization tables.
    	  encodeParam.setQuality(0.9f, true);
    	  jpegEncoder.encode(bufferedImage, encodeParam);
		  // The graphics context is released only after the image has been fully encoded.
		  g.dispose();
		  bufferedImage.flush();
	  }
	
	public static NIFPlot createPlot() {
		NIFPlot plot = new NIFPlot();
		// This size is what writeAsJPEG later reads through getSize, so it is set before the
		// repo file is read: with no repo file the empty plot is still written.
		plot.setSize(900, 300);
        
        Calendar calendar = Calendar.getInstance();
        try {
        	Date now = new Date();
        	
            calendar.setTime(now);            
             
            plot.setYLabel("Gallons");
            plot.setXLabel("Time - Previous 24 hrs");
            plot.setYLog(false);
            boolean connect=false;
            
            // we read the levels and determine the max level and minimum level
            // our x-axis is time in hours
            // so we have to convert the time in millis into a separate plot level for each
            // set of 24 hrs, using a fixed UTC-8 offset
            
            double maxLevel=0;
            // Start values are chosen so that any real reading replaces them; the clamps further
            // down then widen the range to at least 800..920.
            double minLevel=2000;
            // The right edge of the X axis, in hours since local midnight.
            double maxTime=24;
            Color color = null;
	        color = Color.black;
            float level = 0;
            float plotTime=0;
            
            long nowMillis = System.currentTimeMillis();
            // Shifts now by the fixed 8-hour offset, so the remainder of a day division gives
            // local time.
            long localTimeInMillis = nowMillis - 28800000L;
            // Minutes since local midnight: at 06:30 local this gives 390, which is also the index
            // of the current minute's record.
            long minOfDay = (localTimeInMillis % 86400000L) / 60000L;
            // The UTC millisecond instant of today's local midnight; yesterdayMidnight is exactly
            // one day of milliseconds earlier.
            long midnight = nowMillis - (nowMillis - 28800000L)%86400000L;
            long yesterdayMidnight = midnight - 86400000L;
            long plotMillis=0;
            // Data set 0 (green) holds today's readings and data set 1 (red) holds yesterday's.
            plot.setColor(Color.green, 0);
            plot.setColor(Color.red, 1);
	        /*
	         * fill in with todays readings
	         */
	       
	        for (int i=0;i<=minOfDay;i++) {
	        	// Each record is 12 bytes, an 8-byte long timestamp followed by a 4-byte float
	        	// level, with one slot per minute of the day. Reading past the end of the file
	        	// throws EOFException, which skips everything left in the try block.
	        	repoFile.seek(i*12);
	        	plotMillis = repoFile.readLong();
	        	level = repoFile.readFloat();
	        	// A slot for an early minute can still hold an older reading; only readings
	        	// stamped after today's midnight are plotted.
	        	if (plotMillis > midnight) {
	        		if (level > maxLevel) {
	        			maxLevel = level;
	        		}
	        		if (level < minLevel) {
	        			minLevel = level;
	        		}
	        		// Works out to hours since local midnight. A reading 90 minutes after midnight
	        		// gives (5400000 + 28800000) / 3600000 - 8 = 9.5 - 8 = 1.5.
	        		plotTime = (float)((plotMillis - midnight + 28800000L)/3600000d-8d);
	        		// The last two flags mark the point as connected and tell the plot not to
	        		// repaint for each point.
	        		plot._addPoint(0,plotTime, level,0, 0, true, false);
	        	}
	        }
	        /*
	         * fill in with yesterdays readings after midnight
	         */
	        for (int i=(int)(minOfDay+1);i<1440;i++) {
	        	// Slots after the current minute have not been overwritten today, so they hold
	        	// yesterday's readings for the rest of that day.
	        	repoFile.seek(i*12);
	        	plotMillis = repoFile.readLong();
	        	level = repoFile.readFloat();
	        	
	        	// Skips slots whose reading is older than yesterday's midnight.
	        	if (plotMillis > yesterdayMidnight) {
	        		if (level > maxLevel) {
	        			maxLevel = level;
	        		}
	        		if (level < minLevel) {
	        			minLevel = level;
	        		}
	        		// Measured from yesterday's midnight, so yesterday's curve shares the 0..24
	        		// axis with today's. A reading from 20:00 yesterday lands at x = 20.
	        		plotTime = (float)((plotMillis -yesterdayMidnight+ 28800000L)/3600000d-8d);
	        		plot._addPoint(1,plotTime, level,0, 0, true, false);
	        	}
	        }
	        
	        // Both clamps make sure the Y axis always covers at least 800..920, whatever the
	        // readings are.
	        if (minLevel > 800) {
	        	minLevel = 800;
	        }
	        if (maxLevel < 920) {
	        	maxLevel=920;
	        }
    		// The tick step is the span divided by 120, rounded up and multiplied by 10, which
    		// keeps about twelve ticks. A span of 800..920 gives 10; a span of 700..1000 gives
    		// ceil(2.5) * 10 = 30.
    		double yLevelIncrement = Math.ceil((maxLevel - minLevel)/120)*10;
    		// Rounds the minimum to the nearest multiple of 10: 795 gives round(79.5) * 10 = 800.
    		double startLevel = Math.round(minLevel/10)*10;
    		// The condition uses <=, so a tick can fall exactly on maxLevel.
    		for (double yLevel=startLevel; yLevel<=maxLevel; yLevel+= yLevelIncrement) {
    			plot.addYTick(""+(int)yLevel, (double)yLevel);
    		}
	        
	        /*
	         * Finally - set our range
	         */
	        double startTime=0;
	        // Hourly ticks labelled 0 through 23. The loop stops below maxTime, so no tick is
	        // added at 24.
	        double xTime = startTime;
	        plot.setYRange((double)minLevel, (double)maxLevel);
	        plot.setXRange((double)startTime, maxTime);
	        
	        String displayTime = "";
	        for (; xTime<maxTime; xTime+= 1.0) {
	        	if (xTime < 0) {
	        		displayTime = ""+(int)(24.0+xTime);
	        	} else {
	        		displayTime = ""+(int)xTime;
	        	}
	        	plot.addXTick(displayTime, (double)xTime);
	        }
        } catch (Exception ex) {
        	// The plot is still returned, holding whatever was added before the exception.
        	System.err.println(ex.toString());
        	ex.printStackTrace();
        }
        return plot;
	}
	 
    /** Draw the plot by calling the base class method.
     *  @param graphics The graphics context.
     *  @param clearfirst If true, clear the plot first.
     *  @param drawRectangle The rectangle to draw in.
     */
    
    protected synchronized void _drawPlot(Graphics graphics, boolean clearfirst, Rectangle drawRectangle) {
        super._drawPlot(graphics, clearfirst, drawRectangle);
    }
    
    /** Draw the plot by calling the base class method.
    *  @param graphics The graphics context.
    *  @param clearfirst If true, clear the plot first.
    */
   protected synchronized void _drawPlot(Graphics graphics, boolean clearfirst) {
       super._drawPlot(graphics, clearfirst);
   }
   
   /** Add items to the menu bar, including the calculations menu.
    */
    public void addToMenuBar(JMenuBar _menuBar) {
    	// add the calculations menu
    	CalcsMenu _calcsMenu = new CalcsMenu(this);
    	JMenu calcsMenu = _calcsMenu.getMenu();
    	// Gives the new menu the same background as the bar it joins.
    	calcsMenu.setBackground(_menuBar.getBackground());
    	_menuBar.add(calcsMenu);
    	super.addToMenuBar(_menuBar);   	
   }
   
   protected void setGUIStates() {
       // first call super
       super.setGUIStates();
       
       // Runs after the base class has set its states. When none of cursor-query, annotate or zoom
       // mode is active, the cursor goes back to the default arrow.
       if (!_cursorQueryMode && !_annotateMode && !_zoomMode) {
           setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
       }
       
   }
   
   protected void setListeners() {
       super.setListeners();
       
   }
    
    /** Listener for events in the NIF-specific portion of the Special menu. */
    class SpecialMenuListener implements ActionListener {
        
        /**
         * Handles only the "Histogram" command; any other command just leads to a repaint.
         */
        public void actionPerformed(ActionEvent e) {
            JMenuItem target = (JMenuItem)e.getSource();
            String actionCommand = target.getActionCommand();
            try {
                if (actionCommand.equals("Histogram")) {
                    createHistogram(); 
                } 
            } catch (Exception exception) {
                // Any failure is shown in a warning dialog, and the stack trace is printed as well
                // when the MenuBar test flag is set.
                if (MenuBar._test) exception.printStackTrace();
                JOptionPane.showMessageDialog(null, "NIFPlot Special Menu Exception:\n" + 
                        exception.toString(),
                        "Ptolemy Plot Error", JOptionPane.WARNING_MESSAGE);
            }
            // Runs after both success and failure.
            repaint();
        }
    }
   
    /** Listener for clicks on buttons in the button bar. */
    public class ButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent event)  {
            // Compares the event source by identity, so only the button made by the latest
            // setButtons call opens the histogram.
            if (event.getSource() == _histogramButton) {
                createHistogram();
            } 
        }
    }	
   
    /** Create the Histogram similar to WadeChart app.
     */ 
    private void createHistogram() {
        // On the first call this makes sure at least one data set is selected before the histogram
        // is built from this plot. It also registers the frame as a child of the plot container
        // and the histogram as a listener of the selection box. Later calls reuse both.
        if (_histogramFrame == null) {
        	guessSelected();
        	_histogram = new NIFHistogram(this);
        	_histogramFrame = new PlotFrame("Wade Chart", _histogram, _plotContainer);
        	this._plotContainer.addChildPlotContainer(_histogramFrame);
        	_box.addBoxListener(_histogram);
        	 
        }
        // The histogram is refilled on every request, so it reflects the data as it is when the
        // window is opened.
        _histogram.populate(); 
        _histogramFrame.setVisible(true);
        _histogramFrame.toFront();
        // Restores the frame if it had been minimized.
        _histogramFrame.setExtendedState(Frame.NORMAL); 
        
    }
    
   /**
    * remove any child frame we might have opened up
    */
    public void removeChildFrames() {
    	super.removeChildFrames();
    }

    /**
     * Produce a sample parametric plot.
     */
    public synchronized void samplePlotx() {
    // Redraws this plot as a 101-point parametric curve with x = 3cos(i·π/25) and y = 5cos(i·π/20)
    // in data set 0, drawn as dots.
    Runnable sample = new Runnable() {
        public void run() {
            // Holding the plot's monitor keeps the synchronized _drawPlot methods from running
            // while the points change.
            synchronized(NIFPlot.this) {
                // Create a parametric plot.
                clear(true);
                setTitle("Parametric plot");
                setImpulsesDefault(false);
                setConnectedDefault(false);
                setMarksStyleDefault("dots");
                boolean firstpoint = true;
                for (int i = 0; i <= 100; i++) {
                    addPoint(0, 3.0*Math.cos(i*Math.PI/25.0),
                    5.0*Math.cos(i*Math.PI/20.0), !firstpoint);
                    firstpoint = false;
                }

                guessSelected();
            }
            // The repaint request is made after the lock is released.
            NIFPlot.this.repaint();
        }
    };
    deferIfNecessary(sample);
    }
    	
    /**
     * Produce a sample plot read from PlotML file.
     */
    public synchronized void samplePloty() {
    Runnable sample = new Runnable() {
        public void run() {
            synchronized(NIFPlot.this) {
            	try {
        			// The plot must sit inside an NIFPlotMLApplication container; any other
        			// container makes the cast throw ClassCastException, which these catch clauses
        			// do not handle.
        			URL dataurl = getClass().getResource("/OSP_P31TL.plotml");
        			InputStream in = dataurl.openStream();
        			((NIFPlotMLApplication)getPlotContainer())._read(null,in);
        		} catch (MalformedURLException e) {
        			e.printStackTrace();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
            }
            NIFPlot.this.repaint();
        }
    };
    deferIfNecessary(sample);
    }    	
    
	public synchronized void samplePlotz() {
	    Runnable sample = new Runnable() {
	        public void run() {
	            synchronized(NIFPlot.this) {
	            	// Fills ten data sets, 0 through 9, with cosines. Each set's amplitude is 0.5
	            	// lower and its period longer than the one before, and they are drawn as
	            	// impulses against ticks at multiples of π/2.
	            	clear(true);
	                setTitle("Sample plot");
	                setYRange(-4.0,4.0);
	                setXRange(0.0,100.0);
	                setXLabel("time");
	                setYLabel("value");
	                addYTick("-PI",-Math.PI);
	                addYTick("-PI/2",-Math.PI/2);
	                addYTick("0",0.0);
	                addYTick("PI/2",Math.PI/2);
	                addYTick("PI",Math.PI);
	                setMarksStyleDefault("none");
	                setImpulsesDefault(true);
	                double xvalue = 0;
	                boolean firstpoint = true;
	                for (int i = 0; i <= 100; i++) {
	                    xvalue = i;
	                    addPoint(0, xvalue, 5.0 * Math.cos(i * Math.PI/20.0), !firstpoint);
	                    addPoint(1, xvalue, 4.5 * Math.cos(i * Math.PI/25.0), !firstpoint);
	                    addPoint(2, xvalue, 4.0 * Math.cos(i * Math.PI/30.0), !firstpoint);
	                    addPoint(3, xvalue, 3.5 * Math.cos(i * Math.PI/35.0), !firstpoint);
	                    addPoint(4, xvalue, 3.0 * Math.cos(i * Math.PI/40.0), !firstpoint);
	                    addPoint(5, xvalue, 2.5 * Math.cos(i * Math.PI/45.0), !firstpoint);
	                    addPoint(6, xvalue, 2.0 * Math.cos(i * Math.PI/50.0), !firstpoint);
	                    addPoint(7, xvalue, 1.5 * Math.cos(i * Math.PI/55.0), !firstpoint);
	                    addPoint(8, xvalue, 1.0 * Math.cos(i * Math.PI/60.0), !firstpoint);
	                    addPoint(9, xvalue, 0.5 * Math.cos(i * Math.PI/65.0), !firstpoint);
	                    firstpoint = false;
	                }
	                        
	            }
	            NIFPlot.this.repaint();
	        }
	    };
	    deferIfNecessary(sample);
	    }    	
    
    /**
     * Produce a sample plot of the last day's tank levels read from the database.
     */
    public synchronized void samplePlot() {
    // Builds a separate plot in a new frame from the database rows of the past day; this plot
    // itself is only repainted.
    Runnable sample = new Runnable() {
        public void run() {
            synchronized(NIFPlot.this) {
            	try {
            		Date now = new Date();
            		// Local midnight today, used below as the zero of the time axis.
            		Date midnight = DateUtils.truncate(now,Calendar.DATE);
            	
	                NIFPlot plot = new NIFPlot();
	                plot.setSize(800, 200);
	                plot.setYLabel("Gallons");
	                plot.setXLabel("Time - Previous 24hrs");
	                plot.setYLog(false);
	                PlotFrame pf = new PlotFrame("WaterLevel", plot);
	                // Obtain the ResultSet from the executed query
	                ResultSet resultSet = null;
	                // The JDBC Connector Class.
	                String dbClass = "com.mysql.jdbc.Driver";
	                // Create a connection to the database
	                Class.forName(dbClass);
	                // The address is a setting, defaulting to the tank system's database.
	                String url = System.getProperty("nifplot.jdbc.url", "jdbc:mysql://192.168.1.20:3306/mysql");
	                // Create the connection to the database
	                Connection con = DriverManager.getConnection(url, "root","PASSWORD");
	                System.out.println("URL: " + url);
	                System.out.println("Connection: " + con);
	                Statement stmt = con.createStatement();
	                resultSet = stmt.executeQuery("select * from signals.rosystem where time > Date_SUB(now(), INTERVAL 1 DAY)");
	                double maxLevel=0;
	                double minLevel=2000;
	                double maxTime=-48;
	                double minTime = 48;
	                Timestamp time;
	                while (resultSet.next()) {
	                	time = resultSet.getTimestamp("time");
	                	// Hours relative to today's local midnight, so rows from yesterday are
	                	// negative: 22:00 yesterday gives -2.
	                	double actualTime = (time.getTime() - midnight.getTime())/3600000d;
	                	if (actualTime > maxTime) {
	                		maxTime = actualTime;
	                	}
	                	if (actualTime < minTime) {
	                		minTime = actualTime;
	                	}
	                	double tankLevel = resultSet.getDouble("tankLevel");
	                	if (tankLevel > maxLevel) {
	                		maxLevel = tankLevel;
	                	}
	                	if (tankLevel < minLevel) {
	                		minLevel = tankLevel;
	                	}	                	
	                	resultSet.getInt("pumpCount");
	                	plot._addPoint(0,actualTime, tankLevel,0, 0, true, false);
	                }
	                plot.setYRange(minLevel,maxLevel);
	                plot.getPlotContainer().toggleLegendExposed();
	                
	                // X ticks start one hour after the rounded earliest time and stop below the
	                // latest time.
	                double startTime = Math.round(minTime)+1;
	                String displayTime = "";
	                for (double xTime=startTime; xTime<maxTime; xTime+= 1.0) {
	                	if (xTime < 0) {
	                		// Negative hours are labelled as yesterday's clock hour: -2 becomes
	                		// "22".
	                		displayTime = ""+(int)(24.0+xTime);
	                	} else {
	                		displayTime = ""+(int)xTime;
	                	}
	                	plot.addXTick(displayTime, (Double)xTime);
	                }
	          
	                double startLevel = Math.round(minLevel/10)*10;
	                // Y ticks are every 10, starting from the minimum rounded to a multiple of 10
	                // and staying below maxLevel.
	                for (double xLevel=startLevel; xLevel<maxLevel; xLevel+= 10) {
	                	plot.addYTick(""+(int)xLevel, (Double)xLevel);
	                }		                	
	                
	                pf.setVisible(true);
            	} catch (Exception ex) {
            		System.err.println(ex.toString());
            		ex.printStackTrace();
            	}

            }
            NIFPlot.this.repaint();
        }
    };
    deferIfNecessary(sample);
    }
    
    /**
     * Produce a sample plot of a cosine in a new frame.
     */
    public synchronized void samplePlotw() {
    Runnable sample = new Runnable() {
        public void run() {
            synchronized(NIFPlot.this) {
    	       	// Builds 100 samples of cos(π·i/25), rounded through float, and shows them with
    	       	// the array constructor in a new frame.
    	       	double[] xValues = new double[100];
    	    	double[] yValues = new double[100];
    	    	for (int i=0; i<100; i++) {
    	    		yValues[i]=(float)Math.cos(Math.PI*i/25);
    	    		xValues[i]=i;
    	    	}
    	    	NIFPlot plot = new NIFPlot("Plot of Cos", "X", "Y", xValues, yValues);
    	        PlotFrame pf = new PlotFrame("Plot of Cos", plot);
    	        pf.setVisible(true);
            }
            NIFPlot.this.repaint();
        }
    };
    deferIfNecessary(sample);
    }    	
    
	public int getSecondsSinceMidnight() {
	    Date now = new Date();
	    DateUtils.truncate(now,Calendar.DAY_OF_YEAR);	
		
	    DateFormat dateFormat = new SimpleDateFormat();
	    Date date = new Date();
	    dateFormat = new SimpleDateFormat("HH");
	    date = new Date();
	    // Hour, minute and second are each formatted and parsed separately in local time and then
	    // combined: 01:02:03 gives 3600 + 120 + 3 = 3723.
	    int hour = Integer.parseInt(dateFormat.format(date));
	    
	    dateFormat = new SimpleDateFormat("mm");
	    date = new Date();
	    int minute= Integer.parseInt(dateFormat.format(date));
	    
	    dateFormat = new SimpleDateFormat("ss");
	    date = new Date();
	    int second = Integer.parseInt(dateFormat.format(date));
	    
	    int secondsSinceMidnight = hour*3600+minute*60+second;
	   
	    return secondsSinceMidnight;
	}	
	

    public void guessSelected() {
        // After the base class guess, an existing selection is kept. Otherwise a lone data set is
        // selected. Otherwise every set whose legend starts with "meas" in any case is selected,
        // and if none matches, all sets are. For example, legends "Measured" and "Model" select
        // only set 0.
        super.guessSelected();
        for (int dataSetNum = 0; dataSetNum < getNumDataSets(); dataSetNum++) {
            if (isSelected(dataSetNum)) {
                return;
            }
        }
        if (getNumDataSets() == 1) {
            setSelected(true, 0);
            return;
        }
        boolean _someSelected = false;
        // No data sets currently selected.
        // Try to guess the desired ones. The criteria below are arbitrary.
        for (int dataSetNum = 0; dataSetNum < getNumDataSets(); dataSetNum++) {
             String name = getLegend(dataSetNum);
             if (name != null) {
                 String nameLowerCase = name.toLowerCase();
                 if (nameLowerCase.startsWith("meas")) {
                     setSelected(true, dataSetNum);
                     _someSelected = true; 
                 }
             }
         }
        // With no data sets, this loop and the one above do nothing, so nothing is selected.
        if (!_someSelected) {
                for (int dataSetNum = 0; dataSetNum < getNumDataSets(); dataSetNum++) {
                    setSelected(true, dataSetNum);
                }
            }
    }	
    
    protected void _measureFonts() {
        super._measureFonts();
    }
    
    public synchronized void setButtons(JPanel buttonRow,
            boolean visible) {
		// The histogram button is created after the base buttons, which places it at the end of
		// the row.
		super.setButtons(buttonRow, visible);

        // Ensure icon exists.
        URL img = this.getClass().getResource(
        "/ptolemy/plot/img/histogram.gif");
        
        // If the image is not on the classpath, the icon stays null and the button shows no
        // picture.
        if (img != null) {
        	_histogramIcon = new ImageIcon(img);
        }

        _histogramButton = new JButton(_histogramIcon);
        _histogramButton.setBorderPainted(false);
        _histogramButton.setPreferredSize(new Dimension(20, 20));
        _histogramButton.setToolTipText(_histogramToolTip);
        buttonRow.add(_histogramButton);
        _histogramButton.addActionListener(_buttonListener);
        // The button follows the same visibility as the rest of the row.
        _histogramButton.setVisible(visible);
       
    }  
    
    public void addToSpecialMenu(JMenu _specialMenu) {
        // add Histogram menu item
    	_histogramMI = new JMenuItem("Histogram", _histogramIcon);
        _histogramMI.setActionCommand("Histogram");
        _histogramMI.addActionListener(_specialMenuListener);
        _histogramMI.setToolTipText(_histogramToolTip);
        _specialMenu.add(_histogramMI);
        // The histogram item is added before the base class adds its own items.
        super.addToSpecialMenu(_specialMenu);
    }    
    /** Adds nothing to the file menu.
     */
    public void addToFileMenu(JMenu _fileMenu) {
    }    
    /** Tool tip for the histogram button and menu item. */
    private String _histogramToolTip = "<html>Create a histogram.</html>";
}
