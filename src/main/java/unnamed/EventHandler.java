package unnamed;

/**
 * Marker for parts that take the game's events.
 */
public interface EventHandler {
}
