/*
 * Task whose background step returns null without doing any work; the constructor argument is not
 * kept.
 */
package app.listeners;

import android.os.AsyncTask;

public class NoopTask extends  AsyncTask {

    public NoopTask(ProtectorStartTaskRunnable protectorStartTaskRunnable) {
    }

    @Override
    public Object doInBackground(Object[] objects) {
            return null;
    }
}
