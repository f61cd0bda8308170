/*
 * Base fragment for media screens that ties each fragment to the app event bus while it is
 * attached, manages one wait dialog at a time, and sends a signed form request to delete a
 * recorded file. Subclasses implement delete(), usually as a confirmation step that ends in
 * deleteUserFile. A successful delete is announced on the bus so other screens can react. The
 * dialog helpers all route through the two-argument showProgressDialog, which replaces any dialog
 * still open.
 */
package com.fennovel.smarthome.media.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.httpcrypt.utils.HttpCrypto;
import com.fennovel.smarthome.frame.common.DateToStringUtils;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.common.ToastUtil;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.views.WaitProgressDialog;
import com.lanreto.frame.T;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

public abstract class MediaBaseFragment extends Fragment {

    public boolean mIsshow=true;

    protected WaitProgressDialog mProgressDialog = null;
    protected boolean mNetWorkDownloadEnabled = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here and unregistering in onDetach keeps bus delivery limited to the
        // attached lifetime.
        T.evenbus().register(this);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    @Subscribe
    public void rec(String s) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        T.evenbus().unRegisterTagForObj(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the request parameters, signs them, and posts them as a form; the dialog opened here
     * is closed in both callbacks.
     */
    protected void deleteUserFile(String imeiCode, String fid, int pIndex) {
        showProgressDialog("指令发送中~");
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", SharedPre.getInstance(T.app()).getToken());
        map.put("method", "jimi.smarthome.record.file.delete");
        map.put("imei", imeiCode);
        map.put("mediaIds", fid);
        map.put("timestamp", DateToStringUtils.timeStamp2Date(System.currentTimeMillis(), null));
        map.put("app_key", "YOUR_APP_KEY");
        // The signature covers every entry already in the map, so any new parameter must be put
        // before this line to be signed.
        map.put("sign", HttpCrypto.getInstance(T.app()).signRequest(map, "YOUR_APP_SECRET", "md5"));
        T.http().requestBuilder();
        PostFormBuilder builder = OkHttpUtils.post().url(T.http().getApiHost())
                .addHeader("Authorization", SharedPre.getInstance(T.app()).getToken())
                .addHeader("Content-Type", "application/x-www-form-urlencode");
        // The callbacks report the outcome with toasts and close the dialog on both error and
        // response.
        builder.params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                closeProgressDialog();
                ToastUtil.showToast(getActivity(), "删除失败");
            }

            @Override
            public void onResponse(String response, int id) {
                closeProgressDialog();
                Gson gson = new Gson();
                PackageModel<String> result = gson.fromJson(response,
                        new TypeToken<PackageModel<String>>() {
                        }.getType());
                // Only code 0 counts as success; any other code shows the same failure toast as a
                // network error.
                if (result.code == 0) {
                    ToastUtil.showToast(getActivity(), "删除成功!");
                    // Posts the deleted media id under the "entity" tag and this fragment under
                    // the "fragment" tag so bus listeners can drop the item and its page.
                    T.evenbus().post("entity", fid);
                    T.evenbus().post("fragment", MediaBaseFragment.this);
                } else {
                    ToastUtil.showToast(getActivity(), "删除失败");
                }
            }
        });
    }

    /**
     * Each subclass decides how a delete is started, for example by confirming and then calling
     * deleteUserFile.
     */
    public abstract void delete();

    public void showProgressDialog(String pMsg, boolean isCancelable) {
        // Dismisses any dialog still showing before a new one is created, because the field keeps
        // only the latest dialog.
        closeProgressDialog();
        mProgressDialog = new WaitProgressDialog();
        mProgressDialog.show(getActivity(), pMsg, isCancelable);
    }

    /**
     * Defaults to a cancelable dialog.
     */
    public void showProgressDialog(String pMsg) {
        showProgressDialog(pMsg, true);
    }

    public void showProgressDialog(int pResId) {
        // getString needs the fragment to be attached to resolve the resource.
        String vMsg = getString(pResId);
        showProgressDialog(vMsg, true);
    }

    public void showProgressDialog(int pResId, boolean isCancelable) {
        String vMsg = getString(pResId);
        showProgressDialog(vMsg, isCancelable);
    }

    public void closeProgressDialog() {
        // The field is not cleared after dismissing, so a later call dismisses the same dialog
        // again.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

}
