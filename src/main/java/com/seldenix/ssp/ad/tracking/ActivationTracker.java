/*
 * Reports activation and day-based launch retention events through AdReporter, keeping counters in
 * two SharedPreferences files, activation and launch, that persist across runs. recordActivation
 * sends an activation event until two have been recorded. recordLaunch counts distinct launch days
 * by comparing today's day of month and month with stored values, and sends app_launch with the
 * count at fixed milestones. Both methods return without effect when AdSdkManager has no app
 * context. The static date and format fields are reassigned on each recordLaunch call.
 */
package com.seldenix.ssp.ad.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivationTracker {
    /**
     * 激活与启动留存上报
     */
    public static Date lastLaunchDate;
    public static SimpleDateFormat dayFormat;
    public static SimpleDateFormat monthFormat;
    /**
     * The count is incremented and committed before reportEvent is called. Example: stored count
     * 0, the first call stores 1 and reports, the second stores 2 and reports, and the third only
     * logs and returns.
     */
    public static void recordActivation() {
         Context context = AdSdkManager.getInstance().getAppContext();
         if (context == null){
             return;
         }

            SharedPreferences share = context.getSharedPreferences("activation", Context.MODE_PRIVATE);
            String activationTime = share.getString("activation", "");
            int activationNum = share.getInt("activationNum", 0);
            String currentTime = "";
            // 激活最多上报两次
            if (activationTime.equals("") || activationNum < 2) {
                currentTime = System.currentTimeMillis() + "";
            }else {

                KLog.logInfo("ADallianceLog", "激活已经上报，不重复上报 "+ activationTime);
                return;
            }
            SharedPreferences.Editor editor = share.edit();
            // Stores the current millis as text; the log line below prints the previous stored
            // time beside it.
            editor.putString("activation", currentTime + "");
            activationNum = activationNum + 1;
            editor.putInt("activationNum", activationNum);
            // commit writes synchronously, so the new count is persisted before the event is sent.
            editor.commit();
            AdReporter.getInstance().reportEvent(0,0,"activation",0);
            KLog.logInfo("ADallianceLog", "激活上报 "+ activationTime + " - " + currentTime);


    }

    /**
     * 启动信息
     */
    public  static void recordLaunch(){
        Context context = AdSdkManager.getInstance().getAppContext();
        if (context == null){
            return;
        }

        // The launch file holds three ints: the day of month of the last counted launch, the
        // number of counted days so far, and the month of that day.
        SharedPreferences share = context.getSharedPreferences("launch", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // 读取上次启动的日期、留存天数和月份
        int launchDay = share.getInt("launch", 0);
        // LaunchDte holds the counted-day total, read into activationNum here.
        int activationNum = share.getInt("LaunchDte", 0);
        int activityMonth = share.getInt("LaunchMonth", 0);
        // 获取当前的天数看是不是大于launchDay
        dayFormat = new SimpleDateFormat("dd");
        lastLaunchDate = new Date(System.currentTimeMillis());

        // Day and month are parsed to ints, for example "07" becomes 7, so they compare
        // numerically with the stored values.
        int intCurActicityTime = Integer.parseInt(dayFormat.format(lastLaunchDate));
        monthFormat = new SimpleDateFormat("MM");
        int intCurActicityMonth = Integer.parseInt(monthFormat.format(lastLaunchDate));
        // First run stores today's day, month and a count of 1 without reporting. The local launchDay
        // stays 0, so the check below skips this call.
        if (launchDay == 0) {

            dayFormat = new SimpleDateFormat("dd");
            lastLaunchDate = new Date(System.currentTimeMillis());
            String dte = Integer.parseInt(dayFormat.format(lastLaunchDate)) + "";
            editor.putInt("launch", Integer.parseInt(dte));
            activationNum = 1;
            editor.putInt("LaunchDte", activationNum);
            editor.putInt("LaunchMonth", intCurActicityMonth);
            editor.commit();
        }
        // A day counts when the day of month is greater than the stored one or the month differs.
        // Example: first run on the 12th stores (12, 1). A launch on the 13th reports app_launch 1
        // and stores (13, 2, month).
        if ((intCurActicityTime > launchDay && launchDay > 0) || (intCurActicityMonth != activityMonth && activityMonth > 0)) {
            dayFormat = new SimpleDateFormat("dd");
            lastLaunchDate = new Date(System.currentTimeMillis());
            String dte = Integer.parseInt(dayFormat.format(lastLaunchDate)) + "";
            int intLastActicityTime = Integer.parseInt(dte);
            monthFormat = new SimpleDateFormat("MM");
            String truedate = Integer.parseInt(monthFormat.format(lastLaunchDate)) + "";
            int intCurActicityM = Integer.parseInt(truedate);
            // Only counts 1 to 7, 14 and 30 send app_launch, with the count as its value; any
            // other count just advances the stored total. The logged value is count + 1, the new
            // total.
            if (activationNum == 1) {//次日
                int valueLaunch_time = activationNum + 1;
                AdReporter.getInstance().reportEvent(0,0,"app_launch",1);
                KLog.logInfo("ADallianceLog", "次留上报留存_ "+ launchDay + " - " + valueLaunch_time);
            } else if (activationNum == 2) {//二日留存
                int valueLaunch_time = activationNum + 1;
                AdReporter.getInstance().reportEvent(0,0,"app_launch",2);
                KLog.logInfo("ADallianceLog", "2留上报留存_ "+ launchDay + " - " + valueLaunch_time);
            } else if (activationNum == 3) {//三日留存
                int valueLaunch_time = activationNum + 1;
                AdReporter.getInstance().reportEvent(0,0,"app_launch",3);
                KLog.logInfo("ADallianceLog", "3留上报留存_ "+ launchDay + " - " + valueLaunch_time);
            } else if (activationNum == 4) {//四日留存
                int valueLaunch_time = activationNum + 1;
                AdReporter.getInstance().reportEvent(0,0,"app_launch",4);
                KLog.logInfo("ADallianceLog", "4留上报留存_ "+ launchDay + " - " + valueLaunch_time);
            } else if (activationNum == 5) {//五日留存
                int valueLaunch_time = activationNum + 1;
                AdReporter.getInstance().reportEvent(0,0,"app_launch",5);
                KLog.logInfo("ADallianceLog", "5留上报留存_ "+ launchDay + " - " + valueLaunch_time);

            } else if (activationNum == 6) {//六日留存
                int valueLaunch_time = activationNum + 1;
                AdReporter.getInstance().reportEvent(0,0,"app_launch",6);
                KLog.logInfo("ADallianceLog", "6留上报留存_ "+ launchDay + " - " + valueLaunch_time);

            } else if (activationNum == 7) {//七日留存
                int valueLaunch_time = activationNum + 1;
                AdReporter.getInstance().reportEvent(0,0,"app_launch",7);
                KLog.logInfo("ADallianceLog", "7留上报留存_ "+ launchDay + " - " + valueLaunch_time);


            } else if (activationNum == 14) {//十四日留存
                int valueLaunch_time = activationNum + 1;
                AdReporter.getInstance().reportEvent(0,0,"app_launch",14);
                KLog.logInfo("ADallianceLog", "14留上报留存_ "+ launchDay + " - " + valueLaunch_time);

            } else if (activationNum == 30) {//三十日留存
                int valueLaunch_time = activationNum + 1;
                AdReporter.getInstance().reportEvent(0,0,"app_launch",30);
                KLog.logInfo("ADallianceLog", "30留上报留存_ "+ launchDay + " - " + valueLaunch_time);
            }

            // Today's day, month and the incremented count are stored whether or not a milestone
            // was reported, so each counted day raises the total by exactly one.
            editor.putInt("launch", intLastActicityTime);
            editor.putInt("LaunchDte", activationNum + 1);
            //存当前月份
            editor.putInt("LaunchMonth", intCurActicityM);
            editor.commit();
        } else {
            // No new day: nothing is written, and the stored values stay as they were.
            KLog.logInfo("ADallianceLog", "---存储天: "+launchDay + " 留存数: " + activationNum + " 当前时间天: " + intCurActicityTime);
            KLog.logInfo("ADallianceLog", "---存储月: "+activityMonth + " 当前时间月: " + intCurActicityMonth);
        }

    }
}
