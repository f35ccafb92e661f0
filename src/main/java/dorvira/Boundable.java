package dorvira;

/**
 * Something that has bounds.
 */
public interface Boundable {

    /**
     * Returns the bounds.
     * @return bounds
     */
    DoubleRect getBounds();

}
