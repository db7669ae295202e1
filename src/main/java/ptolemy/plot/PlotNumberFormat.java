package ptolemy.plot;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * This class provides various way to format a number for display purposes,
 * including decimal or scientific, with arbitrary user defined precision.
 * 
 */
public class PlotNumberFormat {

    /////////////////////////////////////////////////////////////////////////
    ////                   private static variables                      ////
    // Formatter to format numbers using scientific notation, 
    private static DecimalFormat scientificFormat  
        = new DecimalFormat("0.##E0");
    // Modes to format numbers
    static public int AUTO = 0;
    /**
     * getFormatted handles only AUTO, DECIMAL and SCIENTIFIC; DATE, like any other value, makes it
     * return "*".
     */
    static public int DECIMAL = 1;
    static public int SCIENTIFIC = 2;
    static public int DATE = 3;
    // Singleton shared instance that holds preferences
    static PlotNumberFormat sharedInstance = new PlotNumberFormat();

    /////////////////////////////////////////////////////////////////////////
    ////                   static public methods                         ////
    /**
     * Return the singleton instance used to manage the number formatting 
     * preferences. A class may define its own instance if special preferences 
     * are warranted for this class, however, by default we use a single
     * shared instance to give the user a sense of uniformity.
     * @return The singleton instance used to manage the number formatting 
     * preferences. 
     * 
     */
    public static PlotNumberFormat getSharedInstance() {
        // Returns the same instance on every call, so a setting changed through it applies to all
        // callers that use it.
        return sharedInstance;
    }

    /////////////////////////////////////////////////////////////////////////
    ////                   private variables                             ////
    // The mode used for formatting
    private int _mode = AUTO;
    // Formatter to format in decimal form, with appropriate precision
    private NumberFormat _numberFormat = null;
    // The maximum number of fraction digits for decimal format.
    private int _decimalFracPrecision = 2;
    // The number of integer digits for decimal format.
    private int _decimalIntPrecision = 2;
    // The number of integer digits for scientific format.
    private int _scientificIntPrecision = 1;
    // The number of fraction digits for scientific format.
    private int _scientificFracPrecision = 2;

    /////////////////////////////////////////////////////////////////////////
    ////                   public methods                                ////
    /**
     * Default constructor.
     */
    public PlotNumberFormat() {
        // default format has been defined statically.
        // mode is auto
        _mode = AUTO;

    }
    /**
     * Return the current mode of this PlotNumberFormat. 
     * @return Returns the current mode
     */
    public int getMode() {
        return _mode;
    }

    /**
     * Define the maximum precision allocated to display fraction
     * digits for scientific notation. Use a single integer digit.
     * @param maxFracDigits The maximum fractional digits.
     */
    public void setScientificFormat(int maxFracDigits) {
        // Keeps one integer digit, matching the initial "0.##E0" pattern.
        setScientificFormat(1, maxFracDigits);
    }
    /**
     * Define the maximum precision allocated to display integers and 
     * fractional digits for scientific notation.
     * @param maxIntDigits the maximum integer digits.
     * @param maxFracDigits the maximum fractional digits.
     */
    public void setScientificFormat(int maxIntDigits, int maxFracDigits) {
        _scientificFracPrecision = maxFracDigits;
        _scientificIntPrecision = maxIntDigits;
        // The scientific pattern is rebuilt at once; decimal settings need no rebuild because
        // getDecimalFormatted reads them on each call.
        setScientificFormat();
    }
    /**
     * Internal function to set/update the DecimalFormat for scientificformat.
     */
    private void setScientificFormat() {
        // we want exponent variable. 
        // use a format like 0.##E0
        String format = "";

        // add integer digits 
        for (int i = 0; i < _scientificIntPrecision; i++) {
            // One required digit per integer place. With integer 1 and fraction 2 the pattern is
            // "0.##E0", so 12334234334 formats as 1.23E10.
            format += "0";
        }
        // add dot
        format += ".";
        // add fractional portion
        for (int i = 0; i < _scientificFracPrecision; i++) {
            // '#' makes fraction digits optional and drops trailing zeros, so 2.0 prints as 2E0.
            format += "#";
        }
        // add exponent portion
        format += "E0";
        // update formatter
        scientificFormat = new DecimalFormat(format);
    }

    /**
     * Define the maximum precision allocated to display fraction
     * digits for decimal notation.
     * @param maxIntDigits the maximum integer digits
     * @param maxFracDigits the maximum fractional digits.     
     */
    public void setDecimalFormat(int maxIntDigits, int maxFracDigits) {
        _decimalFracPrecision = maxFracDigits;
        _decimalIntPrecision  = maxIntDigits;
    }

