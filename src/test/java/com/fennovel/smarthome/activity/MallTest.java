package com.fennovel.smarthome.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.TestApp;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.http.Api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mall and bill pages, and a payment through the page's bridge that ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    @Before
    public void setUp() throws Exception {
        TestApp.server();
        SharedPre.getInstance(TestApp.initHttp()).saveToken("token-13800000000");
        Api.getInstance().initCommon();
    }

    private static WebView web(SecondMallActivity mall) {
        return (WebView) mall.findViewById(R.id.mall_fragment_webview);
    }

    @Test
    public void billsOpenTheSignedInUsersOrderPage() {
        BillActivity bill = Robolectric.buildActivity(BillActivity.class, new Intent().putExtra("show_back_home", false)).setup().get();
        assertTrue(bill.isFinishing());
        Intent next = shadowOf(bill).getNextStartedActivity();
        assertEquals("账单", next.getAction());
        SecondMallActivity page = Robolectric.buildActivity(SecondMallActivity.class, next).setup().get();
        assertEquals("https://app.sim.example/orderManager/orderList?accessToken=token-13800000000", shadowOf(web(page)).getLastLoadedUrl());
    }

    @Test
    public void anAlipayPaymentThatIsNotPaidIsReportedAndTheFailurePageShown() throws Exception {
        Intent recharge = new Intent("充值").setClass(TestApp.initHttp(), SecondMallActivity.class)
                .putExtra("mallurl", "https://app.sim.example/api/v1/tosmsandvoice?appType=smarthome&accessToken=token-13800000000");
        SecondMallActivity mall = Robolectric.buildActivity(SecondMallActivity.class, recharge).setup().get();
        ((SecondMallActivity.JsBind) shadowOf(web(mall)).getJavascriptInterface("JimiApp"))
                .resultUrl("{\"sucessurl\":\"http://app.sim.example/paid\",\"failurl\":\"http://app.sim.example/unpaid\"}");

        assertTrue(shadowOf(web(mall)).getWebViewClient().shouldOverrideUrlLoading(web(mall), "http://app.sim.example/api/v1/home"));
        shadowOf(web(mall)).getWebViewClient().shouldOverrideUrlLoading(web(mall),
                "https://mclient.alipay.com/cashier/mobilepay.htm?out_trade_no=SH0001&total_amount=10.00");
        TestApp.await(() -> ShadowToast.getLatestToast() != null
                && "支付失败".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString()));
        assertEquals("http://app.sim.example/unpaid", shadowOf(web(mall)).getLastLoadedUrl());
    }
}
