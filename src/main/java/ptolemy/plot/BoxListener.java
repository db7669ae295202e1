/*
 * Box calls newBox after clear and after each qualifying mouse release.
 */
package ptolemy.plot;

public interface BoxListener {
    
    public void newBox(Box box);
    
}
