/*
 * Binder-style interface with one boolean query, isReady.
 */
package app.service;

import android.os.IInterface;

public interface ReadyCheckService extends IInterface{
        boolean isReady();
}
