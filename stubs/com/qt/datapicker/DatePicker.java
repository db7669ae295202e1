// Stand-in for the calendar popup library used by the date fields: a small month-view picker.
package com.qt.datapicker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Shows a month calendar in an undecorated window under a component. Clicking a day calls
 * observer.update(null, date) with that day at local midnight and closes the window. The window
 * is named "DatePicker"; its day buttons are JButtons whose text is the day number (named
 * "day1".."day31"), and "<" / ">" step the month. Escape closes without picking.
 */
@SuppressWarnings("deprecation")
public class DatePicker {
    private static JWindow openWindow;

    private final Observer observer;
    private final Locale locale;
    private final Calendar month;
    private Date selected;
    private JWindow window;
    private JLabel monthLabel;
    private JPanel dayGrid;

    public DatePicker(Observer observer, Locale locale) {
        this.observer = observer;
        this.locale = locale == null ? Locale.getDefault() : locale;
        this.month = Calendar.getInstance(this.locale);
    }

    /** Parses a short date such as "8/3/09" in the picker's locale; returns null if it fails. */
    public Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            return DateFormat.getDateInstance(DateFormat.SHORT, locale).parse(text.trim());
        } catch (ParseException ex) {
            return null;
        }
    }

    /** Sets the highlighted day and the month shown; null means today, with no highlight. */
    public void setSelectedDate(Date date) {
        selected = date;
        month.setTime(date == null ? new Date() : date);
        if (window != null) {
            showMonth();
        }
    }

    /** Opens the calendar under the component, closing any picker already open. */
    public void start(Component anchor) {
        if (openWindow != null) {
            openWindow.dispose();
        }
        Window owner = anchor == null ? null : SwingUtilities.getWindowAncestor(anchor);
        window = new JWindow(owner);
        window.setName("DatePicker");
        openWindow = window;

        JButton previous = navButton("<", "previousMonth", -1);
        JButton next = navButton(">", "nextMonth", 1);
        monthLabel = new JLabel("", SwingConstants.CENTER);
        monthLabel.setName("monthLabel");
        JPanel top = new JPanel(new BorderLayout());
        top.add(previous, BorderLayout.WEST);
        top.add(monthLabel, BorderLayout.CENTER);
        top.add(next, BorderLayout.EAST);

        dayGrid = new JPanel(new GridLayout(0, 7, 1, 1));
        JPanel content = new JPanel(new BorderLayout(0, 4));
        content.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        content.add(top, BorderLayout.NORTH);
        content.add(dayGrid, BorderLayout.CENTER);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke("ESCAPE"), "close");
        content.getActionMap().put("close", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        window.setContentPane(content);
        showMonth();

        if (anchor != null && anchor.isShowing()) {
            Point p = anchor.getLocationOnScreen();
            window.setLocation(p.x, p.y + anchor.getHeight());
        }
        window.setVisible(true);
    }

    private JButton navButton(String text, String name, int step) {
        JButton button = new JButton(text);
        button.setName(name);
        button.setMargin(new Insets(1, 4, 1, 4));
        button.addActionListener(e -> {
            month.add(Calendar.MONTH, step);
            showMonth();
        });
        return button;
    }

    /** Rebuilds the label and the day grid for the month being shown. */
    private void showMonth() {
        SimpleDateFormat title = new SimpleDateFormat("MMMM yyyy", locale);
        monthLabel.setText(title.format(month.getTime()));
        dayGrid.removeAll();

        String[] weekdays = new DateFormatSymbols(locale).getShortWeekdays();
        int first = month.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            dayGrid.add(new JLabel(weekdays[(first - 1 + i) % 7 + 1], SwingConstants.CENTER));
        }

        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        int blanks = (day.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
        for (int i = 0; i < blanks; i++) {
            dayGrid.add(new JLabel());
        }
        Calendar picked = Calendar.getInstance(locale);
        if (selected != null) {
            picked.setTime(selected);
        }
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            JButton button = new JButton(String.valueOf(d));
            button.setName("day" + d);
            button.setMargin(new Insets(1, 2, 1, 2));
            if (selected != null && picked.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                    && picked.get(Calendar.MONTH) == day.get(Calendar.MONTH)
                    && picked.get(Calendar.DAY_OF_MONTH) == d) {
                button.setFont(button.getFont().deriveFont(Font.BOLD));
            }
            final int dayOfMonth = d;
            button.addActionListener(e -> pick(dayOfMonth));
            dayGrid.add(button);
        }
        dayGrid.revalidate();
        window.pack();
        window.repaint();
    }

    private void pick(int dayOfMonth) {
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        selected = day.getTime();
        close();
        if (observer != null) {
            observer.update(null, selected);
        }
    }

    private void close() {
        if (window != null) {
            window.dispose();
            if (openWindow == window) {
                openWindow = null;
            }
            window = null;
        }
    }
}
