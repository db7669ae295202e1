/*
 * Groups Quality objects by date in one static Hashtable, so the qualities of all stocks for the
 * same day sit together. add files each one under its date and, once noMoreDates(true) is set,
 * drops qualities whose date is not already present. centerize then passes each date's mean value
 * and mean performance to every Quality on that date, and Enumerator walks all of them date after
 * date.
 */
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

public class DateQuality {

	public static DateQuality table = new DateQuality();
	private static boolean noMoreDates = false;
	
	static Hashtable<GregorianCalendar, Vector> _hashtable = new Hashtable<GregorianCalendar, Vector>();
	
	public static void centerize() {
		Enumeration<GregorianCalendar> dates = _hashtable.keys();
		GregorianCalendar date = null;
		while (dates.hasMoreElements()) {
			date = dates.nextElement();
			Vector<Quality> qualities = _hashtable.get(date);
			double totalQ = 0;
			double totalPerf = 0;
			for (int i = 0; i < qualities.size(); i++) {
				totalQ += qualities.get(i).getValue();
				totalPerf += qualities.get(i).getPerf();
			}
			double avgQ = totalQ/qualities.size();
			double avgP = totalPerf/qualities.size();
			for (int i = 0; i < qualities.size(); i++) {
				qualities.get(i).biasValue(avgQ);
				qualities.get(i).biasPerf(avgP);
			}
			
		}
	}
	
	/**
	 * Inner class, so it is created through an instance such as table.new Enumerator(); the
	 * constructor needs at least one stored date. Dates come in Hashtable order, not calendar
	 * order.
	 */
	public class Enumerator {
		Enumeration<GregorianCalendar> keys = _hashtable.keys();
		Vector<Quality> qualities = null;
		int index = 0;
		
		public Enumerator() {
			GregorianCalendar key = keys.nextElement();
			qualities = _hashtable.get(key);
		}
		
		/**
		 * Recurses to the next date when the current vector is used up; vectors are only created
		 * together with a first element, so each call returns a Quality until the dates run out.
		 */
		public Quality getNext() {
			Quality retv = null;
			if (index < qualities.size()) {
				retv = qualities.get(index);
				index++;
			}
			else {
				if (keys.hasMoreElements()) {
					GregorianCalendar key = keys.nextElement();
					qualities = _hashtable.get(key);
					index = 0;
					retv = getNext();
				}
				else 
					retv = null;
			}
					
			return retv;
		}
	}

	public void add(GregorianCalendar date, Quality quality) {
		Vector<Quality> bucket = _hashtable.get(date);
		if (bucket != null) {
			bucket.add(quality);
		}
		else {
			if (!noMoreDates) {
				bucket = new Vector<Quality>();
				_hashtable.put(date, bucket);
				bucket.add(quality);
			}
		}
	}
	
	public Enumeration<Quality> getQualities() {
		return null;
	}

	public static void noMoreDates(boolean b) {
		noMoreDates = b;
	}
	
}
