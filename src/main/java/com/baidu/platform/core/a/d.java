/*
 * Starts district searches. a(DistrictSearchOption) creates a new b_2 for DISTRICT_SEARCH,
 * attaches an e built from this object, and sends an a_2 built from the option through the
 * inherited a. The listener held in d is set and cleared by the other two a overloads.
 */
package com.baidu.platform.core.a;

import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.baidu.platform.base.SearchType;

public class d extends com.baidu.platform.base.a_2 implements f {
	OnGetDistricSearchResultListener d;
	boolean b = true;
	DistrictResult c = null;

	boolean a(String cityName) {
		((b_2) a).b();
		return this.a(new c(cityName));
	}

	/**
	 * 清除检索的回调
	 */
	@Override
	public void a() {
		d = null;
	}

	/**
	 * 设置行政区域查询的回调函数
	 * 
	 * @param listener
	 *            行政区域查询结果回调函数
	 */
	@Override
	public void a(OnGetDistricSearchResultListener listener) {
		this.d = listener;
	}

	/**
	 * 行政区域查询
	 * @param districtSearchOption 行政区域查询参数类
	 * @return 是否成功请求
	 */
	@Override
	public boolean a(DistrictSearchOption districtSearchOption) {
		a = new b_2();
		a.a(SearchType.DISTRICT_SEARCH);
		a.a(new e(this));
		return this.a(new a_2(districtSearchOption));
	}
}
