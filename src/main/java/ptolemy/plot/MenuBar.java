package ptolemy.plot;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

import ptolemy.plot.plotml.PlotMLApplication;
import ptolemy.util.StringUtilities;

/**
 * Builds the plot window's menu bar: File, Edit and Special pulldowns on the west and a row of
 * icon buttons on the east. Menu listeners dispatch on the item's text, and the button listener
 * dispatches on button identity.
 */
public class MenuBar {

    /** Create the menu bar, store references to the container and
     *  the plot, and return the menu bar.
     *  @param container The place to attach the menubar
     *  @param plot The place on which the plotted data is drawn
     *  @param sandbox true means that we are in the sandbox, so saving
     *  and exporting are disabled.
     */
    public JMenuBar createMenuBar(Container container,
            PlotBox plot, boolean sandbox) {
        _plot = plot;
        _container = container;

        // If the container is both a PlotFrame and a PlotApplet, the applet assignment below wins
        // for _plotContainer. For any other container _plotContainer stays null, which is why
        // _open and _saveAs check it before setting the title.
        if (container instanceof PlotFrame) {
            _plotFrame    = ((PlotFrame)container);
            _plotContainer = ((PlotFrame)container);
        }
        if (container instanceof PlotApplet) {
            _plotApplet    = ((PlotApplet)container);
            _plotContainer = ((PlotApplet)container);
        }

        // BorderLayout lets the WEST and EAST regions hold the pulldowns and the buttons on a
        // single menu bar.
        _menubar.setLayout(new BorderLayout());

        // pulldowns on the west, buttons on the east
        // FIXME: would be nicer to have the glue, but that requires poking into JMenu looks.
        JMenuBar _pulldowns = new JMenuBar();
        JPanel _buttonRow   = new JPanel();

        _menubar.add(_pulldowns, BorderLayout.WEST);
        _menubar.add(_buttonRow, BorderLayout.EAST);

        // Turn on keyboard mnemonics in the menus
        _fileMenu.setMnemonic(KeyEvent.VK_F);
        _editMenu.setMnemonic(KeyEvent.VK_E);
        _specialMenu.setMnemonic(KeyEvent.VK_S);
        ////
        // File Menu
        JMenuItem[] fileMenuItems = {
            new JMenuItem("Open", KeyEvent.VK_O),
            // FIXME: we could nest the parent constructors to create the menus.
            _saveJMI, _saveasJMI, _exportJMI, _printJMI, _closeJMI
        };
        // Turn on keyboard accelerators in the menus
        fileMenuItems[0].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,ActionEvent.CTRL_MASK));
        // Accelerators are set by array position: 0 Open, 1 Save, 4 Print, 5 Close. SaveAs and
        // Export get none. Reordering fileMenuItems moves these shortcuts to other items.
        fileMenuItems[1].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,ActionEvent.CTRL_MASK));
        fileMenuItems[4].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,ActionEvent.CTRL_MASK));
        fileMenuItems[5].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,ActionEvent.CTRL_MASK));

        // One listener serves every File item and picks the action from the command string.
        FileMenuListener fml = new FileMenuListener();
        for (int i = 0; i < fileMenuItems.length; i++) {
            // The command is the visible label, so FileMenuListener's string comparisons ("Open",
            // "Save", "SaveAs", ...) must match the labels exactly. Renaming a label silently
            // disables its action.
            fileMenuItems[i].setActionCommand(fileMenuItems[i].getText());
            fileMenuItems[i].addActionListener(fml);
            _fileMenu.add(fileMenuItems[i]);
        }
        // plot gets to add its own menu items
        plot.addToFileMenu(_fileMenu);
        _pulldowns.add(_fileMenu);

        ////
        // Edit Menu
        JMenuItem format = new JMenuItem("Format", KeyEvent.VK_F);
        FormatListener formatListener = new FormatListener();
        format.addActionListener(formatListener);
        _editMenu.add(format);
        // plot gets to add its own menu items
        plot.addToEditMenu(_editMenu);
        _pulldowns.add(_editMenu);

        ////
        // Special Menu
        JMenuItem[] specialMenuItems = {
            new JMenuItem("About", KeyEvent.VK_A),
            new JMenuItem("Help", KeyEvent.VK_H),
            new JMenuItem("Clear", KeyEvent.VK_C),
            new JMenuItem("Fill", KeyEvent.VK_F),
            new JMenuItem("Reset axes", KeyEvent.VK_R),
            _legendCBMI,
        };
        SpecialMenuListener sml = new SpecialMenuListener();
        for (int i = 0; i < specialMenuItems.length; i++) {
            // As in the File menu, commands are labels, so "Reset axes" and "Legend" must match
            // SpecialMenuListener's comparisons character for character.
            specialMenuItems[i].setActionCommand(specialMenuItems[i].getText());
            specialMenuItems[i].addActionListener(sml);
            _specialMenu.add(specialMenuItems[i]);
        }

        // plot gets to add its own menu items
        plot.addToSpecialMenu(_specialMenu);
        _pulldowns.add(_specialMenu);

        ////
        // now the buttons
        setButtons(_buttonRow, true);
        // allow the plot to override the buttons
        plot.setButtons(_buttonRow, true);

        // Make sure all the menu items (such as the legend
        // checkbox) are set up right.
        plot.setGUIStates();

        // Give the plot a chance to add more menu stuff if it
        // wants.
        plot.addToMenuBar(_pulldowns);

        // Must stay after setButtons, because _exportButton is null until then. Print and Close
        // remain enabled in the sandbox.
        if (sandbox) {
            _saveJMI.setEnabled(false);
            _saveasJMI.setEnabled(false);
            _exportJMI.setEnabled(false);
            _exportButton.setEnabled(false);
        }

        return _menubar;
    }

    /**
     * Any exception from a File action is reported in a warning dialog rather than propagated. The
     * container is repainted whether or not the action succeeded.
     */
    class FileMenuListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Only JMenuItem sources are expected; the cast fails for anything else.
            JMenuItem target = (JMenuItem)e.getSource();
            String actionCommand = target.getActionCommand();

            try {
                if (actionCommand.equals("Open")) {
                    _open();
                } else if (actionCommand.equals("Save")) {
                    _save();
                } else if (actionCommand.equals("SaveAs")) {
                    _saveAs();
                } else if (actionCommand.equals("Export")) {
                    // _directory may be null here if nothing has been opened or saved yet.
                    new Export(_plotContainer, _directory);
                } else if (actionCommand.equals("Print")) {
                    // The menu calls _printNative directly, so overriding _print does not change
                    // what the menu or the print button do.
                    _printNative();
                } else if (actionCommand.equals("Close")) {
                    // FIXME: make a closeable interface?
                    _plotContainer._close();
                }
            } catch (Exception exception) {
                // _test is true by default, so stack traces are printed as well as shown.
                if(_test)exception.printStackTrace();
                javax.swing.JOptionPane.showMessageDialog(
                    null,
                    "File Menu Exception:\n" +
                    exception.toString(),
                    "Ptolemy Plot Error",
                    javax.swing.JOptionPane.WARNING_MESSAGE);
            }
            _container.repaint();
        }
    }

    /** Ask the user for a PlotML file and read it in.
     */
    protected void _open() {
        // Create a file dialog to query the user for a location.
        JFileChooser fileDialog = new JFileChooser();
        fileDialog.setDialogTitle("Select a plot file");
        fileDialog.addChoosableFileFilter(new PLTOrXMLFileFilter());
        // Starting directory: the last one visited, else the user.dir property, else the chooser's
        // own default.
        if (_directory != null) {
            fileDialog.setCurrentDirectory(_directory);
        } else {
            String cwd = StringUtilities.getProperty("user.dir");
            if (cwd != null) {
                fileDialog.setCurrentDirectory(new File(cwd));
            }
        }

        int returnVal = fileDialog.showOpenDialog(_container);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            // _file, the title and _directory are updated before parsing. A failed read still
            // leaves them pointing at the chosen file, so a later Save writes there.
            _file = fileDialog.getSelectedFile();
            if(_plotContainer != null) {
                _plotContainer.setTitle(_file.getName());
            }
            _directory = fileDialog.getCurrentDirectory();
            try {
                // Parse the PlotML file and fill the plot component.
                _plot.clear(true);
                PlotMLApplication.readPlotML(_plot, new URL("file", null, _directory.getAbsolutePath()),
                        new FileInputStream(_file));
                _plot.repaint();
            } catch (FileNotFoundException ex) {
                if(_test)ex.printStackTrace();
                javax.swing.JOptionPane.showMessageDialog(_container,
                        "File not found:\n" + ex.toString(),
                        "Ptolemy Plot Error",
                        javax.swing.JOptionPane.WARNING_MESSAGE);
            } catch (IOException ex) {
                if(_test)ex.printStackTrace();
                javax.swing.JOptionPane.showMessageDialog(_container,
                        "Error reading input:\n" + ex.toString(),
                        "Ptolemy Plot Error",
                        javax.swing.JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    // Method to cause printing.  This just calls
    // _printCrossPlatform, but derived classes can override this
    // to do something different.
    protected void _print() {
        _printCrossPlatform();
    }

    /**
     * Shows the page-setup dialog, then the print dialog. Cancelling page setup keeps the default
     * page and still goes on to the print dialog.
     */
    protected void _printNative() {
        PrinterJob job = PrinterJob.getPrinterJob();
        PageFormat format = job.pageDialog(job.defaultPage());
        job.setPrintable(_plot, format);

        // This returns true if the user hits OK.
        if(job.printDialog()) {
            try {
                job.print();
            } catch (Exception ex) {
                // Errors are reported relative to the plot's top-level window rather than
                // _container.
                Component ancestor = _plot.getTopLevelAncestor();
                if(_test)ex.printStackTrace();
                javax.swing.JOptionPane.showMessageDialog(ancestor,
                        "Printing failed:\n" + ex.toString(),
                        "Print Error",
                        javax.swing.JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    /**
     * The same attribute set goes to the dialog and to print(), so choices made in the
     * cross-platform dialog apply to the job.
     */
    protected void _printCrossPlatform() {
        PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(_plot);
        // This returns true if the user hits OK.
        if(job.printDialog(aset)) {
            try {
                job.print(aset);
            } catch (Exception ex) {
                if(_test)ex.printStackTrace();
                javax.swing.JOptionPane.showMessageDialog(_container,
                        "Printing failed:\n" + ex.toString(),
                        "Print Error",
                        javax.swing.JOptionPane.WARNING_MESSAGE);
            }
        }
    }
    // save plot data in file
    protected void _saveAs() {
        JFileChooser fileDialog = new JFileChooser();
        fileDialog.addChoosableFileFilter(new PLTOrXMLFileFilter());
        fileDialog.setDialogTitle("Save plot as...");
        if (_directory != null) {
            fileDialog.setCurrentDirectory(_directory);
        } else {
            String cwd = StringUtilities.getProperty("user.dir");
            if (cwd != null) {
                fileDialog.setCurrentDirectory(new File(cwd));
            }
        }

        // Try "plot.xml" first.
        fileDialog.setSelectedFile(new File(fileDialog.getCurrentDirectory(),
                "plot.xml"));

        int returnVal = fileDialog.showSaveDialog(_container);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            _file = fileDialog.getSelectedFile();
            if(_plotContainer != null) {
                _plotContainer.setTitle(_file.getName());
            }
            _directory = fileDialog.getCurrentDirectory();
            // _file is non-null at this point, so _save writes instead of calling back into
            // _saveAs.
            _save();
        }
    }

    /**
     * With no file yet this defers to _saveAs. _saveAs calls back only after approval has set
     * _file, so the pair never loops; a cancel just returns.
     */
    protected void _save() {
        if (_file != null) {
            try {
                // Overwrites any existing contents of _file.
                FileOutputStream fout = new FileOutputStream(_file);
                _plot.write(fout);
            } catch (IOException ex) {
                if(_test)ex.printStackTrace();
                javax.swing.JOptionPane.showMessageDialog(_container,
                        "Error writing file:\n" + ex.toString(),
                        "Ptolemy Plot Error",
                        javax.swing.JOptionPane.WARNING_MESSAGE);
            }
        } else {
            _saveAs();
        }
    }

    /** Create a button from a gif file.
     *  @param gifFile The gif file
     *  @param backupLetter The letter to be used if we can't find file
     *  @param tooltip The tooltip to be used
     */
    public JButton createButton(String gifFile, String backupLetter,
            String tooltip, boolean visible) {
        JButton button = null;
        // The leading slash resolves the path from the classpath root. A missing image gives null
        // and falls back to the letter.
        URL img = this.getClass().getResource(gifFile);
        ////
        // if we find the gif file, use it, otherwise use the letter
        if (img != null) {
            ImageIcon icon = new ImageIcon(img);
            button = new JButton(icon);
            button.setBorderPainted(false);
        } else {
            button = new JButton(backupLetter);
            // Without margins the letter fits the 20 pixel button below.
            button.setMargin(new Insets(0, 0, 0, 0));
        }
        // Make the button look nice by limiting the border at its preferred size
        button.setPreferredSize(new Dimension(20,20));
        button.setToolTipText(tooltip);
        // The shared listener recognises a button only if it is stored in one of the six button
        // fields. Other buttons built here get no action.
        button.addActionListener(_buttonListener);
        button.setVisible(visible);
        return button;
    }

    /** Create the buttons that do not exist yet and
     *  add them to buttonRow.
     */
    public synchronized void setButtons(JPanel buttonRow, boolean visible) {
        if(_printButton == null) {
            _printButton = createButton("/ptolemy/plot/img/print.gif",
                    "P",
                    "Print the plot.", visible);
            buttonRow.add(_printButton);
        }
        if(_exportButton == null) {
            _exportButton = createButton("/ptolemy/plot/img/export.gif",
                    "E",
                    "Export the plot in EPS, CSV, JPEG format.",
                    visible);
            buttonRow.add(_exportButton);
        }
        if(_resetButton == null) {
            _resetButton = createButton("/ptolemy/plot/img/reset.gif",
                    "R",
                    "Reset X and Y ranges to their original values",
                    visible);
            buttonRow.add(_resetButton);
        }
        if(_formatButton == null) {
            _formatButton = createButton("/ptolemy/plot/img/format.gif",
                    "S",
                    "Set the plot format", visible);
            buttonRow.add(_formatButton);
        }
        if(_legendButton == null) {
            _legendButton = createButton("/ptolemy/plot/img/legend.gif",
                    "L",
                    _legendToolTip, visible);
            buttonRow.add(_legendButton);
        }
        if(_fillButton == null) {
            _fillButton = createButton("/ptolemy/plot/img/fill.gif",
                    "F",
                    "Rescale the plot to fit the data", visible);
            buttonRow.add(_fillButton);
        }
    }

    /* A file filter that shows .plotml and .xml files and directories */
    class PLTOrXMLFileFilter extends FileFilter {
        // Accept all directories and .plotml and .xml files.
        public boolean accept(File fileOrDirectory) {
            // Directories are always accepted so the user can navigate into them.
            if (fileOrDirectory.isDirectory()) {
                return true;
            }

            String fileOrDirectoryName = fileOrDirectory.getName();
            // lastIndexOf takes the final suffix, e.g. "run.plot.xml" gives ".xml". Names without
            // a dot are rejected.
            int dotIndex = fileOrDirectoryName.lastIndexOf('.');

            if ( (dotIndex == -1)) {
                return false;
            }

            // The extension keeps its leading dot, and the comparison ignores case, so "A.XML" is
            // accepted.
            String extension = fileOrDirectoryName.substring(dotIndex);
            if (extension != null) {
                if (extension.equalsIgnoreCase(".plotml")
                        || extension.equalsIgnoreCase(".xml")) {
                    return true;
                }
            }
            return false;
        }

        //The description of this filter
        public String getDescription() {
            return ".plotml and .xml files";
        }
    }

    /**
     * Errors while opening the format dialog are shown in a warning dialog, and the container is
     * repainted either way.
     */
    class FormatListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            try {
                Formatter.createFormatter(_plot);
            } catch (Exception exception) {
                if(_test)exception.printStackTrace();
                javax.swing.JOptionPane.showMessageDialog(null,
                        "Format Exception:\n" + exception.toString(),
                        "Ptolemy Plot Error",
                        javax.swing.JOptionPane.WARNING_MESSAGE);
            }
            _container.repaint();
        }
    }

    class SpecialMenuListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            JMenuItem target = (JMenuItem)e.getSource();
            String actionCommand = target.getActionCommand();
            try {
                if (actionCommand.equals("About")) {
                    // Do the message in a JOptionPane because it has a nice icon.
                    JOptionPane.showMessageDialog(_container,
                            "PlotFrame class\n" +
                            "By: Alex Example and Sam Sample\n" +
                            "Version 5.6, Build: $Id: " +
                            "PlotFrame.java,v 1.83 2005/07/28 18:49:30 dev Exp $\n" +
                            "\n" +
                            "For more information, see\n" +
                            "http://plot.example/java/ptplot\n\n" +
                            "Copyright (c) 1997-2005, " +
                            "Example Organization.",
                            "About Ptolemy Plot",
                            JOptionPane.INFORMATION_MESSAGE);
                } else if (actionCommand.equals("Help")) {
                    // Do the message in a JOptionPane because it has a nice icon.
                    JOptionPane.showMessageDialog(_container,
                            "PlotFrame is a plot in a top-level window.\n" +
                            "  File formats understood: Ptplot ASCII.\n" +
                            "  Left mouse button: Zooming.",
                            "About Ptolemy Plot",
                            JOptionPane.INFORMATION_MESSAGE);
                } else if (actionCommand.equals("Fill")) {
                    _plot.fillPlot();
                } else if (actionCommand.equals("Reset axes")) {
                    _plot.resetAxes();
                } else if (actionCommand.equals("Clear")) {
                    _plot.clear(false);
                    _plot.repaint();
                } else if (actionCommand.equals("Legend")) {
                    //FIXME: Use legend component controller instead
                    if (_plotContainer != null) {
                        // For "Legend" the source is the check box, and its state has already been
                        // toggled when this runs. Because _plotContainer is set whenever
                        // _plotApplet is, this branch takes precedence.
                        _plotContainer.exposeLegend(((JCheckBoxMenuItem)e.getSource()).getState());
                    } else if (_plotApplet != null) {
                        _plotApplet.exposeLegend(((JCheckBoxMenuItem)e.getSource()).getState());
                    }
                }
            } catch (Exception exception) {
                // Unlike the other listeners, this prints the stack trace regardless of _test.
                exception.printStackTrace();
                javax.swing.JOptionPane.showMessageDialog(null,
                        "Special Menu Exception:\n" + exception.toString(),
                        "Ptolemy Plot Error",
                        javax.swing.JOptionPane.WARNING_MESSAGE);
            }
            _container.repaint();
        }
    }

    /** FIXME: hard coded implementation of the button action listener.
     *  The buttons do the things implied by their tool tips. */
    class ButtonListener implements ActionListener {
        /**
         * Dispatches on button identity, not on the action command.
         */
        public void actionPerformed(ActionEvent event) {
            if (event.getSource() == _fillButton) {
                _plot.fillPlot();
            } else if (event.getSource() == _printButton) {
                _printNative();
            } else if (event.getSource() == _resetButton) {
                _plot.resetAxes();
            } else if (event.getSource() == _formatButton) {
                Formatter.createFormatter(_plot);
            } else if (event.getSource() == _legendButton) {
                // Toggles through the plot's container, not through the Legend check box.
                _plot.getPlotContainer().toggleLegendExposed();
            } else if (event.getSource() == _exportButton) {
                // Export is given the plot's container and no starting directory, unlike the File
                // menu's Export.
                new Export(_plot.getPlotContainer(), null);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////
    ////      protected variables  ////
    protected JCheckBoxMenuItem _legendCBMI = new JCheckBoxMenuItem("Legend", true);

    private String _legendToolTip = "Expose the legend";

    // The plot on which the data is drawn
    private PlotBox _plot;

    private PlotFrame    _plotFrame = null;

    private PlotApplet    _plotApplet = null;

    // The container in which the menubar lives
    private Container _container;

    private PlotContainer _plotContainer;

    // The last directory visited, save or restore
    protected File _directory = null;

    // The last file we saved or loaded.
    protected File _file = null;

    private JMenuBar _menubar = new JMenuBar();
    private JMenu _editMenu = new JMenu("Edit");
    private JMenu _fileMenu = new JMenu("File");

    private JMenu _specialMenu = new JMenu("Special");

    /**
     * These labels double as action commands and must match FileMenuListener's strings.
     */
    private JMenuItem _saveJMI  = new JMenuItem("Save", KeyEvent.VK_S);
    private JMenuItem _saveasJMI= new JMenuItem("SaveAs", KeyEvent.VK_A);
    private JMenuItem _exportJMI= new JMenuItem("Export", KeyEvent.VK_E);
    private JMenuItem _printJMI = new JMenuItem("Print", KeyEvent.VK_P);
    private JMenuItem _closeJMI = new JMenuItem("Close", KeyEvent.VK_C);

    //Listener for buttons and menu items
    ButtonListener _buttonListener = new ButtonListener();

    // Pre-instantiated buttons.  To add a button, add it here,
    // then in ButtonListener.actionPerformed(), add an action,
    // and then in setButtons() create it.
    // The list of buttons we know about
    private transient JButton _fillButton = null;
    private transient JButton _legendButton = null;
    private transient JButton _formatButton = null;
    private transient JButton _exportButton = null;
    private transient JButton _printButton = null;
    private transient JButton _resetButton = null;

    /**
     * Static and public, so it applies to every MenuBar at once.
     */
    public static boolean _test = true;
}
