/*
 * Fetches an update config over HTTPS, caches it in a file and in preferences, and decides whether
 * and how to prompt the user to update. `setup` must run first. It records the package name and
 * installed version, builds the handler and HTTP client, parses any cached config, starts a fetch
 * and reports the outcome of an earlier accepted prompt. OkHttp callbacks hand results to
 * `UpdateHandler`, which stores and parses new config on the thread that called `setup` and
 * notifies the listener if one is set. `getUpdateType`, `resolveTitle` and `resolveContent` read
 * the parsed fields, and the `logPush` methods send prompt events to Flurry.
 */
package app.update;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import util.AppContext;
import util.FileUtils;
import util.LocaleStrings;
import util.PrefStore;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {
    private UpdateCallback listener;
    private Context appContext;
    private UpdateHandler handler;

    /**
     * Removes every pending message, including a queued reload retry and undelivered results; a
     * request still in flight can post again afterwards.
     */
    public void cancelPending() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The four `logPush` methods send the same parameters: occasion is "launch" or "interval" from
     * the flag, plus the config's target package and announced version (empty and 0 before any
     * config is parsed).
     */
    public void logPushCancel(boolean launch) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("occasion", launch ? "launch" : "interval");
        eventParams.put("pkg_name", updatePackage);
        eventParams.put("expected_version", "" + playVersion);
        FlurryAgent.logEvent("update_push_cancel", eventParams);
        logDebug("update_push_cancel"
                + "\noccasion:" + eventParams.get("occasion")
                + "\npkg_name:" + eventParams.get("pkg_name")
                + "\nexpected_version:" + eventParams.get("expected_version"));
    }

    public void logPushExit(boolean launch) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("occasion", launch ? "launch" : "interval");
        eventParams.put("pkg_name", updatePackage);
        eventParams.put("expected_version", "" + playVersion);
        FlurryAgent.logEvent("update_push_exit", eventParams);
        logDebug("update_push_exit"
                + "\noccasion:" + eventParams.get("occasion")
                + "\npkg_name:" + eventParams.get("pkg_name")
                + "\nexpected_version:" + eventParams.get("expected_version"));
    }

    /**
     * Only an accepted prompt sets `has_click_update`, which the next `setup` checks to report
     * whether the update took effect.
     */
    public void logPushOk(boolean launch) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("occasion", launch ? "launch" : "interval");
        eventParams.put("pkg_name", updatePackage);
        eventParams.put("expected_version", "" + playVersion);
        FlurryAgent.logEvent("update_push_ok", eventParams);
        saveClickUpdate(true);
        logDebug("update_push_ok"
                + "\noccasion:" + eventParams.get("occasion")
                + "\npkg_name:" + eventParams.get("pkg_name")
                + "\nexpected_version:" + eventParams.get("expected_version"));
    }

    public void logPushShow(boolean launch) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("occasion", launch ? "launch" : "interval");
        eventParams.put("pkg_name", updatePackage);
        eventParams.put("expected_version", "" + playVersion);
        FlurryAgent.logEvent("update_push_show", eventParams);
        logDebug("update_push_show"
                + "\noccasion:" + eventParams.get("occasion")
                + "\npkg_name:" + eventParams.get("pkg_name")
                + "\nexpected_version:" + eventParams.get("expected_version"));
    }

    // Messages: 0 = reload config, 1 = new config received, 2 = load failure
    private static class UpdateHandler extends Handler {
        /**
         * Holding the checker weakly means queued messages do not keep it reachable.
         */
        private WeakReference<UpdateChecker> mUpdateCheckerRef;

        public UpdateHandler(UpdateChecker checker) {
            mUpdateCheckerRef = new WeakReference<>(checker);
        }

        /**
         * Runs on the looper of the thread that created the handler in `setup`, so fields are
         * written there rather than on OkHttp's thread.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    UpdateChecker updateChecker = mUpdateCheckerRef.get();
                    // A delayed retry scheduled by the failed request starts a fresh fetch here.
                    updateChecker.loadConfig();
                    break;
                case 1:
                    String config = (String) msg.obj;
                    updateChecker = mUpdateCheckerRef.get();
                    // Storing the raw text lets later responses be compared against it and stops
                    // `loadConfig` from rereading the file.
                    updateChecker.config = config;
                    updateChecker.parseConfig(config);
                    // Records the installed version this config arrived under; `getUpdateType`
                    // ignores the config once the installed version differs.
                    PrefStore.get("update_checker").putInt("local_version_when_config_load", updateChecker.versionCode);
                    // Written to the same file `loadConfig` reads when no config is in memory, so
                    // the next start has a config before the network answers.
                    File file = new File(updateChecker.appContext.getFilesDir(), "UpdateChecker");
                    FileUtils.writeText(file, config);
                    if (updateChecker.listener != null) {
                        updateChecker.listener.onConfigLoaded(config);
                    }
                    break;
                case 2:
                    Exception ex = (Exception) msg.obj;
                    updateChecker = mUpdateCheckerRef.get();
                    if (updateChecker.listener != null) {
                        updateChecker.listener.onFailure(ex);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Gates logcat output and selects the debug script path on the server.
     */
    private boolean debugMode = false;
    /**
     * Config's `update_type`: 1 to 3 pick built-in dialog strings; any other value yields empty
     * text.
     */
    private int updateType;
    /**
     * Changes only when a config carries an "interval" key.
     */
    private int interval;
    /**
     * Counts scheduled reload retries; no more are scheduled once it reaches 5.
     */
    private int retryCount;
    /**
     * Installed app version, read from `PackageInfo` in `setup`.
     */
    private int versionCode;
    /**
     * Latest version announced by the config, 0 until one sets it.
     */
    private int playVersion;
    private String packageName;
    private String updatePackage = "";
    private String title = "";
    private String content = "";
    /**
     * Raw text of the current config, null or empty until a cached or fetched one is loaded.
     */
    private String config;
    /**
     * When non-empty, overrides the device language for both strings and the "lan" query
     * parameter.
     */
    private String language;
    /**
     * Compared case-insensitively against "yes", "no" and "default" in `setup`.
     */
    private String rewardPolicy = "";

    private OkHttpClient httpClient;

    /**
     * Volatile, so the double-checked lock in `getInstance` never hands out a partly built object.
     */
    private static volatile UpdateChecker instance;

    private void logDebug(String msg) {
        if (debugMode) {
            Log.d("UpdateChecker", msg);
        }
    }

    private void logError(String msg) {
        if (debugMode) {
            Log.e("UpdateChecker", msg);
        }
    }

    /**
     * Reported when the user accepted a prompt but the installed version did not rise since the
     * last start.
     */
    private void logUpdateFailure(int localVersionCode) {
        Map<String, String> logParams = new HashMap<>();
        logParams.put("pkg_name", updatePackage);
        logParams.put("expected_version", "" + playVersion);
        logParams.put("old_version", "" + localVersionCode);
        logParams.put("os_version", "" + Build.VERSION.SDK_INT);
        FlurryAgent.logEvent("update_failure", logParams);
        logDebug("update_failure"
                + "\npkg_name:" + logParams.get("pkg_name")
                + "\nexpected_version:" + logParams.get("expected_version")
                + "\nold_version:" + logParams.get("old_version")
                + "\nos_version:" + logParams.get("os_version"));
    }

    /**
     * Success requires the installed version to equal `playVersion` exactly. For example, going
     * from 10 to 11 with `playVersion` 12 logs `update_partial` with old 10 and new 11.
     */
    private void logUpdateResult(int lastVersionCode) {
        Map<String, String> logParams = new HashMap<>();
        logParams.put("pkg_name", updatePackage);
        logParams.put("expected_version", "" + playVersion);
        if (versionCode == playVersion) {
            FlurryAgent.logEvent("update_success", logParams);
            logDebug("update_success"
                    + "\npkg_name:" + logParams.get("pkg_name")
                    + "\nexpected_version:" + logParams.get("expected_version"));
        } else {
            logParams.put("old_version", "" + lastVersionCode);
            logParams.put("new_version", "" + versionCode);
            logParams.put("os_version", "" + Build.VERSION.SDK_INT);
            FlurryAgent.logEvent("update_partial", logParams);
            logDebug("update_partial"
                    + "\npkg_name:" + logParams.get("pkg_name")
                    + "\nexpected_version:" + logParams.get("expected_version")
                    + "\nold_version:" + logParams.get("old_version")
                    + "\nnew_version:" + logParams.get("new_version")
                    + "\nos_version:" + logParams.get("os_version"));
        }
    }

    /**
     * `update_type` is read first and is required: if it is missing, `JSONException` is caught
     * before any field changes. Other keys are optional, and an absent key keeps the value from an
     * earlier config.
     */
    private void parseConfig(String config) {
        logDebug("parseConfig:" + config);
        try {
            JSONObject obj = new JSONObject(config);
            updateType = (Integer) obj.get("update_type");
            if (obj.has("play_version")) {
                playVersion = (Integer) obj.get("play_version");
                // Persisted so later requests send it back as `last_update_version`.
                PrefStore.get("update_checker").putInt("last_update_version", playVersion);
            }
            if (obj.has("package_name")) {
                updatePackage = (String) obj.get("package_name");
                // Persisted so later requests send it back as `last_update_pkg`.
                PrefStore.get("update_checker").putString("last_update_pkg", updatePackage);
            }
            if (obj.has("first_updated_reward")) {
                rewardPolicy = (String) obj.get("first_updated_reward");
            }
            if (obj.has("title")) {
                title = (String) obj.get("title");
            }
            if (obj.has("content")) {
                content = (String) obj.get("content");
            }
            if (obj.has("interval")) {
                interval = (Integer) obj.get("interval");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            logError(e.toString());
        }
    }

    private void saveClickUpdate(boolean clickUpdate) {
        PrefStore.get("update_checker").putBoolean("has_click_update", clickUpdate);
    }

    /**
     * One flag per installed version, under a key such as `reward_42` for version 42.
     */
    private void saveRewardState(int versionCode, boolean rewardState) {
        PrefStore.get("update_checker").putBoolean("reward_" + versionCode, rewardState);
    }

    /**
     * Appends the entries in `TreeMap` key order as key=value. For example, {a=1, b=2} gives
     * base?a=1&b=2, and an empty map leaves the base followed by "?".
     */
    private String buildQueryUrl(String base, TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(base);
        sb.append("?");

        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        int index = 0;
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();

            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());

            // The index check puts "&" after every pair but the last.
            if (index < params.entrySet().size() - 1) {
                sb.append("&");
            }
            index++;
        }

        return sb.toString();
    }

    public UpdateChecker() {
    }

    /**
     * Lazy singleton; the public constructor can still create separate instances.
     */
    public static UpdateChecker getInstance() {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance = new UpdateChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Uses `LocaleStrings` with the override language when one is set; otherwise the context's own
     * locale decides.
     */
    private String getLocalizedString(Context context, int id) {
        if (!TextUtils.isEmpty(language)) {
            return LocaleStrings.getString(context, id, language);
        } else {
            return context.getString(id);
        }
    }

    /**
     * The `TreeMap` sorts the parameters by name, so the same state always gives the same URL.
     * `last_update_pkg` and `last_update_version` are sent only when an earlier config stored a
     * non-empty package and a version above 0.
     */
    private String buildConfigUrl() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("pkg_name", packageName);
        params.put("version_code", "" + versionCode);
        String lastUpdatePkg = PrefStore.get("update_checker").getString("last_update_pkg");
        if (!TextUtils.isEmpty(lastUpdatePkg)) {
            params.put("last_update_pkg", lastUpdatePkg);
        }

        int lastUpdateVersion = PrefStore.get("update_checker").getInt("last_update_version");
        if (lastUpdateVersion > 0) {
            params.put("last_update_version", lastUpdateVersion + "");
        }
        params.put("os_version", Build.VERSION.SDK_INT + "");

        String lan;
        if (!TextUtils.isEmpty(language)) {
            lan = language;
        } else {
            // Without an override, the device default language is sent in lower case.
            lan = Locale.getDefault().getLanguage().toLowerCase();
        }
        params.put("lan", lan);

        // The update server's host is a setting; runs and tests point it at a local stand-in.
        String host = System.getProperty("flashlight.update.host", "203.0.113.10");
        // Debug mode changes only the script path; the host stays the same.
        String base = debugMode ? "https://" + host + "/cgi-bin/udp_debug/udp.py" : "https://" + host + "/cgi-bin/udp/udp.py";
        return buildQueryUrl(base, params);
    }

    private boolean hasClickedUpdate() {
        return PrefStore.get("update_checker").getBoolean("has_click_update", false);
    }

    public int getInterval() {
        return interval;
    }

    /**
     * Uses the context saved by `setup`, so it needs `setup` to have run.
     */
    public String getContent() {
        return resolveContent(appContext);
    }

    /**
     * Server-supplied content wins. Otherwise `updateType` N from 1 to 3 looks up the string
     * resource `update_dialog_content_N` by name in the given context's package, and any other
     * type returns "".
     */
    public String resolveContent(Context context) {
        if (!TextUtils.isEmpty(content)) {
            return content;
        }

        if (updateType == 1) {
            int id = context.getResources().getIdentifier("update_dialog_content_1", "string", context.getPackageName());
            return getLocalizedString(context, id);
        } else if (updateType == 2) {
            int id = context.getResources().getIdentifier("update_dialog_content_2", "string", context.getPackageName());
            return getLocalizedString(context, id);
        } else if (updateType == 3) {
            int id = context.getResources().getIdentifier("update_dialog_content_3", "string", context.getPackageName());
            return getLocalizedString(context, id);
        } else {
            return "";
        }
    }

    public String getUpdatePackage() {
        return updatePackage;
    }

    /**
     * Uses the context saved by `setup`, so it needs `setup` to have run.
     */
    public String getTitle() {
        return resolveTitle(appContext);
    }

    /**
     * Same rule as `resolveContent`: the server title wins, else `update_dialog_title_N` for type
     * 1 to 3, else "".
     */
    public String resolveTitle(Context context) {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }

        if (updateType == 1) {
            int id = context.getResources().getIdentifier("update_dialog_title_1", "string", context.getPackageName());
            return getLocalizedString(context, id);
        } else if (updateType == 2) {
            int id = context.getResources().getIdentifier("update_dialog_title_2", "string", context.getPackageName());
            return getLocalizedString(context, id);
        } else if (updateType == 3) {
            int id = context.getResources().getIdentifier("update_dialog_title_3", "string", context.getPackageName());
            return getLocalizedString(context, id);
        } else {
            return "";
        }
    }

    /**
     * Returns 0 (no prompt) when the config was stored under a different installed version or the
     * app is already at or past `playVersion`. Example: versionCode 10, stored 10, `playVersion`
     * 12 and `updateType` 2 give 2; after upgrading to 12 the stored value still reads 10, so the
     * result is 0.
     */
    public int getUpdateType() {
        int lastLocalVersionCode = PrefStore.get("update_checker").getInt("local_version_when_config_load");
        logDebug("getUpdateType");
        logDebug("mVersionCode:" + versionCode);
        logDebug("mPlayVersion:" + playVersion);
        logDebug("localVersionWhenConfigLoad:" + lastLocalVersionCode);

        if(versionCode != lastLocalVersionCode) {
            return 0;
        }

        if (versionCode < playVersion) {
            return updateType;
        } else {
            return 0;
        }
    }

    /**
     * Production entry point: `setup` with debug mode off.
     */
    public void initialize(Application app) {
        setup(app, false);
    }

    /**
     * `appContext` and `handler` must be assigned before `loadConfig`, which uses both.
     */
    public void setup(Application app, boolean debugMode) {
        AppContext.init(app);
        this.debugMode = debugMode;
        this.appContext = app;
        handler = new UpdateHandler(this);
        // OkHttp's own retry is off; failures are retried through the delayed reload messages in
        // `loadConfig`.
        httpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .build();

        try {
            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            packageName = app.getPackageName();
            versionCode = packageInfo.versionCode;
            // Any cached file is parsed synchronously here, so `rewardPolicy` below comes from the
            // cached config, not the network answer.
            loadConfig();

            // Installed version stored at the end of the previous `setup`.
            int lastLocalVersionCode = PrefStore.get("update_checker").getInt("local_version");

            // Only after an accepted prompt: a higher installed version counts as an update, and a
            // reward flag is stored per policy ("yes" stores true, "no" false, "default" the
            // stored default, anything else nothing). Otherwise it counts as a failure, and
            // clearing the click flag reports the outcome once.
            if (hasClickedUpdate()) {
                if (versionCode > lastLocalVersionCode) {
                    logUpdateResult(lastLocalVersionCode);
                    if (rewardPolicy.equalsIgnoreCase("yes")) {
                        saveRewardState(versionCode, true);
                    } else if (rewardPolicy.equalsIgnoreCase("no")) {
                        saveRewardState(versionCode, false);
                    } else if (rewardPolicy.equalsIgnoreCase("default")) {
                        boolean reward = PrefStore.get("update_checker").getBoolean("update_reward_default");
                        saveRewardState(versionCode, reward);
                    }
                } else {
                    logUpdateFailure(lastLocalVersionCode);
                }
                saveClickUpdate(false);
            }
            // Saved on every start so the next start can tell whether the version rose.
            PrefStore.get("update_checker").putInt("local_version", versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The cached file is used only while no config is in memory; the listener is notified and the
     * config is parsed before the network fetch, which runs on every call.
     */
    public void loadConfig() {
        logDebug("loadConfig");
        File file = new File(appContext.getFilesDir(), "UpdateChecker");
        if(TextUtils.isEmpty(config) && file.exists()) {
            config = FileUtils.readText(file);
            if (listener != null) {
                listener.onConfigLoaded(config);
            }
            parseConfig(config);
        }
        String url = buildConfigUrl();
        logDebug("url:" + url);
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // OkHttp runs these methods off the handler's thread, so results are passed back as
        // messages.
        final Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logError("loadConfig onFailure:" + e.toString());
                // At most five retries, each 30 s after a failure; `removeMessages(0)` keeps no
                // more than one queued. The failure is still sent to the listener whether or not a
                // retry was scheduled.
                if (retryCount < 5) {
                    retryCount++;
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, 30 * 1000);
                }
                Message msg = handler.obtainMessage(2, e);
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                logDebug("loadConfig onResponse:" + response.isSuccessful());
                if (response.isSuccessful()) {
                    byte[] data = response.body().bytes();
                    String responseStr = new String(data);
                    // A body is accepted only if it contains "update_type" and differs from the
                    // config in memory, so an unchanged config causes no parse, file write or
                    // callback.
                    if (responseStr.contains("update_type") &&
                            (TextUtils.isEmpty(config)
                                    || !config.equals(responseStr))) {
                        Message msg = handler.obtainMessage(1, responseStr);
                        handler.sendMessage(msg);
                    }
                }
                // An error answer's body is never read, so it is closed here.
                response.close();
            }
        };
        httpClient.newCall(request).enqueue(callback);
    }
}
