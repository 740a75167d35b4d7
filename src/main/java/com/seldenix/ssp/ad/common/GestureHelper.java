/*
 * Records the touch coordinates and timing of gestures into static string fields of
 * AdRequestParams. onDown sets both the down and up points to the press location and stamps
 * downTime in milliseconds. A single tap up, long press or fling then overwrites the up point and
 * calls computeGestureDeltas to get positions relative to viewX and viewY. Scroll and show-press
 * events record nothing.
 */
package com.seldenix.ssp.ad.common;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.seldenix.ssp.ad.api.AdRequestParams;

public class GestureHelper extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onDown(MotionEvent e) {
        // The int cast truncates toward zero; for example 540.7 is stored as "540".
        AdRequestParams.downX = (int) (e.getX()) + "";
        AdRequestParams.downY = (int) (e.getY()) + "";
        // Starts the up point at the press location so it never holds the previous gesture's
        // release point.
        AdRequestParams.upX = (int) (e.getX()) + "";
        AdRequestParams.upY = (int) (e.getY()) + "";
        AdRequestParams.downTime = System.currentTimeMillis() + "";

        Log.e("myGestureListeneronDown", AdRequestParams.downX + "" + "   " + AdRequestParams.downY + "");
        // This is what GestureDetector.onTouchEvent reports for the down event.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        AdRequestParams.upX = (int) (e2.getX()) + "";
        AdRequestParams.upY = (int) (e2.getY()) + "";

        computeGestureDeltas();

        Log.e("myGestureListenerFling", AdRequestParams.upX + "" + "   " + AdRequestParams.upY + "");
        return super.onFling(e1, e2, velocityX, velocityY);
    }


    @Override
    public void onLongPress(MotionEvent e) {
        AdRequestParams.upX = (int) (e.getX()) + "";
        AdRequestParams.upY = (int) (e.getY()) + "";

        computeGestureDeltas();

        Log.e("myGestureListenerLogPre", AdRequestParams.upX + "" + "   " + AdRequestParams.upY + "");
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        AdRequestParams.upX = (int) (e.getX()) + "";
        AdRequestParams.upY = (int) (e.getY()) + "";

        computeGestureDeltas();

        Log.e("myGestureListenerTapUp", AdRequestParams.upX + "" + "   " + AdRequestParams.upY + "");
        return false;
    }

    // Touch coordinates relative to the stored origin
    public final void computeGestureDeltas() {
        try {
            if (!AdRequestParams.downX.isEmpty() && !AdRequestParams.viewX.isEmpty()) {
                AdRequestParams.relativeDownX = (Integer.parseInt(AdRequestParams.downX) - Integer.parseInt(AdRequestParams.viewX)) + "";
            }
            if (!AdRequestParams.downY.isEmpty() && !AdRequestParams.viewY.isEmpty()) {
                AdRequestParams.relativeDownY = (Integer.parseInt(AdRequestParams.downY) - Integer.parseInt(AdRequestParams.viewY)) + "";
            }
            if (!AdRequestParams.upX.isEmpty() && !AdRequestParams.viewX.isEmpty()) {
                AdRequestParams.relativeUpX = (Integer.parseInt(AdRequestParams.upX) - Integer.parseInt(AdRequestParams.viewX)) + "";
            }
            if (!AdRequestParams.upY.isEmpty() && !AdRequestParams.viewY.isEmpty()) {
                AdRequestParams.relativeUpY = (Integer.parseInt(AdRequestParams.upY) - Integer.parseInt(AdRequestParams.viewY)) + "";
            }

        } catch (Exception e) {

        }
    }
}
