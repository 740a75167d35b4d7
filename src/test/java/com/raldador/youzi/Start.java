/*
 * Runs the whole start-up path once and prints each stage. It starts a local game server and a
 * local ad server and points the app's static base URLs at them. It then drives SplashActivity
 * through the privacy dialog and waits, in turn, for the ad-id request, the strategy request, the
 * splash ad and its exposure report. Next it renders the splash screen to target/splash.png and
 * opens whatever activity the splash starts. Every wait goes through await, which fails with the
 * name of the stage.
 */
package com.raldador.youzi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.raldador.kqw.R;
import com.raldador.youzi.activity.SplashActivity;
import com.raldador.youzi.network.GameApi;
import com.seldenix.ssp.ad.load.ExposureRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.AdServer;
import server.GameServer;

/**
 * Starts the app under Robolectric, its host: the two stand-in servers on 127.0.0.1, the real
 * MyApplication from the manifest, then SplashActivity driven from initView() on, behind its tamper
 * check. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private static void step(String text) {
        System.out.println("[start] " + text);
    }

    /**
     * Each round advances the paused main looper by 10 ms, which runs posted callbacks and timers,
     * then sleeps 5 ms of real time so background network threads can answer. After 3000 rounds,
     * about 30 s of looper time, an unmet condition throws with the stage name.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("the app did not reach: " + what);
        }
    }

    @Test
    public void start() throws Exception {
        GameServer gameServer = GameServer.start();
        AdServer adServer = AdServer.start();
        // These are set before the activity exists, so every request the app and the ad SDK make
        // goes to the local servers.
        GameApi.baseUrl = gameServer.baseUrl();
        ExposureRequest.baseUrl = adServer.baseUrl();
        step("game server " + gameServer.baseUrl() + ", ad server " + adServer.baseUrl());
        step("application " + MyApplication.getInstance().getClass().getName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        splash.setContentView(splash.getContentId());
        splash.countDownTimerButton = splash.findViewById(R.id.btJumpToMain);
        splash.mSplashContainer = splash.findViewById(R.id.mSplashContainer);
        splash.splashProgress = splash.findViewById(R.id.splashProgress);
        splash.initView();

        Dialog privacy = ShadowDialog.getLatestDialog();
        step("screen: privacy dialog \"" + ((TextView) privacy.findViewById(R.id.privacyPolicyTitle)).getText() + "\"");
        // Agreeing is what starts the start sequence; the awaits below depend on it.
        privacy.findViewById(R.id.agreePrivacyPolicyBt).performClick();
        step("tapped agree");

        await("the ad-id answer", () -> gameServer.received().stream().anyMatch(r -> r.path.startsWith("/product/v2/adId/")));
        step("ad id requested: " + gameServer.received().get(0).path);
        await("the strategy", () -> adServer.received().stream().anyMatch(r -> r.path.endsWith("adOriginHandle")));
        step("SDK initialised, strategy requested");

        await("the splash ad", () -> splash.mSplashContainer.getChildCount() > 0);
        await("the splash ad's show report", () -> adServer.received().stream().anyMatch(r -> r.path.endsWith("/exposure") && "7".equals(r.query.get("type"))));
        // Takes the sdkid query value of the first exposure request whose type is 7.
        String shownBy = adServer.received().stream()
                .filter(r -> r.path.endsWith("/exposure") && "7".equals(r.query.get("type")))
                .map(r -> r.query.get("sdkid")).findFirst().get();
        // The path is resolved against the working directory, so the run needs stubs/ reachable
        // from there.
        JSONObject strategy = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/ad/strategy.json").toPath()), StandardCharsets.UTF_8));
        JSONArray units = strategy.getJSONArray("adTypes").getJSONObject(0).getJSONArray("units");
        JSONObject first = units.getJSONObject(0);
        // Keeps the unit with the highest sortPrice in the first ad type. The strict > keeps the
        // earlier unit on a tie, so prices 30, 50, 50 pick the second unit. Prices are parsed as
        // int, so a non-integer string throws.
        for (int i = 1; i < units.length(); i++) {
            if (Integer.parseInt(units.getJSONObject(i).getString("sortPrice")) > Integer.parseInt(first.getString("sortPrice"))) {
                first = units.getJSONObject(i);
            }
        }
        // Only printed: the network that showed the ad and the top-ranked network are not
        // compared.
        step("screen: splash with its ad, shown by network " + shownBy + "; the strategy ranks network "
                + first.getString("platformId") + " first (price " + first.getString("sortPrice") + ")");

        View root = splash.getWindow().getDecorView();
        // The decor view is measured and laid out at 720x1280 by hand so it has a size to draw at;
        // the NATIVE graphics mode on the class is what lets draw produce real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/splash.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality argument; the try block closes the file.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        step("picture of the splash screen: " + file.getAbsolutePath());

        await("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class is loaded from the intent's component name, and the activity is built with
        // setup() on that same intent, so it receives the splash's extras.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        TextView text = main.findViewById(R.id.mainPreGame);
        // mainPreGame may be missing on the screen that opened, so its text is printed only when
        // the view is found.
        step("screen: " + main.getClass().getSimpleName() + (text != null ? " \"" + text.getText() + "\"" : ""));

        gameServer.stop();
        adServer.stop();
    }
}
