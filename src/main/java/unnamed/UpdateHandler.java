package unnamed;

/**
 * Marker for parts that are updated each frame.
 */
public interface UpdateHandler {
}
