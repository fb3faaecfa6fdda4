/*
 * Turns an ad request into request parameters and then into a rendered ad, as two stages on the
 * shared task scheduler. buildLoadRequest picks the response source: a stored response, the
 * request's id pair, or the settings provider's load request handed to processServerTransaction.
 * Each path is chained under the server-transaction step. renderAd takes that future, runs the
 * renderer on the scheduler's executor, maps the result through the response handler and may add a
 * timeout. Config flags are read at call time and switch the stored lookup, the id check, the
 * idle-timer reschedule and the timeout.
 */
package app.ads.loader;

import android.text.TextUtils;

import com.google.android.gms.ads.internal.util.zzr;
import com.google.android.gms.ads.internal.zzs;
import com.google.android.gms.internal.ads.zzazk;
import com.google.android.gms.internal.ads.zzazs;
import com.google.android.gms.internal.ads.zzbxf;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the server transaction for an ad request and renders the resulting response.
 */
public final class AdLoadPipeline<T> {

    /**
     * Stores the twelve collaborators as given, with no null checks; the pipeline keeps no other
     * state.
     */
    public AdLoadPipeline(SignalGenerator signalGenerator, AdRequestSpec requestBuilder,
                          TaskScheduler taskRunner, ConfigSource configSource,
                          AdResponseHandler<T> responseCallback, Dispatcher dispatcher,
                          RequestParams requestParams, TokenHandler tokenHandler,
                          SettingsProvider settingsProvider, Executor executor,
                          ResponseMapper responseMapper, ListenerWrapper listenerWrapper) {
        this.signalGenerator = signalGenerator;
        this.requestBuilder = requestBuilder;
        this.taskRunner = taskRunner;
        this.configSource = configSource;
        this.responseCallback = responseCallback;
        this.dispatcher = dispatcher;
        this.requestParams = requestParams;
        this.tokenHandler = tokenHandler;
        this.settingsProvider = settingsProvider;
        this.executor = executor;
        this.responseMapper = responseMapper;
        this.listenerWrapper = listenerWrapper;
    }


    public final AdFuture<RequestParams> buildLoadRequest() {
        zzazs parcel = requestBuilder.parcel;
        // Only when both values are null does the request go through the settings provider. A
        // non-null but empty J still takes the path below, and with E null it ends in error code
        // 1.
        if (parcel.J == null && parcel.E == null) {
            return processServerTransaction(settingsProvider.loadRequest());
        }
        TaskScheduler scheduler = this.taskRunner;
        TaskStep taskStep = TaskStep.SERVER_TRANSACTION;
        SignalGenerator generator = this.signalGenerator;
        String requestId = generator.requestSpec.parcel.J;
        String response;
        AdFuture<RequestParams> result;
        // A stored response is used only when the id is non-empty, the flag is on and the store
        // returns a non-empty entry for the normalized key; otherwise control falls through to the
        // id pair.
        if (!TextUtils.isEmpty(requestId)) {
            if (ClientConfig.instance.flags.get(ConfigSettings.STORED_RESPONSE_ENABLED).booleanValue()) {
                String key = SignalGenerator.normalizeId(requestId);
                String stored = ((AdsComponent) generator.component).responseStoreProvider.get().lookup(key);
                if (!TextUtils.isEmpty(stored)) {
                    response = generator.resolve(stored);
                    result = generator.load(requestId, response);
                    return AdHelper.chainFuture(result, taskStep, scheduler).toFuture();
                }
            }
        }
        zzazk requestIds = generator.requestSpec.parcel.E;
        // With no id pair there is nothing to resolve, so the result is an already-failed future
        // rather than a thrown exception, still chained under the same step.
        if (requestIds == null) {
            AdLoadException error = new AdLoadException(1, "Internal error.");
            result = new ImmediateFuture<>(error);
        } else {
            if (ClientConfig.instance.flags.get(ConfigSettings.REQUEST_ID_CHECK_ENABLED).booleanValue()) {
                String firstId = SignalGenerator.normalizeId(requestIds.a);
                String secondId = SignalGenerator.normalizeId(requestIds.b);
                // With the check on, the pair is accepted only if the normalized second id is
                // non-empty and equals the normalized first. For example, ids that normalize to
                // "a1" and "a2" fail with code 14.
                if (TextUtils.isEmpty(secondId) || !firstId.equals(secondId)) {
                    AdLoadException error = new AdLoadException(14, "Mismatch request IDs.");
                    result = new ImmediateFuture<>(error);
                } else {
                    // The response is resolved from the second id, while the first id is passed to
                    // load as the request id.
                    response = generator.resolve(requestIds.b);
                    requestId = requestIds.a;
                    result = generator.load(requestId, response);
                }
            } else {
                response = generator.resolve(requestIds.b);
                requestId = requestIds.a;
                result = generator.load(requestId, response);
            }
        }
        return AdHelper.chainFuture(result, taskStep, scheduler).toFuture();
    }

