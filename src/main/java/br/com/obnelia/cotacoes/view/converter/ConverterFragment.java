/*
 * Converts a typed amount between two currencies picked from a list that is loaded each time the
 * fragment starts. onCreate restores the saved selections and the last result, onCreateView builds
 * the UI holder that wires every listener, and onStart shows a loading state, requests the list
 * and registers a local broadcast receiver for the picker dialog's answer. The request listener
 * switches to the normal or empty state and, on the first load only, picks the currency whose
 * country is "Brasil" as the target. Inverting, picking a currency and the convert button all call
 * calculate, which reads the shared bean fields and writes the result through mUI.
 */
package br.com.obnelia.cotacoes.view.converter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.dialog.ConverterDialogControl;
import br.com.obnelia.cotacoes.controller.dialog.CurrencyDialogControl;
import br.com.obnelia.cotacoes.controller.dialog.CurrencyDialogControl.DialogType;
import br.com.obnelia.cotacoes.model.bean.CurrencyBean;
import br.com.obnelia.cotacoes.model.bean.CurrencyListBean;
import br.com.obnelia.cotacoes.model.business.CurrencyBO;
import br.com.obnelia.cotacoes.model.tracks.ConverterActionMetricsTrack;
import br.com.obnelia.cotacoes.model.tracks.ConverterMetricsTrack;
import br.com.obnelia.cotacoes.tools.currencyedittext.CurrencyEditText;
import br.com.obnelia.cotacoes.view.base.UOLBaseFragment;
import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;
import br.com.obnelia.tools.views.typefacespan.FontManager;
import br.com.obnelia.tools.views.typefacespan.TypefaceSpan;
import br.com.obnelia.tools.views.uolbutton.view.UOLButton;
import br.com.obnelia.tools.views.util.UtilsView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * The nested UI holder and listener classes are inner classes, so they read and write this
 * fragment's state fields directly rather than receiving them as arguments.
 */
public class ConverterFragment extends UOLBaseFragment {

    private static final String LOG_TAG = "ConverterFragment";

    /* FIXED ATTRIBUTES */

    private static final String TO_ITEM_DEFAULT_COUNTRY = "Brasil";
    /**
     * Action label sent with each calculate metric, from either the convert button or the keyboard
     * Done action.
     */
    private static final String PARAM_ACTION_CALCULATE = "calcular";

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate, so both sides must use
     * the same constants.
     */
    private static final String FROM_CURRENCY_BEAN_KEY = "FROM_CURRENCY_BEAN_KEY";
    private static final String TO_CURRENCY_BEAN_KEY = "TO_CURRENCY_BEAN_KEY";
    private static final String CONVERTER_VALUE_TEXT_KEY = "CONVERTER_VALUE_TEXT_KEY";
    private static final String IS_SHOWING_RESULT_CONTAINER_KEY = "IS_SHOWING_RESULT_CONTAINER_KEY";

    /**
     * Used as both the minimum and maximum fraction digits, so every result shows exactly two
     * decimals: 5 formats as "5,00" in pt-BR.
     */
    private static final int CONVERTER_DEFAULT_FRACTION_DIGITS = 2;

    /**
     * Created with the fragment and reused by every onStart; onDestroy cancels its pending
     * request.
     */
    private final CurrencyBO mCurrencyBO = new CurrencyBO();
    /**
     * pt-BR formatter built in the constructor; it groups thousands with '.' and uses ',' as the
     * decimal separator.
     */
    private final NumberFormat mCurrencyFormatter;

    /* STATE ATTRIBUTES */

    private boolean mFirstExecution;

    /**
     * A new instance is created and registered in each onStart and unregistered in onStop.
     */
    private DialogReceiver mDialogReceiver;
    /**
     * Stays null until the first successful response, and is replaced by every later successful
     * reload.
     */
    private CurrencyListBean mCurrencyListBean;
    /**
     * Null until restored, chosen in the dialog or defaulted on first load; InversionClick swaps
     * the two fields, and calculate does nothing while either is null.
     */
    private CurrencyBean mFromCurrencyBean;
    private CurrencyBean mToCurrencyBean;
    /**
     * Set only from the saved bundle; setupUI writes it back to the result view when the saved
     * flag is true.
     */
    private String mConverterValueText;
    /**
     * Restored from the bundle, then refreshed by updateValue each time a result is shown.
     */
    private boolean mIsShowingResultContainer;

    /* VIEW ATTRIBUTES */

    private UI mUI;

