/*
 * SDK initialisation entry point. init(Builder) runs its main work only in the main process and
 * only on the first call: it fills the shared SdkHolder.instance, sets up encrypted preferences,
 * analytics and core utilities, sends an initStart event, and hands further setup to several
 * background executors. After that, in any process that reaches it, it gives WebView a per-process
 * data directory on API 28 and above. The three-argument init builds a Builder from static test
 * device ids added with addTestDevice. setInitListener replays an already known result through the
 * state handler.
 */
package com.transsion.gamead;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.transsion.core.CoreUtil;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.proguard.AdConfig;
import com.transsion.gamead.proguard.AdSessionHolder;
import com.transsion.gamead.proguard.AppTracker;
import com.transsion.gamead.proguard.ApplicationRegistry;
import com.transsion.gamead.proguard.ExecutorHolder;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.ProcessUtil;
import com.transsion.gamead.proguard.StartupTasks;
import com.transsion.gamead.proguard.TrackerHolder;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.statistics.AthenaHelper;
import com.transsion.gamecore.util.EncryptSP;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * 广告sdk 初始化入口
 */
public class AdInitializer {

    /**
     * Static, shared list filled by addTestDevice and passed only by the three-argument init. If
     * it is empty at init time, the state gets an empty list and later additions are not seen; if
     * it is non-empty, the state holds an unmodifiable view of this same list, so later additions
     * do show through.
     */
    private static final ArrayList testDeviceIds = new ArrayList();

