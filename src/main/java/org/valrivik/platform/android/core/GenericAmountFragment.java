/*
 * Base for amount entry screens built in code: a large decimal field with the currency beside it,
 * an info text and a full-width button. A text watcher enables the button only while getAmount
 * reads a value above zero from the field. Subclasses fill in the info text and the button's text
 * and action through the protected fields, which exist only once onCreateView has run.
 */
package org.valrivik.platform.android.core;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

import org.valrivik.platform.android.R;
import org.valrivik.platform.android.utils.DisplayUtils;

/**
 * An amount entry screen: the amount field with the currency, an info text and a button, enabled while the amount is
 * positive. Subclasses set the button's text and action and the info text after onCreateView.
 */
public abstract class GenericAmountFragment extends ValriVikFragment {
    /**
     * Either digits with an optional '.' and at most two decimals, or '.' followed by one or two
     * decimals: "12", "12.", "12.5" and ".5" match, while ".", "1.234" and "1.2.3" do not.
     */
    private static final Pattern AMOUNT = Pattern.compile("\\d+([.]\\d{0,2})?|[.]\\d{1,2}");

    protected EditText fieldValue;
    protected TextView infoText;
    protected Button button;
    protected DecimalFormat formatter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The formatter is taken in onCreate so it is ready when onCreateView uses it for the
        // hint.
        formatter = GlobalContext.get().getMoneyFormatter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int padding = DisplayUtils.dp2px(getResources().getDisplayMetrics().density, 16);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        LinearLayout amountRow = new LinearLayout(getContext());
        amountRow.setGravity(Gravity.CENTER_VERTICAL);
        fieldValue = new EditText(getContext());
        fieldValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The hint shows zero in the app's money format.
        fieldValue.setHint(formatter.format(0));
        fieldValue.setTextSize(32);
        fieldValue.setGravity(Gravity.END);
        // Width 0 with weight 1 lets the field take all the row's width that the currency label
        // leaves.
        amountRow.addView(fieldValue, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView currency = new TextView(getContext());
        currency.setText(R.string.sdk_currency);
        currency.setTextSize(20);
        currency.setPadding(padding / 2, 0, 0, 0);
        amountRow.addView(currency);
        layout.addView(amountRow);

        infoText = new TextView(getContext());
        infoText.setPadding(0, padding, 0, padding);
        layout.addView(infoText);

        button = new Button(getContext());
        // Starts disabled because the empty field reads as 0.
        button.setEnabled(false);
        layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        fieldValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked after every edit, e.g. "0.00" or "abc" give 0 and disable the button,
                // while "0,5" gives 0.5 and enables it.
                button.setEnabled(getAmount(s) > 0);
            }
        });
        return layout;
    }

    /**
     * @return the amount typed, with '.' or ',' as the decimal separator and at most 2 decimals; 0 if it is not one
     */
    protected double getAmount(CharSequence text) {
        // A comma becomes a decimal point and matches() needs the whole string to fit, so "3,5"
        // reads 3.5, but "1,234.50" turns into "1.234.50", fails the pattern and reads 0.
        String amount = text.toString().trim().replace(',', '.');
        return AMOUNT.matcher(amount).matches() ? Double.parseDouble(amount) : 0;
    }
}
