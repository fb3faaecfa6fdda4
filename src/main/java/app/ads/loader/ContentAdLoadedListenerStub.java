package app.ads.loader;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder stub for the content-ad-loaded listener.
 */
public abstract class ContentAdLoadedListenerStub
    extends BinderStub implements ContentAdLoadedListener {
  public static ContentAdLoadedListener asContentAdLoadedListener(IBinder obj) {
    if (obj == null) {
      return null;
    }
    IInterface queryLocalInterface = obj.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.IOnContentAdLoadedListener");
    if (queryLocalInterface instanceof ContentAdLoadedListener) {
      return (ContentAdLoadedListener) queryLocalInterface;
    }
    return new ContentAdLoadedListenerProxy(obj);
  }

  protected ContentAdLoadedListenerStub() {
    super(null);
  }
}
