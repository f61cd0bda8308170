// Stand-in for okhttputils (com.zhy:okhttputils) FileCallBack: saves the response body as destFileDir/destFileName.
package com.zhy.http.okhttp.callback;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public abstract class FileCallBack extends Callback<File> {
    private final String mDestFileDir;
    private final String mDestFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        mDestFileDir = destFileDir;
        mDestFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws IOException {
        File dir = new File(mDestFileDir);
        dir.mkdirs();
        File file = new File(dir, mDestFileName);
        BufferedSink sink = Okio.buffer(Okio.sink(file));
        try {
            sink.writeAll(response.body().source());
        } finally {
            sink.close();
        }
        return file;
    }
}
