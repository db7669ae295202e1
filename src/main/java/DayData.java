/*
 * Holds one trading day: its date, open, close and volume, an on-balance volume value that Stock
 * fills in after loading, and a back-reference to the owning Stock, which toString uses.
 */
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DayData {
	GregorianCalendar date = null;
	double open = 0;
	double close = 0;
	double volume = 0;
	double obv = 0;
	Stock stock = null;
	
	public DayData(GregorianCalendar _date, double _open, double _close, 
			double _vol) {
		date = _date;
		open = _open;
		close = _close;
		volume = _vol;
	}
	
	public DayData(String _date) {
		String year = _date.substring(0, 4);
		String month = _date.substring(4, 5);
		String day = _date.substring(6, 7);
		date = new GregorianCalendar(Integer.parseInt(year), 0, 0);
	}

	/**
	 * Parses a yyyyMMdd date string; the month in the text is one-based, so 1 is subtracted for
	 * GregorianCalendar, e.g. 20130801 gives August 1, 2013.
	 */
	public DayData(String _date, String _open, String _close, 
			String _vol, Stock _stock) {
		String year = _date.substring(0, 4);
		String month = _date.substring(4, 6);
		String day = _date.substring(6, 8);
		date = new GregorianCalendar(Integer.parseInt(year), 
				Integer.parseInt(month)-1, Integer.parseInt(day));
		open = Double.parseDouble(_open);
		close = Double.parseDouble(_close);
		volume = Double.parseDouble(_vol);
		stock = _stock;
	}

	@Override
	public String toString() {
		// Needs stock to be set, so only objects built by the five-argument constructor can be
		// printed.
		return (stock.getTicker() + ":" + (date.get(Calendar.MONTH)+1) 
				+ "/" + date.get(Calendar.DATE) + "/" + date.get(Calendar.YEAR)
				+ ":close=" + close);
	}
}
