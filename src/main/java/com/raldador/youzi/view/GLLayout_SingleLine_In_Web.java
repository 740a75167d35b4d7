package com.raldador.youzi.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldador.kqw.R;
import com.raldador.youzi.bean.Game;
import com.raldador.youzi.util.AppUtils;
import com.raldador.youzi.util.SkinConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The video list's header: the games played lately in one line, on the skin's background, beside
 * the "my games" button. A tap on a game opens it.
 */
public class GLLayout_SingleLine_In_Web extends FrameLayout {
    /**
     * How far the header's bottom is from the top of the screen, once laid out; 0 before.
     */
    public static int topHeight;

    private final List<ImageView> icons = new ArrayList<>();

    public GLLayout_SingleLine_In_Web(Context context, List<Game> games) {
        super(context);
        inflate(context, R.layout.layout_plate_single_line_inweb, this);
        LinearLayout gameLayout = findViewById(R.id.singleLineGameLayout);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (Game game : games) {
            ImageView icon = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = size / 6;
            gameLayout.addView(icon, lp);
            AppUtils.loadImage(context, game.getGame().getRoundIcon(), icon);
            icon.setOnClickListener(v -> AppUtils.launchGame(context, -1, game));
            icons.add(icon);
        }
        refreshSkin();
    }

    /**
     * Frames the game icons with the skin's icon frame.
     */
    public void refreshSkin() {
        int frame = getResources().getIdentifier(SkinConfig.getResName("icon_k"), "mipmap", getContext().getPackageName());
        for (ImageView icon : icons) {
            icon.setBackgroundResource(frame);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] location = new int[2];
        getLocationOnScreen(location);
        topHeight = location[1] + getHeight();
    }
}
