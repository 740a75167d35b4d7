package com.raldador.youzi.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.raldador.youzi.bean.JsonObjectLog;
import com.raldador.youzi.bean.PlateVideo;
import com.raldador.youzi.network.GameApi;
import com.raldador.youzi.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * A plate's view. The constructor keeps the plate and has the subclass build its content in
 * initView. Exposures and clicks are sent to the game server as JSON logs.
 */
public abstract class GLLayout_Baase extends FrameLayout {
    protected PlateVideo plateVideo;

    public GLLayout_Baase(Context context, PlateVideo video) {
        super(context);
        plateVideo = video;
        initView(context, video);
    }

    abstract void initView(Context context, PlateVideo video);

    /**
     * Plate id to the ids of its videos now on screen.
     */
    public abstract HashMap<Long, List<Integer>> getExposureVideos();

    void updatePlate(PlateVideo video) {
        plateVideo = video;
    }

    /**
     * Whether the view is shown with at least ratio of its height on screen.
     */
    boolean isViewVisible(View view, float ratio) {
        if (view == null || !view.isShown() || view.getHeight() == 0) {
            return false;
        }
        Rect rect = new Rect();
        return view.getLocalVisibleRect(rect) && rect.height() >= view.getHeight() * ratio;
    }

    /**
     * key "exp" sends plate ids, "exv" video ids, each id followed by a comma.
     */
    void saveExposureData(Context context, String key, String ids) {
        report(context, key, "ids", ids);
    }

    void reportClick(Context context, String key, String plateId, String gameId) {
        report(context, key, "plateId", plateId, "gameId", gameId);
    }

    void reportVideoClick(Context context, String key, String plateId, String gameId, String videoId) {
        report(context, key, "plateId", plateId, "gameId", gameId, "videoId", videoId);
    }

    /**
     * fields are names and values in turn; a null value is left out.
     */
    private void report(Context context, String event, String... fields) {
        try {
            JSONObject log = new JSONObject();
            log.put("event", event);
            for (int i = 0; i < fields.length; i += 2) {
                log.put(fields[i], fields[i + 1]);
            }
            log.put("packageName", context.getPackageName());
            log.put("subChannel", JsonObjectLog.getSubChannel());
            GameApi.getService(1).postLog(log.toString());
        } catch (JSONException e) {
            AppUtils.printLog("GLLayout_Baase", "report " + event + ": " + e);
        }
    }
}
