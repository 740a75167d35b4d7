/*
 * Declares the client's backend endpoints: accounts, rankings, game catalogue and plates, forum
 * posts, tasks, fans, chat rooms, cash-out, exchange goods, prizes and file transfer. Most methods
 * take a RequestBody the caller has already built and send it unchanged, so callers decide the
 * payload format. The rest carry their inputs as path segments or query parameters that Retrofit
 * writes into the URL. With an RxJava call adapter, each Observable sends its request when
 * subscribed, so subscribing twice sends it twice. uploadFile, postRequest and downloadFile return
 * Call instead, and the last two give a raw ResponseBody.
 */
package com.raldador.youzi.network.api;

import com.raldador.youzi.bean.Account;
import com.raldador.youzi.bean.AccountSerial;
import com.raldador.youzi.bean.ActPopularize;
import com.raldador.youzi.bean.AdId;
import com.raldador.youzi.bean.ChatDetail;
import com.raldador.youzi.bean.CheckIdCardResult;
import com.raldador.youzi.bean.ChetRoomsIdList;
import com.raldador.youzi.bean.ChetRoomsInfo;
import com.raldador.youzi.bean.ClassifyGameList;
import com.raldador.youzi.bean.CloseList;
import com.raldador.youzi.bean.ClosePreOffer;
import com.raldador.youzi.bean.CommonDTO;
import com.raldador.youzi.bean.DebrisTaskInfo;
import com.raldador.youzi.bean.ExGoodOrder;
import com.raldador.youzi.bean.ExGoodOrderList;
import com.raldador.youzi.bean.FansAndFollowCount;
import com.raldador.youzi.bean.Game;
import com.raldador.youzi.bean.GameClassify;
import com.raldador.youzi.bean.GameForum;
import com.raldador.youzi.bean.HeadImg;
import com.raldador.youzi.bean.InforBean;
import com.raldador.youzi.bean.Interact;
import com.raldador.youzi.bean.Location;
import com.raldador.youzi.bean.LuckyRank;
import com.raldador.youzi.bean.MsgList;
import com.raldador.youzi.bean.NormalConfig;
import com.raldador.youzi.bean.PackageIndex;
import com.raldador.youzi.bean.PackageList;
import com.raldador.youzi.bean.Plate;
import com.raldador.youzi.bean.PlateVideo;
import com.raldador.youzi.bean.PlayerInfo;
import com.raldador.youzi.bean.PlayerList;
import com.raldador.youzi.bean.PostBean;
import com.raldador.youzi.bean.PostDetail;
import com.raldador.youzi.bean.PostMore;
import com.raldador.youzi.bean.RankInfo;
import com.raldador.youzi.bean.ResultOnly;
import com.raldador.youzi.bean.SearchResult;
import com.raldador.youzi.bean.ShoppingInfo;
import com.raldador.youzi.bean.SkipAdCards;
import com.raldador.youzi.bean.TaskInfo;
import com.raldador.youzi.bean.Topic;
import com.raldador.youzi.bean.UpdateVersion;
import com.raldador.youzi.bean.UserInfo;
import com.raldador.youzi.http.result.HttpResult;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit service for the backend. Paths without a leading slash resolve against the client's
 * base URL, and most calls wrap the payload in HttpResult inside an RxJava Observable.
 */
public interface YouziApi {

    /**
     * The login payload is the caller's RequestBody, sent as-is with the media type it was built
     * with. The reply is parsed as UserInfo, the same type updateUser returns.
     */
    @POST("did/user/login")
    Observable<HttpResult<UserInfo>> login(@Body RequestBody body);

    @POST("ranking/list")
    Observable<HttpResult<RankInfo>> getRankingList(@Body RequestBody body);

    @GET("ipregion/get")
    Observable<HttpResult<Location>> getIpRegion();

    /**
     * The int arguments are written as decimal text, so getGameMatchPlates(7, 2, "ch", null)
     * requests product/v2/gameMatch?gameId=7&subCategory=2&subChannel=ch. A null String query such
     * as appFl is left out rather than sent empty.
     */
    @GET("product/v2/gameMatch")
    Observable<HttpResult<List<Plate>>> getGameMatchPlates(@Query("gameId") int gameId, @Query("subCategory") int subCategory, @Query("subChannel") String subChannel, @Query("appFl") String appFl);

    @GET("product/v2/search/recommend")
    Observable<HttpResult<List<Plate>>>getRecommendSearch(@Query("subChannel") String subChannel);

    @GET("product/v2/hotTopic")
    Observable<HttpResult<List<Topic>>> getHotTopics(@Query("gameId") int gameId);

    @POST("post/postByDid")
    Observable<HttpResult<GameForum>> getPostsByDid(@Body RequestBody body);

    @POST("task/new/list")
    Observable<HttpResult<TaskInfo>>getNewTaskList(@Body RequestBody body);

