/*
 * Passes the outcome of an asynchronous HTTP call back to a_2. A network error is reported as -3
 * and any other failure as 1, while a response body is stored in g and parsed on the main thread.
 */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

class b_2 extends HttpClient.ProtoResultCallback {
	final a_2 a;

	b_2(a_2 manager) {
		this.a = manager;
	}

	@Override
	public void onFailed(HttpClient.HttpStateError err) {
		if (err == HttpClient.HttpStateError.NETWORK_ERROR) {
			a.a(-3);
		} else {
			a.a(1);
		}
	}

	@Override
	public void onSuccess(String resp) {
		a.g = resp;

		if (a.a()) {
			a.f(resp);
		} else {
			a.f.post(new c(this, resp));
		}
	}
}
