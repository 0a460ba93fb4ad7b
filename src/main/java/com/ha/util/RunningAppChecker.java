/*
 * Works out which app from a caller-supplied package list is in the foreground, and helps with the
 * usage-access permission that some of that detection needs. getRunningPackageName tries a chain
 * of sources in order and stops at the first that names a listed package. Before Lollipop it reads
 * running tasks; from Lollipop on it reads foreground or visible processes, then recent usage
 * stats. After that come a /proc scan, this process's own resumed activities found by reflection,
 * and WindowChangeDetectingService when it is active. Matching is always an exact string
 * comparison through containsPackage, and the only shared state is the static debug flag.
 */
package com.ha.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.ha.service.WindowChangeDetectingService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each instance holds only the context used for system services; with a null context,
 * getRunningPackageName returns "".
 */
public final class RunningAppChecker {
    /**
     * Static, so debug(true) turns on logging for every instance.
     */
    private static boolean debugEnabled;
    private static String LOG_TAG = "RunningAppCheckUtil";
    private Context context;

    public RunningAppChecker(final Context context) {
        this.context = context;
    }

    // Picks the foreground app process from /proc with the lowest oom_score
    private static String findForegroundProcess() {
        // listFiles gives null when /proc cannot be listed, and the method then returns "".
        // Entries whose names are not numbers make parseInt throw, and the outer catch just moves
        // on to the next entry.
        final File[] procDirs = new File("/proc").listFiles();
        if (procDirs == null) {
            return "";
        }
        // The lowest oom_score wins among processes that pass every filter below; on a tie the
        // first one seen is kept.
        int minOomScore = Integer.MAX_VALUE;
        String foregroundProcess = null;

        for (final File procDir : procDirs) {
            if (!procDir.isDirectory()) {
                continue;
            }

            try {
                final int pid;
                if (procDir.getName() != null) {
                    pid = Integer.parseInt(procDir.getName());
                } else {
                    pid = -999;
                }
                if (pid == -999) {
                    return "";
                }
                // An I/O failure on any of this process's files skips only that pid.
                try {
                    final String cgroup = RunningAppChecker
                            .readFileContents(String.format("/proc/%d/cgroup",
                                    pid));

                    // readFileContents keeps line breaks as single "\n", so this splits the cgroup
                    // file into its lines; only processes with exactly two lines are considered.
                    final String[] lines = cgroup.split("\n");
                    if (lines.length != 2) {
                        continue;
                    }

                    final String cpuSubsystem = lines[0];
                    final String cpuaccctSubsystem = lines[1];

                    // The second line must end with the pid itself, and the first must not end in
                    // "bg_non_interactive".
                    if (!cpuaccctSubsystem.endsWith(Integer.toString(pid))) {
                        continue;
                    }
                    if (cpuSubsystem.endsWith("bg_non_interactive")) {
                        continue;
                    }

                    final String cmdline;
                    cmdline = RunningAppChecker.readFileContents(String.format(
                            "/proc/%d/cmdline", pid));
                    if (cmdline.contains("com.android.systemui")) {
                        continue;
                    }

                    // Example: a second line "1:cpuacct:/uid_10057/pid_1234" splits on ":" to
                    // "/uid_10057/pid_1234", then on "/" to "uid_10057", giving uid 10057.
                    final int uid = Integer.parseInt(cpuaccctSubsystem
                            .split(":")[2].split("/")[1].replace("uid_", ""));
                    // Uids from 1000 through 1038 inclusive are skipped.
                    if (uid >= 1000 && uid <= 1038) {
                        continue;
                    }

                    // Example: uid 10057 gives 57 and is kept; uid 1010123 gives 1000123, reduced
                    // by 100000 steps to 123; uid 2000 gives -8000 and is skipped.
                    int appId = uid - 10000;
                    while (appId > 100000) {
                        appId -= 100000;
                    }
                    if (appId < 0) {
                        continue;
                    }

                    // When oom_score_adj is readable, only a value of 0 passes; an unreadable file
                    // skips this check rather than the process.
                    final File oomScoreAdj = new File(String.format(
                            "/proc/%d/oom_score_adj", pid));
                    if (oomScoreAdj.canRead()) {
                        final int oomAdj = Integer
                                .parseInt(RunningAppChecker
                                        .readFileContents(oomScoreAdj
                                                .getAbsolutePath()));
                        if (oomAdj != 0) {
                            continue;
                        }
                    }

                    final int oomscore = Integer.parseInt(RunningAppChecker
                            .readFileContents(String.format(
                                    "/proc/%d/oom_score", pid)));
                    if (oomscore < minOomScore) {
                        minOomScore = oomscore;
                        foregroundProcess = cmdline;
                    }
                } catch (final IOException e) { //NOSONAR
                }
            } catch (final NumberFormatException e) { //NOSONAR
            }
        }
        if (foregroundProcess != null) {
            // Keeps only characters in the class, mainly letters, digits, dots and underscores,
            // dropping separators and other symbols from the command line.
            return foregroundProcess.replaceAll("[^a-z^0-9^A-Z^.^-^_]", "");
        } else {
            return "";
        }
    }

