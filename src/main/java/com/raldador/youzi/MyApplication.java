package com.raldador.youzi;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.raldador.youzi.bean.Game;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MyApplication extends Application {
    /**
     * When the app last went to the background (no activity started); 0 before that.
     */
    public static long lastBackgroundTime;

    private static MyApplication instance;

    private final List<Game> gameList = new ArrayList<>();
    private final int randomSeed = new Random().nextInt(Integer.MAX_VALUE);
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MMKV.initialize(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--startedActivities == 0) {
                    lastBackgroundTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Runs once the privacy policy is agreed to: the first agreed start is stored as the first run
     * ("firstRunTime") and as the registration time ("appsepfl") the ad statistics count from.
     */
    public void initSdk() {
        long now = System.currentTimeMillis();
        if (!MMKV.defaultMMKV().containsKey("firstRunTime")) {
            MMKV.defaultMMKV().encode("firstRunTime", now);
        }
        if (!MMKV.defaultMMKV().containsKey("appsepfl")) {
            MMKV.defaultMMKV().encode("appsepfl", now);
        }
    }

    /**
     * The games the user has opened, the latest first.
     */
    public List<Game> getGameList() {
        return gameList;
    }

    /**
     * A seed for the discover list's order, fixed for this run.
     */
    public int getRandomSeed() {
        return randomSeed;
    }

    /**
     * The id this install reports as: the UMeng device id collected at start.
     */
    public static String getClientId() {
        return MMKV.defaultMMKV().decodeString("umid", "");
    }
}
