/*
 * Android service with no binding that, once created, runs a Timer task every 60 seconds to load
 * the session and report how long the app was in the foreground. Foreground time lives in static
 * fields shared across instances: onResume stamps lastTime, onPause adds the elapsed span to
 * onLineTime and clears lastTime, and reportOnline, under the class lock, sums both, resets the
 * total and restarts the stamp. A report goes out only for a non-zero number of seconds and only
 * when a role id is stored, through JlSDK.startOnline with zone and role details from the
 * "gameuser" preferences.
 */
package com.jl.sdk.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.jl.sdk.json.SdkUtils;
import com.jl.sdk.json.AppConfig;
import com.jl.sdk.json.StringResponseParser;
import com.jl.sdk.sdk.JlSDK;
import com.jl.sdk.json.AccountStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PushService extends Service {

    private static final String TAG = PushService.class.getSimpleName();
    /**
     * Delay in milliseconds before the first run; public and static so it can be set before the
     * service is created.
     */
    public static long startTime = 0;
    /**
     * Static, so one Timer is shared by every instance and closeSchedule can stop it without a
     * service reference.
     */
    private static Timer timer;
    private Task task;

    /**
     * True between onPause and onResume; reportOnline reads it to decide whether to open a new
     * span.
     */
    private static boolean pause;
    /**
     * Milliseconds of foreground time already closed off by onPause and not yet reported.
     */
    private static long onLineTime;
    /**
     * Start of the current foreground span in milliseconds, or 0 while no span is open.
     */
    private static long lastTime;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new Task();
        }
        // Counters restart at zero on each creation, so time not yet reported is dropped.
        lastTime = 0;
        onLineTime = 0;
        // First run after startTime ms, then every 60000 ms, on the Timer's own thread rather than
        // the main thread.
        timer.schedule(task, startTime, 1000 * 60);
        Log.i(TAG, "定时任务初始化成功...");
        Log.i(TAG, "时间间隔..." + 1000 * 60);
    }

    public class Task extends TimerTask {
        public void run() {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault());
            Date curDate = new Date(System.currentTimeMillis());
            Log.i(TAG, "开始执行执行timer定时任务..." + formatter.format(curDate));
            SdkUtils.loadSession(PushService.this);
            reportOnline();
        }
    }

    /**
     * Cancelling stops the shared Timer and every task on it; the next onCreate builds a new
     * Timer.
     */
    public static void closeSchedule(){
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Cancels the shared static Timer as well as this instance's task.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public class LogTimerTask extends TimerTask {
        public void run() {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault());
            Date curDate = new Date(System.currentTimeMillis());
            Log.i(TAG, "开始执行执行timer定时任务..." + formatter.format(curDate));
            SdkUtils.loadSession(PushService.this);
            reportOnline();
        }
    }

    /**
     * Opens a foreground span; synchronized on the class, the same lock reportOnline takes.
     */
    public static synchronized void onResume() {
        Log.i(TAG, "onResume");
        pause = false;
        lastTime = System.currentTimeMillis();
    }

    public static synchronized void onPause() {
        Log.i(TAG, "onPause");
        pause = true;
        // With no open span there is nothing to add, so a repeated pause does not count time
        // twice.
        if (lastTime == 0) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // E.g. resumed at 10000 and paused at 70000 adds 60000 ms.
        onLineTime += currentTime - lastTime;
        lastTime = 0;
    }

    public void reportOnline() {
        long currentTime = System.currentTimeMillis();
        // Stored foreground time plus the time since lastTime (0 while paused), e.g. 90000 ms
        // gives 90 seconds.
        int onlineSeconds = 0;
        synchronized (PushService.class) {
            // Integer division drops any part under a second, e.g. 90999 ms gives 90, and the
            // remainder is cleared with the total below.
            onlineSeconds = (int) ((onLineTime + (lastTime == 0 ? 0 : currentTime - lastTime)) / 1000);
            PushService.onLineTime = 0;
            // In the foreground the span restarts now, so the next report counts only later time;
            // while paused no span is open.
            PushService.lastTime = pause ? 0 : currentTime;
        }
        Log.i(TAG, "onLineTime = " + onlineSeconds + "秒");
        // Nothing is sent when less than one second has built up.
        if (onlineSeconds == 0) {
            return;
        }
        try {
            // Sent only when a non-empty roleId is stored under "gameuser"; any exception is
            // caught here and does not reach the Timer thread.
            if (new AccountStore(this).getPref("gameuser", "roleId")!=null && !new AccountStore(this).getPref("gameuser", "roleId").equals(""))
                JlSDK.get().startOnline(PushService.this, SdkUtils.getChannel(PushService.this), AppConfig.uid, new AccountStore(
                        this).getPref("gameuser", "zoneId"),new AccountStore(
                        this).getPref("gameuser", "zoneName"), new AccountStore(
                        this).getPref("gameuser", "roleId"),new AccountStore(
                        this).getPref("gameuser", "roleName"), new AccountStore(
                        this).getPref("gameuser", "roleLevel"), new StringResponseParser() {
                    // Both outcomes of the online report are ignored.
                    @Override
                    public void onResponse(String json) {

                    }

                    @Override
                    public void onFailure(int errorHttpcode, String reason) {

                    }

                });
        }catch (Exception e){}
    }

}