    @POST("task/new/complete")
    Observable<HttpResult<TaskInfo>>completeNewTask(@Body RequestBody body);

    @POST("task/receive")
    Observable<HttpResult<TaskInfo>>receiveTask(@Body RequestBody body);

    @POST("message/list/lately")
    Observable<HttpResult<MsgList>> getRecentMessages(@Body RequestBody body);

    @GET("product/v2/head")
    Observable<HttpResult<List<HeadImg>>> getHeadImages();

    /**
     * Values are substituted into the braces, and String values are URL-encoded, so a slash inside
     * subChannel becomes %2F and stays one segment. checkVersionUpdate(120, "web") fetches
     * product/v2/updateVersion/120/web, and a null subChannel fails before any request is sent.
     */
    @GET("product/v2/updateVersion/{versionCode}/{subChannel}")
    Observable<HttpResult<UpdateVersion>> checkVersionUpdate(@Path("versionCode") int versionCode, @Path("subChannel") String subChannel);

    /**
     * Paging is carried in the path, not the query, so getClassifyGames(3, 1, 20) requests
     * product/v2/classify/3/1/20.
     */
    @GET("product/v2/classify/{categoryId}/{pageNumber}/{pageSize}")
    Observable<HttpResult<ClassifyGameList>>getClassifyGames(@Path("categoryId") int categoryId, @Path("pageNumber") int pageNumber, @Path("pageSize") int pageSize);

    @GET("fans/recommend")
    Observable<HttpResult<PlayerList>> getRecommendFans();

    @POST("post/list")
    Observable<HttpResult<GameForum>> getPostList(@Body RequestBody body);

    @GET("product/v2/list/{indexStyle}")
    Observable<HttpResult<List<Plate>>>getPlateList(@Path("indexStyle") int indexStyle, @Query("subChannel") String subChannel, @Query("appFl") String appFl);

    /**
     * Mixes four path segments with five query parameters. The boolean clicked is written as true
     * or false and the longs as decimal text, so getDiscoverList("ch", 2, 10, 42L, ...) starts
     * with product/v2/discoverList/ch/2/10/42.
     */
    @GET("product/v2/discoverList/{subChannel}/{pageNumber}/{pageSize}/{seed}")
    Observable<HttpResult<List<PlateVideo>>>getDiscoverList(@Path("subChannel") String subChannel, @Path("pageNumber") int pageNumber, @Path("pageSize") int pageSize, @Path("seed") long seed, @Query("freshTime") long freshTime, @Query("index") int index, @Query("appFl") String appFl, @Query("appName") String appName, @Query("clicked") boolean clicked);

    /**
     * getFansList, getFollowList and getRecommendFans all yield PlayerList. The first two take a
     * caller-built body, while getRecommendFans is a bare GET.
     */
    @POST("fans/fans/list")
    Observable<HttpResult<PlayerList>> getFansList(@Body RequestBody body);

    @POST("fans/follow/list")
    Observable<HttpResult<PlayerList>> getFollowList(@Body RequestBody body);

    @GET("fans/info")
    Observable<HttpResult<FansAndFollowCount>> getFansInfo();

    @POST("fans/click")
    Observable<HttpResult<ResultOnly>> clickFan(@Body RequestBody body);

    @POST("post/detail")
    Observable<HttpResult<PostDetail>> getPostDetail(@Body RequestBody body);

    @POST("post/append")
    Observable<HttpResult<PostMore>> appendPost(@Body RequestBody body);

    @POST("post/interact")
    Observable<HttpResult<Interact>> interactPost(@Body RequestBody body);

    /**
     * The payload is a boxed Integer, so unboxing it directly throws a NullPointerException if the
     * result holds null.
     */
    @GET("product/v2/getGameState/{gameId}")
    Observable<HttpResult<Integer>>getGameState(@Path("gameId") int gameId);

    /**
     * getGameVersion, getSubChannelList and getGame hit three different paths but all parse into
     * Game.GameDTO, so a change to that class affects all three.
     */
    @GET("product/v1/game/{gameId}/{versionId}")
    Observable<HttpResult<Game.GameDTO>> getGameVersion(@Path("gameId") int gameId, @Path("versionId") int versionId);

    @GET("product/v2/subChannelList/{subChannel}")
    Observable<HttpResult<Game.GameDTO>> getSubChannelList(@Path("subChannel") String subChannel);

    @GET("product/v2/getGame/{gameId}")
    Observable<HttpResult<Game.GameDTO>> getGame(@Path("gameId") int gameId);

    /**
     * Device identifiers go out as query parameters, and each one is dropped when null. Spaces and
     * reserved characters in a value such as ua are percent-encoded by Retrofit.
     */
    @GET("product/v2/adId/{packageName}")
    Observable<HttpResult<AdId>>getAdId(@Path("packageName") String packageName, @Query("oaId") String oaId, @Query("imei") String imei, @Query("androidId") String androidId, @Query("ip") String ip, @Query("ua") String ua);

