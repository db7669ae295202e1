// Stand-in for the plot library's query-panel listener.
package ptolemy.gui;

public interface QueryListener {
    /** Called with the entry name after the user changes that entry. */
    void changed(String name);
}