    /* INNER CLASS */

    class UI {

        /**
         * Views are looked up once per onCreateView, because a new holder is built with each new
         * layout, so its references always belong to the current view tree.
         */
        final RelativeLayout mOptionsContainer, mConversionContainer, mArrowButton;
        final UOLButton mConverterButton;
        final LinearLayout mFromChoiceContainer, mToChoiceContainer;
        final ProgressBar mProgress;
        final CustomTextView mFromChoiceItemTextView, mToChoiceItemTextView, mEmptyTextView,
                mTitleContainer, mConverterValue;
        final CurrencyEditText mInputValue;

        /**
         * The choice texts are cleared first and only refilled at the end, once setupUI and the
         * update calls run with whatever beans onCreate restored.
         */
        UI(final View fragmentView) {
            // Initiate the converter button.
            mConverterButton = (UOLButton) fragmentView.findViewById(R.id.converter_fragment_convert_button);
            // Initiate the progress bar.
            mProgress = (ProgressBar) fragmentView.findViewById(R.id.converter_fragment_progress);
            // Initiate the from choice item textview and clean its content.
            mFromChoiceItemTextView = (CustomTextView) fragmentView.findViewById(R.id.converter_fragment_from_choice_item);
            mFromChoiceItemTextView.setText("");
            // Initiate the to choice item textview and clean its content.
            mToChoiceItemTextView = (CustomTextView) fragmentView.findViewById(R.id.converter_fragment_to_choice_item);
            mToChoiceItemTextView.setText("");
            // Initiate the arrow button.
            mArrowButton = (RelativeLayout) fragmentView.findViewById(R.id.converter_fragment_arrow_button);
            // Initiate the converter value textview.
            mConverterValue = (CustomTextView) fragmentView.findViewById(R.id.converter_fragment_coin_value_text);
            // Initiate the converter input edit text.
            mInputValue = (CurrencyEditText) fragmentView.findViewById(R.id.converter_fragment_convert_edit_text);
            // Add action on done to the converter text input.
            mInputValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                // Done runs the same steps as the convert button and returns true to consume the
                // event; any other action returns false and keeps its default handling.
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Do calculate.
                        calculate();
                        // Close keyboard.
                        closeKeyboard(view);
                        // Send metrics for calculate action.
                        sendCalculateMetrics();
                        // Handle.
                        return true;
                    }
                    // Do not handle.
                    return false;
                }
            });
            // Initiate the options container.
            mOptionsContainer = (RelativeLayout) fragmentView.findViewById(R.id.converter_fragment_options_container);
            // Initiate the conversion container.
            mConversionContainer = (RelativeLayout) fragmentView.findViewById(R.id.converter_fragment_conversion_container);
            // Initiate the empty textview.
            mEmptyTextView = (CustomTextView) fragmentView.findViewById(R.id.converter_fragment_empty_label);
            // Initiate the from choice container.
            mFromChoiceContainer = (LinearLayout) fragmentView.findViewById(R.id.converter_fragment_from_choice_container);
            // Initiate the to choice container.
            mToChoiceContainer = (LinearLayout) fragmentView.findViewById(R.id.converter_fragment_to_choice_container);
            // Initiate the title container.
            mTitleContainer = (CustomTextView) fragmentView.findViewById(R.id.converter_fragment_title);
            // Passes the banner view from this layout to setAds.
            setAds((UOLAds) fragmentView.findViewById(R.id.converter_fragment_ads_banner));
            // Setup UI.
            setupUI();
            // Must run after the views above are found, so restored selections replace the empty
            // text set earlier.
            updateToField();
            updateFromField();
        }

        /**
         * Restores only the result text; whether that view is shown is decided later in
         * toNormalState from the same flag.
         */
        void setupUI() {
            if (mIsShowingResultContainer) {
                mConverterValue.setText(mConverterValueText);
            }
            mArrowButton.setOnClickListener(new InversionClick());
            mFromChoiceContainer.setOnClickListener(new FromChoiceClick());
            mToChoiceContainer.setOnClickListener(new ToChoiceClick());
            mConverterButton.setOnClickListener(new ConverterClick());
        }

        /**
         * Only the progress bar is passed in the first array; the content, result and empty label
         * go in the last array, and the controls are disabled while the list loads.
         */
        void toLoadingState() {
            UtilsView.updateVisibility(new View[]{mProgress}, null,
                    new View[]{mConverterValue, mOptionsContainer, mConversionContainer,
                            mEmptyTextView, mTitleContainer});
            mConverterButton.setEnabled(false);
            mFromChoiceItemTextView.setEnabled(false);
            mToChoiceItemTextView.setEnabled(false);
            mArrowButton.setEnabled(false);
        }

        /**
         * The result view joins the first array only when the flag is set, so a result that was
         * hidden before a reload stays hidden after it.
         */
        void toNormalState() {
            if (mIsShowingResultContainer) {
                UtilsView.updateVisibility(new View[]{mConverterValue}, null, null);
            }
            UtilsView.updateVisibility(new View[]{mOptionsContainer, mConversionContainer, mTitleContainer},
                    null, new View[]{mProgress, mEmptyTextView});
            mConverterButton.setEnabled(true);
            mFromChoiceItemTextView.setEnabled(true);
            mToChoiceItemTextView.setEnabled(true);
            mArrowButton.setEnabled(true);
        }

        /**
         * Used after a failed, empty, erroring or timed-out request; it disables the same controls
         * as the loading state.
         */
        void toEmptyState() {
            UtilsView.updateVisibility(new View[]{mEmptyTextView}, null,
                    new View[]{mProgress, mConverterValue, mOptionsContainer, mConversionContainer,
                            mTitleContainer});
            mConverterButton.setEnabled(false);
            mFromChoiceItemTextView.setEnabled(false);
            mToChoiceItemTextView.setEnabled(false);
            mArrowButton.setEnabled(false);
        }

        /**
         * Shows "name - country" for the selected source currency, or empty text when none is
         * selected.
         */
        void updateFromField() {
            if (mFromCurrencyBean != null) {
                mFromChoiceItemTextView.setText(mFromCurrencyBean.getName() + " - " +
                        mFromCurrencyBean.getCountry());
            } else {
                mFromChoiceItemTextView.setText("");
            }

        }

        void updateToField() {
            if (mToCurrencyBean != null) {
                mToChoiceItemTextView.setText(mToCurrencyBean.getName() + " - " +
                        mToCurrencyBean.getCountry());
            } else {
                mToChoiceItemTextView.setText("");
            }
        }

        /**
         * The current selection is passed so the dialog can preselect it; the type travels back in
         * the broadcast and tells DialogReceiver which field to update.
         */
        void showCurrencyDialog(final DialogType dialogType) {
            if (dialogType == DialogType.FROM) {
                CurrencyDialogControl.showDialog(getActivity().getSupportFragmentManager(),
                        mCurrencyListBean, mFromCurrencyBean, DialogType.FROM);
            } else if (dialogType == DialogType.TO) {
                CurrencyDialogControl.showDialog(getActivity().getSupportFragmentManager(),
                        mCurrencyListBean, mToCurrencyBean, DialogType.TO);
            }
        }

        /**
         * Formats with the pt-BR formatter, e.g. 1234.5 becomes "1.234,50". The flag then copies
         * isShown, which is only true when the view and all its ancestors are visible, so it can
         * stay false while a container is hidden.
         */
        void updateValue(final BigDecimal decimal) {
            mConverterValue.setText(mCurrencyFormatter.format(decimal));
            mConverterValue.setVisibility(View.VISIBLE);
            mIsShowingResultContainer = mConverterValue.isShown();
        }

        /**
         * Returns the raw text, still holding pt-BR grouping and decimal separators; calculate
         * strips them.
         */
        public String getInputValue() {
            return mInputValue.getText().toString();
        }
    }

    /* INNER CLASSES: LISTENERS */

    class CurrencyRequestListener implements UIRequestListener<CurrencyListBean> {

        /**
         * Callbacks are ignored once the fragment is no longer valid, and a success with a null
         * result counts as empty. Because mFirstExecution is set only in the constructor, the
         * default target is chosen once per instance and later reloads keep the user's picks.
         */
        public void onFinish(final boolean success, final CurrencyListBean result,
                             final List<Cookie> cookies, final Map<String, String> headers) {
            if (isFragmentValid()) {
                if (success && result != null) {
                    mUI.toNormalState();
                    mCurrencyListBean = result;
                    if (mFirstExecution) {
                        if (mToCurrencyBean == null) {
                            // Takes the first country matching case-insensitively; with no match,
                            // mToCurrencyBean stays null and the target field stays empty.
                            for (final CurrencyBean currencyBean : mCurrencyListBean.getItems()) {
                                if (currencyBean.getCountry().equalsIgnoreCase(TO_ITEM_DEFAULT_COUNTRY)) {
                                    mToCurrencyBean = currencyBean;
                                    break;
                                }
                            }
                            mUI.updateToField();
                        }
                        mFirstExecution = false;
                    }
                } else {
                    mUI.toEmptyState();
                }
            }
        }

        /**
         * Any error status, like a timeout below, leads to the empty state.
         */
        public void onError(final int statusCode, final UOLRequestException e) {
            mUI.toEmptyState();
        }

        public void onTimeout() {
            mUI.toEmptyState();
        }
    }

    /**
     * Swaps source and target, refreshes both labels and recalculates using the same typed amount.
     */
    class InversionClick implements View.OnClickListener {

        public void onClick(final View view) {
            final CurrencyBean tempBean = mFromCurrencyBean;
            mFromCurrencyBean = mToCurrencyBean;
            mToCurrencyBean = tempBean;
            mUI.updateToField();
            mUI.updateFromField();
            calculate();
        }
    }

    class ToChoiceClick implements View.OnClickListener {

        public void onClick(final View view) {
            // Dropping focus and hiding the keyboard before the dialog opens keeps the keyboard
            // from staying over it.
            mUI.mInputValue.clearFocus();
            closeKeyboard(view);
            mUI.showCurrencyDialog(DialogType.TO);
        }
    }

    class FromChoiceClick implements View.OnClickListener {

        public void onClick(final View view) {
            mUI.mInputValue.clearFocus();
            closeKeyboard(view);
            mUI.showCurrencyDialog(DialogType.FROM);
        }
    }

    /**
     * Runs the same steps as the keyboard Done action: calculate, hide the keyboard, send the
     * metric.
     */
    class ConverterClick implements View.OnClickListener {

        public void onClick(final View view) {
            calculate();
            closeKeyboard(view);
            sendCalculateMetrics();
        }
    }

    /**
     * The type extra defaults to 0 when absent and is compared with FROM's ordinal, so any other
     * value is treated as TO. A missing bean extra yields null and clears that selection.
     */
    class DialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (isFragmentValid()) {
                final int dialogType = intent.getIntExtra("EXTRA_CURRENCY_DIALOG_TYPE", 0);
                final CurrencyBean currencyBean = (CurrencyBean) intent.getSerializableExtra("EXTRA_CURRENCY_DIALOG_CURRENT_BEAN");
                if (dialogType == DialogType.FROM.ordinal()) {
                    mFromCurrencyBean = currencyBean;
                    mUI.updateFromField();
                } else {
                    mToCurrencyBean = currencyBean;
                    mUI.updateToField();
                }
                // Recalculates after each change, so the result follows the new selection without
                // pressing convert.
                calculate();
            }
        }
    }

    /* FRAGMENT LIFECYCLE */

    public ConverterFragment() {
        // Initiate and configure currency formatter.
        mCurrencyFormatter = NumberFormat.getInstance(new Locale("pt", "BR"));
        // Setting the maximum and minimum to the same value fixes the output at two decimals.
        mCurrencyFormatter.setMaximumFractionDigits(CONVERTER_DEFAULT_FRACTION_DIGITS);
        mCurrencyFormatter.setMinimumFractionDigits(CONVERTER_DEFAULT_FRACTION_DIGITS);
        // Initiate first execution flag.
        mFirstExecution = true;
    }

    /**
     * Saves the text and visibility that are currently on screen, not the fields, so it needs mUI
     * to have been built by onCreateView.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save state: currency beans.
        outState.putSerializable(TO_CURRENCY_BEAN_KEY, mToCurrencyBean);
        outState.putSerializable(FROM_CURRENCY_BEAN_KEY, mFromCurrencyBean);
        // Save state: converter value text.
        outState.putString(CONVERTER_VALUE_TEXT_KEY, mUI.mConverterValue.getText().toString());
        // Save state: is showing result container.
        outState.putBoolean(IS_SHOWING_RESULT_CONTAINER_KEY, mUI.mConverterValue.isShown());
    }

    /**
     * Runs before onCreateView, so the UI constructor already sees the restored beans and result
     * flag.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restore state: currency beans.
            mFromCurrencyBean = (CurrencyBean) savedInstanceState.getSerializable(FROM_CURRENCY_BEAN_KEY);
            mToCurrencyBean = (CurrencyBean) savedInstanceState.getSerializable(TO_CURRENCY_BEAN_KEY);
            // Restore state: converter value text.
            mConverterValueText = savedInstanceState.getString(CONVERTER_VALUE_TEXT_KEY);
            // Restore state: is showing result container.
            mIsShowingResultContainer = savedInstanceState.getBoolean(IS_SHOWING_RESULT_CONTAINER_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        final View fragmentView = inflater.inflate(R.layout.converter_fragment, container, false);
        // On tablets the toolbar gets a styled title and a navigation button that closes the
        // dialog hosting this fragment.
        if (UtilsDisplay.isTablet()) {
            final Toolbar toolbar = (Toolbar) fragmentView.findViewById(R.id.converter_fragment_toolbar);
            editTitle(toolbar);
            changeNavigationIcon(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ConverterDialogControl.closeDialog(getActivity().getSupportFragmentManager());
                }
            });
        }
        mUI = new UI(fragmentView);
        return fragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start shows the loading state and requests the list again; the request listener
        // later picks normal or empty.
        mUI.toLoadingState();
        mCurrencyBO.getData(new CurrencyRequestListener());
        mDialogReceiver = new DialogReceiver();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .registerReceiver(mDialogReceiver, new IntentFilter("INTENT_CURRENCY_DIALOG_RESULT"));
    }

    /**
     * Unregisters the receiver created in onStart, so dialog results aren't delivered while the
     * fragment is stopped.
     */
    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .unregisterReceiver(mDialogReceiver);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cancels any request still pending so its listener doesn't run after the fragment is
        // gone.
        mCurrencyBO.cancelRequestData();
        super.onDestroy();
    }

    /* METRICS */

    @Override
    public void sendMetricsOnResume() {
        // Sends a screen-view metric each time the base class calls this on resume.
        final ConverterMetricsTrack tracker = new ConverterMetricsTrack();
        UOLMetricsTrackerManager.getInstance().sendTrack(tracker);
    }

    /* AUXILIAR METHODS - VIEW */

    private void editTitle(final Toolbar toolbar) {
        // The light typeface span covers the whole title string, from 0 to its length.
        final SpannableString s = new SpannableString(getResources().getString(R.string.converter_activity_title));
        s.setSpan(new TypefaceSpan(getActivity(), FontManager.Font.UOL, FontManager.FontStyle.LIGHT), 0, s.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(s);
    }

    /* AUXILIAR METHODS - LOGIC */

    private void calculate() {
        // Starts at zero, so when parsing or division fails the result shows "0,00".
        BigDecimal result = new BigDecimal(0);
        if (mFromCurrencyBean != null && mToCurrencyBean != null) {
            // Empty input leaves the previous result untouched; nothing is updated.
            if (!mUI.getInputValue().isEmpty()) {
                try {
                    // Calculate.
                    String formattedInputValue = mUI.getInputValue();
                    // Turns pt-BR text into BigDecimal syntax: "1.234,56" drops the grouping dots
                    // to "1234,56", then the comma becomes a dot, giving "1234.56".
                    formattedInputValue = formattedInputValue.replaceAll("\\.", "");
                    formattedInputValue = formattedInputValue.replaceAll(",", "\\.");
                    // The amount is rounded to 2 decimals, multiplied by the source value and
                    // divided by the target value with FLOOR at the product's scale. Example:
                    // 100.00 × 3.50 = 350.0000, divided by 1.75 gives 200.0000, shown as "200,00".
                    // A zero target value throws ArithmeticException and is caught below.
                    result = new BigDecimal(formattedInputValue).setScale(
                            2, RoundingMode.HALF_EVEN).multiply(
                            mFromCurrencyBean.getValue()).divide(
                            mToCurrencyBean.getValue(), RoundingMode.FLOOR);
                } catch (final NumberFormatException | ArithmeticException e) {
                    // Logs the raw input; the zero result is still shown below.
                    Log.e(LOG_TAG, "Erro no calculo com o valor: " + mUI.getInputValue());
                }
                mUI.updateValue(result);
            }
        }
    }

    /**
     * Hides the keyboard for the given view's window, and does nothing when the fragment has no
     * activity.
     */
    private void closeKeyboard(final View view) {
        final Context context = getActivity();
        if (context != null) {
            final InputMethodManager inputManager = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /* AUXILIAR METHODS - METRICS */

    private void sendCalculateMetrics() {
        // Built fresh for each calculate with the action label, then sent through the shared
        // metrics manager.
        final ConverterActionMetricsTrack tracker =
                new ConverterActionMetricsTrack(PARAM_ACTION_CALCULATE);
        UOLMetricsTrackerManager.getInstance().sendTrack(tracker);
    }
}