    @POST("product/v2/operationPosition")
    Observable<HttpResult<List<ActPopularize>>>getOperationPositions(@Body RequestBody body);

    @POST("post/up")
    Observable<HttpResult<ResultOnly>> likePost(@Body RequestBody body);

    @POST("chatroom/ranking")
    Observable<HttpResult<LuckyRank>> getLuckyRank();

    @POST("chatroom/list")
    Observable<HttpResult<ChetRoomsInfo>> getChatRoomList(@Body RequestBody body);

    /**
     * getChatMessages and receiveChatMessage both parse into ChatDetail, so the two endpoints must
     * stay compatible with that one class.
     */
    @POST("chatroom/messages")
    Observable<HttpResult<ChatDetail>> getChatMessages(@Body RequestBody body);

    @POST("chatroom/receivemessage")
    Observable<HttpResult<ChatDetail>> receiveChatMessage(@Body RequestBody body);

    @GET("chatroom/ids")
    Observable<HttpResult<ChetRoomsIdList>> getChatRoomIds();

    @POST("close/list")
    Observable<HttpResult<CloseList>> getCloseList();

    @POST("close/preOffer")
    Observable<HttpResult<ClosePreOffer>> getClosePreOffer(@Body RequestBody body);

    @POST("cash/out/account")
    Observable<HttpResult<Account>>getCashOutAccount();

    @POST("did/user/detail")
    Observable<HttpResult<PlayerInfo>> getPlayerDetail(@Body RequestBody body);

    @POST("cash/out/serial")
    Observable<HttpResult<AccountSerial>>getCashOutSerial(@Body RequestBody body);

    @POST("identify/v1/check")
    Observable<HttpResult<CheckIdCardResult>>checkIdCard(@Body RequestBody body);

    @POST("did/user/update")
    Observable<HttpResult<UserInfo>> updateUser(@Body RequestBody body);

    @POST("product/v2/search")
    Observable<HttpResult<SearchResult>> searchProducts(@Body RequestBody body);

    @POST("did/user/feedback")
    Observable<HttpResult<InforBean>> submitFeedback(@Body RequestBody body);

    @POST("exchange/sendGood")
    Observable<HttpResult<ExGoodOrder>>sendExchangeGood(@Body RequestBody body);

    @POST("exchange/order/record")
    Observable<HttpResult<ExGoodOrderList>>getExchangeOrderRecord();

    @POST("exchange/good/list")
    Observable<HttpResult<ShoppingInfo>>getExchangeGoodList();

    @POST("prize/queryAd")
    Observable<HttpResult<SkipAdCards>>queryAdCards();

    @POST("prize/useAd")
    Observable<HttpResult<SkipAdCards>>useAdCard(@Body RequestBody body);

    @POST("prize/packageList")
    Observable<HttpResult<PackageList>> getPackageList(@Body RequestBody body);

    @POST("prize/receive")
    Observable<HttpResult<CommonDTO>> receivePrize(@Body RequestBody body);

    @POST("prize/packageIndex")
    Observable<HttpResult<PackageIndex>>getPackageIndex();

    /**
     * Returns every category in one response with no paging arguments, unlike getClassifyGames,
     * whose category and page values are path segments.
     */
    @GET("product/v2/allCategory")
    Observable<HttpResult<List<GameClassify>>>getAllCategories();

    /**
     * checkVersionUpdate sends the same two values as path segments, but this method sends them as
     * query parameters. A null subChannel is therefore simply omitted here instead of failing.
     */
    @GET("product/v2/normalConfig")
    Observable<HttpResult<NormalConfig>>getNormalConfig(@Query("versionCode") int versionCode, @Query("subChannel") String subChannel);

    @POST("close/update")
    Observable<HttpResult<ResultOnly>> updateClose(@Body RequestBody body);

    @POST("activity/piece")
    Observable<HttpResult<DebrisTaskInfo>>getPieceTask();

    @POST("post/save")
    Observable<HttpResult<PostBean>> savePost(@Body RequestBody body);

    /**
     * Returns a raw Call instead of an Observable, so nothing is sent until the caller executes or
     * enqueues it, and each Call can run only once. A null system value drops that query
     * parameter.
     */
    @Multipart
    @POST("file/v1/upload")
    Call<HttpResult<String>> uploadFile(@Part("file") MultipartBody resultImg, @Query("system") String duplicate);

    /**
     * The leading slash makes Retrofit resolve this against the host root, so any path in the base
     * URL is dropped. The fixed Content-Type header replaces the body's own media type. The reply
     * stays an unparsed ResponseBody that the caller must close.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/")
    Call<ResponseBody> postRequest(@Body RequestBody body);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
