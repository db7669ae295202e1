/*
 * Implements an editable text label placed on a plot at a clicked pixel position. The label keeps
 * its own copy of location and size in xLoc, yLoc, XSize and YSize, and answers every location,
 * size and bounds query from those fields. Each edit of the text fires the document listener,
 * which calls updateBounds. updateBounds measures every line with the plot's annotation font and
 * resizes the box to fit. The border takes the color of the clicked point's data set, and hilite
 * switches between a 1-pixel and a 2-pixel version of that border.
 */
package ptolemy.plot;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AnnotationBox extends JTextArea {

    /**
     * Starts at 30x16 pixels at the click point. The color stays black unless a point with a
     * non-negative dataSet index is given.
     */
    public AnnotationBox(PlotPoint point, Plot _plot, int click_x, int click_y) {
    	super(3,20);    	
    	this._plot = _plot;
    	this.xLoc = click_x;
    	this.yLoc = click_y;
    	this.setFont(this._plot._annotateFont);
        getDocument().addDocumentListener(new DocListener(this));        
        setBounds(click_x, click_y, 30, 16);
        setLocation(click_x, click_y);
        if (point != null) {
            int dsn = point.dataSet;
        	if (dsn >= 0) {
                this._color = _plot.getColor(dsn);
        	}
        }    	
        // Both borders are built only after _color is settled, so they pick up the data-set color.
        _border = (LineBorder) BorderFactory.createLineBorder(_color);
        _selectedBorder = (LineBorder) BorderFactory.createLineBorder(_color, 2);
        setBorder(_border);
        this.setEditable(true);
        this.setVisible(true);
        this.setOpaque(true);
        this._point = point;          
    }

    /**
     * Stores the pixel one to the right of and one below (px, py) as the location, then paints.
     * Only the cached fields change; super.setLocation is not called.
     */
    public void draw(Graphics g, int px, int py) {       
    	xLoc = (int)(px + 1);
    	yLoc = (int)(py + 1);
        paint(g);        
    }  
    

    public int getX() {
    	return xLoc;
    }    
    		
    public int getY() {
    	return yLoc;
    }    
    
    /**
     * Counts every character of the text, newlines included, not the width of the widest line.
     */
    public int getColumnsx() {
    	return getText().length();
    }
    
    public Point getLocation() {
    	return new Point(xLoc,yLoc);
    }

    public Point getLocation(Point retv) {
    	retv.x = xLoc;
    	retv.y = yLoc;
    	return retv;
    }

    public void setLocation(Point l) {
    	super.setLocation(l);
    	xLoc = l.x;
    	yLoc = l.y;    	
    }        

    public void setLocation(int x, int y) {
    	super.setLocation(x, y);
    	xLoc = x;
    	yLoc = y;   	    	
    }            
    
    public Dimension getSize(Dimension retv) {
    	retv.width = XSize;
    	retv.height = YSize;
    	return retv;
    }
    
    /**
     * XSize and YSize hold the last values passed to setBounds(int, int, int, int).
     */
    public int getWidth() {
    	return XSize;
    }
    
    public int getHeight() {
    	return YSize;
    }    
    
    public Dimension getSize() {
    	return new Dimension(XSize, YSize);
    }
    
    public Rectangle getBounds() {
    	return new Rectangle(xLoc, yLoc, XSize, YSize);
    }
    
    public Rectangle getBounds(Rectangle retv) {
    	retv.x = xLoc;
    	retv.y = yLoc;
    	retv.width = XSize;
    	retv.height = YSize;    	
    	return retv;
    }
 
    public void setBounds(Rectangle r) {
    	System.out.println("ERROR: setBounds(Rectangle r) ");
    }    
    
    /**
     * This overload is the only one that updates the cached size, and updateBounds depends on it.
     */
    public void setBounds(int x, int y, int width, int height) {
    	super.setBounds(x, y, width, height);
    	xLoc = x;
    	yLoc = y;
    	XSize = width;
    	YSize = height; 
    }    
    
    public void setSize(int width,int height) {
    	System.out.println("ERROR: setSize(int width, int height)");
    }
    
    
    public void setSize(Dimension d) {
    	System.out.println("ERROR: setSize(Dimension d)");
    }    
         

                
    public void paint(Graphics g) {
    	super.paint(g);
    }  
    
    
    JFrame _frame = null;
       
    public void setFrame(JFrame frame) {
        _frame = frame;
    }    

    /**
     * These stay -1 until the first setBounds call; the constructor makes that call with 30x16.
     */
    int XSize = -1;
    int YSize = -1; 
    PlotPoint _point = null;  
    int xLoc = 0;
    int yLoc = 0;
    Color _color = Color.BLACK;   
    Plot _plot = null;
    private LineBorder _border;
    private LineBorder _selectedBorder;
    
    /**
     * Insert, remove and attribute changes all resize the box the same way.
     */
    private class DocListener implements DocumentListener {
    	AnnotationBox parent = null; 
    	private DocListener(AnnotationBox parent) {
    		this.parent = parent;
    	}
		public void changedUpdate(DocumentEvent arg0) {
			parent.updateBounds();		
		}
		public void insertUpdate(DocumentEvent arg0) {
			parent.updateBounds();
		}
		public void removeUpdate(DocumentEvent arg0) {
			parent.updateBounds();						
		}    	    	
    }
    
    
    public void updateBounds() {
    	String[] lines = getText().split("\n");
    	int rows = lines.length;
    	int height = 0;
    	int width = 0;
    	for (int r = 0 ; r < rows ; r++) {
    		String line = lines[r];
    		Rectangle2D bounds = _plot._annotateFontMetrics.getStringBounds(line, _plot.getGraphics());
    		int rowWidth = (int)Math.ceil(bounds.getWidth());
    		int rowHeight = (int)Math.ceil(bounds.getHeight());
    		height += rowHeight;
    		if (rowWidth > width) { width = rowWidth; };    		
    	}
    	setBounds(xLoc, yLoc, width+4, height+2);
    }    
    
    
    public PlotPoint getPoint() {
        return _point;
    }
    
    public Color getColor() {
        return _color;
    }
    
    /**
     * The border color stays the same; only the thickness changes between 1 and 2 pixels.
     */
    public void hilite(boolean setting) {
    	if (setting) {
    		setBorder(_selectedBorder);
    	} else {
    		setBorder(_border);    		
    	}			
	}
    
}
