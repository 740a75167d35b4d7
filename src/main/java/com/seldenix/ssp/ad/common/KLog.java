/*
 * Tagged logging that fans each message out to every registered Printer, off until enabled is set.
 * The printers array can be replaced to route output elsewhere; the default entry sends to Logcat.
 */
package com.seldenix.ssp.ad.common;

import android.util.Log;

public class KLog {

    public interface Printer {
        void  info(String tag, String text);
        void  error(String tag, String text);
    }

    public static boolean enabled = false;
    public static Printer[] printers = {new ConsolePrinter()};

    /**
     * Example: "Player" gives "KLog-Player"; null, empty or whitespace-only names give plain
     * "KLog".
     */
    public static String buildTag(String className) {

        if(className == null || className.trim().equals(""))
            return "KLog";

        return "KLog" + "-" + className;
    }

    public static void logError(String className, String errorMsg){
        try {
            if(enabled) {
                // An exception from one printer is caught outside the loop, so printers after it
                // are skipped for that message.
                for(int i=0; i< printers.length; i++) {
                    printers[i].error(buildTag(className), errorMsg);
                }
            }
        } catch (Exception e)
                { e.printStackTrace(); }
    }

    public static void logInfo(String className, String infoMsg){
        try {
            if(enabled) {
                for(int i=0; i< printers.length; i++)
                    printers[i].info(buildTag(className), infoMsg);
            }
        } catch (Exception e)
                { e.printStackTrace(); }
    }

    public static class ConsolePrinter implements Printer {

        @Override
        public void info(String tag, String text) {
            Log.i(tag, text);
        }

        @Override
        public void error(String tag, String text) {
            Log.e(tag, text);
        }
    }
}
