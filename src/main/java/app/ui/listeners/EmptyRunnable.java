/*
 * Shared no-op Runnable; the private constructor leaves INSTANCE as its only instance.
 */
package app.ui.listeners;

public final class EmptyRunnable implements Runnable {

    private EmptyRunnable() {
    }

    public static final EmptyRunnable INSTANCE = new EmptyRunnable();


    @Override
    public final void run() {
    }
}
