package app.rating.config;

/**
 * Receives the steps of the rating flow (1 rating dialog closed, 3 feedback form closed) and the
 * errors met while building it.
 */
public interface RateCallback {
    void logStep(int step);

    void logError(Throwable e);
}
