/*
 * A Button that shows and drives the download and install state of one native ad. initButton
 * stores the ad bean and runs handleAction with INIT. handleAction works out downloadUrl, either
 * straight from at_download_url or through an HTTP lookup, and then performAction either reads the
 * DownManager status or starts the task. While the view is attached to a window it is registered
 * with DownManager as an IDownListener. It then rewrites its text from download and install
 * callbacks whose model matches its ad. Every label falls back to a built-in default when none was
 * set.
 */
package com.library.sdk.downloadutil.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.library.common.http.OkHttpUtils;
import com.library.common.http.callback.StringCallback;
import com.library.sdk.basead.NativeAdBean;
import com.library.sdk.downloadutil.DownManager;
import com.library.sdk.downloadutil.bean.DownloadModel;
import com.library.sdk.downloadutil.helper.DownLoadStatus;
import com.library.sdk.downloadutil.helper.IDownListener;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.DecimalFormat;

import okhttp3.Call;

import org.json.JSONObject;

public class CustomerView extends Button implements View.OnClickListener, IDownListener {

	private NativeAdBean nativeAdBean;
	/**
	 * Time in milliseconds of the last tap, whether accepted or dropped; onClick compares against
	 * it to ignore taps closer than 200 ms.
	 */
	private long lastClickTime=0;
	/**
	 * Resolved link handed to DownManager; it stays empty until handleAction succeeds, and onClick
	 * uses that to decide whether resolution must run first.
	 */
	private String downloadUrl;
	/**
	 * Optional custom texts; each getter below returns its default when the matching field is null
	 * or empty.
	 */
	private String lableAppDownload;
	private String lableAppInstall;
	private String lableAppOpen;
	private String lableDownloadPause;
	private String lableDownloadFail;
	private String lableAppInstalling;
	private ClickListener viewClickListener;

	public CustomerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/**
	 * Clicks stay disabled until the status lookup finishes; performAction or the failure branches
	 * turn them back on, but the null-bean and null-url paths in handleAction leave them off.
	 */
	public void initButton(NativeAdBean nativeAdBean){
		this.nativeAdBean=nativeAdBean;
		setClickable(false);
		handleAction(Action.INIT);
	}


