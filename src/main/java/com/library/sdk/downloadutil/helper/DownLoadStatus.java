/*
 * States a DownloadTask records; setStatus turns some of them into listener callbacks.
 */
package com.library.sdk.downloadutil.helper;

public enum DownLoadStatus
{
	INIT, PAUSE, DOWNLOADING, CANCEL, COMPLETE, FAILED, DOWNLOADED, INSTALLED, INSTALL_SUCCESS, INSTALL_FAILED
}
