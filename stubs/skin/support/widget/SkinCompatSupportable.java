// Stand-in for skin-support's (skin.support) SkinCompatSupportable: a view or screen that can apply the skin again.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
