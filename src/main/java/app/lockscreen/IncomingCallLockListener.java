package app.lockscreen;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Hangs up an answered incoming call while incomingCallsLock is on, unless that call was unlocked
 * after it began ringing.
 */
public class IncomingCallLockListener extends PhoneStateListener {
  public final LockService service;
  /**
   * Starts as idle, so a call that is already off-hook when the listener is registered is never
   * ended. Outgoing calls go from idle to off-hook and are never touched.
   */
  public int lastCallState = TelephonyManager.CALL_STATE_IDLE;

  public IncomingCallLockListener(LockService service) {
    this.service = service;
  }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // A new ringing call clears the unlock mark, so each call must be unlocked again.
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            service.incomingCallUnlocked = false;
        }
        // Acts only on the transition from ringing to off-hook, which means a call was just
        // answered; lastCallState tracks the previous state.
        if (state == TelephonyManager.CALL_STATE_OFFHOOK && lastCallState == TelephonyManager.CALL_STATE_RINGING) {
            if (service.incomingCallsLock && !service.incomingCallUnlocked) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
                    Class telephonyClass = Class.forName(telephonyManager.getClass().getName());
                    // getDeclaredMethod finds only a method declared on that exact class, not an
                    // inherited one.
                    Method getITelephonyMethod = telephonyClass.getDeclaredMethod("getITelephony");
                    getITelephonyMethod.setAccessible(true);
                    // The hidden ITelephony binder hangs up the answered call.
                    Object telephonyService = getITelephonyMethod.invoke(telephonyManager);
                    telephonyService.getClass().getMethod("endCall").invoke(telephonyService);
                } catch (Throwable e) {
                    // reflection on the hidden telephony interface may fail; ignored
                }
            }
        }
        // The state is recorded last so that the next callback can detect transitions.
        lastCallState = state;
    }
}
