// Stand-in for skin-support's SkinCompatSupportable (skin.support.widget): a view or page that re-applies its skin.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
