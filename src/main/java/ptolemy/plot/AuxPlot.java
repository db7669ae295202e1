/*
 * Declares one method, remove, for AuxPlot implementers to supply.
 */
package ptolemy.plot;

public interface AuxPlot {
    
    void remove();
}
