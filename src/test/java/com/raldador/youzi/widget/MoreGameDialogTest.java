/*
 * Checks MoreGameDialog against real plate data fetched from a local GameServer. Each skin key
 * places the games in its own views, the Candy and Purple schemes swap in suffixed images, arrows
 * and thumbnails change the shown game, and entering opens it in WebComActivity. setUp loads one
 * plate list before every test. show() sets SkinConfig.skinKey, then builds and shows a dialog and
 * returns the latest one Robolectric saw. tearDown restores the skin statics, and the dismissed
 * counter records each callback.
 */
package com.raldador.youzi.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.raldador.kqw.R;
import com.raldador.youzi.activity.WebComActivity;
import com.raldador.youzi.bean.Game;
import com.raldador.youzi.bean.PlateVideo;
import com.raldador.youzi.network.GameApi;
import com.raldador.youzi.network.observer.ApiObserver;
import com.raldador.youzi.network.observer.ApiSubscriber;
import com.raldador.youzi.util.SkinConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class MoreGameDialogTest {
    private GameServer server;
    private Activity activity;
    private PlateVideo plate;
    private final AtomicInteger dismissed = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        GameApi.baseUrl = server.baseUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<List<PlateVideo>> page = new AtomicReference<>();
        // The plates come through the same Api and subscriber path the app uses. onError is empty,
        // so a failed fetch only shows up when page.get() is dereferenced below.
        GameApi.getApi(1).requestFindPlateList("", 0, 6, 0, 1, 0L, "", activity.getPackageName(),
                new ApiSubscriber<>(activity, new ApiObserver<List<PlateVideo>>() {
                    @Override
                    public void onNext(List<PlateVideo> plates) {
                        page.set(plates);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }, false, false));
        // The same polling as elsewhere: up to 500 rounds of 10 ms, each an idle followed by a
        // sleep.
        for (int i = 0; i < 500 && page.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        plate = page.get().get(0);
    }

    @After
    public void tearDown() {
        server.stop();
        SkinConfig.skinKey = "c";
        SkinConfig.currentSkin = SkinConfig.SkinStyle.Default.ordinal();
    }

    private Game.GameDTO game(int position) {
        return plate.getVideos().get(position).getVideo().getGame();
    }

    private Dialog show(String skinKey) {
        SkinConfig.skinKey = skinKey;
        // This callback only increments dismissed, so tests can count how often the dialog calls
        // it.
        MoreGameDialog moreGame = new MoreGameDialog(activity, dismissed::incrementAndGet);
        moreGame.setVideos(plate);
        moreGame.show();
        // getLatestDialog returns the last dialog shown, which is the one just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void eachSkinShowsTheServersGames() {
        // Skins differ in which game fills the main name view: c and d show game 1 there and a and
        // b show game 0, while d also shows game 2 on the right.
        assertEquals(game(1).getName(), text(show("c"), R.id.gamename_text));
        assertEquals(game(0).getName(), text(show("a"), R.id.gamename_text02));
        assertEquals(game(0).getName(), text(show("b"), R.id.gamename_text03));
        Dialog d = show("d");
        assertEquals(game(1).getName(), text(d, R.id.gamename_middle_text04));
        assertEquals(game(2).getName(), text(d, R.id.gamename_right_text04));
    }

    @Test
    public void candyAndPurpleSchemesGiveTheirOwnImages() {
        for (SkinConfig.SkinStyle scheme : new SkinConfig.SkinStyle[]{SkinConfig.SkinStyle.Candy, SkinConfig.SkinStyle.Purple}) {
            SkinConfig.currentSkin = scheme.ordinal();
            // The image for each scheme is the base name plus _candy or _purple. It is looked up
            // by name and compared with the resource each background was created from.
            String suffix = "_" + scheme.name().toLowerCase();
            Dialog dialog = show("c");
            int[] views = {R.id.moregame_bg, R.id.moregame_bt_close, R.id.moregame_entergame, R.id.moregame_leftbtn, R.id.moregame_rightbtn};
            String[] images = {"moregame_back", "continue_game_bt_close", "opengame_inweb", "moregame_left", "moregame_right"};
            for (int i = 0; i < views.length; i++) {
                int image = activity.getResources().getIdentifier(images[i] + suffix, "mipmap", activity.getPackageName());
                assertEquals(images[i] + suffix, image, shadowOf(dialog.findViewById(views[i]).getBackground()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void arrowTurnsThePageAndEnterOpensTheShownGame() {
        Dialog dialog = show("c");
        // In skin c the right arrow moves the shown game from 1 to 2.
        dialog.findViewById(R.id.moregame_rightbtn).performClick();
        assertEquals(game(2).getName(), text(dialog, R.id.gamename_text));

        dialog.findViewById(R.id.moregame_entergame).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Entering closes the dialog, calls the callback once and opens game 2, the one shown, by
        // its URL.
        assertFalse(dialog.isShowing());
        assertEquals(1, dismissed.get());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(WebComActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(game(2).getGameUrl(), opened.getStringExtra("PageUrl"));
    }

    @Test
    public void thumbnailSkinEnterOpensTheFeaturedGame() {
        Dialog dialog = show("b");
        // Tapping the second thumbnail in skin b makes game 1 the featured game, which the enter
        // button then opens.
        dialog.findViewById(R.id.icon_img03_02).performClick();
        assertEquals(game(1).getName(), text(dialog, R.id.gamename_text03));

        dialog.findViewById(R.id.moregame_entergame03).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(game(1).getGameUrl(), shadowOf(activity).getNextStartedActivity().getStringExtra("PageUrl"));
    }

    @Test
    public void withoutGamesItSaysSoAndCallsBack() {
        // Without setVideos the dialog has no games, so show() posts a toast and calls the
        // callback.
        new MoreGameDialog(activity, dismissed::incrementAndGet).show();
        assertEquals("暂无推荐数据，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(1, dismissed.get());
    }
}
