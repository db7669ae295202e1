/*
 * Keeps a vertical list of labels, one per dataset, where a label's position in _legends is its
 * dataset number. setLegend grows the list on demand and takes each label's colour and initial
 * bold state from the plot box. A click on a label is mapped back to its index and passed to the
 * plot box's toggleSelected. setSelected then shows the selection as bold on white, or plain on
 * light grey. removeLegend and clear keep the list and the panel's children in step.
 */
package ptolemy.plot;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 The Legend is a display of which colors represent which signals and
 also serve as a mechanism for selecting individual signals


 */



public class Legend extends JPanel {
    /**
     * Index i holds the label for dataset i, so any removal renumbers the datasets that follow it.
     */
    Vector _legends = new Vector();
    MouseListener _legendListener;
    Font _normalFont, _boldFont;
    PlotBox _plotBox;
    PlotContainer _plotContainer;

    public Legend(PlotBox pb) {
        this._plotBox = pb;
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // A single listener instance is shared by every label and finds the dataset by searching
        // for the clicked label.
        _legendListener = new legendListener();

        // Set up the fonts for legend entries
        _normalFont = new Font("Helvetica", Font.PLAIN, 12);
        _boldFont = new Font("Helvetica", Font.BOLD, 12);
        this.setBackground(Color.WHITE);
    }

    public Legend(PlotBox pb, PlotContainer pc) {
        this(pb);
        this._plotContainer = pc;
    }

    public void setLegend(int dataset, String legend) {
        // Creates labels until index dataset exists. For example, dataset 2 on an empty legend
        // adds three labels, and only the last one is given the text below.
        while (dataset >= _legends.size()) {
            JLabel _legend = new JLabel("Set "+dataset);
            _legend.setFont(_normalFont);
            _legend.addMouseListener(_legendListener);
            _legends.add(_legend);
            this.add(_legend);
        }
        JLabel _legend = (JLabel)_legends.elementAt(dataset);
        _legend.setText(legend);
        _legend.setForeground(_plotBox.getColor(dataset));
        // The label must be opaque, or the background colours set in setSelected are not painted.
        _legend.setOpaque(true);

        // This only makes the label bold; the plain font and grey background are applied by
        // setSelected.
        if (_plotBox.isSelected(dataset)) {
            _legend.setFont(_boldFont);
        }
    }

    private class legendListener implements MouseListener {
        /**
         * The listener only maps the label to its index; the plot box makes the selection change.
         */
        public void mouseClicked(MouseEvent me) {
            // get clicked legend
            JLabel _legend = (JLabel)me.getComponent();
            // get dataset # of clicked legend
            int dsNum = getDataset(_legend);
            // Forward info to plotBox.toggleSelected()
            _plotBox.toggleSelected(dsNum);
            return;
        }
        public void mouseEntered(MouseEvent event) {
            return;
        }
        public void mouseExited(MouseEvent event) {
            return;
        }
        public void mousePressed(MouseEvent event) {
            return;
        }
        public void mouseReleased(MouseEvent event) {
            return;
        }
    }

    public void clear() {
        this._legends = new Vector();
        this.removeAll();
    }

    public String getLegend(int dataset) {
        return ((JLabel)_legends.elementAt(dataset)).getText();
    }
    public void removeLegend(int dataset) {
        JLabel _legend = (JLabel)_legends.elementAt(dataset);
        // Vector.remove shifts every later label down one index, which changes the dataset numbers
        // of the labels after it.
        _legends.remove(dataset);
        this.remove(_legend);
    }
    // Note that a return of dataset == -1 means there is no dataset
    // associated with that label
    public int getLegendDataset(String legend) {
        // Returns the first label whose text matches, so when names repeat the lowest dataset is
        // found.
        for (int i = 0; i < _legends.size(); i++) {
            String _legendString = ((JLabel)_legends.elementAt(i)).getText();
            if (_legendString.equals(legend)) {
                return i;
            }
        }
        return -1;
    }

    public int getDataset(JLabel legend) {
        for (int i = 0; i < _legends.size(); i++) {
            JLabel _legend = (JLabel)_legends.elementAt(i);
            if (_legend.equals(legend)) {
                return i;
            }
        }
        return -1;
    }
    public void rename(int dataset, String newName) {
        // An index at or past the end is ignored instead of creating a label, unlike setLegend.
        if (dataset < _legends.size()) {
            JLabel _legend = (JLabel)_legends.elementAt(dataset);
            _legend.setText(newName);
            _legend.repaint();
        }
    }
    public void setSelected(boolean s, int dsNum) {
        if (dsNum < _legends.size()) {
            JLabel _legend = (JLabel)_legends.elementAt(dsNum);
            if (s) {
                _legend.setFont(_boldFont);
                _legend.setBackground(Color.WHITE);
            }
            else {
                _legend.setFont(_normalFont);
                _legend.setBackground(Color.lightGray);
            }
            _legend.repaint();
        }

    }
    /**
     * Reads the label's own colour, which setColor can change independently of the plot box.
     */
    public Color getColor (int dataset) {
        JLabel _legend = (JLabel)_legends.elementAt(dataset);
        return _legend.getForeground();
    }
    public void setColor ( int dataset, Color color) {
        JLabel _legend = (JLabel)_legends.elementAt(dataset);
        _legend.setForeground(color);
    }
}
