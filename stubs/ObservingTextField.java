// Stand-in for the date picker's companion text field: shows the date the picker reports.
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JTextField;

/**
 * A text field that a DatePicker notifies. A picked Date is written as a US short date, e.g.
 * "8/3/09"; any other argument is ignored.
 */
@SuppressWarnings({"serial", "deprecation"})
public class ObservingTextField extends JTextField implements Observer {
	public ObservingTextField() {
		super();
	}

	@Override
	public void update(Observable source, Object arg) {
		if (arg instanceof Date) {
			setText(DateFormat.getDateInstance(DateFormat.SHORT, Locale.US).format((Date) arg));
		}
	}
}
