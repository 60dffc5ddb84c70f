/*
 * Downloads a URL asynchronously with OkHttp into a folder under the app's internal files
 * directory, naming the file after the URL's last path segment. The saved file or an error is
 * reported through DownloadCallback from OkHttp's background thread.
 */
package com.transsion.gamead.proguard;

import com.transsion.core.CoreUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {

    private static FileDownloader instance;
    private final OkHttpClient client = new OkHttpClient();

    // 单例实现
    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    // 私有构造函数
    private FileDownloader() {
    }

    // 下载文件
    public void download(String url, String dir,final DownloadCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        // enqueue returns at once; onFailure handles network errors and onResponse every received
        // response.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(call.request().url().toString(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // getDir runs before the try block, so an IOException from it leaves onResponse
                // directly instead of reaching the catch below.
                File dirFile = getDir(dir);
                String filePath = dirFile.getAbsolutePath();
                File file = null;
                try {
                    is = response.body().byteStream();
                    response.body().contentLength();
                    // A non-2xx code is reported as, for example, "HTTP 404" and no file is
                    // created.
                    if (!response.isSuccessful()) {
                        callback.onError(call.request().url().toString(), "HTTP " + response.code());
                        return;
                    }
                    // A URL ending in /files/a.zip saves as a.zip; any query string stays part of
                    // the name.
                    file = new File(filePath, getFileNameFromUrl(url));
                    fos = new FileOutputStream(file);

                    // Copies 2048 bytes at a time until read returns -1.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }

                    fos.flush();
                    // 下载完成
                    callback.onComplete(call.request().url().toString(),file);
                } catch (Exception e) {
                    // Any exception while opening or copying is reported with its message, which
                    // may be null.
                    callback.onError(call.request().url().toString(), e.getMessage());
                } finally {
                    // Each stream closes in its own try, so one failing close does not skip the
                    // other.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }

                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    private File getDir( String dirName) throws IOException {
        File file = new File(CoreUtil.getContext().getFilesDir(), dirName);
        // mkdirs returns false when the folder already exists; createNewFile then returns false
        // and changes nothing.
        if(!file.mkdirs()){
            file.createNewFile();
        }
        return file;
    }
    private String getFileNameFromUrl(String url) {
        // With no '/', lastIndexOf gives -1 and the whole URL is used.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    // 定义回调接口
    public interface DownloadCallback {
        void onComplete(String url,File file);

        void onError(String url,String error);
    }
}
