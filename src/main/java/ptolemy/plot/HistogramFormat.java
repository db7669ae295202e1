package ptolemy.plot;

/** Presentation format for a Histogram format
 */

public class HistogramFormat extends Format {
  /**
   * The data set number is passed unchanged to Format.
   */
  public HistogramFormat(int dsNum) {
      super(dsNum);
    }
}