    /**
     * Returns the file with runs of line breaks collapsed to one "\n" and Unicode separators and
     * spaces removed. Throws IOException if the file cannot be opened.
     */
    private static String readFileContents(final String fileName)
            throws IOException {
        final StringBuilder contents = new StringBuilder();

        final BufferedReader reader = new BufferedReader(new FileReader(fileName));

        // Lines are joined with one "\n" between them and none after the last.
        String text = reader.readLine();
        while (true) {
            contents.append(text);
            text = reader.readLine();
            if (text == null) {
                break;
            }
            contents.append('\n');
        }
        reader.close();

        // Line breaks are kept as single "\n", so callers can split multi-line files into lines.
        String result = contents.toString().replaceAll("(\\r|\\n|\\r\\n)+", "\n");
        // \p{Z} covers Unicode space and separator characters, so ordinary spaces go here; "\n" is
        // not in that class and survives, and trim then drops any at either end.
        result = result.replaceAll("\\p{Z}", "");
        result = result.trim();
        result = result.replace(" ", "");
        return result;
    }

    /**
     * Exact, case-sensitive comparison with each entry; a null or empty name returns false, and a
     * null entry never matches.
     */
    private static boolean containsPackage(final ArrayList<String> list,
                                           final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        for (final String pkg : list) {
            if (packageName.equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    public static void debug(final boolean enable) {
        RunningAppChecker.debugEnabled = enable;
    }

    @SuppressLint("NewApi")
    public final boolean checkUsageAccessPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }

        AppOpsManager appOps = (AppOpsManager) this.context
                .getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), this.context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    @SuppressLint("NewApi")
    public final String getRunningPackageName(final ArrayList<String> list) {
        if (this.context == null) {
            if (RunningAppChecker.debugEnabled) {
                Log.e(RunningAppChecker.LOG_TAG, "context == null");
            }
            return "";
        }
        if (list == null || list.size() == 0) {
            if (RunningAppChecker.debugEnabled) {
                Log.e(RunningAppChecker.LOG_TAG, "TextUtils.isEmpty(packageName)");
            }
            return "";
        }

        String runningPackageName = "";
        // The do-while(false) body runs exactly once.
        do {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                final ActivityManager activityManager = (ActivityManager) this.context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                // Only the first task with a non-null top activity is examined: the loop breaks
                // there whether or not that package is listed.
                for (final ActivityManager.RunningTaskInfo task : activityManager
                        .getRunningTasks(Integer.MAX_VALUE)) {
                    if (task.topActivity != null) {
                        if (RunningAppChecker.containsPackage(list,
                                task.topActivity.getPackageName())) {
                            runningPackageName = task.topActivity
                                    .getPackageName();
                        }
                        break;
                    }
                }
            } else {
                final ActivityManager manager = (ActivityManager) this.context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                if (manager != null) {
                    final List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager
                            .getRunningAppProcesses();
                    if (runningAppProcesses != null) {
                        for (final ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
                            if (RunningAppChecker.debugEnabled) {
                                Log.e(RunningAppChecker.LOG_TAG, "1 : "
                                        + process.importance + " : "
                                        + process.processName);
                            }
                            // Only foreground or visible processes count, and the first whose
                            // process name is listed wins.
                            if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                                    && process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                continue;
                            }

                            if (RunningAppChecker.containsPackage(list,
                                    process.processName)) {
                                runningPackageName = process.processName;
                                break;
                            }
                        }
                    }
                }
                // Queries daily usage stats for the last 60 seconds (1000 * 60 ms) and counts a
                // package as running when last used under 3000 ms ago. Example: a listed package
                // used 2500 ms ago is chosen; one used 3000 ms ago is not.
                if (TextUtils.isEmpty(runningPackageName)) {
                    final UsageStatsManager usm = (UsageStatsManager) this.context
                            .getSystemService(Context.USAGE_STATS_SERVICE);
                    final long currentTime = System.currentTimeMillis();
                    if (usm != null) {
                        final List<UsageStats> stats = usm.queryUsageStats(
                                UsageStatsManager.INTERVAL_DAILY,
                                currentTime - 1000 * 60, currentTime);
                        if (stats != null) {
                            for (final UsageStats usageStats : stats) {
                                final long runningTime = System
                                        .currentTimeMillis()
                                        - usageStats.getLastTimeUsed();
                                if (RunningAppChecker.debugEnabled) {
                                    Log.e(RunningAppChecker.LOG_TAG,
                                            "3 : [runningTime : " + runningTime
                                                    + "]"
                                                    + (runningTime < 3000)
                                                    + " : "
                                                    + usageStats
                                                    .getPackageName());
                                }
                                if (runningTime < 3000
                                        && RunningAppChecker
                                        .containsPackage(list,
                                                usageStats.getPackageName())) {
                                    runningPackageName = usageStats
                                            .getPackageName();
                                    break;
                                }
                            }
                        } else {
                            if (RunningAppChecker.debugEnabled) {
                                Log.e(RunningAppChecker.LOG_TAG,
                                        "stats is null");
                            }
                        }
                    }
                }
            }

            // The /proc scan runs on every API level, but only when earlier sources found nothing,
            // and its result must also be in the list.
            if (TextUtils.isEmpty(runningPackageName)) {
                final String foregroundApp = RunningAppChecker
                        .findForegroundProcess();

                if (RunningAppChecker.debugEnabled) {
                    Log.e(RunningAppChecker.LOG_TAG, "4 : foregroundApp : "
                            + foregroundApp);
                }
                if (!TextUtils.isEmpty(foregroundApp)
                        && RunningAppChecker.containsPackage(list,
                        foregroundApp)) {
                    runningPackageName = foregroundApp;
                }
            }
            // Looks for a resumed activity among this process's own activities
            if (TextUtils.isEmpty(runningPackageName)) {
                // Any reflection failure lands in the catch blocks below and leaves
                // runningPackageName empty, so the service check after this still runs.
                try {
                    final Class<?> activityThreadClass = Class
                            .forName("android.app.ActivityThread");
                    if (activityThreadClass != null) {
                        final Object activityThread = activityThreadClass
                                .getMethod("currentActivityThread").invoke(null);
                        if (activityThread != null) {
                            final Field activitiesField = activityThreadClass
                                    .getDeclaredField("mActivities");
                            if (activitiesField != null) {
                                activitiesField.setAccessible(true);

                                // Each value is an activity record whose "activity" and "paused"
                                // fields are read by name from the record's own class.
                                final ArrayMap<?, ?> activities = (ArrayMap<?, ?>) activitiesField
                                        .get(activityThread);
                                if (activities != null) {
                                    for (final Object activityRecord : activities
                                            .values()) {
                                        final Class<?> activityRecordClass = activityRecord
                                                .getClass();

                                        if (activityRecordClass != null) {
                                            final Field activityField = activityRecordClass
                                                    .getDeclaredField("activity");
                                            if (activityField != null) {
                                                activityField
                                                        .setAccessible(true);
                                                // A record whose activity is not created yet
                                                // (null) is skipped.
                                                final Activity activity = (Activity) activityField
                                                        .get(activityRecord);
                                                if (activity == null) {
                                                    continue;
                                                }
                                                final String pkgName = activity
                                                        .getPackageName();

                                                final Field pausedField = activityRecordClass
                                                        .getDeclaredField("paused");
                                                if (pausedField != null) {
                                                    pausedField
                                                            .setAccessible(true);
                                                    final boolean paused = pausedField
                                                            .getBoolean(activityRecord);

                                                    if (RunningAppChecker.debugEnabled) {
                                                        Log.e(LOG_TAG,
                                                                "5 : [running : "
                                                                        + !paused
                                                                        + "]"
                                                                        + pkgName);
                                                    }

                                                    if (!paused
                                                            && RunningAppChecker
                                                            .containsPackage(
                                                                    list,
                                                                    pkgName)) {
                                                        runningPackageName = pkgName;
                                                        // This break leaves only the record loop; the
                                                        // remaining checks then see a non-empty name and do
                                                        // nothing.
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (final ClassNotFoundException e) { //NOSONAR
                } catch (final IllegalAccessException e) {
                    e.printStackTrace();
                } catch (final IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (final InvocationTargetException e) {
                    e.printStackTrace();
                } catch (final NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (final NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
            // The last source, consulted only when the service reports itself activated; a null
            // package becomes "" and so never matches.
            if (TextUtils.isEmpty(runningPackageName)
                    && WindowChangeDetectingService
                    .isActivated(this.context)) {
                String windowPackageName = WindowChangeDetectingService
                        .getRunningPackageName();
                if (windowPackageName == null) {
                    windowPackageName = "";
                }

                if (RunningAppChecker.debugEnabled) {
                    Log.e(RunningAppChecker.LOG_TAG, "6 : " + windowPackageName);
                }
                if (RunningAppChecker.containsPackage(list,
                        windowPackageName)) {
                    runningPackageName = windowPackageName;
                }
            }
        } while (false);
        return runningPackageName;
    }

    /**
     * A null or empty name returns false without any lookup; otherwise it runs the full detection
     * on a one-item list.
     */
    public final boolean isRunning(final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        ArrayList<String> list = new ArrayList<String>();
        list.add(packageName);
        return isRunning(list);
    }

    /**
     * True when getRunningPackageName finds any listed package, so it costs a full detection pass.
     */
    public final boolean isRunning(final ArrayList<String> list) {
        return !TextUtils.isEmpty(getRunningPackageName(list));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; returns false when no
     * activity handles the usage-access settings action.
     */
    public final boolean showUsageAccessSetting() {
        final Intent intent = new Intent(
                Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            this.context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) { //NOSONAR
        }
        return false;
    }
}
