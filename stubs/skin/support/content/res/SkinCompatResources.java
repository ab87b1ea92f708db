// Stand-in for skin-support's SkinCompatResources (skin.support.content.res): the app's resources under the current skin.
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import skin.support.utils.SkinPreference;

public class SkinCompatResources {

    /**
     * The resource for the current skin: "name_skin" of the same type when the app has it,
     * else the resource itself.
     */
    public static int getSkinResId(Context context, int resId) {
        String skin = SkinPreference.getInstance().getSkinName();
        if (resId == 0 || skin == null || skin.isEmpty()) {
            return resId;
        }
        Resources res = context.getResources();
        try {
            int skinned = res.getIdentifier(res.getResourceEntryName(resId) + "_" + skin,
                    res.getResourceTypeName(resId), res.getResourcePackageName(resId));
            return skinned != 0 ? skinned : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, getSkinResId(context, resId));
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return AppCompatResources.getColorStateList(context, getSkinResId(context, resId));
    }

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, getSkinResId(context, resId));
    }
}
