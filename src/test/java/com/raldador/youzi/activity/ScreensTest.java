/*
 * Builds the main screens directly from intents, without going through the splash. One screen gets
 * a pre-game extra and is checked through its click into WebComActivity. The other gets none and
 * is checked for its placeholder text.
 */
package com.raldador.youzi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raldador.kqw.R;
import com.raldador.youzi.MyApplication;
import com.raldador.youzi.bean.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void mainScreenOffersThePreGameAndOpensItsPage() {
        // Gson fills only id, name and gameUrl; the object is passed as the "preGame" extra that
        // the main screen reads.
        Game.GameDTO preGame = new Gson().fromJson("{\"id\":598,\"name\":\"Fruit\",\"gameUrl\":\"https://h5.game.example/598/\"}", Game.GameDTO.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoMainActivity.class).putExtra("preGame", preGame);
        MainActivity main = Robolectric.buildActivity(VideoMainActivity.class, intent).setup().get();

        TextView preGameView = main.findViewById(R.id.mainPreGame);
        assertEquals("Fruit", preGameView.getText().toString());
        // The click starts WebComActivity and also puts the game at the head of MyApplication's
        // game list, which the id 598 check reads.
        preGameView.performClick();

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebComActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(598, MyApplication.getInstance().getGameList().get(0).getGameId());
        WebComActivity page = Robolectric.buildActivity(WebComActivity.class, opened).setup().get();
        assertEquals("Fruit", ((TextView) page.findViewById(R.id.activityTitle)).getText().toString());
        // The WebView is the first child of webViewContainer; its last loaded URL shows that the
        // page opened the game's gameUrl.
        WebView webView = (WebView) ((RelativeLayout) page.findViewById(R.id.webViewContainer)).getChildAt(0);
        assertEquals("https://h5.game.example/598/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void mainScreenWithoutPreGameSaysSo() {
        MainActivity main = Robolectric.buildActivity(ExamineMainActivity.class).setup().get();
        assertEquals(main.getString(R.string.no_pre_game), ((TextView) main.findViewById(R.id.mainPreGame)).getText().toString());
    }
}
