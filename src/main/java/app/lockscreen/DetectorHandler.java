/*
 * Delivers foreground-app changes to the detector's listener on this handler's thread. It reads
 * the detector's current fields when the message is handled, not values carried in the message.
 */
package app.lockscreen;

import android.os.Handler;
import android.os.Message;

public class DetectorHandler extends Handler {

    public final AccessibilityAppDetector detector;

    public DetectorHandler(AccessibilityAppDetector detector) {
        this.detector = detector;
    }

    @Override
    public void handleMessage(Message msg) {
        detector.listener.onAppChanged(detector.currentPackage, detector.currentActivity);
    }
}
