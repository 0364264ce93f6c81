package unnamed;

/**
 * Base of everything placed in the game world.
 */
public class Entity {
}
