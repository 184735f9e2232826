/*
 * Fetches one person from the directory worker on each resume and renders the answer as stacked
 * text views in a scroll view, replacing whatever was shown before. Static helpers compute names,
 * second lines and colors, and style the picture placeholder; the search list's cells use the
 * color and placeholder helpers. onPause drops the subscription so no answer arrives while paused,
 * and the next onResume asks again.
 */
package org.valrivik.plugin.directory.android;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.utils.DisplayUtils;
import org.valrivik.plugin.directory.thrift.DirectoryPerson;
import org.valrivik.plugin.directory.thrift.DirectoryPersonDetails;
import org.valrivik.plugin.directory.thrift.DirectoryPersonField;
import org.valrivik.plugin.directory.thrift.DirectoryPersonRequest;
import org.valrivik.plugin.directory.thrift.DirectoryPersonResponse;
import org.valrivik.plugin.directory.thrift.DirectoryServiceClient;

import rx.Subscription;

/**
 * A person of the directory (argument EXTRAS_PERSON_ID): name, function and the fields of each details section.
 */
public class DirectoryPersonFragment extends ValriVikFragment {
    /**
     * worker is set in onCreate, content in onCreateView, and subscription on each onResume.
     */
    private DirectoryMainWorker worker;
    private LinearLayout content;
    private Subscription subscription;

    public static String getFullName(DirectoryPerson person) {
        // Null parts are skipped: a first name alone gives just that name, and both null give an
        // empty string.
        return Stream.of(person.firstName, person.lastName).filter(s -> s != null).collect(Collectors.joining(" "));
    }

    public static String getSecondLine(DirectoryPerson person) {
        // Works like getFullName but joins with a comma: title and organization, or whichever of
        // the two is present.
        return Stream.of(person.title, person.organization).filter(s -> s != null).collect(Collectors.joining(", "));
    }

    /** A color of its own for each name, behind the placeholder of people without picture. */
    public static int getCardColor(String name) {
        // Example: a hash of -725 gives -725 % 360 = -5, and abs makes the hue 5. Saturation and
        // value stay fixed. A null name gets hue 0.
        float[] hsv = {Math.abs((name == null ? 0 : name.hashCode()) % 360), 0.4f, 0.8f};
        return Color.HSVToColor(hsv);
    }

    public static void setPlaceHolderSettings(CardView card, ImageView picture, int padding) {
        // A corner radius of half the picture's layout width rounds a card of that width into a
        // circle. The padding shrinks the placeholder icon inside it.
        card.setRadius(picture.getLayoutParams().width / 2f);
        picture.setPadding(padding, padding, padding, padding);
    }

    public static void setPictureSettings(CardView card, ImageView picture) {
        // Reverses the placeholder look for a real picture: no background color and no padding.
        card.setCardBackgroundColor(Color.TRANSPARENT);
        picture.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        worker = createOrGetWorker(this, DirectoryMainWorker.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels for the screen density.
        int padding = DisplayUtils.dp2px(getResources().getDisplayMetrics().density, 16);
        content.setPadding(padding, padding, padding, padding);
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(content);
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The id comes from the arguments; if it is missing, getString gives null and that is
        // sent.
        DirectoryPersonRequest request = new DirectoryPersonRequest.Builder().id(getArguments().getString("EXTRAS_PERSON_ID")).build();
        ObservableThriftCall<DirectoryPersonResponse> call = worker.methodCall(DirectoryServiceClient.GetPersonCall.class, request);
        RequestObserver<DirectoryPersonResponse> observer = new RequestObserver<DirectoryPersonResponse>() {
            @Override
            public void onEmit(DirectoryPersonResponse response) {
                showPerson(response.person);
            }

            @Override
            public void onErrorRetry() {
                // A retry repeats the whole request.
                onResume();
            }
        };
        observer.setInvalidateCacheFunction(call::invalidateCache);
        subscription = call.subscribeToData(observer);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void showPerson(DirectoryPerson person) {
        safeCallOnParent(ValriVikActivity.class, a -> a.getSupportActionBar().setTitle(getFullName(person)));
        // Cleared first, so a second answer replaces the shown fields instead of adding to them.
        content.removeAllViews();
        addText(getFullName(person), 22);
        addText(getSecondLine(person), 16);
        for (DirectoryPersonDetails details : person.details) {
            for (DirectoryPersonField field : details.fields) {
                TextView text = addText(field.label + ": " + field.value, 16);
                // Only fields with an override link are clickable, and a tap opens that link
                // through the parent activity.
                if (field.overrideLink != null) {
                    text.setOnClickListener(v -> safeCallOnParent(ValriVikActivity.class, a -> a.openUrl(field.overrideLink)));
                }
            }
        }
    }

    /**
     * Appends a text view to content with its size in sp and 8 dp of space below. It returns the
     * view so callers can add a click handler.
     */
    private TextView addText(String text, int size) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(size);
        view.setPadding(0, 0, 0, DisplayUtils.dp2px(getResources().getDisplayMetrics().density, 8));
        content.addView(view);
        return view;
    }

    @Override
    protected String provideScreenName() {
        return "/directory/person";
    }
}
