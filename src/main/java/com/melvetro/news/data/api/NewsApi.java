/*
 * Retrofit endpoints for the news backend, each returning an RxJava Observable. Paths are
 * relative, so the base URL comes from whichever Retrofit instance builds this interface. Most
 * responses are wrapped in BaseResponse, while push registration returns a plain String.
 */
package com.melvetro.news.data.api;

import com.melvetro.news.data.model.BannerData;
import com.melvetro.news.data.model.BaseResponse;
import com.melvetro.news.data.model.Channel;
import com.melvetro.news.data.model.News;
import com.melvetro.news.data.model.NewsDetail;
import com.melvetro.news.data.model.SplashAd;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface NewsApi {
    @FormUrlEncoded
    @POST("user/addUserPushInfo.do")
    Observable<String> registerFBId(@Field("firebaseid") String fbId);

    @GET("channel/getChannel.do")
    Observable<BaseResponse<List<Channel>>> getChannels();

    /**
     * Posts the channel name and id, a page size, an action string and a time value as form
     * fields; how the server reads action and time is not defined here.
     */
    @FormUrlEncoded
    @POST("newsList/getNewsListByChannel.do")
    Observable<BaseResponse<List<News>>> getNewsList(@Field("category_name") String channelName,
                                             @Field("category_id") int channelId,
                                             @Field("pageCount") int pageCount,
                                             @Field("action") String action,
                                             @Field("time") long time);

    @FormUrlEncoded
    @POST("newsList/getDetailByItemId.do")
    Observable<BaseResponse<NewsDetail>> getNewsDetail(@Field("itemid") String itemId, @Field("api") String api);

    /**
     * The splash ad request sends the device identifiers and the package version as URL query
     * parameters rather than as form fields.
     */
    @GET("navigationAD/getNavigationAD.do")
    Observable<BaseResponse<SplashAd>> getSplashAd(@Query("imei") String imei,
                                          @Query("device_id") String deviceId,
                                          @Query("version") String pkgVersion);

    @FormUrlEncoded
    @POST("banner/getBanner.do")
    Observable<BaseResponse<List<BannerData>>> getBannerData(@Field("category_name") String channelName,
                                                    @Field("category_id") int channelId);
}
