package dorvira;

/**  Interface for external objects which modify tables.
 */
public interface TableUpdater {
/**
 * Sets a value in the table.
 * @param cell The column cell on which to set the value.
 * @param value The value in string format.
 */    
    public void setCell(int cell, String value);
/**
 * Resets the table.
 */    
    public void reset();  
/**
 * Refreshes all connected displays.
 */    
    public void refresh();
}