	/**
	 * Shows "error" when there is no bean or no download url, and performs the action only once
	 * downloadUrl is known.
	 */
	private void handleAction(final Action action){
		if(nativeAdBean==null){
			setText("error");
			return;
		}
		String at_download_url=nativeAdBean.at_download_url;
		if(at_download_url==null){
			setText("error");
			return;
		}
		// Zone ids ending in "tad" with optional_click "mapdown" need a server round trip first,
		// so the action runs inside the async callback.
		if(nativeAdBean.zoneid.endsWith("tad")&& "mapdown".equals(nativeAdBean.optional_click)){
			String encodedUrl=null;
			try {
				encodedUrl=nativeAdBean.Urlencoder(nativeAdBean.at_download_url);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			OkHttpUtils.get().url(encodedUrl).build()
					.execute(new StringCallback() {
						public void handleResponse(String s, int id) {
							try {
								// Expects {"data":{"clickid":...,"dstlink":...}}; for example, a
								// dstlink ending "?a=1&fsname=com.x" sets at_pgname to "com.x".
								// Any parse failure, including a dstlink without a query string,
								// shows the fail label instead.
								JSONObject response = new JSONObject(s);
								JSONObject data = response.getJSONObject("data");
								nativeAdBean.clickId = data.getString("clickid");
								downloadUrl = data.getString("dstlink");
								URL url = new URL(downloadUrl);
								String[] querys = url.getQuery().split("&");
								for (String q : querys) {
									if (q.startsWith("fsname=")) {
										nativeAdBean.at_pgname = q.replace("fsname=", "");
									}
								}
								// Runs only after parsing succeeds, so DownManager always gets the
								// resolved dstlink here.
								performAction(action);
							} catch (Exception e) {
								e.printStackTrace();
								setText(getLableDownloadFail());
								setClickable(true);
							}
						}

						@Override
						public void onError(Call call, Exception e, int id) {
							// downloadUrl stays unset, so the next click retries the whole lookup
							// through handleAction.
							setText(getLableDownloadFail());
							setClickable(true);

						}

						@Override
						public void onResponse(String response, int id) {
							handleResponse(response, id);
						}
					});
		}else{//正常
			downloadUrl=at_download_url;
			performAction(action);
		}
	}

	/**
	 * INIT maps the current DownManager status to a label; DOWNLAOD hands the url and bean to
	 * onTaskClick; both end by re-enabling clicks.
	 */
	private void performAction(Action action) {

		switch (action) {
			case INIT:
				DownLoadStatus status= DownManager.getInstance().getStatus(downloadUrl,nativeAdBean.at_pgname);
				setButtonStatus(status);
				break;
			case DOWNLAOD:
				DownManager.getInstance().onTaskClick(downloadUrl,nativeAdBean);
				break;

		}
		setClickable(true);
	}

	/**
	 * Statuses without a case leave the current text unchanged.
	 */
	private void setButtonStatus(DownLoadStatus status) {
		switch (status) {
			case INIT:
				setText(getLableAppDownload());
				break;
			case DOWNLOADED:
				setText(getLableAppInstall());
				break;
			case DOWNLOADING:
				setText(getLableDownloadPause());
				break;
			case INSTALLED:
				setText(getLableAppOpen());
				break;

		}
	}

	public String getLableAppInstall() {
		return TextUtils.isEmpty(lableAppInstall)?"安装":lableAppInstall;
	}

	public String getLableAppOpen() {
		return TextUtils.isEmpty(lableAppOpen)?"打开":lableAppOpen;
	}

	public String getLableDownloadFail() {
		return TextUtils.isEmpty(lableDownloadFail)?"重试":lableDownloadFail;
	}

	public String getLableAppDownload() {
		// The default "0%" matches the progress text format used in onProgress.
		return TextUtils.isEmpty(lableAppDownload)? "0%":lableAppDownload;
	}

	public String getLableDownloadPause() {
		return TextUtils.isEmpty(lableDownloadPause)?"继续":lableDownloadPause;
	}

	public String getLableAppInstalling() {
		return TextUtils.isEmpty(lableAppInstalling)?"安装中":lableAppInstalling;
	}

	/**
	 * Matches on the original at_download_url, not the resolved downloadUrl, so callbacks whose
	 * ad_url holds only the resolved link are ignored.
	 */
	private boolean isSameAd(DownloadModel m) {

		if(m==null||nativeAdBean==null){
			return false;
		}


		return TextUtils.equals(m.ad_url,nativeAdBean.at_download_url);
	}

	/**
	 * Registering on attach and unregistering on detach keeps detached views from receiving
	 * download callbacks.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		DownManager.getInstance().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		DownManager.getInstance().unRegister(this);
	}

	@Override
	public void onStart(DownloadModel downloadModel) {
		if(isSameAd(downloadModel)){
            setText(getLableAppDownload());
		}
	}

	@Override
	public void onProgress(float progress, long size,DownloadModel downloadModel) {
		if(isSameAd(downloadModel)){
            // The value is printed as given with two decimals; for example, 42.5 becomes "42.50%".
            setText(new DecimalFormat("0.00").format(progress)+"%");
		}
	}

	@Override
	public void onPause(DownloadModel downloadModel) {
		if(isSameAd(downloadModel)){
            setText(getLableDownloadPause());
		}
	}

	/**
	 * No text change here; the install label appears only through a status lookup or
	 * onInstallFail.
	 */
	@Override
	public void onDownloaded(DownloadModel downloadModel) {

	}

	@Override
	public void onInstalling(DownloadModel downloadModel) {
		if(isSameAd(downloadModel)){
            setText(getLableAppInstalling());
		}
	}

	@Override
	public void onInstalled(DownloadModel downloadModel) {
		if(isSameAd(downloadModel)){
            setText(getLableAppOpen());
		}
	}

	@Override
	public void onDownloadFail(DownloadModel downloadModel, Exception e) {
		if(isSameAd(downloadModel)){
            setText(getLableDownloadFail());
		}
	}

	@Override
	public void onDownloadSuccess(DownloadModel downloadModel) {
		if(isSameAd(downloadModel)){

		}
	}

	@Override
	public void onInstallFail(DownloadModel downloadModel) {
		if(isSameAd(downloadModel)){
            setText(getLableAppInstall());
		}
	}

	@Override
	public void onInstallSuccess(DownloadModel downloadModel) {
		if(isSameAd(downloadModel)){
            setText(getLableAppOpen());
		}
	}

	/**
	 * A dropped tap also refreshes lastClickTime, so a steady stream of quick taps keeps being
	 * ignored until a 200 ms gap occurs. The external listener runs before any download work.
	 */
	@Override
	public void onClick(View v) {
		if (System.currentTimeMillis() - lastClickTime < 200) {
			lastClickTime = System.currentTimeMillis();
			return;
		}
		if(viewClickListener!=null){
			viewClickListener.onViewClicked();
		}
		lastClickTime = System.currentTimeMillis();
		// The url is still unresolved after a failed or pending lookup, so the lookup runs again
		// and then starts the task.
		if(TextUtils.isEmpty(downloadUrl)) {
			handleAction(Action.DOWNLAOD);
		}else{
			DownManager.getInstance().onTaskClick(downloadUrl,nativeAdBean);
		}

	}

	public CustomerView setLableAppInstall(String lableAppInstall) {
		this.lableAppInstall = lableAppInstall;
		return this;
	}

	public CustomerView setLableAppOpen(String lableAppOpen) {
		this.lableAppOpen = lableAppOpen;
		return this;
	}

	public CustomerView setLableDownloadFail(String lableDownloadFail) {
		this.lableDownloadFail = lableDownloadFail;
		return this;
	}

	public CustomerView setLableAppDownload(String lableAppDownload) {
		this.lableAppDownload = lableAppDownload;
		return this;
	}

	public CustomerView setLableDownloadPause(String lableDownloadPause) {
		this.lableDownloadPause = lableDownloadPause;
		return this;
	}

	public CustomerView setLableAppInstalling(String lableAppInstalling) {
		this.lableAppInstalling = lableAppInstalling;
		return this;
	}
	/**
	 * Fired on every tap that passes the 200 ms check.
	 */
	public interface ClickListener{
		void onViewClicked();
	}
	public void setViewClick(ClickListener clickListener){
		this.viewClickListener=clickListener;
	}
	/**
	 * INIT only reads the status; DOWNLAOD hands the task to DownManager.
	 */
	private enum Action{

		INIT,
		DOWNLAOD
	}
}
