/*
 * Streams an HTTP response body into a file through RandomAccessFile, starting at a resume offset,
 * and posts progress to OkHttpUtils' delivery executor. parseNetworkResponse writes the file and
 * returns it; onResponse hands that result to onFileDownloaded. Subclasses override onProgress,
 * onFileDownloaded and onError, and setDownloadedBytes and setTotalLength must be called before
 * the request runs so that seeking and percentages are correct.
 */
package com.library.sdk.downloadutil.helper;

import com.library.common.http.OkHttpUtils;
import com.library.common.http.callback.Callback;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileDownloadCallback extends Callback {
    private final String tag = "DownLoadCallBack";
    private String fileName;
    private String dirPath;
    private long downloadedBytes = 0L;
    private long totalLength = 0l;
    private RandomAccessFile file;
    /**
     * In "rwd" mode each content write is pushed synchronously to the storage device.
     */
    private static String FILE_MODE = "rwd";

    public FileDownloadCallback(String dir, String fileName) {
        this.dirPath = dir;
        this.fileName = fileName;
    }

    /**
     * 关闭IO流
     *
     * @param stream
     */
    private void closeQuietly(Closeable stream) {
        // Close failures are printed and swallowed so the remaining streams in the finally block
        // still get closed.
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public RandomAccessFile parseNetworkResponse(Response response, int id) throws IOException {
        return writeResponseToFile(response, id);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
    }

    @Override
    public void onResponse(Object response, int id) {
        onFileDownloaded((RandomAccessFile) response, id);
    }

    public void onProgress(float progress, long total) {
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void onFileDownloaded(final RandomAccessFile file, int id) {
    }

    // 约每下载1%回调一次进度
    private double stepBytes;

    public RandomAccessFile writeResponseToFile(Response response, int id) throws IOException {
        if (response.isSuccessful()) {
            ResponseBody body = null;
            InputStream inputStream = null;
            BufferedInputStream bufInputStream = null;
            RandomAccessFile returnFile = null;
            try {
                file = new RandomAccessFile(dirPath + "/" + fileName, FILE_MODE);
                if (response.code() != 206) {
                    // 服务器没有按Range续传，返回的是整个文件：从头写
                    downloadedBytes = 0;
                }
                // New bytes are written starting at the resume offset, right after the partial
                // data already in the file.
                file.seek(downloadedBytes);
                body = response.body();
                if (body != null) {
                    // Example: totalLength 10000000 gives a step of 100000; a total under 100
                    // gives 0, so every read posts progress.
                    stepBytes = (totalLength/100);
                    inputStream = body.byteStream();
                    bufInputStream = new BufferedInputStream(inputStream);
                    byte[] buffer = new byte[2048];
                    int read;
                    int size = 0;
                    // The loop ends when read returns -1 at the end of the stream.
                    while ((read = bufInputStream.read(buffer)) > 0) {
                        file.write(buffer, 0, read);
                        downloadedBytes += read;
                        size += read;
                        // size counts the bytes since the last post; with 2048-byte reads and a
                        // 100000 step, a post goes out every 49 reads (100352 bytes).
                        if (size >= stepBytes) {
                            size = 0;
                            // The value is computed on the download thread and captured as final,
                            // so the posted Runnable sees this snapshot.
                            final float progress = (downloadedBytes * 100.f) / totalLength;

                            OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
                                @Override
                                public void run() {
                                    onProgress(progress, totalLength);
                                }
                            });

                        }
                    }
                    // A final post ensures the listener gets the last value even when the last
                    // chunk did not cross a step, e.g. 100.0 once every byte has arrived.
                    final float progress = (downloadedBytes * 100.f) / totalLength;
                    OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
                        @Override
                        public void run() {
                            onProgress(progress, totalLength);
                        }
                    });
                }
                returnFile = file;
            } finally {
                if (body != null) {
                    this.closeQuietly(body);
                }
                if (bufInputStream != null) {
                    this.closeQuietly(bufInputStream);
                }
                if (inputStream != null) {
                    this.closeQuietly(inputStream);
                }
                if (file != null) {
                    this.closeQuietly(file);
                }
            }

            return returnFile;
        } else {
            // A non-success response writes nothing and raises an exception that carries the HTTP
            // code.
            throw new IllegalArgumentException("request error code:" + response.code());
        }
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }
}
