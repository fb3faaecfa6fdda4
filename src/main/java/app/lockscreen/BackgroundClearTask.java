/*
 * Runnable that, when run, makes the host callback's lock screen camera preview background
 * transparent.
 */
package app.lockscreen;

import android.graphics.Color;

public class BackgroundClearTask implements Runnable {
  public final PreviewFrameCallback host;

  public BackgroundClearTask(PreviewFrameCallback host) {
    this.host = host;
  }

  @Override
  public void run() {
    host.lockScreen.cameraPreview.setBackgroundColor(Color.TRANSPARENT);
  }
}
