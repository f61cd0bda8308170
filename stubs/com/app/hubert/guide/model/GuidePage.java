// Stand-in for NewbieGuide's (com.app.hubert.guide) GuidePage: one page, a layout and the ids that go on.
package com.app.hubert.guide.model;

public class GuidePage {
    public int layoutRes;
    public int[] clickIds = new int[0];
    public boolean everywhereCancelable = true;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage setEverywhereCancelable(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    public GuidePage setLayoutRes(int layoutRes, int... clickIds) {
        this.layoutRes = layoutRes;
        this.clickIds = clickIds;
        return this;
    }
}