    /** 
     * Convert the given number into a string that represents it in an
     * appropriate format. If the _mode is set to AUTO, then the format
     * with the shortest representation is returned. We choose
     * the shortest representation in order to milimize space and maximize
     * readability, so that numbers like 0.00000000000123 becomes 1.23E-12 
     * automatically. Similarly, 12334234334 will be displayed as 1.23E10 so 
     * that only the most significant information is displayed.
     * @param x the number to format.
     * @return formatted number
     */
    public String getFormatted(double x) {
        // Stays "*" for any mode other than the three handled below.
        String retv = "*";
        if (_mode == SCIENTIFIC) {
            retv = getScientificFormatted(x);
        } else if (_mode == AUTO) {
            // if not enough decimal digit. Use scientific.
            if (!enoughDecimalPrecision(x)) {
                // AUTO: with too few fraction digits scientific is used outright; otherwise the
                // shorter string wins and a tie goes to decimal. For 2.5, "2.5" beats "2.5E0".
                retv = getScientificFormatted(x);
            } else {
                // we compute both forms. return the smallest.
                String scientific = getScientificFormatted(x);
                String decimal    = getDecimalFormatted(x);
                if (scientific.length() < decimal.length()) {
                    retv = scientific;
                } else {
                    retv = decimal;
                }
            }
        } else if (_mode == DECIMAL) {
            retv = getDecimalFormatted(x);
        }

        return retv;
    }
    /**
     * private function testing if there is an appropriate number of digit
     * in order to display the number using decimal form.
     * @param x the number to test.
     * @return true is there are enough digit, false otherwise
     */
    private boolean enoughDecimalPrecision(double x) {
        // The fraction is x minus its floor, so for -2.25 it is 0.75. With precision 2 the test
        // passes only when the fraction exceeds 0.01: 0.015 passes, 0.005 fails, and any whole
        // number fails, so 100 prints as 1E2.
        double fraction = x - Math.floor(x);
        if (fraction * Math.pow(10, _decimalFracPrecision) > 1) {
            return true;
        }
        return false;
    }
    /**
     * Convert the given object into a string that represents it in an
     * appropriate format. If the object is not a Double, then return "*".
     * @param x the object to format (assumed to be a Double).
     * @return The formatted string.
     */
    public String getFormatted(Object x) {
        // Null and every non-Double, including Float or Integer, give "*".
        if (x instanceof Double) {
            return getFormatted(((Double) x).doubleValue());
        }
        return "*";
    }
    /**
     * Return the specified number as a string using scientific format.
     * To set precision please use the setScientificFormat method.
     * @param x a number to convert 
     * @return a string representing the number
     */
    public String getScientificFormatted(double x) {
        return scientificFormat.format(x);
    }
    /**
     * Return the specified number as a string using decimal notation.
     * To set precision please use the setDecimalFormat method.
     * @param x a number to convert 
     * @return a string representing the number
     */

    public String getDecimalFormatted(double x) {
        String retv = "";
        // lazy init
        if (_numberFormat == null) {
            // Created on first use for the default locale, so grouping separators and the decimal
            // mark follow that locale.
            _numberFormat = NumberFormat.getInstance();
        }
        // minimum 0 fraction digit
        _numberFormat.setMinimumFractionDigits(0);
        // maximum can be set from settings
        _numberFormat.setMaximumFractionDigits(_decimalFracPrecision);
        retv = _numberFormat.format(x);
        return retv;
    }
    /**
     * Set the mode used internally to format numbers.
     * @param mode the mode to use.
     */
    public void setMode(int mode) {
        // Not checked; a value other than AUTO, DECIMAL or SCIENTIFIC makes getFormatted return
        // "*".
        _mode = mode;
    }
    /**
     * Return the number of Integer digit allocated for scientific notation.
     * @return the number of Integer digit allocated for scientific notation.
     */
    public int getScientificIntPrecision() {
        return _scientificIntPrecision;
    }
    /**
     * Return the number of fraction digit allocated for scientific notation.
     * @return the number of fraction digit allocated for scientific notation.
     */
    public int getScientificFracPrecision() {
        return _scientificFracPrecision;
    }
    /**
     * Return the number of Integer digit allocated for decimal notation.
     * @return the number of Integer digit allocated for decimal notation.
     */
    public int getDecimalIntPrecision() {
        return _decimalIntPrecision;
    }

    /**
     * Return the number of fraction digit allocated for decimal notation.
     * @return the number of fraction digit allocated for decimal notation.
     */
    public int getDecimalFracPrecision() {
        return _decimalFracPrecision;
    }
    /**
     * Set the number of fraction digit for scientific notation.
     * @param scientificFracPrecision the number of fraction digit for scientific notation.
     */
    public void setScientificFracPrecision(int scientificFracPrecision) {
        _scientificFracPrecision = scientificFracPrecision;
        setScientificFormat();
    }
    /**
     * Set the number of integer digits for scientific notation.
     * @param scientificIntPrecision the number of integer digits for scientific notation.
     */
    public void setScientificIntPrecision(int scientificIntPrecision) {
        _scientificIntPrecision = scientificIntPrecision;
        setScientificFormat();
    }

    /**
     * Set the number of fraction digit for decimal notation.
     * @param decimalFracPrecision the number of fraction digit for decimal notation.
     */
    public void setDecimalFracPrecision(int decimalFracPrecision) {
        _decimalFracPrecision = decimalFracPrecision;
    }

    /**
     * Set the number of integer digit for decimal notation.
     * @param decimalIntPrecision the number of integer digit for decimal notation.
     */
    public void setDecimalIntPrecision(int decimalIntPrecision) {
        _decimalIntPrecision = decimalIntPrecision;
    }
}
