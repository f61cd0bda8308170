/*
 * Sends cloud search requests as HTTP GETs and reports each result to a single CloudListener. Each
 * public entry point stores the search type in a and decides whether a token is added. e then
 * builds the final URL, and d starts the asynchronous GET with a b_2 callback. b_2 sends failures
 * back into a(int) and passes response bodies to f, which parses the JSON into the result type
 * chosen by a. The listener must be set before any request is made. Because a is read only when
 * the response arrives, it always reflects the most recent request.
 */
package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.platform.comjni.util.AppMD5;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 implements ICloudCenter {
	// 当前检索类型
	private int a;
	// 检索结果回调
	private CloudListener b;
	// 最近一次返回的原始数据
	String g;
	// 是否带入 token 参数
	private boolean c = true;
	// 是否对请求签名
	private boolean d = true;
	private AsyncHttpClient e = new AsyncHttpClient();
	/**
	 * Main-thread handler that b_2 uses to move parsing onto the main thread when a response
	 * arrives on another thread.
	 */
	Handler f = new Handler(Looper.getMainLooper());

	// 以空结果和错误码回调当前检索类型
	void a(int error) {
		// Runs when no token is available and when b_2 reports a failure; the result object is
		// empty, so only the error code tells the listener what happened.
		switch (a) {
		case 0x2711:
			CloudSearchResult glcResult = new CloudSearchResult();

			b.onGetSearchResult(glcResult, error);
			break;
		case 0x2712:
			DetailSearchResult mcResult = new DetailSearchResult();

			b.onGetDetailSearchResult(mcResult, error);
			break;
		case 0x2713:
			CloudRgcResult rgcResult = new CloudRgcResult();

			b.onGetCloudRgcResult(rgcResult, error);
			break;
		}

	}

	final boolean a() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * Returns false only for a null URL, which e produces when the base URL is empty or no token
	 * exists; true means the GET was started, not that it succeeded.
	 */
	private boolean d(String url) {
		boolean result = false;

		if (url != null) {

			b_2 rescb = new b_2(this);

			e.get(url, rescb);

			result = true;
		}

		return result;
	}

	private String e(String baseUrl) {
		String result = null;

		if (baseUrl != null && !baseUrl.equals("")) {
			String token = HttpClient.getAuthToken();

			// Without a token the listener gets -4 at once and null is returned, so d sends
			// nothing.
			if (token == null) {
				a(-4);
			} else {
				result = baseUrl;

				if (c) {
					result += "&token=" + AppMD5.encodeUrlParamsValue(token);
				}
				result += HttpClient.getPhoneInfo();
				// The sign is computed over the encoded query of everything appended so far, token
				// and phone info included, so it must be appended last.
				if (d) {
					Uri newUri = Uri.parse(result).buildUpon().build();
					String query = newUri.getEncodedQuery();
					String signMd5 = AppMD5.getSignMD5String(query);
					result += "&sign=" + signMd5;
				}
			}
		}
		return result;
	}

	final void f(String strResponse) {

		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(strResponse);
		} catch (JSONException e1) {
			// A body that is not valid JSON ends here with no listener callback at all.
			e1.printStackTrace();
			return;
		}
		switch (a) {
		case 0x2711:
			CloudSearchResult glcRes = new CloudSearchResult();
			try {
				glcRes.parseFromJSON(jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			b.onGetSearchResult(glcRes, glcRes.status);
			break;
		case 0x2712:
			DetailSearchResult mcRes = new DetailSearchResult();
			try {
				mcRes.parseFromJSON(jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			b.onGetDetailSearchResult(mcRes, mcRes.status);
			break;
		case 0x2713:
			CloudRgcResult rgcRes = new CloudRgcResult();
			try {
				rgcRes.parseFromJSON(jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			b.onGetCloudRgcResult(rgcRes, rgcRes.status);
			break;
		}

	}

	@Override
	public void a(CloudListener listener) {
		this.b = listener;

	}

	@Override
	public boolean a(String url) {
		this.a = 0x2711;
		// Search and detail requests leave the token out; only c(String) adds it.
		c = false;
		return d(e(url));
	}

	@Override
	public boolean b(String url) {
		this.a = 0x2712;
		c = false;
		return d(e(url));
	}

	@Override
	public boolean c(String url) {
		this.a = 0x2713;
		c = true;

		return d(e(url));
	}

}
