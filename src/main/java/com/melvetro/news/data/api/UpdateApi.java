/*
 * Asks the server about an upgrade by posting the current version code, project, business, package
 * name and version string as form fields; the response body is converted straight into an
 * UpdateBean.
 */
package com.melvetro.news.data.api;

import com.melvetro.news.data.model.UpdateBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UpdateApi {
    @FormUrlEncoded
    @POST("UpgradeCenter/UpgradeThreeAction.do")
    Observable<UpdateBean> checkUpdate(@Field("versionCode") int versionCode,
                                      @Field("project") String project,
                                      @Field("business") String business,
                                      @Field("pkg") String pkg,
                                      @Field("version") String version);
}
