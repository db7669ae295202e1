/*
 * Tracks a rubber-band zoom rectangle drawn with the mouse over a PlotBox. A press records a start
 * point clamped to the plot area, and each drag redraws the rectangle in XOR mode. A release makes
 * the box real only if it spans more than 5 pixels on both axes. The box is then stored as data
 * coordinates, so drawBox can recompute its pixels after the plot rescales. Box listeners are told
 * on every qualifying release and on clear. inTheBox uses the stored data bounds to test whether a
 * point lies inside the box.
 */
package ptolemy.plot;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

public class Box implements MouseMotionListener, MouseListener {
    
    
    /**
     * The graphics cached here is fetched again on every press, so it may be null until then.
     */
    public Box(PlotBox plotBox) {
    	_plotBox = plotBox;
    	_graphics = _plotBox.getGraphics();
    }
                

    
    /**
     * Resets all state to the -1/false defaults and notifies listeners, but does not repaint. The
     * data-coordinate bounds keep their values, but inTheBox ignores them while _exists is false.
     */
    public void clear() {
    	_drawn = false;
    	_zooming = false;
    	_exists = false;
    	_startX = -1; 
    	_startY = -1;
    	_zoomX = -1;
    	_zoomY = -1;
    	_xMin = -1;
    	_xMax = -1;
    	_yMin = -1;
    	_yMax = -1;
 
    	_notifyListeners();
    }
    
    
    public void mousePressed(MouseEvent e) {
        // If a button other than 1 is hit, don't do anything.
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0
        	|| e.getModifiers() == 0) {	
        	// The current cursor is saved here so the release can restore it after the crosshair
        	// is shown.
        	_cursor = _plotBox.getCursor();
        	_startX = _constrainX(e.getX());
        	_startY = _constrainY(e.getY());
        	_zooming = true;
        	_firstDragEvent = true;
        	_graphics = _plotBox.getGraphics();
        }
    }    
    
    
    public void mouseDragged(MouseEvent eve) {
        if (_zooming && _graphics != null) {
            // An earlier box is erased by dropping the cached plot image and repainting, not by
            // XOR.
            if (_exists) {
                // Erase previous box.
                _exists = false;
                _plotBox._plotImage = null;
                _plotBox.repaint();
            }
            _plotBox.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
            // Use XOR mode to draw the zoom box.
            _graphics.setXORMode(_boxXORColor);
            // On the first drag, erase the box left by an earlier drag.
            if (_firstDragEvent && _drawn) {
                _graphics.drawRect(_xMin, _yMin, _xMax - _xMin, _yMax - _yMin);
            }
            // A start of -1 means no qualifying press was recorded, so paint mode is restored
            // before leaving.
            if (_startX == -1 && _startY == -1) {
                _graphics.setPaintMode();
                return;
            }
            // Drawing the previous rectangle again in XOR mode restores the pixels it covered,
            // which erases it before the new one is drawn.
            if (!_firstDragEvent) {
                int minx = Math.min(_startX, _zoomX);
                int maxx = Math.max(_startX, _zoomX);
                int miny = Math.min(_startY, _zoomY);
                int maxy = Math.max(_startY, _zoomY);
                _graphics.drawRect(minx, miny, maxx - minx, maxy - miny);
            }
            // The new corner is clamped, so the rectangle never leaves the plot area even when the
            // mouse does.
            _zoomX = _constrainX(eve.getX());
            _zoomY = _constrainY(eve.getY());
            int minx = Math.min(_startX, _zoomX);
            int maxx = Math.max(_startX, _zoomX);
            int miny = Math.min(_startY, _zoomY);
            int maxy = Math.max(_startY, _zoomY);
            _graphics.drawRect(minx, miny, maxx - minx, maxy - miny);
            _drawn = true;
            _firstDragEvent = false;
        }
    }    
    
    
    /**
     * Only button 1, or no modifiers at all, ends a zoom; other buttons are ignored.
     */
    public void mouseReleased(MouseEvent e) {
        // If a button other than 1 is hit, don't do anything.
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0
        	|| e.getModifiers() == 0) {	
            _zooming = false;
            if (_graphics == null) {
                return;
            }
            if (_drawn) {
                if (_zoomX != -1 || _zoomY != -1) {
                    int y = _constrainY(e.getY());
                    int x = _constrainX(e.getX());
                    // Both sides must exceed 5 pixels. For example, a start of (100,100) and a
                    // release at (104,300) is only 4 wide, so no box is made, but the plot is
                    // still repainted.
                    if (Math.abs(_startX - x) > 5 && Math.abs(_startY - y) > 5) {
                        _xMin = Math.min(x, _startX);
                        _xMax = Math.max(x, _startX);
                        _yMin = Math.min(_startY, y);
                        _yMax = Math.max(_startY, y);
                        _xCoordMax = _plotBox.xCoord(_xMax);
                        _xCoordMin = _plotBox.xCoord(_xMin);
                        // Screen y grows downward, so the lower pixel edge _yMax gives the smaller
                        // data y, _yCoordMin.
                        _yCoordMin = _plotBox.yCoord(_yMax);
                        _yCoordMax = _plotBox.yCoord(_yMin);
                        _exists = true;
                    	// PlotBox's own box listeners hear only about real boxes; _notifyListeners
                    	// below runs on every qualifying release.
                    	_plotBox._notifyBoxListeners(this);
                    }
                    _plotBox._plotImage = null;
                    _plotBox.repaint();
                }
            } else if (!_drawn) {
            	_plotBox.repaint();
            }
            if (_cursor != null) {
            	_plotBox.setCursor(_cursor);
            }
            _notifyListeners();
        }
    }  
            

	public void mouseClicked(MouseEvent e)  {		
	}
    
	public void mouseEntered(MouseEvent e)  {		
	}
	
	public void mouseExited(MouseEvent e)   {		
	}
	
	public void mouseMoved(MouseEvent eve)  {
	}
	
    // Constrain x to the plot area.
    private int _constrainX(int x) {
        int retv = x;
        // Clamps to the range _ulx to _lrx. For example, with _ulx=50 and _lrx=400, 420 becomes
        // 400 and 10 becomes 50.
        if (x > _plotBox._lrx)
            retv = _plotBox._lrx;
        if (x < _plotBox._ulx)
            retv = _plotBox._ulx;
        return retv;
    }

    // Constrain y to the plot area.
    private int _constrainY(int y) {
        int retv = y;
        // The same clamp as _constrainX, using _uly to _lry.
        if (y > _plotBox._lry)
            retv = _plotBox._lry;
        if (y < _plotBox._uly)
            retv = _plotBox._uly;
        return retv;
    }    
    
    // /////////////////////////////////////////////////////////////////
    // // protected variables ////
    // False if there is no zoom rectangle (starting point equals end point).
    protected transient boolean _drawn = false;
    
    // True if zooming operation is in progress.
    protected transient boolean _zooming = false;
    
    /**
     * True only after a release that made a large enough box. It goes false on clear or when a
     * later drag starts.
     */
    protected boolean _exists = false;
    
    // Starting and ending mouse positions for culling.
    protected transient int _startX = -1;
    protected transient int _startY = -1;
    
    protected transient int _zoomX = -1;
    protected transient int _zoomY = -1;    
    
    /**
     * The pixel rectangle is derived from the data bounds below, and drawBox refreshes it.
     */
    private int _xMin = -1;
    private int _xMax = -1;
    private int _yMin = -1;
    private int _yMax = -1;
    /**
     * The data-coordinate bounds are what drawBox and inTheBox read.
     */
    private double _xCoordMax = 0.0;
    private double _xCoordMin = 0.0;    
    private double _yCoordMin = 0.0;
    private double _yCoordMax = 0.0;
    
    private Vector _listeners = new Vector();
    
    PlotBox _plotBox = null;
    
    Cursor _cursor = null;
    
    /**
     * Tells mouseDragged that no rubber-band rectangle from this press is on screen yet to erase.
     */
    boolean _firstDragEvent = true;

    Graphics _graphics;
    
    // The color used for highlighting the box in zooming.
    protected static final Color _boxXORColor = Color.yellow;
    
    // The color used to draw the saved zoom box.
    protected static final Color _boxColor  = Color.blue;
    
    
    /**
     * Duplicates, as judged by Vector.contains with equals, are skipped, so each listener is
     * called once per notification.
     */
    public void addBoxListener(BoxListener listener) {
        if (_listeners == null) {
        	_listeners = new Vector();
        }
        if (_listeners.contains(listener)) {
            return;
        }
        _listeners.add(listener);
    }
    
    
    /**
     * Calls newBox on each listener in the order they were added.
     */
    void _notifyListeners() {
        Enumeration listeners = _listeners.elements();
        while (listeners.hasMoreElements()) {
            BoxListener boxListener = (BoxListener) listeners.nextElement();
            boxListener.newBox(this);
        }	
    }
        
    
    /**
     * These getters return the pixels from the last release or drawBox, and -1 after clear.
     */
    public int getXMax() {
    	return _xMax;
    }
    
    public int getXMin() {
    	return _xMin;
    }    
    
    public int getYMax() {
    	return _yMax;
    }    

    public int getYMin() {
    	return _yMin;
    }    

    /**
     * The pixel rectangle is rebuilt from the data bounds each time, so the box follows zooming
     * and panning.
     */
    public void drawBox(Graphics graphics) {
        if (_exists) {
        	graphics.setColor(_boxColor);
        	_xMax = _plotBox.xPos(_xCoordMax);
            _xMin = _plotBox.xPos(_xCoordMin);
            _yMin = _plotBox.yPos(_yCoordMax);
            _yMax = _plotBox.yPos(_yCoordMin);
            graphics.drawRect(_xMin, _yMin, _xMax - _xMin, _yMax - _yMin);
        }    	
    }
    
    public boolean exists() {
    	return _exists;
    }
    
    /**
     * Bounds are inclusive. When no box exists, the test is passed to the plot's inRange instead.
     */
    public boolean inTheBox(PlotPoint pp) {
        if (_exists) {
        	if (pp.x > _xCoordMax || pp.x < _xCoordMin || pp.y > _yCoordMax || pp.y < _yCoordMin) {
                return false;        		
        	} else {
                return true;
        	}
        } else {
        	return _plotBox.inRange(pp);
        }
    }
    
    /**
     * Unlike the PlotPoint overload, this one returns false when no box exists.
     */
    public boolean inTheBox(double x, double y) {
    	if (_exists) {
    		if (x > _xCoordMax || x < _xCoordMin || y > _yCoordMax || y < _yCoordMin) {
                return false;        		
    		} else {
                return true;
    		}
    	} else {
    		return false;
    	}
    }    
    
}
