/*
 * Draws a hover readout on the price plot. On each mouse move it repaints the plot and finds the
 * nearest plotted point. It marks that point with a red dot, writes the day's closing price near
 * the cursor, and writes the day's date on the x-axis label line. Plot x values are read back as
 * indices into the shared current stock's day list.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.GregorianCalendar;

import ptolemy.plot.NIFPlot;
import ptolemy.plot.Plot;
import ptolemy.plot.PlotPoint;

public class PriceCursorListener implements MouseMotionListener {
	private NIFPlot pricePlot;
	
	public PriceCursorListener(NIFPlot _plot) {
		pricePlot = _plot;
	}
	
	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent me) {
		int x = me.getX();
		int y = me.getY();
		Graphics g = pricePlot.getGraphics();
		// Repainting first erases the previous dot and labels.
		pricePlot.paint(g);		
		Font previousFont = g.getFont();
		g.setFont(Plot._readOutFont);
		PlotPoint nearestPoint = pricePlot.findNearestPoint2XY(x, y);
		if (nearestPoint != null) {
			double xcoord = nearestPoint.x;
			double ycoord = nearestPoint.y;
			int ypos = pricePlot.yPos(ycoord);
			int xpos = pricePlot.xPos(xcoord);
			// This lookup works because Sentiment plots each day at an x equal to its index in
			// data.
			double price = Sentiment.currentStock.data.get((int) xcoord).close;
			g.setColor(Color.RED);
			g.fillOval(xpos-5, ypos-5, 10, 10);
			// The box is cleared before it is outlined so the text stays readable over the curve.
			g.clearRect(xpos-10, y - 5 - NIFPlot._readOutFontHeight, 50, 
					NIFPlot._readOutFontHeight);
			g.drawRect(xpos-10, y - 5 - NIFPlot._readOutFontHeight, 50, 
					NIFPlot._readOutFontHeight);
			g.drawString(NIFPlot.pnf.getFormatted(price), xpos, y - 6);
			g.clearRect(xpos-10, pricePlot._xAxisLabelYcoord - 
					NIFPlot._readOutFontHeight, 70, NIFPlot._readOutFontHeight);
			g.drawRect(xpos-10, pricePlot._xAxisLabelYcoord - 
					NIFPlot._readOutFontHeight, 70, NIFPlot._readOutFontHeight);
			GregorianCalendar date = Sentiment.currentStock.data.
					get((int) xcoord).date;
			g.drawString(Utils.dateToString(date), xpos-5, 
					pricePlot._xAxisLabelYcoord);
			g.setFont(previousFont);
		}
	}
}
