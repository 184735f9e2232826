/*
 * A headless fragment that ValriVikActivity.performGenericCall adds with all its inputs in the
 * arguments. onCreate calls run, which shows a non-cancelable progress dialog, resolves the worker
 * and call classes by name, gets the call from the worker and subscribes to it. A response goes to
 * the activity's deliverGenericCallResponse and the fragment then removes itself; a retry runs
 * everything again, and onDestroy drops the subscription and dialog of the latest run.
 */
package org.valrivik.platform.android.core;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.valrivik.platform.android.R;
import org.valrivik.platform.android.io.ObservableRawCall;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.utils.ValriVikUtils;

import rx.Subscription;

/**
 * Runs one call of ValriVikActivity.performGenericCall behind a progress dialog, then hands the response to the
 * activity's handler for the request id and goes away.
 */
public class GenericCallFragment extends ValriVikFragment {
    /**
     * Package-private, since ValriVikActivity.performGenericCall fills these keys into the
     * arguments.
     */
    static final String ARG_WORKER_CLASS_KEY = "ARG_WORKER_CLASS_KEY";
    static final String ARG_CALL_CLASS_KEY = "ARG_CALL_CLASS_KEY";
    static final String ARG_REQUEST_KEY = "ARG_REQUEST_KEY";
    static final String ARG_REQUEST_ID_KEY = "ARG_REQUEST_ID_KEY";
    /**
     * Private: callers set the message and cancel flag only through buildArgs.
     */
    private static final String ARG_MESSAGE_KEY = "ARG_MESSAGE_KEY";
    private static final String ARG_CANCELABLE_KEY = "ARG_CANCELABLE_KEY";

    /**
     * Each run replaces both, so only the latest dialog and subscription are held.
     */
    private Dialog dialog;
    private Subscription subscription;

    /**
     * @param message    shown in the progress dialog (null: "one moment please")
     * @param cancelable whether the user may cancel the call
     */
    public static Bundle buildArgs(String message, boolean cancelable) {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE_KEY, message);
        args.putBoolean(ARG_CANCELABLE_KEY, cancelable);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started in onCreate rather than with a view, since the fragment is added without a
        // container and shows only a dialog.
        run();
    }

    @Override
    public void onDestroy() {
        // Still null if run failed before subscribing.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    private void run() {
        Bundle args = requireArguments();
        View view = getLayoutInflater().inflate(R.layout.sdk_2_operation_in_progress, null);
        String message = args.getString(ARG_MESSAGE_KEY);
        ((TextView) view.findViewById(R.id.sdk_2_operation_name)).setText(message == null ? getText(R.string.sdk_one_moment_please) : message);
        View cancel = view.findViewById(R.id.sdk_2_operation_cancel);
        cancel.setVisibility(args.getBoolean(ARG_CANCELABLE_KEY) ? View.VISIBLE : View.GONE);
        // Cancelling goes through finish, so the call is dropped and no response is delivered.
        cancel.setOnClickListener(v -> finish());
        // With setCancelable(false) neither the back key nor a tap outside dismisses the dialog;
        // only the cancel button, when shown, or the end of the call closes it.
        dialog = new AlertDialog.Builder(requireContext()).setView(view).setCancelable(false).show();

        Class<? extends ValriVikWorker> workerClass;
        Class<?> callClass;
        try {
            // The class names come from the arguments; an unknown name aborts with
            // IllegalArgumentException.
            workerClass = (Class<? extends ValriVikWorker>) Class.forName(args.getString(ARG_WORKER_CLASS_KEY));
            callClass = Class.forName(args.getString(ARG_CALL_CLASS_KEY));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        // The worker is looked up or created in this fragment's child fragment manager, with the
        // plugin id derived from the worker class and the variant, then asked for the call of
        // callClass with the request from the arguments.
        Object call = createOrGetWorker(getChildFragmentManager(), workerClass, ValriVikUtils.pluginIdFromClass(workerClass), variant)
                .methodCall(callClass, args.getParcelable(ARG_REQUEST_KEY));
        RequestObserver<Object> observer = new RequestObserver<Object>() {
            @Override
            public void onEmit(Object response) {
                // The whole arguments bundle goes along as options, so the handler sees the
                // message, cancel flag and request the call was started with.
                String requestId = args.getString(ARG_REQUEST_ID_KEY);
                // Delivered only when the host is a ValriVikActivity; finish runs either way.
                safeCallOnParent(ValriVikActivity.class, a -> a.deliverGenericCallResponse(requestId, args, response));
                finish();
            }

            @Override
            public void onErrorRetry() {
                run();
            }

            @Override
            public void onAuthenticationError() {
                super.onAuthenticationError();
                finish();
            }

            @Override
            public void onGenericError(Throwable e) {
                // The dialog is dismissed before the base error handling, so when onErrorRetry
                // calls run, the new dialog is the only one showing.
                dialog.dismiss();
                super.onGenericError(e);
            }
        };
        // A call that is not an ObservableThriftCall is taken to be an ObservableRawCall.
        subscription = call instanceof ObservableThriftCall ? ((ObservableThriftCall<Object>) call).subscribeToData(observer)
                : ((ObservableRawCall<Object>) call).subscribeToData(observer);
    }

    private void finish() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        dialog.dismiss();
        // commitAllowingStateLoss lets the fragment remove itself even when the response arrives
        // after the host's state was saved.
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
