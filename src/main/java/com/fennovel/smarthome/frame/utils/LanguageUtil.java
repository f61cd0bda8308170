/*
 * Loads a key-to-text language map once into a static field and serves lookups from it. loading
 * first asks the server, through requestWeb, for a language file URL and hash, which are kept in
 * instance fields. It then picks a source in this order: an already cached file with the URL's
 * name, a fresh download checked against the hash, any cached file whose name starts with
 * "smarthome_zh", and finally the bundled assets. Each step reports through the caller's
 * ILoadingLanguageListener, and getString reads the map that the chosen step filled.
 */
package com.fennovel.smarthome.frame.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.smarthome.frame.common.FileUtil;
import com.fennovel.smarthome.frame.common.NetUtil;
import com.fennovel.smarthome.frame.common.XmlUtils;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.qiniu.android.utils.Etag;
import com.lanreto.frame.T;
import com.lanreto.frame.common.utils.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语言工具类
 */
public class LanguageUtil
{
    /**
     * Created lazily by getInstance; getLanguageUtil returns the field as it is, so it yields null
     * until getInstance has run once.
     */
    private static LanguageUtil mInstance;
    /**
     * Static and shared by every caller; null means nothing has loaded yet. Once it is set,
     * loading returns at once and getString starts resolving keys.
     */
    private static Map<String, String> mLanguageData;
    /**
     * Returned by getString for a key the loaded map lacks, so callers can tell it apart from the
     * empty string returned before any load.
     */
    public static final String DEFAULTMESSAGE = "****";
    /**
     * Set only by a requestWeb response with code 0 and read in loading's callback afterwards, so
     * it reflects the latest server answer.
     */
    private String mFileUrl;
    private String mHash;

    public static LanguageUtil getInstance()
    {
        if (mInstance == null) mInstance = new LanguageUtil();
        return mInstance;
    }

    public static LanguageUtil getLanguageUtil()
    {
        return mInstance;
    }

