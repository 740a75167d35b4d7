/*
 * Static predicates that test an int ad type against fixed value sets, each true only for the
 * listed values; for example, 2 passes isTypeZeroToTwo only.
 */
package com.seldenix.ssp.ad.config;

public class AdTypeChecks {

    // 判断类型是否为 3 或 4
    public static boolean isTypeThreeOrFour(int type) {
        return type == 3 || type == 4;
    }
    public static boolean isTypeFour(int type) {
        return type == 4;
    }
    public static boolean isTypeZeroToTwo(int type) {
        return type == 0 || type == 1 || type == 2;
    }
    public static boolean isTypeFive(int type) {
        return type == 5;
    }
    public static boolean isTypeOne(int type) {
        return type == 1;
    }
}
