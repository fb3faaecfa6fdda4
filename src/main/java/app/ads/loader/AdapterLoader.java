/*
 * Loading runs as three scheduled steps. First a load call is submitted with the signal source.
 * Next an acknowledgement step also waits for the future that the adapter listener completes. Last
 * a render step runs on the scheduler's executor. The listener is set on the adapter before the
 * load step is submitted.
 */
package app.ads.loader;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;

/**
 * {@link AdLoader} for mediation adapters
 *
 * Loads an ad through the first adapter from the ad request's list of adapters that can be
 * created. Adapters that fail to be created are skipped.
 *
 * {@link #loadAd} returns an {@link AdFuture} that completes with either the ad or an error
 */
public final class AdapterLoader<AdT, AdapterT, ListenerT extends AdListener>
    implements AdLoader<AdT>{
  public final AdapterFactory<AdT, AdapterT, ListenerT> adapterFactory;
  public final AdapterRegistry<AdapterT, ListenerT> adapterRegistry;
  public final SignalSource signalSource;
  public final TaskScheduler taskScheduler;


  public AdapterLoader(
      TaskScheduler taskScheduler,
      SignalSource signalSource,
      AdapterRegistry<AdapterT, ListenerT> adapterRegistry,
      AdapterFactory<AdT, AdapterT, ListenerT> adapterFactory) {
    this.taskScheduler = taskScheduler;
    this.signalSource = signalSource;
    this.adapterFactory = adapterFactory;
    this.adapterRegistry = adapterRegistry;
  }

  @Override
  public final AdFuture<AdT> loadAd(final RequestParams requestParams, AdRequest2 adRequest) {
    AdapterHandle adapter = null;
    for (String name : adRequest.adapterNames) {
      try {
        adapter = adapterRegistry.createAdapter(name, adRequest.adapterParams);
        break;
      } catch (LoadException e) {
        // This adapter cannot be created; try the next one.
      }
    }
    // An empty name list, or every creation throwing LoadException, leaves adapter null. That
    // gives an immediately completed EmptyResponse future, and no step runs.
    if (adapter == null) {
      return new ImmediateFuture<AdT>(new EmptyResponse());
    }

    final ResultFuture resultFuture = new ResultFuture<>();

    AdapterListener listener = new AdapterListener(this,
        adapter, resultFuture);

    adapter.callbacks.setListener(listener);

    // The flag is written into the request's own extras bundle under the AdMobAdapter class name,
    // creating that sub-bundle if absent, so it changes the shared request in place.
    if (adRequest.renderTestAdLabel) {
      Bundle bundle = requestParams.config.requestSpec.parcel.y;
      Bundle mediationBundle = bundle.getBundle(AdMobAdapter.class.getName());
      if (mediationBundle == null) {
        mediationBundle = new Bundle();
        bundle.putBundle(AdMobAdapter.class.getName(), mediationBundle);
      }
      mediationBundle.putBoolean("render_test_ad_label", true);
    }

    LoadStep loadAdSyn = new LoadStep(
        this,
        requestParams,
        adRequest,
        adapter);

    TaskChain synChain = AdHelper.submitTask(loadAdSyn,
        this.signalSource,
        TaskStep.ADAPTER_LOAD_AD_SYN,
        this.taskScheduler);

    TaskFuture synResponse = synChain.toFuture();
    // This step starts from the load step's future and also waits for resultFuture, which the
    // listener completes.
    TaskChain ackChain =
        synChain.scheduler
            .startTask(TaskStep.ADAPTER_LOAD_AD_ACK, synResponse)
            .waitFor(resultFuture);

    TaskFuture renderInput = ackChain.toFuture();
    TaskChain renderInputChain = ackChain.scheduler
        .startTask(TaskStep.ADAPTER_WRAP_ADAPTER, renderInput);


    RenderStep render = new RenderStep(
        this,
        requestParams,
        adRequest,
        adapter);


    AdFuture<AdT> output = renderInputChain
        .then(new TaskFunction(render), renderInputChain.scheduler.executor)
        .toFuture();

    return output;
  }

  @Override
  public final boolean canLoad(RequestParams params, AdRequest2 request) {
    return !request.adapterNames.isEmpty();
  }

  /**
   * Capacity is the adapter text's length plus 31: the 20 literal characters plus up to 11 for an
   * int with its sign. formatError("x", 3) gives "Error from: x, code: 3", and a null adapter
   * prints as null.
   */
  public static final String formatError(String adapter, int errorCode) {
    StringBuilder stringBuilder = new StringBuilder(
        String.valueOf(adapter).length() + 31);
    stringBuilder.append("Error from: ");
    stringBuilder.append(adapter);
    stringBuilder.append(", code: ");
    stringBuilder.append(errorCode);
    return stringBuilder.toString();
  }
}
