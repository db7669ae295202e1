// Stand-in for the plot library's query panel: labelled choice, radio-button and text entries.
package ptolemy.gui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * A panel with one row per entry: a label on the left and its widget on the right. Listeners
 * hear the entry name whenever the user changes an entry; {@link #set} does not notify them.
 */
@SuppressWarnings("serial")
public class Query extends JPanel {
    /** Entry name to its widget: a JComboBox, a JTextField or a JRadioButton[]. */
    private final Map<String, Object> entries = new LinkedHashMap<>();
    private final List<QueryListener> listeners = new ArrayList<>();
    private static final String COMMITTED = "committedText";
    private int rows = 0;
    private boolean setting = false;

    public Query() {
        super(new GridBagLayout());
    }

    public void addChoice(String name, String label, String[] values, String defaultChoice) {
        addChoice(name, label, values, defaultChoice, false);
    }

    public void addChoice(String name, String label, String[] values, String defaultChoice,
            boolean editable) {
        addChoice(name, label, values, defaultChoice, editable, null, null);
    }

    public void addChoice(String name, String label, String[] values, String defaultChoice,
            boolean editable, Color background, Color foreground) {
        // Empty (null) slots are not listed: HistogramFormatter leaves slot 0 empty and reads the
        // index of label i as i - 1.
        JComboBox<String> combo = new JComboBox<>(java.util.Arrays.stream(values)
                .filter(java.util.Objects::nonNull).toArray(String[]::new));
        combo.setEditable(editable);
        combo.setSelectedItem(defaultChoice);
        if (background != null) {
            combo.setBackground(background);
            combo.getEditor().getEditorComponent().setBackground(background);
        }
        if (foreground != null) {
            combo.setForeground(foreground);
            combo.getEditor().getEditorComponent().setForeground(foreground);
        }
        combo.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                notifyListeners(name);
            }
        });
        addRow(name, label, combo, combo);
    }

    public void addRadioButtons(String name, String label, String[] values, String defaultValue) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        ButtonGroup group = new ButtonGroup();
        JRadioButton[] buttons = new JRadioButton[values.length];
        for (int i = 0; i < values.length; i++) {
            buttons[i] = new JRadioButton(values[i], values[i].equals(defaultValue));
            buttons[i].addActionListener(e -> notifyListeners(name));
            group.add(buttons[i]);
            panel.add(buttons[i]);
        }
        addRow(name, label, panel, buttons);
    }

    /** A one-line text entry; it notifies on Enter, and on focus loss if the text changed. */
    public void addLine(String name, String label, String defaultValue) {
        JTextField field = new JTextField(defaultValue, 20);
        field.putClientProperty(COMMITTED, defaultValue);
        field.addActionListener(e -> {
            field.putClientProperty(COMMITTED, field.getText());
            notifyListeners(name);
        });
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                if (!field.getText().equals(field.getClientProperty(COMMITTED))) {
                    field.putClientProperty(COMMITTED, field.getText());
                    notifyListeners(name);
                }
            }
        });
        addRow(name, label, field, field);
    }

    public void addQueryListener(QueryListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The selected choice, the text of the selected radio button (or ""), or the line text. */
    public String getStringValue(String name) {
        Object entry = entry(name);
        if (entry instanceof JComboBox) {
            Object item = ((JComboBox<?>) entry).getSelectedItem();
            return item == null ? "" : item.toString();
        }
        if (entry instanceof JRadioButton[]) {
            for (JRadioButton button : (JRadioButton[]) entry) {
                if (button.isSelected()) {
                    return button.getText();
                }
            }
            return "";
        }
        return ((JTextField) entry).getText();
    }

    /** Index of the selected choice or radio button, or -1 if none is selected. */
    public int getIndex(String name) {
        Object entry = entry(name);
        if (entry instanceof JComboBox) {
            return ((JComboBox<?>) entry).getSelectedIndex();
        }
        if (entry instanceof JRadioButton[]) {
            JRadioButton[] buttons = (JRadioButton[]) entry;
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i].isSelected()) {
                    return i;
                }
            }
            return -1;
        }
        throw new IllegalArgumentException("Entry " + name + " has no index");
    }

    /** Sets an entry's value without notifying listeners. */
    public void set(String name, String value) {
        Object entry = entry(name);
        setting = true;
        try {
            if (entry instanceof JComboBox) {
                ((JComboBox<?>) entry).setSelectedItem(value);
            } else if (entry instanceof JRadioButton[]) {
                for (JRadioButton button : (JRadioButton[]) entry) {
                    if (button.getText().equals(value)) {
                        button.setSelected(true);
                    }
                }
            } else {
                ((JTextField) entry).setText(value);
                ((JTextField) entry).putClientProperty(COMMITTED, value);
            }
        } finally {
            setting = false;
        }
    }

    private Object entry(String name) {
        Object entry = entries.get(name);
        if (entry == null) {
            // An unknown entry name throws IllegalArgumentException in this stub, whereas
            // Ptolemy's Query throws NoSuchElementException for a name it does not hold.
            throw new IllegalArgumentException("No entry named " + name);
        }
        return entry;
    }

    private void addRow(String name, String label, JComponent widget, Object entry) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = rows++;
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.EAST;
        add(new JLabel(label + ": "), c);
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(widget, c);
        widget.setName(name);
        entries.put(name, entry);
    }

    private void notifyListeners(String name) {
        if (setting) {
            return;
        }
        for (QueryListener listener : new ArrayList<>(listeners)) {
            listener.changed(name);
        }
    }
}
