/*
 * Models a news article's detail as read by Gson, and drives how its images appear in a WebView
 * that shows the article HTML. Page images are found by element ids IMG_ID_n and DIV_ID_n, where n
 * is the entry's position in imageSegments. startDownloadImages, downloadImage, setHtmlImage and
 * modifyHtmlImageElementStyle all rely on that numbering matching the HTML. Downloads run on an io
 * thread, and the new src is set on the main thread by injected JavaScript. The remaining methods
 * pick a thumbnail URL by news type and serialize the keywords.
 */
package com.melvetro.news.data.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.melvetro.news.utils.CollectionUtils;
import com.melvetro.news.utils.DensityUtils;
import com.melvetro.news.utils.DeviceInfo;
import com.melvetro.news.utils.ImageUtils;
import com.melvetro.news.utils.LogUtils;
import com.melvetro.news.utils.WebViewUtils;
import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class NewsDetail extends News implements Serializable {

    public static class NewsSegment implements Serializable {
        public static final String SEGMENT_TYPE_TEXT = "text";
        public static final String SEGMENT_TYPE_IMAGE = "image";

        public String type;
        public String text;
        public Image image;
        public Image gif;

    }

    private static final String TAG = NewsDetail.class.getSimpleName();

    @SerializedName("share_url")
    public String shareURL;

    @SerializedName("html")
    public String htmlContent;

    /**
     * Has no SerializedName, so Gson reads it from a key named imageSegments. Its order defines
     * the n in IMG_ID_n used by the image methods.
     */
    public List<NewsSegment> imageSegments;

    @SerializedName("like")
    public int like_count;
    @SerializedName("step")
    public int step_count;

    @SerializedName("content")
    public List<NewsSegment> segments;

    @SerializedName("keywords")
    public List<String> keyWords;

    /**
     * These flags are stored as ints. The accessors below treat any nonzero value as true and
     * write back 1 or 0.
     */
    public int favorited;
    private int liked;
    private int stepped;

    public boolean isFavorited() {
        return !(favorited == 0);
    }

    public void setFavorited(boolean favorite) {
        this.favorited = (favorite ? 1 : 0);
    }

    public boolean isLiked() {
        return !(liked == 0);
    }

    public void setLiked(boolean liked) {
        this.liked = (liked ? 1 : 0);
    }

    public void setStepped(boolean stepped) {
        this.stepped = (stepped ? 1 : 0);
    }
    public boolean isStepped() {
        return !(stepped == 0);
    }

    /**
     * Starts one asynchronous download per image segment and passes the loop index, so each result
     * lands in the matching IMG_ID_i element. Every entry needs a non-null image; a null or empty
     * list does nothing.
     */
    public void startDownloadImages(final WebView webView) {
        if (CollectionUtils.isNotEmpty(imageSegments)) {
            for (int i = 0; i < imageSegments.size(); i++) {
                Image image = imageSegments.get(i).image;
                downloadImage(webView, ImageUtils.getSizedImageUrl(image.url, image.width), i);
            }
        }
    }

    /**
     * Fetches url through Glide on an io thread, then on the main thread points the page element
     * at the local file URI. It falls back to the remote url when the file is missing or the
     * download throws. An empty url is skipped.
     */
    public void downloadImage(final WebView webView, final String url, final int index) {
        if (!TextUtils.isEmpty(url)) {
            Observable.create(new ObservableOnSubscribe<File>() {
                @Override
                public void subscribe(ObservableEmitter<File> e) throws Exception {
                    File file = com.bumptech.glide.Glide.with(webView.getContext()).load(url)
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    if (file != null) {
                        e.onNext(file);
                    }
                    e.onComplete();
                }
            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(file -> {
                        if (file == null || !file.exists()) {
                            setHtmlImage(webView, index, url);
                        } else {
                            setHtmlImage(webView, index, Uri.fromFile(file).toString());
                        }
                    }, throwable -> setHtmlImage(webView, index, url));
        }
    }

    private void setHtmlImage(WebView webView, int index, String uri) {
        String imgId = "IMG_ID_" + index;
        StringBuilder builder = new StringBuilder("document.getElementById('");
        builder.append(imgId);
        builder.append("').src=\"");
        builder.append(uri);
        builder.append("\"");
        WebViewUtils.executeJavascript(webView, builder.toString());
    }

    /**
     * Sizes and styles the element for image index to the content width, keeping the image's
     * aspect ratio, and gives it a grey background with a centered placeholder asset.
     */
    public void modifyHtmlImageElementStyle(final Context context, final WebView webView, Image image, final int index) {
        int restoreWidth;
        int restoreHeight;
        final int imageWidth;
        final int imageHeight;
        // Content width is the screen minus a 15dp margin on each side. If the screen is 1080px
        // and dpToPx gives 45, this is 990, and a 640x480 image gets height 480*990/640 = 742 by
        // integer division. An image width of 0 throws ArithmeticException.
        restoreWidth = DeviceInfo.screenWidth - DensityUtils.dpToPx(context, 15) * 2;
        restoreHeight = image.height * restoreWidth / image.width;
        // Images 320px wide or less get half that box, so 990x742 becomes 495x371, before both are
        // turned back through pxToDp.
        if (image.width <= 320) {
            restoreWidth /= 2;
            restoreHeight /= 2;
        }
        imageWidth = DensityUtils.pxToDp(context, restoreWidth);
        imageHeight = DensityUtils.pxToDp(context, restoreHeight);
        // size
        ArrayList<String> scripts = new ArrayList<String>() {{
            add("document.querySelector('#IMG_ID_" + index + "').style.width=\"" + imageWidth + "px\"");
            add("document.querySelector('#IMG_ID_" + index + "').style.height=\"" + imageHeight + "px\"");
            add("document.querySelector('#IMG_ID_" + index + "').style.textAlign=\"center\"");
            add("document.querySelector('#IMG_ID_" + index + "').style.border=\"none\"");
            add("document.querySelector('#IMG_ID_" + index + "').style.background=\"url(file:///android_asset/ph_img_news_detail.png) #e8e8e8 no-repeat center center\"");
            add("document.querySelector('#DIV_ID_" + index + "').style.textAlign=\"center\"");
        }};
        Iterator<String> iterator = scripts.iterator();
        while (iterator.hasNext()) {
            String script = iterator.next();
            WebViewUtils.executeJavascript(webView, script);
        }
    }


    /**
     * Picks a small thumbnail URL by news type, treating a null newsType as news. News takes the
     * first imageSegments entry and pic the first segments entry. Video takes the unscaled url of
     * the second segments entry, so it needs at least two. Gif takes whatever getGifUrl gives,
     * possibly empty. Any other type, or any Throwable caught below, yields null.
     */
    public String getFirstImageUrl() {
        String imageUrl = null;
        try {

            if (newsType == null || this.isNewsType()) {
                if (CollectionUtils.isNotEmpty(imageSegments)) {
                    NewsSegment newsSegment = imageSegments.get(0);
                    imageUrl = newsSegment != null && newsSegment.image != null
                            && !TextUtils.isEmpty(newsSegment.image.url)
                            ? ImageUtils.getImageUrl(ImageUtils.ImageSize.SMALL, newsSegment.image.url) : null;
                }

            } else if (isPicType()) {
                if (!CollectionUtils.isNotEmpty(segments)) {
                    return null;
                }
                NewsSegment newsSegment = segments.get(0);
                if (newsSegment != null && newsSegment.image != null
                        && !TextUtils.isEmpty(newsSegment.image.url)) {
                    imageUrl = ImageUtils.getImageUrl(ImageUtils.ImageSize.SMALL, newsSegment.image.url);
                }
            } else if (isVideoType()) {
                if (segments != null && segments.size() > 1) {
                    if (segments.get(1) != null && segments.get(1).image != null && !TextUtils.isEmpty(segments.get(1).image.url)) {
                        imageUrl = segments.get(1).image.url;
                    }
                }
            } else if (isGifType()) {
                imageUrl = getGifUrl();
            } else {
                LogUtils.logError("should set image pic");
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return imageUrl;
    }

    /**
     * Returns the first segment's gif url. It gives an empty string, not null, when segments is
     * empty or the first segment, its gif or the url is missing.
     */
    public String getGifUrl() {
        return !CollectionUtils.isNotEmpty(segments) || segments.get(0) == null || segments.get(0).gif == null
                || TextUtils.isEmpty(segments.get(0).gif.url) ? "" : segments.get(0).gif.url;
    }

    /**
     * Renders the keyword list as a JSON array string, for example ["a","b"]. If building it
     * throws, the error is printed and null is returned.
     */
    public String getKeyWords() {
        String str = null;
        try {
            str = new JSONArray(keyWords).toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return str;
    }
}
