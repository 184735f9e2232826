package org.valrivik.platform.android.rx;

import com.annimon.stream.function.Consumer;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import rx.Observer;

import timber.log.Timber;

/**
 * Passes the text of each RxBinding text change event on to the consumer.
 */
public class TextObserver implements Observer<TextViewTextChangeEvent> {
    private final Consumer<String> onText;

    public TextObserver(Consumer<String> onText) {
        this.onText = onText;
    }

    @Override
    public void onNext(TextViewTextChangeEvent event) {
        onText.accept(event.text().toString());
    }

    @Override
    public void onCompleted() {
        // don't care
    }

    @Override
    public void onError(Throwable e) {
        Timber.e(e, "TextObserver failed");
    }
}
