// Stand-in for MobSDK ShareSDK's Platform: one share target. No share client is on this machine,
// so a share is answered "cancelled" to the listener.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String mName;
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public PlatformActionListener getPlatformActionListener() {
        return mListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        if (mListener != null) {
            mListener.onCancel(this, ACTION_SHARE);
        }
    }

    /** What is shared: kept by name, as the SDK keeps it. */
    public static class ShareParams {
        private final HashMap<String, Object> mParams = new HashMap<>();

        public void setShareType(int type) {
            mParams.put("shareType", type);
        }

        public String getTitle() {
            return (String) mParams.get("title");
        }

        public void setTitle(String title) {
            mParams.put("title", title);
        }

        public String getTitleUrl() {
            return (String) mParams.get("titleUrl");
        }

        public void setTitleUrl(String url) {
            mParams.put("titleUrl", url);
        }

        public String getText() {
            return (String) mParams.get("text");
        }

        public void setText(String text) {
            mParams.put("text", text);
        }

        public String getImageUrl() {
            return (String) mParams.get("imageUrl");
        }

        public void setImageUrl(String url) {
            mParams.put("imageUrl", url);
        }

        public String getUrl() {
            return (String) mParams.get("url");
        }

        public void setUrl(String url) {
            mParams.put("url", url);
        }
    }
}
