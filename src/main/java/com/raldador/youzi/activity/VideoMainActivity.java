package com.raldador.youzi.activity;

/**
 * The main screen of the video start type (mainType 1).
 */
public class VideoMainActivity extends MainActivity {
}
