/*
 * Keeps one process-wide ad configuration, created lazily by getInstance and filled once from
 * default shared preferences with the install date, the ad sequences, the lockscreen
 * rewarded-button flag and a decrypted flag file path. resolveAdState works out a cached ad state
 * from purchase info, that flag file, the stored ads-user flag, an su binary check and a stored
 * reward time, and background threads may later overwrite it. An AdBannerLoader copies one
 * sequence and uses up its tokens one per load attempt, moving to the next token on each failure
 * and finally attaching an inflated fallback layout. Views are added to the container through the
 * loader's Handler by AdViewAttacher or PendingAdAttach.
 */
package app.ads2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.security.protector.applocker.ProtectorApplication;
import com.security.protector.applocker.R;

import app.lockscreen.ViewUtils;
import app.util.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class AdConfig2 {

    /**
     * -1 means not yet resolved. resolveAdState sets 0 (purchase found), 1, 2 or 3 and then
     * returns the cached value, while AdExpiryThread and AdServerCheckThread can set it to 1 from
     * their own threads.
     */
    public int adState = -1;
    // Daily purchase re-checks in a row that found no purchase (PurchaseCheckTask2)
    public int pendingState;

    /**
     * Ordered single-character ad type tokens; a loader removes them from the front as it tries
     * each type.
     */
    public static class AdSequence {
        public List<String> tokens;

        public AdSequence() {

        }

        /**
         * Builds its own token list so that a loader popping tokens leaves the shared entry in
         * adSequences intact; a null source leaves tokens null.
         */
        public AdSequence(AdSequence src) {
            if (src != null) {
                tokens = new ArrayList<String>();

                for (int i = 0; i < src.tokens.size(); i++) {
                    tokens.add(src.tokens.get(i));
                }
            }
        }

        @Override
        public String toString() {
            String ret = "";

            for (int i = 0; i < tokens.size(); i++) {
                ret += tokens.get(i);
            }

            return ret;
        }
    }

    /**
     * The same AdSequence object appears once per '@' repeat, which weights the random pick in
     * setup.
     */
    public List<AdSequence> adSequences;
    /**
     * Filled by the first 'x' load and reused by every later 'x' load in the process.
     */
    public AdSize adSize;
    /**
     * Appended to the external storage directory path in resolveAdState; it stays null if
     * decryption throws.
     */
    public String flagFilePath;
    /**
     * Milliseconds since the epoch, stored on first run and checked by AdExpiryThread.
     */
    public long installDate = -1;
    public long rewardTime;
    public boolean rewardedBtnInLockscreen;
    public int adHeight;

    /**
     * Not synchronized; the context of the first getInstance call is the one that sync reads.
     */
    public static AdConfig2 instance;

    public AdConfig2() {

    }

    public static AdConfig2 getInstance(Context context) {
        if (instance == null) {
            instance = new AdConfig2();
            instance.sync(context);
        }

        return instance;
    }

    private void sync(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        installDate = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_key_install_date), 0);

        Log.e("devloginstaldate1", "__" + String.valueOf(installDate));

        // On first run the current time is written with a synchronous commit so every later run
        // reads the same install date.
        if (installDate == 0) {
            installDate = System.currentTimeMillis();
            Log.e("devloginstaldate2",""+ "__" + String.valueOf(System.currentTimeMillis()));
            prefs.edit().putLong(context.getString(R.string.pref_key_install_date),
                    installDate).commit();
        }

        String flagSeqList = prefs.getString(context.getString(R.string.pref_key_ad_flag_set_list_v3), null);

        // With no stored list the default is "xc" for a Korean locale, otherwise "x", and each
        // character becomes one token.
        if (flagSeqList == null) {
            if (context.getResources().getConfiguration().locale.getLanguage().equals("ko")) {
                flagSeqList = "xc";
            } else {
                flagSeqList = "x";
            }
        }

        adSequences = parseAdSequence(flagSeqList);
        rewardedBtnInLockscreen = prefs.getBoolean(context.getString(R.string.pref_key_rewarded_ad_btn_in_lockscreen), true);

        ViewUtils.dpToPx(context, 320);
        ViewUtils.dpToPx(context, 50);
        ViewUtils.dpToPx(context, 60);

        // Decrypts a fixed ciphertext with a fixed triple-DES key, both turned into bytes by
        // RadixDecoder; any exception is swallowed and flagFilePath stays null.
        try {
            byte[] keyBuffer = RadixDecoder.parseBytes("122d697573796f8368612e6165616e61496d697143796a71", 16);
            DESedeKeySpec keySpec = new DESedeKeySpec(keyBuffer);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey key = keyFactory.generateSecret(keySpec);

            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.DECRYPT_MODE, key);

            byte[] plainText = cipher.doFinal(RadixDecoder.parseBytes("5cd3683a1149c5548936d1a1df11173e90d10236ca3178d57a89c049a66d3f2b59d334418b718f3d5b15802ee1ae29c0a66b4d1c06aa09a1036bdd5b966e8bca", 16));
            flagFilePath = new String(plainText);
        } catch (Exception e) {
        }
    }

    // Sequences are separated by '#', each may end with '@' and a repeat count
    public final List<AdSequence> parseAdSequence(String str) {
        List<AdSequence> ret = new ArrayList<AdSequence>();

        StringTokenizer strTokens = new StringTokenizer(str, "#");

        while (strTokens.hasMoreElements()) {
            String tok = strTokens.nextToken();

            int where = tok.indexOf('@');
            String seq = null;

            if (where == -1) {
                seq = tok;
            } else {
                seq = tok.substring(0, where);
            }

            int nRepeat = 1;

            if (where != -1) {
                try {
                    nRepeat = Integer.parseInt(tok.substring(where + 1, tok.length()));
                }
                catch (NumberFormatException e) {
                    nRepeat = 1;
                }
            }

            AdSequence newSeq = new AdSequence();
            newSeq.tokens = new ArrayList<String>();

            for (int k = 0; k < seq.length(); k++) {
                newSeq.tokens.add(new Character(seq.charAt(k)).toString());
            }

            // The same newSeq instance is added each time, so callers have to copy an entry before
            // changing it, as setup does.
            for (int i = 0; i < nRepeat; i++) {
                ret.add(newSeq);
            }
        }

        return ret;
    }

    /**
     * Passed to BannerLoadThread as the listener for one attempt and forwards its result to the
     * owning loader.
     */
    public static class AdRequestHolder implements AdBannerLoader.AdRequestListener {

        public final AdBannerLoader loader;

        public AdRequestHolder(AdBannerLoader loader) {
            this.loader = loader;
        }

        @Override
        public void onAdLoaded(View adView) {
            // Posting to the loader's Handler runs the attach on that Handler's thread.
            // finishListener is called right away, before the posted attach has run.
            loader.handler.post(new AdViewAttacher(this, adView));

            if (loader.finishListener != null) {
                loader.finishListener.onComplete();
            }
        }

        @Override
        public void onAdFailed() {
            // Without a fill the next ad of the sequence is tried, and after the last the fallback
            if (!loader.destroyed) {
                // Each failure pops one more token, so a sequence of n tokens makes at most n
                // network attempts before the fallback.
                loader.loadNextAd();
            }
        }
    }

    public static class AdBannerLoader {
        public interface AdRequestListener {
            void onAdLoaded(View adView);

            void onAdFailed();
        }

        public interface AdFinishListener {
            void onComplete();
        }

        public View adView;
        public Context context;
        public ViewGroup container;
        /**
         * -1 inserts at the top of the container, -2 appends at the end, and any other value is
         * used as the child index.
         */
        public int containerIndex;
        public AdSequence adSequence;
        /**
         * Once set, failures no longer chain to the next token.
         */
        public boolean destroyed;
        /**
         * Used as the top margin passed to createLayoutParams.
         */
        public int topMargin;
        public int extraMargin;
        public AdFinishListener finishListener;
        /**
         * The no-argument Handler binds to the Looper of the constructing thread, so the loader
         * has to be built on a thread that has one.
         */
        public Handler handler = new Handler();

        /**
         * Calls the matching destroy for each supported SDK view type; any Throwable is swallowed,
         * so an error from an ad SDK does not reach the caller.
         */
        public void destroyAdView(View adView) {
            Log.e("devlog_adView", "faild7");
            if (adView != null) {
                Log.e("devlog_adView", "faild6");
                try {
                    if (adView instanceof com.google.android.gms.ads.AdView) {
                        ((com.google.android.gms.ads.AdView) adView).pause();
                        ((com.google.android.gms.ads.AdView) adView).destroy();
                    }

                    if (adView instanceof com.facebook.ads.AdView) {
                        ((com.facebook.ads.AdView) adView).destroy();
                    }

                    if (adView instanceof com.mopub.mobileads.MoPubView) {
                        ((com.mopub.mobileads.MoPubView) adView).destroy();
                    }
                } catch (Throwable e) {

                }
            }
        }

        public final void removeAdView(View adView) {
            Log.e("devlog_adView", "faild8");
            if (adView != null) {
                if (container != null) {
                    Log.e("devlog_adView", "faild9");
                    container.removeView(adView);
                }
            }
        }

        /**
         * Sets destroyed first so that a failure still in flight stops the chain, then destroys
         * the view and removes it from the container.
         */
        public void destroy() {
            destroyed = true;
            View view = this.adView;

            if (view != null) {
                destroyAdView(view);
                removeAdView(this.adView);
            }
        }

        /**
         * Pops the first token and picks the size: 'm' uses SMART_BANNER, 'r' uses BANNER, 'x'
         * uses a size worked out once, and any other token such as 'c' uses SMART_BANNER. An empty
         * sequence attaches the fallback layout.
         */
        public void loadNextAd() {
            String adType = null;
            if (adSequence.tokens.size() == 0) {
                adType = null;
            } else {
                adType = adSequence.tokens.get(0);
                adSequence.tokens.remove(0);
            }
            Log.e("devlog_adView", "faild11");
            if (adType != null) {
                Log.e("devlog_adView", "faild10");
                AdRequestHolder holder = new AdRequestHolder(AdBannerLoader.this);

                if (adType.equals("m")) {
                    Log.e("devlog_adView", "faild12");
                    loadAdAsync(context, holder, AdSize.SMART_BANNER);
                } else if (adType.equals("r")) {
                    Log.e("devlog_adView", "faild13");
                    loadAdAsync(context, holder, AdSize.BANNER);
                } else if (adType.equals("x")) {
                    Log.e("devlog_adView", "faild14");
                    AdConfig2 ads = AdConfig2.getInstance(context);

                    if (ads.adSize == null) {
                        int sdk = Build.VERSION.SDK_INT;

                        // Android 10, and Samsung devices above it, use the smart banner
                        if (sdk != 29 && (sdk < 29 || !Build.MANUFACTURER.equalsIgnoreCase("samsung"))) {
                            // If the longer screen side in dp is above 720 a full-width,
                            // 60-dp-high size is used, otherwise BANNER; for example, 2340 px at
                            // density 3 is 780 dp, which selects the custom size.
                            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                            ads.adSize = Math.max(metrics.widthPixels, metrics.heightPixels) / metrics.density > 720.0F
                                    ? new AdSize(-1, 60) : AdSize.BANNER;
                        } else {
                            ads.adSize = AdSize.SMART_BANNER;
                        }
                    }
                    loadAdAsync(context, holder, ads.adSize);
                } else {
                    Log.e("devlog_adView", "faild15");
                    loadAdAsync(context, holder, AdSize.SMART_BANNER);
                }
            } else {
                Log.e("devlog_adView", "called");
                // The fallback is inflated with the application context and attached through the
                // Handler, like a loaded ad.
                View wrapper = View.inflate(ProtectorApplication.getContext(), R.layout.folder_list_ad2, null);
                handler.post(new PendingAdAttach(wrapper));
            }
        }

        /**
         * The third argument is stored as containerIndex and the last one as extraMargin.
         */
        public final void setup(Context context, ViewGroup container, int extraMargin, int crossAd, int margin) {
            this.context = context;
            this.container = container;
            this.containerIndex = extraMargin;
            this.extraMargin = margin;
            AdConfig2 ads = AdConfig2.getInstance(context);
            AdSequence seq = null;

            // A single sequence is used as it is, several are picked at random with a time seed,
            // and an empty list falls back to parsing the locale default again.
            if (ads.adSequences.size() == 1) {
                seq = ads.adSequences.get(0);
            } else if (ads.adSequences.size() > 1) {
                Random rand = new Random(System.currentTimeMillis());
                int seqId = rand.nextInt(ads.adSequences.size());
                seq = ads.adSequences.get(seqId);
            } else {
                String flagSeqList;
                if (context.getResources().getConfiguration().locale.getLanguage().equals("ko")) {
                    flagSeqList = "xc";
                } else {
                    flagSeqList = "x";
                }
                List<AdSequence> seqs = ads.parseAdSequence(flagSeqList);
                seq = (seqs != null) ? seqs.get(0) : null;
            }
            // The copy is what loadNextAd uses up, so a later loader starts again from the full
            // sequence.
            this.adSequence = new AdSequence(seq);
        }

        public AdBannerLoader(Context context, ViewGroup container, int pos,
                       int margin) {
            // Passes -1 as crossAd.
            setup(context, container, pos, -1, margin);
        }

        public AdBannerLoader(Context context, ViewGroup container, int pos,
                       int crossAd, int margin) {
            setup(context, container, pos, crossAd, margin);
        }

        /**
         * Attaches the fallback view the same way AdViewAttacher attaches a loaded ad, and stores
         * it in adView so destroy can remove it later.
         */
        public class PendingAdAttach implements Runnable {
            public final View view;

            public PendingAdAttach(View view) {
                this.view = view;
            }

            @Override
            public void run() {
                if (this.view != null)
                    if (container != null) {
                        adView = this.view;
                        final AdConfig2 ads = AdConfig2.getInstance(context);
                        View wrapper = adView;
                        int index;
                        final ViewGroup.LayoutParams layout =
                                ads.createLayoutParams(container, topMargin);

                        if (containerIndex == -1) {
                            index = 0;
                        } else if (containerIndex == -2) {
                            index = container.getChildCount();
                        } else {
                            index = containerIndex;
                        }
                        container.addView(adView,
                                index, layout);
                    }
            }
        }

        /**
         * Each attempt starts a new BannerLoadThread, which reports to the given listener.
         */
        public final void loadAdAsync(final Context context, final AdRequestListener listener,
                                 final AdSize adSize) {
            new BannerLoadThread(this, context, adSize, listener).start();
        }
    }

    /**
     * Runs its checks only while adState is -1. Stored purchase info gives 0. Otherwise, on the
     * first run after install, the flag file's existence is saved as the ads-user flag. A device
     * without an su binary is then forced to be an ads user, so 2 comes only from a non-ads user
     * where su is found. For state 1, a stored reward time with a reliable clock gives 3 and an
     * unreliable clock resets it.
     */
    public final int resolveAdState(Context context) {
        if (adState == -1) {
            Log.e("devlog3", "__a");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String purchaseInfo = prefs.getString(context.getString(R.string.pref_key_purchase_info), "");

            if (!purchaseInfo.equals("")) {
                Log.e("devlog3a", "__b");
                adState = 0;

            } else {
                Log.e("devlog3b", "__c");
                if (!prefs.getBoolean(context.getString(R.string.pref_key_update_new_ads_user_check), false)) {
                    Log.e("devlog3c", "__d");
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    boolean isAdUser = (new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + flagFilePath)).exists();
                    preferences.edit().putBoolean(context.getString(R.string.pref_key_ads_user),
                            isAdUser).commit();
                    // Marks the file check as done, so the flag file is looked at once per
                    // install.
                    PreferenceHelper.putBoolean(context, R.string.pref_key_update_new_ads_user_check, prefs.edit(), true);

                }
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                boolean isAdUser = preferences.getBoolean(context.getString(R.string.pref_key_ads_user), false);

                Log.e("devlog3sa", "__" + String.valueOf(!ViewUtils.hasBinary("su")));
                Log.e("devlog3sb", "__" + String.valueOf(isAdUser));

                if (!isAdUser && !ViewUtils.hasBinary("su")) {
                    PreferenceHelper.putBoolean(context, R.string.pref_key_ads_user,
                            preferences.edit(), true);
                    isAdUser = true;
                }

                adState = isAdUser ? 1 : 2;
                Log.e("devlog3s", "__" + String.valueOf(adState));

                if (adState == 1) {
                    long time = loadRewardTime(context);
                    this.rewardTime = time;

                    if (time != 0) {
                        if (!isClockUnreliable(context, time)) {
                            adState = 3;
                        } else {
                            resetRewardTime(context);
                        }
                    }
                }
            }

            // Starts the server check only on the first resolution in a process, and only until a
            // successful response has stored the server-check flag.
            if (!prefs.getBoolean(context.getString(R.string.pref_key_ads_user_check_from_server), false)) {
                AdServerCheckThread ads = new AdServerCheckThread(this, context);
                ads.start();
            }
        }

        return adState;
    }

    /**
     * True when automatic network time is off, or when mark is older than
     * ViewUtils.getDurationMillis(1) or lies in the future.
     */
    public final boolean isClockUnreliable(Context context, long mark) {
        boolean ret = false;

        if (Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AUTO_TIME, 0) != 1) {
            ret = true;
        } else {
            if (!ret && System.currentTimeMillis() - mark > ViewUtils.getDurationMillis(1)) {
                ret = true;
            }

            if (!ret && System.currentTimeMillis() < mark) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Clears the stored reward time and moves the cached state back to 1.
     */
    public final void resetRewardTime(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(context.getString(R.string.pref_key_reward_ads_time), "").commit();
        this.rewardTime = 0;
        this.adState = 1;
    }

    /**
     * Returns 0 for an empty or unparsable stored value, which callers treat as no reward.
     */
    public long loadRewardTime(Context context) {
        long ret = 0;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String timeStr = prefs.getString(context.getString(R.string.pref_key_reward_ads_time), "");

        if (!timeStr.equals("")) {
            try {
                ret = Long.parseLong(timeStr);
            } catch (NumberFormatException e) {

            }
        }

        return ret;
    }

    public boolean isAdFree(Context context) {
        // True only when the resolved state is 0.
        return resolveAdState(context) == 0;
    }

    public boolean isRewardActive(Context context) {
        // True only when the resolved state is exactly 1; state 3 returns false.
        return resolveAdState(context) == 1;
    }

    /**
     * State 2 starts AdExpiryThread at minimum priority, and state 3 with an unreliable clock
     * resets the reward. The second resolveAdState call returns the cached value.
     */
    public void checkAdAfterinstall(Context context) {
        if (resolveAdState(context) == 2) {
            AdExpiryThread ads = new AdExpiryThread(this, context);
            ads.setPriority(Thread.MIN_PRIORITY);
            ads.start();
        } else if (resolveAdState(context) == 3 && isClockUnreliable(context, rewardTime)) {
            resetRewardTime(context);
        }
    }

    /**
     * LinearLayout and FrameLayout get full width, wrapped height, horizontal centering and the
     * top margin; any other container gets only full width and wrapped height.
     */
    public ViewGroup.LayoutParams createLayoutParams(ViewGroup container, int topMargin) {
        ViewGroup.LayoutParams ret = null;

        if (container instanceof LinearLayout) {
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.gravity = Gravity.CENTER_HORIZONTAL;
            layout.topMargin = topMargin;
            ret = layout;
        } else if (container instanceof FrameLayout) {
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.gravity = Gravity.CENTER_HORIZONTAL;
            layout.topMargin = topMargin;
            ret = layout;
        } else {
            ret = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        return ret;
    }
}
