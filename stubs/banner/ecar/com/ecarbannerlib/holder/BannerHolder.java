// Replacement for the banner library's page holder: makes one page view and fills it with data.
package banner.ecar.com.ecarbannerlib.holder;

import android.content.Context;
import android.view.View;

public interface BannerHolder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
