/*
 * Abstract base with inert defaults: both size queries return -1, isShown returns false and
 * onSizeChanged does nothing, so subclasses override only what they need.
 */
package unnamed;

// ===============================================================================
// Widget - extends Object
//
// ===============================================================================
public abstract class Widget {

    Widget() {

    }

    protected void onSizeChanged(int width, int height) {

    }

    public int getHeight() {
        return -1;
    }

    public int getWidth() {
        return -1;
    }

    public boolean isShown() {
        return false;
    }
}
