/*
 * One-method callback receiving an InterruptedException, so a lambda can implement it.
 */
package app.concurrent;

public interface InterruptHandler {
    void onInterrupted(InterruptedException exception);
}
