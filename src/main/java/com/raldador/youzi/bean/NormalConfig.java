package com.raldador.youzi.bean;

/**
 * The app's normal configuration (product/v2/normalConfig) and the ad types the ad manager counts
 * shows under.
 */
public class NormalConfig {
    public static final int AD_Type_Splash = 1;
    public static final int AD_Type_Reward = 2;
    public static final int AD_Type_Insert = 3;
    public static final int AD_Type_Native = 4;
}
