/*
 * Adapts BannerCellDefiner to items that carry a CommTappableText, showing its text and using its
 * url as the tap target.
 */
package org.valrivik.plugin.communication.android.ui;

import com.annimon.stream.function.Function;

import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.ui.BannerCellDefiner;
import org.valrivik.plugin.communication.thrift.CommTappableText;

public class CommBannerCellDefiner<T> extends BannerCellDefiner<T> {

    public CommBannerCellDefiner(ValriVikFragment fragment, Function<T, CommTappableText> extractor) {
        super(item -> extractor.apply(item).text,
                item -> {
                    // The extractor is applied again on each tap, so the url comes from the item
                    // at tap time. A null url makes the tap do nothing, and no event is tracked.
                    String url = extractor.apply(item).url;
                    if (url != null) {
                        fragment.trackEvent("TapBanner", url);
                        fragment.safeCallOnParent(ValriVikActivity.class, activity -> activity.openUrl(url));
                    }
                }, null);
    }
}