    /**
     * sdk 初始化
     *
     * @param builder parameter
     */
    public static void init(Builder builder) {
        // Non-main processes skip all SDK setup and go straight to the WebView directory step
        // below.
        if (ProcessUtil.isMainProcess(builder.getApplication())) {
            SdkState state = SdkHolder.instance;
            Log.i("GAD_Info", "Call init game ad sdk.");
            // initCalled is set before any other work, so every later call only logs and changes
            // nothing.
            if (state.initCalled) {
                Log.e("GAD_Info", "You should not call init twice! Please check your code.");
            } else {
                state.initCalled = true;
                if (builder.getApplication() == null) {
                    Log.e("GAD_Info", "Application must not be null!");
                } else {
                    state.initStartTime = System.currentTimeMillis();
                    // initState starts at 100 here; isInitialized reports true only at 200, and
                    // this method never sets that value itself.
                    state.initState = 100;
                    EncryptSP.init(builder.getApplication());
                    // The stored value ends up as 0 on the first init ever (nothing stored, so the
                    // default -1 is read) and as 1 on every later init.
                    if (EncryptSP.getInt("first_launch", -1) == -1) {
                        EncryptSP.putInt("first_launch", 0);
                    } else {
                        EncryptSP.putInt("first_launch", 1);
                    }
                    CoreUtil.init(builder.getApplication());
                    ExecutorHolder.executor.execute(new ApplicationInitRunnable(builder.getApplication()));
                    // The analytics test flag uses the raw builder env and is true only for
                    // exactly "test"; a null env gives false here, before the release default is
                    // applied below.
                    boolean isTest = "test".equals(builder.getEnv());
                    GameAnalytics.initTrack(new GameAnalytics.Builder(builder.getApplication()).setTest(isTest));
                    AdSessionHolder.packageName = builder.getApplication().getPackageName();
                    // If the package lookup fails, the trace is printed and versionName keeps
                    // whatever value it already had.
                    try {
                        AdSessionHolder.versionName = builder.getApplication().getPackageManager()
                                .getPackageInfo(AdSessionHolder.packageName, 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("target", "gamead");
                    bundle.putInt("version_type", 3);
                    bundle.putString("action", "initStart");
                    bundle.putLong("session", AdSessionHolder.session);
                    bundle.putString("apkg", AdSessionHolder.packageName);
                    bundle.putString("avn", AdSessionHolder.versionName);
                    bundle.putString("ad_ver", VersionHelper.getVersion(CoreUtil.getContext()));
                    String varId = EncryptSP.getString("key_var_id", "");
                    // var_id is added only when a non-empty value was saved earlier.
                    if (!TextUtils.isEmpty(varId)) {
                        bundle.putString("var_id", varId);
                    }
                    GameAnalytics.tracker(bundle);
                    state.application = builder.getApplication();
                    state.debuggable = builder.isDebuggable();
                    // The global log flag can be switched on here but never switched off, so an
                    // earlier true survives a non-debuggable builder.
                    if (!GameAdLog.debuggable) {
                        GameAdLog.debuggable = builder.isDebuggable();
                    }
                    state.totalSwitch = builder.isTotalSwitch();
                    // The main-thread handler is created only if none exists yet.
                    if (state.mainHandler == null) {
                        state.mainHandler = new Handler(Looper.getMainLooper());
                    }
                    String env = builder.getEnv();
                    // A null or empty env becomes "release". Any other value, such as "test",
                    // turns on test mode.
                    if (TextUtils.isEmpty(env)) {
                        env = "release";
                    }
                    if (!"release".equals(env)) {
                        state.testMode = true;
                        GameAdLog.error("GAD_Info", "Test mode!Please remember to switch to release when going online!");
                    }
                    state.env = env;
                    // A null or empty id list is stored as an empty list, so later readers never
                    // see null.
                    if (builder.getTestDeviceIds() != null && !builder.getTestDeviceIds().isEmpty()) {
                        state.testDeviceIds = Collections.unmodifiableList(builder.getTestDeviceIds());
                    } else {
                        state.testDeviceIds = Collections.emptyList();
                    }
                    GameAdLog.info("GAD_Info", "Show sdk info, mode = 3,version = " + VersionHelper.getVersion(state.application)
                            + ",is debug = " + state.debuggable + ",env = " + state.env);
                    GameCoreInitializer.init(new GameCoreInitializer.Builder(state.application).setDebuggable(state.debuggable)
                            .setEnv(state.env).setMainThreadHandler(state.mainHandler));
                    ApplicationRegistry.INSTANCE.register(state.application);
                    // The remaining setup runs on the single-thread pool, the AsyncTask pool and
                    // ExecutorHolder.executor, so this method returns before that work finishes.
                    SingleThreadPoolUtil.execute(new SdkInitRunnable(state));
                    AthenaHelper.setSdkVersion(VersionHelper.getVersion(builder.getApplication()));
                    AppTracker tracker = TrackerHolder.tracker;
                    // The tracker is prepared before it is attached to the application.
                    tracker.prepare();
                    tracker.attach(builder.getApplication());
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new BackgroundInitRunnable());
                    StartupTasks.run();
                }
            }
        }

        // This block runs in every process that reaches it; in the main process the name equals
        // the package name, so no suffix is set.
        try {
            Context context = builder.getApplication();
            // 非主进程的WebView需要单独的数据目录
            if (Build.VERSION.SDK_INT >= 28) {
                // The name stays empty if no running process matches this pid.
                String processName = "";
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
                for (RunningAppProcessInfo info : processInfos) {
                    if (info.pid == android.os.Process.myPid()) {
                        processName = info.processName;
                    }
                }
                if (!context.getPackageName().equals(processName)) {
                    // Android requires the suffix to be set before any WebView is created in the
                    // process; an exception thrown here is caught and only logged.
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception e) {
            Log.println(Log.ERROR, "GAD_Info", "Config webview DataDirectorySuffix error, the error message = " + e.getMessage());
        }
    }

    /**
     * sdk 初始化
     *
     * @param application sdk的Application
     * @param env         api所在的环境，test 表示测试环境，release表示正式环境
     * @param debuggable  是否输出详细Log
     */
    public static void init(Application application, String env, boolean debuggable) {
        // This check skips the Builder path entirely, so a non-main process calling this overload
        // also skips the WebView directory step.
        if (ProcessUtil.isMainProcess(application)) {
            // env is set before setDebuggable, so the debuggable default applies only when env is
            // null. For example, a null env with debuggable true becomes "test". totalSwitch is
            // always true through this overload.
            AdInitializer.init(new Builder(application).setEnv(env).setTestDeviceIds(testDeviceIds).setDebuggable(debuggable).setTotalSwitch(true));
        }
    }

    /**
     * 设置测试设备
     *
     * @param serialNumber 设备的序列号
     */
    public static void addTestDevice(String serialNumber) {
        // There is no null or duplicate check; the id is simply appended to the shared list.
        testDeviceIds.add(serialNumber);
    }

    /**
     * 设置sdk初始化状态的监听
     *
     * @param initListener 初始化状态的监听
     */
    public static void setInitListener(InitListener initListener) {
        SdkState state = SdkHolder.instance;
        // The listener is stored first. If init has already reached 200 or 400, that state is sent
        // at once through the handler, so a listener set late still hears the result; otherwise
        // the listener waits for a later notification.
        SdkState.initListener = initListener;
        // 已有结果时立即回调
        if (200 == state.initState || 400 == state.initState) {
            int initState = state.initState;
            // The listener is re-read under the SdkState class lock, and the send is skipped if it
            // is null by then.
            synchronized (SdkState.class) {
                if (SdkState.initListener != null) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("state", initState);
                    message.setData(bundle);
                    ((Handler) SdkState.stateHandler).sendMessage(message);
                }
            }
        }
    }

    /**
     * 查询sdk初始化状态
     */
    public static boolean isInitialized() {
        // Only state 200 counts; 100 (in progress) and any other value read as false.
        return SdkHolder.instance.initState == 200;
    }

    /**
     * sdk 反初始化
     */
    public static void unInit() {
        Handler handler = SdkState.stateHandler;
        if (handler != null) {
            // Only pending handler messages are dropped. initCalled is not reset here, so a later
            // init call still only logs.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Collects init options; nothing takes effect until it is passed to init, except autoRetry.
     */
    public static class Builder {

        private final Application application;
        private boolean debuggable;
        private List testDeviceIds;
        private String env;
        /**
         * Defaults to true, so the total switch is on unless it is set explicitly.
         */
        private boolean totalSwitch = true;

        public Builder(@NonNull Application context) {
            // A null Application throws NullPointerException here.
            application = Objects.requireNonNull(context);
        }

        public Application getApplication() {
            return application;
        }

        public boolean isDebuggable() {
            return debuggable;
        }

        public List<String> getTestDeviceIds() {
            return testDeviceIds;
        }

        public String getEnv() {
            return env;
        }

        public boolean isTotalSwitch() {
            return totalSwitch;
        }

        /**
         * 设置API所在的环境
         *
         * @param env env test release
         * @return Builder
         */
        public Builder setEnv(String env) {
            this.env = env;
            return this;
        }

        /**
         * 设置是否开启错误日志以及env
         *
         * @param debuggable boolean
         * @return Builder
         */
        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            // The default is applied only if env is still unset, so call order matters: setEnv
            // followed by setDebuggable keeps the explicit env, and setDebuggable followed by
            // setEnv overwrites the default.
            if (env == null)
                env = debuggable ? "test" : "release";
            return this;
        }

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds = testDeviceIds;
            return this;
        }

        public Builder setTotalSwitch(boolean totalSwitch) {
            this.totalSwitch = totalSwitch;
            return this;
        }

        public Builder autoRetry(boolean retry) {
            // Writes the global AdConfig at once rather than builder state, so it applies even if
            // this builder is never passed to init.
            AdConfig.INSTANCE.enabled = retry;
            return this;
        }

    }

}
