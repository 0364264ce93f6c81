/*
 * Guard flag for one seek. begin must come before the seek call, since a signal that arrives first
 * is undone by begin. signal wakes every waiter.
 */
package unnamed;

/**
 * Lets a seek wait until the MediaPlayer reports that it reached the new position.
 */
final class SeekWaiter {
    private boolean pending;

    synchronized void begin() {
        pending = true;
    }

    synchronized void signal() {
        pending = false;
        notifyAll();
    }

    /**
     * Waits at most timeoutMs for the pending seek; returns whether it finished.
     */
    synchronized boolean await(long timeoutMs) throws InterruptedException {
        // The remaining time is recomputed after every wake, so spurious wakeups never stretch the
        // total wait. A timeout of 0 returns at once.
        long end = System.currentTimeMillis() + timeoutMs;
        long left = timeoutMs;
        while (pending && left > 0) {
            wait(left);
            left = end - System.currentTimeMillis();
        }
        return !pending;
    }
}
