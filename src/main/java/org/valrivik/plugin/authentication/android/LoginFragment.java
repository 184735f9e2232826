/*
 * Shows a username and password form and sends the credentials as an authentication call through
 * the host activity's generic-call mechanism. The reply comes back to the handler registered in
 * onActivityCreated, matched by LOGIN_REQUEST_ID. Invalid credentials show an error and clear the
 * password. A second-factor request opens a dialog and sends the same credentials again with the
 * code. Every other status passes the session id and refresh token to GlobalContext and finishes
 * with RESULT_OK. The variant read in onCreate keys the remembered username in GlobalContext.
 */
package org.valrivik.plugin.authentication.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.valrivik.platform.android.R;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.utils.DialogUtils2;
import org.valrivik.platform.android.utils.StringUtils;
import org.valrivik.plugin.authentication.thrift.AuthStatusCode;
import org.valrivik.plugin.authentication.thrift.AuthenticationLoginRequest;
import org.valrivik.plugin.authentication.thrift.AuthenticationLoginResponse;
import org.valrivik.plugin.authentication.thrift.AuthenticationServiceClient;

public class LoginFragment extends ValriVikFragment {

	/**
	 * Links the call made in performAuthentication to the handler set up in onActivityCreated, so
	 * both must use this same id.
	 */
	private static final String LOGIN_REQUEST_ID = "LOGIN_REQUEST";

	/**
	 * Query key and value put on the Picasso raw URI in loadInstitutionLogo to ask for the
	 * institution logo.
	 */
	public static final String LOGIN_RAW_ACTION_KEY = "action";
	public static final String LOGIN_RAW_INSTITUTION_ICON_KEY = "get_institution_logo";

	/**
	 * Set in onCreateView and read again later, so the second-factor retry sends whatever text the
	 * fields hold when the code is submitted.
	 */
	private TextView username, password;
	/**
	 * Read from the parent activity in onCreate, before any view exists; every GlobalContext
	 * username and session call in this class is keyed by it.
	 */
	private String variant;
	private Picasso picasso;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        variant = safeFunctionCallOnParent(ValriVikActivity.class, ValriVikActivity::getVariant);
        picasso = getPicasso();

