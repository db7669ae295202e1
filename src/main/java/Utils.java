/*
 * Formats a calendar as month/day/year, adding 1 to the zero-based month, e.g. 8/1/2013.
 */
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Utils {
	public static String dateToString(GregorianCalendar date) {
		return (date.get(Calendar.MONTH) + 1) + "/" + 
				date.get(Calendar.DATE) + "/" + 
				date.get(Calendar.YEAR);
	}
}
