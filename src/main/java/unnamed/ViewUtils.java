package unnamed;

import android.view.View;

import butterknife.internal.Utils;

/**
 * ButterKnife's view lookup (butterknife.internal.Utils, a final class) under another name;
 * findView is findRequiredViewAsType.
 */
public final class ViewUtils {

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T findView(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }
}
