/*
 * Converts a binder into a content-ad-loaded listener. Null stays null, a same-process
 * implementation is returned directly, and any other binder is wrapped in a proxy.
 */
package app.ads.loader;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder stub for the content-ad-loaded listener.
 */
public abstract class ContentAdLoadedListenerStub
    extends BinderStub implements ContentAdLoadedListener {
  public static ContentAdLoadedListener asContentAdLoadedListener(IBinder binder) {
    if (binder == null) {
      return null;
    }
    // A local match lets calls skip the proxy.
    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.IOnContentAdLoadedListener");
    if (localInterface instanceof ContentAdLoadedListener) {
      return (ContentAdLoadedListener) localInterface;
    }
    return new ContentAdLoadedListenerProxy(binder);
  }

  protected ContentAdLoadedListenerStub() {
    super(null);
  }
}
