/*
 * Formats timestamps for display and renders a news detail into an HTML page for a WebView.
 * renderDetailHtml loads a raw template and fills its title, source, time and content
 * placeholders. buildContentHtml turns text segments into escaped paragraphs and image segments
 * into sized placeholder boxes, and stores the image segments back on the detail so that a link's
 * index matches a list position.
 */
package com.melvetro.news.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melvetro.news.R;
import com.melvetro.news.data.model.NewsDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsFormatter {

	// 相对时间显示
	public static String formatRelativeTime(long time) {
		// Future times, and anything a day or older, fall back to formatDate. Example: 150,000 ms
		// gives "2 minute(s) ago", 7,200,000 ms gives "2 hour(s) ago"; anything under a minute
		// shows "1 minute".
		long timeDiff = System.currentTimeMillis() - time;
		if (timeDiff < 0) {
			return formatDate(time);
		} else if (timeDiff < 60 * 1000) {
			return "1 minute";
		} else if (timeDiff < 60 * 60 * 1000) {
			return (timeDiff / (60 * 1000)) + " minute(s) ago";
		} else if (timeDiff < 24 * 60 * 60 * 1000) {
			return (timeDiff / (60 * 60 * 1000)) + " hour(s) ago";
		} else {
			return formatDate(time);
		}
	}

	public static String formatDate(Long time) {
		SimpleDateFormat format;
		long nowTime = System.currentTimeMillis();

		Date date = new Date(time);
		Date nowDate = new Date(nowTime);

		// Both years come from getYear, so the 1900 offset cancels out; an earlier year adds the
		// year to the pattern, the current year leaves it out. Default locale and time zone apply.
		int year1 = date.getYear();
		int year2 = nowDate.getYear();

		if (year1 < year2) {
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		} else {
			format = new SimpleDateFormat("MM-dd HH:mm");
		}

		// DateFormat accepts the Long as a Number of epoch milliseconds.
		return format.format(time);
	}

	private static String getSourceName(NewsDetail newsDetail) {
		if (newsDetail == null) {
			return "unknown";
		} else if (!TextUtils.isEmpty(newsDetail.source)) {
			return newsDetail.source;
		} else if (!TextUtils.isEmpty(newsDetail.api)) {
			return newsDetail.api;
		} else {
			return "unknown";
		}
	}

	public static String renderDetailHtml(Context context, NewsDetail detail) {
		// detail must be non-null, since its title and time are read directly.
		String newsDetailTemplate = CacheUtils.readRawResource(context, R.raw.news_detail);
		String newsDetailContent = buildContentHtml(context, detail);
		// Title and source are escaped here; content is already HTML whose text was escaped in
		// buildContentHtml.
		return newsDetailTemplate.replace("[DU_NEWS_TITLE]", escapeHtml(detail.title))
				.replace("[DU_NEWS_SOURCE]", escapeHtml(getSourceName(detail)))
				.replace("[DU_NEWS_CONTENT]", newsDetailContent)
				.replace("[DU_NEWS_TIME]", formatDate(detail.time));
	}

	private static String escapeHtml(String text) {
		return text == null ? "" : TextUtils.htmlEncode(text);
	}

	/**
	 * Public, and the prefix of each image link's href, followed by /index=N.
	 */
	public final static String DETAIL_IMAGE_PLACE_HOLDER = "bbnews_image";

	private final static String IMAGE_DIV_ID = "DIV_ID_";

	private final static String IMAGE_ID = "IMG_ID_";

	/**
	 * Transparent image drawn in each box; the gray placeholder shows through as its background.
	 */
	private final static String IMAGE_URI = "file:///android_asset/transparent.png";

	/**
	 * These two are the literal tokens replaced in REPLACE_IMAGE_DIV_TAG.
	 */
	private final static String IMAGE_WIDTH = "[IMAGE_WIDTH]";

	private final static String IMAGE_HEIGHT = "[IMAGE_HEIGHT]";

	private final static String PLACE_HOLDER_IMAGE = "file:///android_asset/ph_img_news_detail.png";

	private final static String REPLACE_IMAGE_DIV_TAG = "<div id=\"[IMAGE_DIV_ID]\" class=\"article-detail-img-wrap\" style=\"text-align: center;\"><a href=\"[IMAGE_SCHEMA]/index=[IMAGE_INDEX]\"><img id=\"[IMAGE_ID]\" src=\"[IMAGE_URI]\" style=\"text-align: center; width:[IMAGE_WIDTH]px; height:[IMAGE_HEIGHT]px; border:none; display:inline-block; background:url('[PLACEHOLDER_IMAGE]') #e8e8e8 no-repeat center center; background-size:46px 24px;\"/></a></div>";

	private static String buildContentHtml(Context context, NewsDetail newsDetail) {
		// Returns "" when the detail is null or CollectionUtils reports no segments; imageSegments
		// is left untouched then.
		if (newsDetail != null && !CollectionUtils.isEmpty(newsDetail.segments)) {
			StringBuilder sb = new StringBuilder();
			List<NewsDetail.NewsSegment> imageSegments = new ArrayList<NewsDetail.NewsSegment>();
			for (NewsDetail.NewsSegment newsSegment : newsDetail.segments) {
				// Types are compared ignoring case; other types produce no HTML.
				if (newsSegment.type.equalsIgnoreCase(NewsDetail.NewsSegment.SEGMENT_TYPE_TEXT)) {
					sb.append("<p>").append(escapeHtml(newsSegment.text)).append("</p>");
				} else if (newsSegment.type.equalsIgnoreCase(NewsDetail.NewsSegment.SEGMENT_TYPE_IMAGE)) {

					imageSegments.add(newsSegment);
					// Size after adding, so the 0-based index used in ids and links is imageIndex
					// - 1, matching the segment's position in imageSegments.
					int imageIndex = imageSegments.size();
					// Width spans the screen minus 15 dp on each side, and height keeps the source
					// aspect ratio. Example: screen 1080 px, density 3, image 640 by 480: width
					// 1080 - 90 = 990, height 480 * 990 / 640 = 742.
					int paddingPixels = 2 * DensityUtils.dpToPx(context, 15.0F);

					int drawableWidth = DeviceInfo.screenWidth - paddingPixels;

					// 没有宽度时无法按比例缩放，用图片自带的高度
					int drawableHeight = newsSegment.image.width > 0 ? (newsSegment.image.height * drawableWidth)
							/ newsSegment.image.width : newsSegment.image.height;

					// Images 320 px wide or less, including width 0, are drawn at half size.
					if (newsSegment.image.width <= 320) {
						drawableWidth = drawableWidth / 2;
						drawableHeight = drawableHeight / 2;
					}

					// Converted to dp for the CSS width and height; at density 3 the example above
					// gives about 330 by 247.
					drawableWidth = DensityUtils.pxToDp(context, drawableWidth);
					drawableHeight = DensityUtils.pxToDp(context, drawableHeight);
					String html = REPLACE_IMAGE_DIV_TAG
							.replace("[IMAGE_DIV_ID]", IMAGE_DIV_ID + (imageIndex - 1))
							.replace("[IMAGE_SCHEMA]", DETAIL_IMAGE_PLACE_HOLDER)
							.replace("[IMAGE_INDEX]", String.valueOf(imageIndex - 1))
							.replace("[IMAGE_ID]", IMAGE_ID + (imageIndex - 1))
							.replace("[IMAGE_URI]", IMAGE_URI)
							.replace(IMAGE_WIDTH, String.valueOf(drawableWidth))
							.replace(IMAGE_HEIGHT, String.valueOf(drawableHeight))
							.replace("[PLACEHOLDER_IMAGE]", PLACE_HOLDER_IMAGE);

					sb.append(html);
				}
			}
			// Replaces the detail's list with the image segments in page order.
			newsDetail.imageSegments = imageSegments;
			return sb.toString();
		}
		return "";
	}

}
