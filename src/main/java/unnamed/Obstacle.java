package unnamed;

/**
 * A hazard or spike strip on the track.
 */
public class Obstacle extends LayoutData {
}
