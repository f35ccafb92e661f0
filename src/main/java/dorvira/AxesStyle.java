package dorvira;

/**
 * The style of a graph's axes: ranges (x_min, x_max, y_min, y_max) and log flags (x_log, y_log).
 */
public class AxesStyle extends ObjectState {
}
