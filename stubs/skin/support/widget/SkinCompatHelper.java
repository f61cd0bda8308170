// Stand-in for skin-support's (skin.support) SkinCompatHelper: base of the helpers that apply a view's resource ids.
package skin.support.widget;

public abstract class SkinCompatHelper {
    // 0 for a value that is no resource id (no package byte), else the id itself
    protected static int checkResourceId(int resId) {
        return (resId >>> 24) != 0 ? resId : 0;
    }

    public abstract void applySkin();
}
