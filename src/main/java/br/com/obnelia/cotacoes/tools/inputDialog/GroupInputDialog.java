/*
 * Collects a group name in an alert dialog, either for a new group (no bean passed) or to rename
 * an existing one. Arguments are built by createArguments and read back in onCreate, and
 * onCreateDialog builds the dialog. The views are looked up only when the dialog is shown, so
 * every helper that touches them runs after that point. Each text change revalidates the name
 * through StockGroupBO and updates the positive button, the input background and the sub text
 * together. Confirming writes the normalized name into the bean and broadcasts it with a flag
 * telling creation from rename.
 */
package br.com.obnelia.cotacoes.tools.inputDialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.AlignmentSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.db.StockGroupBean;
import br.com.obnelia.cotacoes.model.business.StockGroupBO;
import br.com.obnelia.cotacoes.model.tracks.StockDetailsEditActionsMetricsTrack;
import br.com.obnelia.cotacoes.tools.clearableedittext.ClearableEditText;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;
import br.com.obnelia.tools.views.typefacespan.FontManager;
import br.com.obnelia.tools.views.util.UtilsView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class GroupInputDialog extends DialogFragment {
    private static final String LOG_TAG = "GroupInputDialog";
    private static final String GROUP_BEAN = "GROUP_BEAN";
    private static final String TITLE = "TITLE";
    private static final String GROUP_LIST = "GROUP_LIST";
    /**
     * One instance serves every validation call made while the dialog is open.
     */
    private final StockGroupBO mStockGroupBO = new StockGroupBO();
    /**
     * Shared buffer for the sub text; showCharacterCounter and showMessage each clear its text and
     * spans before refilling it.
     */
    private final SpannableStringBuilder mSpannable = new SpannableStringBuilder();
    // Argumentos
    private StockGroupBean mOriginalGroup;
    /**
     * Existing names the input is checked against for repeats; onCreate requires it to be present.
     */
    private List<String> mAllGroupsNames;

    // Views
    private CustomTextView mSubTextView;
    /**
     * Assigned in the show listener and null before it, like the other view fields.
     */
    private ClearableEditText mInputTextView;
    private Button mButtonPositive;

    // Atributos cacheados
    private final int mNormalColor = UOLApplication.getInstance().getResources().getColor(R.color.gray_66);
    /**
     * Both colors are resolved once through the application's resources when the fragment object
     * is constructed.
     */
    private final int mErrorColor = UOLApplication.getInstance().getResources().getColor(R.color.red);

    /**
     * The title is resolved to text here, and the names are copied into an ArrayList because
     * Bundle stores string lists only as ArrayList; a null originalGroup puts the dialog in
     * creation mode.
     */
    public static Bundle createArguments(@StringRes int title, @Nullable StockGroupBean originalGroup, @NonNull List<String> allGroupNames) {
        Resources res = UOLApplication.getInstance().getResources();
        Bundle arguments = new Bundle();
        arguments.putString(TITLE, res.getString(title));
        arguments.putSerializable(GROUP_BEAN, originalGroup);
        arguments.putStringArrayList(GROUP_LIST, new ArrayList<>(allGroupNames));
        return arguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bean is allowed and means a new group, but a missing name list aborts with an
        // exception.
        mOriginalGroup = (StockGroupBean) getArguments().getSerializable(GROUP_BEAN);
        mAllGroupsNames = getArguments().getStringArrayList(GROUP_LIST);
        if (mAllGroupsNames == null) {
            throw new IllegalArgumentException("É necessário passar a lista de grupos como argumento.");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String titleText = getArguments().getString(TITLE);
        // A null or empty title is rejected, so arguments must come from createArguments or carry
        // TITLE.
        if (StringUtils.isEmpty(titleText)) {
            throw new IllegalArgumentException("O título do diálogo não foi atribuido.");
        }
        builder.setTitle(titleText);
        builder.setPositiveButton(getResources().getString(R.string.group_input_dialog_positive), new PositiveButtonClickListener());
        // With no listener, Cancel just dismisses the dialog.
        builder.setNegativeButton(getResources().getString(R.string.cancel_button), null);
        builder.setView(R.layout.group_input_dialog);
        // Back and outside touches do not cancel on their own; the key listener set below cancels
        // on a back release instead.
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        // The layout's views exist only once the dialog is shown, so their setup waits for this
        // listener.
        dialog.setOnShowListener(new DialogShowListener());
        dialog.setOnKeyListener(new BackButtonClickListener());
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Passes the original name (null for a new group) so the business object can report
     * NAME_UNCHANGED, which is accepted like VALID. Size errors keep the counter visible but block
     * saving, while a repeated name or any other result replaces the counter with a message.
     */
    private void validateInput() {
        String input = mInputTextView.getText().toString();
        String originalName = null;
        if (mOriginalGroup != null) {
            originalName = mOriginalGroup.getName();
        }
        StockGroupBO.ValidateGroupNameResult validateResult = mStockGroupBO.validateGroupName(input, originalName, mAllGroupsNames);
        switch (validateResult) {
            case VALID:
            case NAME_UNCHANGED:
                showCharacterCounter();
                enableSave();
                break;
            case INVALID_SIZE_SMALL:
            case INVALID_SIZE_LARGE:
                showCharacterCounter();
                disableSave();
                break;
            case NAME_REPEATED:
                showMessage(R.string.group_input_dialog_error_already_exist);
                disableSave();
                break;
            default:
                showMessage(R.string.group_input_dialog_error_unknown);
                disableSave();
                break;
        }
    }

    /**
     * Switches the button, background and sub text color together so the three always agree.
     */
    private void enableSave() {
        mButtonPositive.setEnabled(true);
        mInputTextView.setBackgroundResource(R.drawable.group_input_dialog_text_background);
        mSubTextView.setTextColor(mNormalColor);
    }

    private void disableSave() {
        mButtonPositive.setEnabled(false);
        mInputTextView.setBackgroundResource(R.drawable.group_input_dialog_text_error_background);
        mSubTextView.setTextColor(mErrorColor);
    }

    /**
     * Counts the normalized text, so the number can differ from what was typed; 3 normalized
     * characters show "3 / 15".
     */
    private void showCharacterCounter() {
        // 1 - Alinhamento
        AlignmentSpan.Standard leftAlignSpan = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);

        // 2 - Char count string
        mSpannable.clear();
        // clear() removes only the text, so the earlier alignment span is removed separately.
        mSpannable.clearSpans();
        // Counting the normalized text keeps the number consistent with the name that will be
        // saved.
        String normalizedText = StockGroupBO.normalizeGroupName(mInputTextView.getText().toString());
        int currentGroupSize = normalizedText.length();
        String counterText = currentGroupSize
                + " / "
                + StockGroupBO.MAX_GROUP_NAME_SIZE;

        // 4 - Aplicando formatacao
        mSpannable.append(counterText);
        // Opposite alignment puts the counter at the trailing edge, and the span covers the whole
        // counter text.
        mSpannable.setSpan(leftAlignSpan, 0, mSpannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // 5 - Trocando textos
        // Tem que realizar o setText depois da interação dos spans
        mSubTextView.setText(mSpannable);
    }

    /**
     * Adds no alignment span, so messages keep the view's default alignment.
     */
    private void showMessage(@StringRes int errorId) {
        mSpannable.clear();
        mSpannable.clearSpans();

        mSpannable.append(getResources().getString(errorId));

        mSubTextView.setText(mSpannable);
    }

    class PositiveButtonClickListener implements DialogInterface.OnClickListener {

        private PositiveButtonClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent("br.com.obnelia.cotacoes.view.StockGroupFragment.INTENT_UPDATE_GROUP");
            String normalizedText = StockGroupBO.normalizeGroupName(mInputTextView.getText().toString());
            boolean isNew;
            // A new group gets a bean with id 0. An existing bean is renamed in place, so this
            // fragment's field also holds the new name afterwards.
            if (mOriginalGroup == null) {
                isNew = true;
                mOriginalGroup = new StockGroupBean(0, normalizedText, false);
            } else {
                isNew = false;
                mOriginalGroup.setName(normalizedText);
            }
            // The same metrics label is sent for both creation and rename.
            StockDetailsEditActionsMetricsTrack track = new StockDetailsEditActionsMetricsTrack("criar grupo");
            UOLMetricsTrackerManager.getInstance().sendTrack(track);
            intent.putExtra("br.com.obnelia.cotacoes.view.StockGroupFragment.EXTRA_UPDATE_GROUP_IS_NEW", isNew);
            intent.putExtra("br.com.obnelia.cotacoes.view.StockGroupFragment.EXTRA_UPDATE_GROUP_BEAN", mOriginalGroup);
            // The broadcast carries the updated bean and the isNew flag under the extras named
            // above.
            getActivity().sendBroadcast(intent);
        }
    }

    class DialogShowListener implements DialogInterface.OnShowListener {

        private DialogShowListener() {
        }

        @Override
        public void onShow(DialogInterface dialogInterface) {
            Typeface font = FontManager.getInstance().getTypeface(FontManager.Font.UOL, FontManager.FontStyle.REGULAR);

            // Looks up the alert title id by name in the activity's package; the null check below
            // skips styling if no such view is found.
            int alertTitleId = getResources().getIdentifier("alertTitle", "id", getActivity().getPackageName());
            AlertDialog alertDialog = (AlertDialog) dialogInterface;
            mButtonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button buttonNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

            TextView titleView = (TextView) alertDialog.findViewById(alertTitleId);

            if (mButtonPositive != null) {
                mButtonPositive.setTypeface(font);
                // The positive button takes the negative button's text colors so both buttons look
                // alike.
                mButtonPositive.setTextColor(buttonNegative.getTextColors());
                mButtonPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.custom_dialog_button_textSize));
            }

            if (buttonNegative != null) {
                buttonNegative.setTypeface(font);
                buttonNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.custom_dialog_button_textSize));
            }

            if (titleView != null) {
                titleView.setTypeface(font);
            }

            mSubTextView = (CustomTextView) alertDialog.findViewById(R.id.group_input_dialog_sub_text);
            mInputTextView = (ClearableEditText) alertDialog.findViewById(R.id.group_input_dialog_text);
            // The current name is shown only as a hint, so the field itself starts empty.
            if (mOriginalGroup != null && mOriginalGroup.getName() != null) {
                mInputTextView.setHint(mOriginalGroup.getName());
            }
            // The watcher validates as soon as it is constructed, so this must come after the
            // button and both text views are assigned.
            mInputTextView.addTextChangedListener(new TextValidatorWatcher());
            // Abrir teclado automaticamente
            UtilsView.setOpenKeyboard(getActivity(), mInputTextView);
        }
    }

    // Lida com estados possiveis do botao positivo em relacao ao texto inserido
    class TextValidatorWatcher implements TextWatcher {
        /**
         * Sets the initial button and sub text state before the user types anything.
         */
        public TextValidatorWatcher() {
            validateInput();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Ignored
        }


        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Ignored
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs after every edit, including clearing the field.
            validateInput();
        }
    }

    // Fecha o dialog se o botao de voltar for pressionado
    static class BackButtonClickListener implements DialogInterface.OnKeyListener {

        private BackButtonClickListener() {
        }

        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            // Acting only on the release cancels once per press, and returning true consumes that
            // release.
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                dialogInterface.cancel();
                return true;
            }
            return false;
        }
    }
}
