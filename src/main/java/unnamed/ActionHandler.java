/*
 * Marker interface that adds nothing to EventHandler; it declares no members of its own.
 */
package unnamed;

public interface ActionHandler extends EventHandler {
}
