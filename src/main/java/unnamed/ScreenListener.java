/*
 * Joins UpdateHandler and ActionHandler into one type, adding no members.
 */
package unnamed;

public interface ScreenListener extends UpdateHandler, ActionHandler {

}
