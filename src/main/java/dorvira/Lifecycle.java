package dorvira;

/**
 * Listener of a fit: told when a step or fit starts and stops, and when the fit is reset.
 */
interface Lifecycle {
    void onStart();

    void onStop();

    void onReset();
}
