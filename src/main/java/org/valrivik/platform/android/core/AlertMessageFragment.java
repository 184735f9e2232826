/*
 * Builds its whole view in code from the arguments: an optional bold title, the message rendered
 * from HTML inside a scroll view, and a borderless OK button at the end that closes the screen.
 */
package org.valrivik.platform.android.core;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.valrivik.platform.android.utils.DisplayUtils;
import org.valrivik.platform.android.utils.StringUtils;

/**
 * Shows a text (which may be HTML) under an optional title, with an OK button that closes the screen.
 */
public class AlertMessageFragment extends ValriVikFragment {
    public static final String ALERT_TITLE = "ALERT_TITLE";
    public static final String ALERT_MESSAGE = "ALERT_MESSAGE";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // 24dp converted to pixels for the screen density, e.g. 72px at density 3.
        int padding = DisplayUtils.dp2px(getResources().getDisplayMetrics().density, 24);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is half the others, e.g. 36px against 72px at density 3.
        layout.setPadding(padding, padding, padding, padding / 2);

        String title = args.getString(ALERT_TITLE);
        // Without ALERT_TITLE no title view is added, so the message starts at the top.
        if (title != null) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextSize(20);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setPadding(0, 0, 0, padding / 2);
            layout.addView(titleView);
        }

        TextView messageView = new TextView(getContext());
        messageView.setText(StringUtils.fromHtml(args.getString(ALERT_MESSAGE)));
        messageView.setTextSize(16);
        // LinkMovementMethod makes the links in the HTML message respond to taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(messageView);
        // Height 0 with weight 1 gives the scroll view all the height left by the title and the
        // button, so a long message scrolls while OK stays on screen.
        layout.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Button ok = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        ok.setText(android.R.string.ok);
        // Closes with RESULT_OK and no result data.
        ok.setOnClickListener(v -> sendResultAndFinish(Activity.RESULT_OK, null));
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        okParams.gravity = Gravity.END;
        layout.addView(ok, okParams);
        return layout;
    }
}
