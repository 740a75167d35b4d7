package com.raldador.youzi.activity;

/**
 * The main screen of the review start type (mainType 2): no ad was clicked, or the ad
 * configuration could not be had.
 */
public class ExamineMainActivity extends MainActivity {
}