        // Back cancels the whole login: the activity finishes with RESULT_CANCELED and an empty
        // Intent.
        safeCallOnParent(ValriVikActivity.class, activity -> activity.setBackButtonInterceptor(() -> {
            activity.setResult(Activity.RESULT_CANCELED, new Intent());
            activity.finish();
            return true;
        }));
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        safeCallOnParent(ValriVikActivity.class, activity -> activity.setupGenericCallHandler(LOGIN_REQUEST_ID, new GenericCallHandler<AuthenticationLoginResponse>() {
            @Override
            public void onResponse(Bundle arguments, AuthenticationLoginResponse resp) {
                // The getView() check is needed because the reply can arrive after the fragment's
                // view has been destroyed; in that case nothing is shown or cleared.
                if (resp.statusCode == AuthStatusCode.INVALID_SESSION) {
                    if (getView() != null) {
                        showLegitimateErrorSnackBar(getString(R.string.sdk_authentication_invalid_credentials));
                        ((TextView) getView().findViewById(R.id.auth_password_field)).setText(null);
                    }
                } else if (resp.statusCode == AuthStatusCode.SECOND_FACTOR_REQUIRED) {
                    // The dialog subtitle names the username now in the field, and its input is
                    // set to plain text with a hint.
                    safeCallOnParent(ValriVikActivity.class, activity -> DialogUtils2.showInputDialog(
                            activity,
                            getString(R.string.sdk_auth_2fa_title), getString(R.string.sdk_auth_2fa_subtitle, username.getText().toString()),
                            (secondFactor) -> {
                                trackEvent("SecondFactorAuth", null);
                                // A second full login request is sent with the typed code as
                                // secondFactor; its reply returns to this same handler.
                                performAuthentication(username.getText().toString(), password.getText().toString(), secondFactor);
                            }, editText -> {
                                editText.setHint(R.string.sdk_second_factor_hint);
                                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                            }));
                } else {
                    // Reached for any status other than INVALID_SESSION and
                    // SECOND_FACTOR_REQUIRED.
                    safeCallOnParent(GlobalContext.class, context -> context.interactiveAuthFinished(variant, resp.sessionId, resp.refreshToken));
                    sendResultAndFinish(Activity.RESULT_OK, new Intent());
                }
            }
        }));
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.auth_login_frag, container, false);

        safeCallOnParent(ValriVikActivity.class, activity -> activity.getSupportActionBar().setTitle(getString("account_title")));

        username = (TextView) ret.findViewById(R.id.auth_username_field);
        password = (TextView) ret.findViewById(R.id.auth_password_field);

        MaterialButton loginButton = (MaterialButton) ret.findViewById(R.id.auth_login_button);
        loginButton.setText(getString("log_in"));

        View forgotPasswordButton = ret.findViewById(R.id.auth_forgotpassword_button);
        View createAccountButton = ret.findViewById(R.id.create_account_button);

        ImageView logoView = (ImageView) ret.findViewById(R.id.auth_login_logo);
        // The transparent drawable is used both while loading and on error, so a missing logo
        // leaves an empty space rather than a broken image.
        loadInstitutionLogo()
                .placeholder(R.drawable.sdk_transparent)
                .error(R.drawable.sdk_transparent)
                .into(logoView);

        ImageView helpButton = (ImageView) ret.findViewById(R.id.auth_help);
        // The help, forgot-password and create-account links all follow one pattern: a configured
        // string that is empty is treated as null, which hides the view; otherwise a click tracks
        // an event and opens that URL.
        final String loginHelpUrl = StringUtils.treatEmptyAsNull(getString("login_help_url"));
        helpButton.setVisibility(loginHelpUrl == null ? View.GONE : View.VISIBLE);
        helpButton.setOnClickListener(v -> {
            trackEvent("OpenHelp", null);
            safeCallOnParent(ValriVikActivity.class, activity -> activity.openUrl(loginHelpUrl));
        });

        final String lostPasswordUrl = StringUtils.treatEmptyAsNull(getString("forgot_password_link"));
        forgotPasswordButton.setVisibility(lostPasswordUrl == null ? View.GONE : View.VISIBLE);
        forgotPasswordButton.setOnClickListener(v -> {
            trackEvent("ForgotPassword", null);
            safeCallOnParent(ValriVikActivity.class, activity -> activity.openUrl(lostPasswordUrl));
        });

        final String createAccountUrl = StringUtils.treatEmptyAsNull(getString("create_account_link"));
        createAccountButton.setVisibility(createAccountUrl == null ? View.GONE : View.VISIBLE);
        createAccountButton.setOnClickListener(v -> {
            trackEvent("CreateAccount", null);
            safeCallOnParent(ValriVikActivity.class, activity -> activity.openUrl(createAccountUrl));
        });

        // When a username was stored earlier for this variant, it is filled in and focus skips to
        // the password field.
        String mostRecentLogin = safeFunctionCallOnParent(GlobalContext.class, context -> context.getUsername(variant));
		if (mostRecentLogin != null) {
			username.setText(mostRecentLogin);
			password.requestFocus();
		}

		loginButton.setOnClickListener(v -> {
            trackEvent("LogIn", null);
            performAuthentication(username.getText().toString(), password.getText().toString(), null);
        });
		// Keyboard Next or Done on the username field moves focus to the password field.
		username.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
				password.requestFocus();
				return true;
			}

			return false;
		});
		password.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
				// Keyboard Next or Done on the password field goes through the login button, so it
				// takes the same tracking and authentication path as a tap.
				loginButton.callOnClick();
				return true;
			}

			return false;
		});

		return ret;
	}

	/**
	 * Builds the raw URI with two query parameters, action=get_institution_logo and dark_mode set
	 * to the string form of isDark, for example "true", and returns the Picasso request for it.
	 */
	private RequestCreator loadInstitutionLogo() {
		Uri src = buildPicassoRawUri()
				.appendQueryParameter(LOGIN_RAW_ACTION_KEY, LOGIN_RAW_INSTITUTION_ICON_KEY)
				.appendQueryParameter("dark_mode", isDark + "")
				.build();
		return picasso.load(src);
	}

	/**
	 * secondFactor is null on the first attempt and holds the code on the retry.
	 */
	private void performAuthentication(String username, String password, String secondFactor) {
		AuthenticationLoginRequest valriVikJavaSdkLoginRequest = new AuthenticationLoginRequest.Builder()
				.deviceName(GlobalContext.getDeviceName())
				.username(username)
				.password(password)
				.secondFactor(secondFactor)
				.build();
		// The username is stored before the call is sent, so it is filled in next time even if the
		// login fails.
		safeCallOnParent(GlobalContext.class, context -> context.setUsername(variant, valriVikJavaSdkLoginRequest.username));
        // Runs GetRefreshTokenCall on AuthWorker; the reply goes to the LOGIN_REQUEST_ID handler.
        safeCallOnParent(ValriVikActivity.class, activity -> activity.performGenericCall(AuthWorker.class, AuthenticationServiceClient.GetRefreshTokenCall.class, valriVikJavaSdkLoginRequest, LOGIN_REQUEST_ID, null));
	}

    @Override
    protected String provideScreenName() {
        return "/authentication";
    }
}
