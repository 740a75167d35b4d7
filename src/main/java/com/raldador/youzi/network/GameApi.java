package com.raldador.youzi.network;

import android.os.Handler;
import android.os.Looper;

import com.raldador.youzi.bean.AdId;
import com.raldador.youzi.bean.Game;
import com.raldador.youzi.bean.PlateVideo;
import com.raldador.youzi.http.result.HttpResult;
import com.raldador.youzi.network.api.YouziApi;
import com.raldador.youzi.network.observer.ApiSubscriber;
import com.tencent.mmkv.MMKV;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's calls to the game server, made through YouziApi. Each call runs on an io thread and
 * answers its ApiSubscriber on the main thread.
 */
public class GameApi {
    /**
     * The game server's address. Runs and tests point it at the local stand-in.
     */
    public static String baseUrl = "http://127.0.0.1/";

    private static GameApi instance;

    private final String url;
    private final YouziApi api;

    private GameApi(String url) {
        this.url = url;
        api = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(YouziApi.class);
    }

    /**
     * hostType 1 is the game server, the only host the app calls.
     */
    public static synchronized GameApi getService(int hostType) {
        if (instance == null || !instance.url.equals(baseUrl)) {
            instance = new GameApi(baseUrl);
        }
        return instance;
    }

    public static GameApi getApi(int hostType) {
        return getService(hostType);
    }

    private <T> void subscribe(Observable<HttpResult<T>> observable, ApiSubscriber<T> subscriber) {
        Handler main = new Handler(Looper.getMainLooper());
        observable.observeOn(Schedulers.from(main::post)).subscribe(subscriber);
    }

    public void requestAdId(String packageName, String oaid, String deviceId, String androidId, String ip, String ua,
                            ApiSubscriber<AdId> subscriber) {
        subscribe(api.getAdId(packageName, oaid, deviceId, androidId, ip, ua), subscriber);
    }

    public void getGameById(int gameId, ApiSubscriber<Game.GameDTO> subscriber) {
        subscribe(api.getGame(gameId), subscriber);
    }

    public void getChannelPreGame(String subChannel, ApiSubscriber<Game.GameDTO> subscriber) {
        subscribe(api.getSubChannelList(subChannel), subscriber);
    }

    /**
     * The discover list: a page of game videos. clicked is whether the stored ad config says the
     * user came through an ad click.
     */
    public void requestFindPlateList(String subChannel, int currentPage, int pageSize, int pageIndex, int seed,
                                     long freshTime, String clientId, String packageName,
                                     ApiSubscriber<List<PlateVideo>> subscriber) {
        AdId adId = MMKV.defaultMMKV().decodeParcelable("adId", AdId.class, null);
        subscribe(api.getDiscoverList(subChannel, currentPage, pageSize, seed, freshTime, pageIndex, clientId,
                packageName, adId != null && adId.isClicked()), subscriber);
    }

    /**
     * Posts a JSON log to the server; the answer is not read.
     */
    public void postLog(String json) {
        api.postRequest(RequestBody.create(MediaType.parse("application/json"), json)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
}
