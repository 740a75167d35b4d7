/*
 * Exercises the in-web vertical video feed against a local GameServer: paging, row layouts per
 * skin, likes kept in MMKV, drag paging one video at a time, opening a game, and the tracking
 * events posted back. setUp resets the static paging state and skin style and then builds a bare
 * Activity. openFeed attaches an empty feed and waits for the first page of four rows. Posted
 * events are read back by filtering the requests the server recorded.
 */
package com.raldador.youzi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldador.kqw.R;
import com.raldador.youzi.activity.WebComActivity;
import com.raldador.youzi.bean.Game;
import com.raldador.youzi.bean.PlateVideo;
import com.raldador.youzi.network.GameApi;
import com.raldador.youzi.util.SkinConfig;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {
    private GameServer server;
    private Activity activity;
    private GLLayout_Vertical_VideoList_InWeb feed;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        GameApi.baseUrl = server.baseUrl();
        GLLayout_Vertical_VideoList.currentPage = 0;
        // A page size of 4 makes the first request return exactly the four rows openFeed waits
        // for.
        GLLayout_Vertical_VideoList.pageSize = 4;
        SkinConfig.style = "A";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        SkinConfig.style = "A";
    }

    /**
     * Pumps the main looper in 10 ms steps for about five seconds at most, then fails if the
     * condition still does not hold.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** An empty feed on screen, filled with the first page from the server. */
    private void openFeed() throws InterruptedException {
        PlateVideo empty = new PlateVideo();
        empty.setVideos(new ArrayList<>());
        feed = new GLLayout_Vertical_VideoList_InWeb(activity, empty);
        activity.setContentView(feed);
        feed.requestVideoList();
        await(() -> feed.recyclerView.getChildCount() == 4);
    }

    private View row(int position) {
        return feed.recyclerView.getChildAt(position);
    }

    private Game.GameDTO game(int position) {
        return feed.plateVideo.getVideos().get(position).getVideo().getGame();
    }

    private List<String> posted(String event) {
        List<String> bodies = new ArrayList<>();
        for (GameServer.Request request : server.received()) {
            // Tracking events are posted to the server root, and the event name is matched as a
            // literal JSON fragment, so any change in key order or spacing would not match.
            if (request.path.equals("/") && request.body.contains("\"event\":\"" + event + "\"")) {
                bodies.add(request.body);
            }
        }
        return bodies;
    }

    @Test
    public void feedFillsFromTheServerAndLoadsTheNextPageAtTheEnd() throws Exception {
        openFeed();
        assertEquals(game(0).getName(), ((TextView) row(0).findViewById(R.id.appName)).getText().toString());
        // Splitting the path on '/' counts the leading empty segment as index 0, which puts the
        // page size at index 6.
        assertEquals(4, Integer.parseInt(server.received().get(0).path.split("/")[6]));

        // Scrolling far past the end reaches the last row and makes the feed ask for the next
        // page; idling one second lets the smooth scroll finish.
        feed.recyclerView.smoothScrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> feed.recyclerView.getChildCount() == 6);
        // The second request asks for page 1 while the static currentPage stays 0; the page
        // reached is kept in MMKV under pageIndex instead.
        assertEquals("1", server.received().get(1).path.split("/")[5]);
        assertEquals(0, GLLayout_Vertical_VideoList.currentPage);
        assertEquals(1, MMKV.defaultMMKV().decodeInt("pageIndex", 0));

        // Resting 2 s at the end sends the exposure of the last, wholly visible video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String lastVideo = String.valueOf(feed.plateVideo.getVideos().get(3).getVideoId());
        await(() -> posted("exv").size() == 1);
        // The trailing comma stops the id from matching as the start of a longer id.
        assertTrue(posted("exv").get(0).contains(lastVideo + ","));
    }

    @Test
    public void failedPageHidesTheLoadingBar() throws Exception {
        openFeed();
        server.stop();
        // Forcing the loading bar visible first makes the wait prove that the failure path hides
        // it.
        feed.bottomLayout.setVisibility(View.VISIBLE);
        feed.requestVideoList();
        await(() -> feed.bottomLayout.getVisibility() == View.GONE);
        // The failed page leaves the four videos already loaded in place.
        assertEquals(4, feed.plateVideo.getVideos().size());
    }

    @Test
    public void eachStyleInflatesItsRows() throws Exception {
        for (String style : new String[] {"A", "B", "C", "D", "E"}) {
            SkinConfig.style = style;
            // Paging restarts at 0 for each style, so every openFeed fetches a fresh first page of
            // four.
            GLLayout_Vertical_VideoList.currentPage = 0;
            openFeed();
            assertEquals(style, game(1).getName(), ((TextView) row(1).findViewById(R.id.appName)).getText().toString());
            if (style.equals("A")) {
                assertTrue(((TextView) row(1).findViewById(R.id.appPlayNum)).getText().toString().endsWith("人在玩"));
            } else if (style.equals("B")) {
                assertTrue(((TextView) row(1).findViewById(R.id.appName2)).getText().toString().endsWith("人在玩"));
            } else if (style.equals("C")) {
                assertEquals(game(1).getSimpleDesc(), ((TextView) row(1).findViewById(R.id.appName3)).getText().toString());
            }
        }
    }

    @Test
    public void likeTogglesTheStoredLikeAndCount() throws Exception {
        SkinConfig.style = "C";
        openFeed();
        int id = game(0).getId();
        TextView count = row(0).findViewById(R.id.heartNum);
        int shown = Integer.parseInt(count.getText().toString());

        row(0).findViewById(R.id.imageView5).performClick();
        // A click stores heart<id> = 1 and the raised count under heartNums<id>. A second click
        // sets the flag back to 0 and restores the shown count.
        assertEquals(1, MMKV.defaultMMKV().decodeInt("heart" + id));
        assertEquals(String.valueOf(shown + 1), count.getText().toString());
        assertEquals(shown + 1, MMKV.defaultMMKV().decodeInt("heartNums" + id));

        row(0).findViewById(R.id.imageView5).performClick();
        assertEquals(0, MMKV.defaultMMKV().decodeInt("heart" + id));
        assertEquals(String.valueOf(shown), count.getText().toString());
    }

    @Test
    public void dragPagesOneVideoAtATimeInStyleB() throws Exception {
        SkinConfig.style = "B";
        openFeed();
        long t = SystemClock.uptimeMillis();
        // The finger drags 150 px up and then rests a second before lifting, so almost no fling
        // velocity is left; style B must still move on by exactly one video.
        feed.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        feed.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 380, 0));
        feed.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, 250, 0));
        feed.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, 250, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, feed.videoIndex);
        assertEquals(1, feed.playingPosition);
    }

    @Test
    public void playButtonOpensTheGameAndReportsTheClick() throws Exception {
        openFeed();
        row(1).findViewById(R.id.appPlayButton).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebComActivity.class.getName(), opened.getComponent().getClassName());
        // The game opens in WebComActivity with its URL in the PageUrl extra.
        assertEquals(game(1).getGameUrl(), opened.getStringExtra("PageUrl"));
        String video = String.valueOf(feed.plateVideo.getVideos().get(1).getVideoId());
        // The click is reported as an exvo event that names both the video and its game.
        await(() -> posted("exvo").size() == 1);
        assertTrue(posted("exvo").get(0).contains("\"videoId\":\"" + video + "\""));
        assertTrue(posted("exvo").get(0).contains("\"gameId\":\"" + game(1).getId() + "\""));
    }

    @Test
    public void headerShowsThePlayedGamesAndRowsFillTheScreenBelowIt() throws Exception {
        SkinConfig.style = "B";
        openFeed();
        row(1).findViewById(R.id.appPlayButton).performClick();
        // Taking the started intent off the queue leaves it empty, so the next intent read belongs
        // to the later header click.
        shadowOf(activity).getNextStartedActivity();

        feed.addSingleLineHeader();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout games = feed.headerView.findViewById(R.id.singleLineGameLayout);
        // The header lists one game, the one just played from row 1.
        assertEquals(1, games.getChildCount());
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(screen);
        assertTrue(GLLayout_SingleLine_In_Web.topHeight > 0);
        // Rows take their height at a bind after the header is laid out.
        feed.setPlateData(feed.plateVideo);
        shadowOf(Looper.getMainLooper()).idle();
        // Each row fills the screen height left below the header: the real display height minus
        // topHeight.
        assertEquals(screen.y - GLLayout_SingleLine_In_Web.topHeight, row(0).getLayoutParams().height);

        games.getChildAt(0).performClick();
        assertEquals(game(1).getGameUrl(), shadowOf(activity).getNextStartedActivity().getStringExtra("PageUrl"));
    }
}
