/*
 * Tracks the mouse over Backtest's static plot, highlighting the point nearest the cursor and
 * remembering it so a click can send it to the Sentiment pane. mouseMoved repaints the plot, finds
 * the nearest QPoint by pixel distance and draws a marker with a readout. mouseClicked passes the
 * remembered point to Backtest.displayQPoint, and all key events and other mouse events are
 * ignored.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import ptolemy.plot.Plot;

public class BacktestCursorListener implements MouseMotionListener, MouseListener, KeyListener {
	private final Backtest backtest;
	
    public BacktestCursorListener(Backtest backtest) {
		this.backtest = backtest;
	}

	@Override
    public void mouseMoved(MouseEvent me) {
        int x = me.getX();
    	int y = me.getY();
        Graphics g = Backtest.plot.getGraphics();      
        // Repainting the whole plot first erases the marker and text drawn on the previous move.
        Backtest.plot.paint(g);
        
        // Save current state.
        Font previousFont = g.getFont();
        
        g.setFont(Plot._readOutFont);
        currentQPoint = findNearestQPoint2XY(x, y);
        if (currentQPoint != null) {
        
        	double ycoord = currentQPoint.P;
        	double xcoord = currentQPoint.q.max;
        	int ypos = Backtest.plot.yPos(ycoord);
        	int xpos = Backtest.plot.xPos(xcoord);
        	g.setColor(Color.BLUE);
        	// A 10-pixel circle centred on the point; the readout starts at the point's x but sits
        	// 6 pixels above the cursor's y.
        	g.fillOval(xpos-5, ypos-5, 10, 10);
        	g.drawString(currentQPoint.ticker + ":P=" + Plot.pnf.getFormatted(ycoord) + ",Q=" + 
        			Plot.pnf.getFormatted(xcoord), xpos, y-6);
        	

        	
        
       // Restore original font.
           g.setFont(previousFont);
        }
    }
       
   public QPoint findNearestQPoint2XY(int x, int y) {
        QPoint retv = null;
        double q, p;
        double distance;
        double minDistance = Double.MAX_VALUE;
        // Linear scan in screen pixels, so nearness follows the current plot scaling; returns null
        // when qPoints is empty and keeps the first of equally near points.
        for (int pointNum = 0; pointNum < Backtest.qPoints.size(); pointNum++) {
        	q = Backtest.qPoints.get(pointNum).q.max;
        	p = Backtest.qPoints.get(pointNum).P;
            distance = 
            	Math.sqrt((x-Backtest.plot.xPos(q))* (x-Backtest.plot.xPos(q)) +
            			(y-Backtest.plot.yPos(p)) * (y-Backtest.plot.yPos(p)));
            if (distance < minDistance) {
                retv = Backtest.qPoints.get(pointNum);
                minDistance = distance;
            }
        
        }
        return retv;
    }
    
    /**
     * Last point found by mouseMoved; a click before any move passes null.
     */
    public QPoint currentQPoint = null;

	@Override
	public void mouseDragged(MouseEvent e) {		
	}

	@Override
	public void keyPressed(KeyEvent e) {	
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {	
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		backtest.displayQPoint(currentQPoint);
	}

	@Override
	public void mouseEntered(MouseEvent e) {	
	}

	@Override
	public void mouseExited(MouseEvent e) {	
	}

	@Override
	public void mousePressed(MouseEvent e) {	
	}

	@Override
	public void mouseReleased(MouseEvent e) {	
	}

	
}
