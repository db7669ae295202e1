package ptolemy.plot;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import ptolemy.util.StringUtilities;

/**
 * Construction does all the work: it shows a chooser, then writes the plot in the chosen format.
 */
public class Export {

	public Export(PlotContainer plotContainer, File directory) {

		final PlotBox plotBox = plotContainer.getPlotBox();
		
		FileOutputStream fout = null;
		
		try {
			final JFileChooser fileChooser = new JFileChooser();
			
			fileChooser.addChoosableFileFilter(new EPSFileFilter());
			fileChooser.addChoosableFileFilter(new CSVFileFilter());
			fileChooser.addChoosableFileFilter(new JPEGFileFilter());
			
			fileChooser.setDialogTitle("Export EPS, CSV, or JPeg to...");
			// Without the accept-all filter, the selected filter is one of the three below, and it
			// alone picks the format, whatever name was typed.
			fileChooser.setAcceptAllFileFilterUsed(false);
			
			if (directory != null) {
				fileChooser.setCurrentDirectory(directory);
			} else {				
				// With no directory given, the chooser opens in the working directory when that
				// property is available.
				final String cwd = StringUtilities.getProperty("user.dir");
				if (cwd != null) {
					fileChooser.setCurrentDirectory(new File(cwd));
				}
			}
			
			final int returnVal = fileChooser.showDialog((Component) plotContainer, "Export");
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fileChooser.getSelectedFile();
				final FileFilter ff = fileChooser.getFileFilter();
				if (ff instanceof JPEGFileFilter) {
					// This check is case-sensitive, unlike accept(), so a name ending in ".JPG"
					// still gets ".jpg" appended.
					if (!file.getName().endsWith(".jpg")) {
						file = new File(file.getAbsolutePath() + ".jpg");                           
					}
					fout = new FileOutputStream(file);
					plotBox.exportJPEG(fout);
				} else if (ff instanceof EPSFileFilter) {
					if (!file.getName().endsWith(".eps")) {
						file = new File(file.getAbsolutePath() + ".eps");                           
					}
					fout = new FileOutputStream(file);
					plotBox.exportEPS(fout);
				} else if (ff instanceof CSVFileFilter) {
					if (!file.getName().endsWith(".csv")) {
						file = new File(file.getAbsolutePath() + ".csv");                           
					}
					fout = new FileOutputStream(file);
					plotBox.exportCSV(fout);
				}
			}			
		} catch (IOException ex) {
			// The stack trace is printed only in test mode; the warning dialog is always shown.
			if (MenuBar._test) {
				ex.printStackTrace();
			}
			JOptionPane.showMessageDialog((Component) plotContainer, "Error exporting plot: "
					+ ex, "Ptolemy II Error",
					JOptionPane.WARNING_MESSAGE);
		} finally {
			try {
				fout.close();
			} catch (final Throwable throwable) {
				// Ignore, probably null output stream
			}
		}		
		
	}

	class JPEGFileFilter extends FileFilter {
		public JPEGFileFilter() {
		}

		/**
		 * Accept or reject a file for this filter type. This method should
		 * consider only the short name of file, since a directory can contain a
		 * '.' character.
		 */
		public boolean accept(File file) {
			// Directories are always accepted so the user can navigate into them.
			if (file.isDirectory()) {
				return true;
			}

			final String s = file.getName();
			final int i = s.lastIndexOf('.');

			if (i == -1) {
				return false;
			}

			// The suffix keeps its dot. For example, "plot.JPG" gives ".JPG", which is matched
			// ignoring case; a name without a dot is rejected above.
			final String name = s.substring(i);

			if (name != null) {
				if (name.equalsIgnoreCase(".jpg")) {
					return true;
				}
				
				return false;
			}

			return false;
		}

		/**
		 * Return the description of this file type.
		 */
		public String getDescription() {
			return "JPEG (.jpg) file";
		}
	}

	class EPSFileFilter extends FileFilter {

		public EPSFileFilter() {
		}

		/**
		 * Accept or reject a file for this filter type. This method should
		 * consider only the short name of file, since a directory can contain a
		 * '.' character.
		 */
		public boolean accept(File file) {
			if (file.isDirectory()) {
				return true;
			}

			final String s = file.getName();
			final int i = s.lastIndexOf('.');

			if (i == -1) {
				return false;
			}

			final String name = s.substring(i);

			if (name != null) {
				if (name.equalsIgnoreCase(".eps")) {
					return true;
				}

				return false;
			}

			return false;
		}

		/**
		 * Return the description of this file type.
		 */
		public String getDescription() {
			return "Encapsulated PostScript (.eps) files";
		}
	}

	class CSVFileFilter extends FileFilter {

		public CSVFileFilter() {
		}

		/**
		 * Accept or reject a file for this filter type. This method should
		 * consider only the short name of file, since a directory can contain a
		 * '.' character.
		 */
		public boolean accept(File file) {
			if (file.isDirectory()) {
				return true;
			}

			final String s = file.getName();
			final int i = s.lastIndexOf('.');

			if (i == -1) {
				return false;
			}

			final String name = s.substring(i);

			if (name != null) {
				if (name.equalsIgnoreCase(".csv")) {
					return true;
				}

				return false;
			}

			return false;
		}

		/**
		 * Return the description of this file type.
		 */
		public String getDescription() {
			return "Comma Separated Value (.csv) file";
		}
	}
    
}