    public final AdFuture<T> renderAd(AdFuture<RequestParams> input) {

        TaskScheduler scheduler = this.taskRunner;
        TaskStep taskStep = TaskStep.RENDERER;

        // The renderer function is attached to this chain with then, so it receives the parameters
        // that the input future produces.
        TaskChain renderInputChain = scheduler.startTask(taskStep, input);

        ServerResponseRenderer renderer = new ServerResponseRenderer(this);
        TaskChain output = renderInputChain
            .then(new TaskFunction(renderer), renderInputChain.scheduler.executor)
            .mapWith(responseCallback);


        // The timeout is applied only while the setting that disables it is off.
        if (!ClientConfig.instance.flags.get(ConfigSettings.RENDERER_TIMEOUT_DISABLED).booleanValue()) {
            // The limit is read as whole seconds; a setting of 60 gives withTimeout(60, SECONDS).
            output = output.withTimeout(
                ClientConfig.instance.flags.get(ConfigSettings.RENDERER_TIMEOUT_SECONDS).intValue(),
                TimeUnit.SECONDS);
        }

        return output.toFuture();
    }


    public final AdFuture<RequestParams> processServerTransaction(AdFuture<zzbxf> input) {
        TaskScheduler scheduler = this.taskRunner;
        TaskStep taskStep = TaskStep.SERVER_TRANSACTION;

        // Preset parameters short-circuit the transaction: the input future is ignored, and a
        // completed future holding them is chained under the server-transaction step.
        if (this.requestParams != null) {
            return AdHelper.chainFuture(AdHelper.completedFuture(requestParams), taskStep, scheduler).toFuture();
        } else {
            IdleTimer idleTimer = zzs.zzi();
            // A missing idle timer fails fast with a NullPointerException before any task is
            // scheduled.
            if (idleTimer == null) {
                throw new NullPointerException();
            }
            if (ClientConfig.instance.flags.get(ConfigSettings.DELAYED_TASK_ENABLED).booleanValue()) {
                // Reschedule the timer's task with the configured delay.
                synchronized (idleTimer.lock) {
                    idleTimer.reset();
                    // Removing the pending task before posting it again, under the timer's lock,
                    // leaves one delayed run counted from now instead of stacking runs.
                    zzr.zza.removeCallbacks(idleTimer.timeoutTask);

                    zzr.zza.postDelayed(idleTimer.timeoutTask,
                        ClientConfig.instance.flags.get(ConfigSettings.DELAYED_TASK_DELAY_MS).longValue());
                }
            }
            TaskChain chain = this
                .taskRunner
                .startTask(taskStep, input);
            ResponseMapper mapper = this.responseMapper;
            return chain
                .then((AsyncTransform<zzbxf, Object>) data -> (AdFuture<Object>) (AdFuture) mapper.map(data),
                    chain.scheduler.executor)
                .toFuture();
        }
    }


    public final SignalGenerator signalGenerator;
    public final AdRequestSpec requestBuilder;
    public final TaskScheduler taskRunner;
    public final ConfigSource configSource;
    public final AdResponseHandler<T> responseCallback;
    public final Dispatcher dispatcher;
    /**
     * When non-null, processServerTransaction returns it directly and never calls the response
     * mapper.
     */
    public final RequestParams requestParams;
    public final TokenHandler tokenHandler;
    public final SettingsProvider settingsProvider;
    public final Executor executor;
    public final ResponseMapper responseMapper;
    public final ListenerWrapper listenerWrapper;
}