    /**
     * When the map is already present the listener hears onSuccess straight away and no file or
     * network work is done.
     */
    public void loading(Context pContext, final ILoadingLanguageListener pListener)
    {
        if (mLanguageData != null)
        {
            pListener.onSuccess();
        }
        else
        {
            File file;
            // If no external cache directory is available, the same
            // "/Android/data/<package>/cache/" layout is built under the external storage root, so
            // both paths end in the same kind of folder.
            if (T.app().getExternalCacheDir() == null)
            {
                String cacheDir = "/Android/data/" + T.app().getPackageName() + "/cache/";
                file = new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
            }
            else
            {
                file = T.app().getExternalCacheDir();
            }
            // All downloaded and cached language files live in this "language" subfolder, which is
            // prepared before any listing of it.
            final String vDirStr = file.getAbsolutePath() + "/language";
            FileUtil.initDir(vDirStr);
            final File vDir = new File(vDirStr);

            // Only the locale's country is sent as the region, while the language parameter is
            // fixed; for a locale of en_US the request carries "smarthome_zh" and "US".
            Locale vLocale = T.app().getResources().getConfiguration().locale;
            final String vCountry = vLocale.getCountry();

            // This inner listener turns the server result into a source choice: onSuccess follows
            // the server's URL, and onFail falls back to local copies.
            requestWeb(pContext, "smarthome_zh", vCountry, new ILoadingLanguageListener()
            {
                @Override
                public void onSuccess()
                {
                    if (mFileUrl != null)
                    {
                        //本地存在文件的名称
                        String vFileName = mFileUrl.substring(mFileUrl.lastIndexOf("/") + 1);
                        //已经存在该文件, 直接使用
                        File[] vFiles = vDir.listFiles();
                        // The local name is the URL's last path segment, so
                        // ".../smarthome_zh_v3.xml" is looked for as "smarthome_zh_v3.xml". A
                        // cached match is parsed and used with no download and no hash check.
                        if (vFiles != null && vFiles.length > 0)
                        {
                            for (File vFile : vFiles)
                            {
                                if (vFile.getName().equals(vFileName))
                                {
                                    mLanguageData = XmlUtils.xmlToMap(vFile);
                                    pListener.onSuccess();
                                    return;
                                }
                            }
                        }
                        //文件不存在
                        final File vFile = new File(vDirStr, vFileName);
                        T.http().requestBuilder();
                        // FileCallBack writes the download into vDirStr under vFileName, which is
                        // the same path vFile points to, so vFile can be hashed and parsed
                        // afterwards.
                        OkHttpUtils.get().url(mFileUrl).build()
                                .execute(new FileCallBack(vDirStr, vFileName)
                                {
                                    @Override
                                    public void onError(Call call, Exception e, int id)
                                    {
                                        LogUtil.e("下载失败");
                                        // Removing a partial file keeps a later run from taking it
                                        // as a valid cached copy in the name check above; the
                                        // local fallback in onFail runs next.
                                        if (vFile.exists())
                                        {
                                            vFile.delete();
                                        }
                                        onFail();
                                    }

                                    @Override
                                    public void onResponse(File response, int id)
                                    {
                                        LogUtil.e("下载成功");
                                        try
                                        {
                                            // The file is accepted only when its Etag equals the
                                            // hash from the server. A mismatch, or any exception
                                            // while hashing or parsing, goes through onError,
                                            // which deletes the file and falls back.
                                            if (mHash.equals(Etag.file(vFile)))
                                            {//文件完整
                                                mLanguageData = XmlUtils.xmlToMap(vFile);
                                                pListener.onSuccess();
                                                //删除上一个文件
                                                File[] files = vDir.listFiles();
                                                // The prefix is the name up to its last underscore,
                                                // so "smarthome_zh_v3.xml" gives "smarthome_zh".
                                                // Older files containing it are removed, leaving
                                                // only the new one cached.
                                                String preFix = vFileName.substring(0, vFileName.lastIndexOf("_"));
                                                if (files != null && files.length > 0)
                                                {
                                                    for (File file : files)
                                                    {
                                                        if (file.getName().contains(preFix) && !file.getName().equalsIgnoreCase(vFileName))
                                                        {
                                                            file.delete();
                                                        }
                                                    }
                                                }
                                            }
                                            else
                                            {//文件不完整
                                                onError(null, null, 0);
                                            }
                                        } catch (Exception e)
                                        {
                                            e.printStackTrace();
                                            onError(null, null, 0);
                                        }
                                    }
                                });
                    }
                    else
                    {//没有语言包地址
                        onFail();
                    }
                }

                @Override
                public void onFail()
                {
                    // The first cached file starting with "smarthome_zh" is used. File.listFiles
                    // gives no order, so when several files match, the one chosen depends on the
                    // listing.
                    File[] vFiles = vDir.listFiles();
                    if (vFiles != null && vFiles.length > 0)
                    {
                        for (File vFile : vFiles)
                        {
                            if (vFile.getName().startsWith("smarthome_zh"))
                            {
                                mLanguageData = XmlUtils.xmlToMap(vFile);
                                pListener.onSuccess();
                                return;
                            }
                        }
                    }
                    //使用本地资源
                    try
                    {
                        // With no usable cached file, the bundled assets under "language" are
                        // scanned by the same prefix.
                        String vLanDir = "language";
                        AssetManager vAM = T.app().getResources().getAssets();
                        String[] vFileNames = vAM.list(vLanDir);
                        for (String vFileName : vFileNames)
                        {
                            if (vFileName.startsWith("smarthome_zh"))
                            {
                                mLanguageData = XmlUtils.xmlToMap(vAM.open(vLanDir + "/" + vFileName));
                                pListener.onSuccess();
                                return;
                            }
                        }
                        for (String vFileName : vFileNames)
                        {
                            if (vFileName.startsWith("smarthome_zh_All"))
                            {
                                mLanguageData = XmlUtils.xmlToMap(vAM.open(vLanDir + "/" + vFileName));
                                pListener.onSuccess();
                                return;
                            }
                        }
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    // Reached only when no cached or asset file matched or the asset listing
                    // failed; the caller gets onFail and the map stays null.
                    pListener.onFail();
                }
            });
        }
    }

    /**
     * With no network the listener fails at once without a request. Otherwise it posts the
     * language and region and reports the result.
     */
    private void requestWeb(Context pContext, String pLanguage, String pCountry, final ILoadingLanguageListener pListener)
    {
        String vHost = "https://down.langcloud.example/appLanguage";
        if (!NetUtil.isNetworkAvailable(pContext))
        {
            pListener.onFail();
        }
        else
        {
            T.http().requestBuilder();
            OkHttpUtils.post().url(vHost).addParams("language", pLanguage).addParams("region", pCountry).build().execute(new StringCallback()
            {
                @Override
                public void onError(Call call, Exception e, int id)
                {
                    e.printStackTrace();
                    pListener.onFail();
                }

                @Override
                public void onResponse(String s, int id)
                {
                    try
                    {
                        String json = s;
                        LogUtil.e(json);
                        Gson gson = new Gson();
                        PackageModel<String> packageModel = null;

                        try
                        {
                            // The body is read twice: Gson gives the code and the data (the file
                            // URL), and org.json reads the top-level "hash". A body without "hash"
                            // throws JSONException and ends in onFail.
                            packageModel = gson.fromJson(json, new TypeToken<PackageModel<String>>()
                            {
                            }.getType());
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            pListener.onFail();
                        }
                        if (packageModel != null)
                        {
                            // Code 0 means the server returned a package; any other code, or a
                            // body that did not parse, is a failure.
                            if (packageModel.code == 0)
                            {//网络请求成功
                                mFileUrl = packageModel.getData();
                                LogUtil.e("lang", mFileUrl);
                                JSONObject vJson = new JSONObject(json);
                                mHash = vJson.getString("hash");
                                pListener.onSuccess();
                            }
                            else
                            {
                                pListener.onFail();
                            }
                        }
                        else
                        {
                            pListener.onFail();
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                        pListener.onFail();
                    }
                }
            });
        }
    }


    /**
     * The key is trimmed before lookup, so " title " finds "title". The result is "" before any
     * load and DEFAULTMESSAGE for an unknown key.
     */
    public String getString(String pKey)
    {
        String vString = pKey.trim();
        if (mLanguageData != null)
        {
            if (mLanguageData.containsKey(vString))
            {
                return mLanguageData.get(vString);
            }
            else
            {
                return DEFAULTMESSAGE;
            }
        }
        return "";
    }

    public boolean isInit()
    {
        return mLanguageData != null;
    }

    /**
     * Returns the live static map itself, null until loading succeeds.
     */
    public static Map<String, String> getLanguageData()
    {
        return mLanguageData;
    }

    /**
     * Used by callers of loading and also inside loading, to chain requestWeb to the download step
     * and the fallback step.
     */
    public interface ILoadingLanguageListener
    {
        void onSuccess();

        void onFail();
    }
}
