package unnamed;

/**
 * Screen base class with empty hooks for subclasses. screenManager is static, so all screens share
 * it.
 */
public class BaseScreen {

	static ScreenManager screenManager;

	public static Object sharedData;

	int lastStage = 0;

	int stage = -1;

	boolean active = true;

	int counter = 0;

	protected RenderState renderState = new RenderState();

	protected void onShow() {
	}

	protected Object getSharedObject() {
		return sharedData;
	}

	protected void onCommand(int commandId) {
	}

	protected void paintBackground(Graphics graphics) {
	}

	protected void setActive(boolean active2) {
	}

	/**
	 * Informs the manager only when one is set, but always records key in GameHud.activeScreen, cut
	 * to a byte.
	 */
	public void setStage(int key, boolean active) {
		if (screenManager != null)
			screenManager.setScreenActive(key, active);

		GameHud.activeScreen = (byte) key;
	}

	protected void onFocusChange(boolean gainedFoucs) {
	}

	protected void paintLayer(Graphics g) {
	}

	public void destroy() {
	}

	protected void onAction(int actionId) {
	}
}
