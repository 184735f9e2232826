/*
 * Defines how one message looks in a list cell and what tapping it does. The binder runs once per
 * listed UI element id and fills the icon, title, date or sender view from the
 * CommIdentifiableEntry that the extractor returns. Unread messages get bold text, and their title
 * also gets a distinct colour. A separate main-cell binder attaches the click that opens the
 * message in CommunicationMessageFragment.
 */
package org.valrivik.plugin.communication.android.ui;

import android.graphics.Typeface;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.annimon.stream.function.Function;

import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.ui.Baker;
import org.valrivik.platform.android.ui.CellDefiner;
import org.valrivik.platform.android.utils.DateFormatUtils;
import org.valrivik.plugin.communication.R;
import org.valrivik.plugin.communication.android.CommunicationMessageFragment;
import org.valrivik.plugin.communication.thrift.CommIdentifiableEntry;
import org.valrivik.plugin.communication.thrift.CommMessageStatus;

public class MessageCellDefiner<T> extends CellDefiner<T> {

    public MessageCellDefiner(ValriVikFragment fragment, Function<T, CommIdentifiableEntry> extractor) {
        setBaker(Baker.of(R.layout.communication_message_entry));

        // These are the element ids that the binder below branches on, so adding a view needs both
        // an entry here and a branch there.
        setUiElementIds(new int[]{
                R.id.communication_post_icon,
                R.id.communication_post_title,
                R.id.communication_post_date,
                R.id.communication_post_sender});

        setBinder((uiElementId, item, view) -> {
            CommIdentifiableEntry messageInfo = extractor.apply(item);
            if (uiElementId == R.id.communication_post_icon) {
                ImageView icon = (ImageView) view;
                // Without a thumbnail the transparent drawable is set explicitly, so the view
                // shows no image instead of whatever it held before.
                if (messageInfo.thumbnailId == null) {
                    icon.setImageResource(R.drawable.sdk_transparent);
                } else {
                    // The layout width is used for both dimensions, which gives a square thumbnail
                    // cropped to the centre. The same transparent drawable covers both loading and
                    // failure.
                    int imageSize = icon.getLayoutParams().width;
                    Uri imageUri = fragment
                            .buildPicassoRawUri()
                            .appendQueryParameter("action", "get_thumbnail")
                            .appendQueryParameter("id", messageInfo.thumbnailId)
                            .appendQueryParameter("size", "SMALL")
                            .build();
                    fragment.getPicasso().load(imageUri).error(R.drawable.sdk_transparent)
                            .placeholder(R.drawable.sdk_transparent).centerCrop()
                            .resize(imageSize, imageSize).into(icon);
                }
            } else {
                if (uiElementId == R.id.communication_post_title) {
                    TextView title = (TextView) view;
                    title.setText(messageInfo.title);
                    // An UNREAD status selects the foreground colour and bold text. Any other
                    // status, null included, gets the message text colour and normal weight.
                    title.setTextColor(ContextCompat.getColor(fragment.getContext(),
                            messageInfo.status == CommMessageStatus.UNREAD ? R.color.foreground_color : R.color.message_text_color));
                    title.setTypeface(null, messageInfo.status == CommMessageStatus.UNREAD ? Typeface.BOLD : Typeface.NORMAL);
                } else if (uiElementId == R.id.communication_post_date) {
                    TextView date = (TextView) view;
                    date.setText(DateFormatUtils.formatDateTimeSimple(fragment.getContext(), messageInfo.timestamp));
                    date.setTypeface(null, messageInfo.status == CommMessageStatus.UNREAD ? Typeface.BOLD : Typeface.NORMAL);
                } else if (uiElementId == R.id.communication_post_sender) {
                    TextView sender = (TextView) view;
                    sender.setText(messageInfo.subtitle);
                    sender.setTypeface(null, messageInfo.status == CommMessageStatus.UNREAD ? Typeface.BOLD : Typeface.NORMAL);
                }
            }
        });

        setMainCellViewBinder((item, view) -> {
            CommIdentifiableEntry messageInfo = extractor.apply(item);
            // The listener captures messageInfo at bind time, so the id and status it passes on
            // belong to the item bound to this view.
            view.setOnClickListener(v -> {
                fragment.trackEvent("OpenMessage", messageInfo.id);
                CommunicationMessageFragment.openMessage(fragment, messageInfo.id, messageInfo.status);
            });
        });
    }
}
