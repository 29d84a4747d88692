/*
 * A confirm-style dialog built through Builder. The builder collects title, message, button texts,
 * listeners and cancel behavior, then passes itself to the private constructor, which copies them
 * into fields. initViews sizes the window and finds the text views, and initVariables fills them
 * and shows only the buttons that have a listener. Cancellation goes to the cancel listener when
 * one is set, and button clicks are handed to the listeners without dismissing the dialog.
 */
package com.velvefen.views;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvefen.base.BaseDialogFragment;
import com.velvefen.utils.CommonUtils;
import com.evsatro.runfast.R;

public class SimpleDialog extends BaseDialogFragment {

    private String title;
    private CharSequence message;
    private String positiveText;
    private OnClickListener positiveListener;
    private String negativeText;
    private OnClickListener negativeListener;
    private boolean cancelable;
    private OnCancelListener cancelListener;

    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvNegative;
    private TextView tvPositive;

    /**
     * Builder makes each instance. The values are copied into fields, not into arguments, so a
     * dialog that the system re-creates with the public constructor closes itself.
     */
    private SimpleDialog(Builder builder) {
        this.title = builder.title;
        this.message = builder.message;
        this.positiveText = builder.positiveText;
        this.positiveListener = builder.positiveListener;
        this.negativeText = builder.negativeText;
        this.negativeListener = builder.negativeListener;
        this.cancelable = builder.cancelable;
        this.cancelListener = builder.cancelListener;
    }

    /**
     * Used by the system's fragment re-creation; an instance made this way has every field null or
     * false.
     */
    public SimpleDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners and texts live only in memory, so a restored instance would show an empty
        // dialog with no handlers; dismissAllowingStateLoss closes it even when state has already
        // been saved.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.simple_dialog, container, false);

        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        // The 40 dp side padding, together with the MATCH_PARENT width, insets the dialog 40 dp
        // from each screen edge.
        window.getDecorView().setPadding(CommonUtils.dp2px(40), 0, CommonUtils.dp2px(40), 0);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);

        tvTitle = view.findViewById(R.id.tv_title);
        tvMessage = view.findViewById(R.id.tv_message);
        tvNegative = view.findViewById(R.id.tv_negative);
        tvPositive = view.findViewById(R.id.tv_positive);
    }

    @Override
    protected void initVariables() {
        // TextUtils.isEmpty treats null and "" alike, so an unset title hides the title view.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        tvMessage.setText(message);

        // A button appears only when it has a listener; text alone leaves it as the layout defines
        // it. Its click does not close the dialog, so the listener must dismiss it if needed.
        if (negativeListener != null) {
            tvNegative.setVisibility(View.VISIBLE);
            tvNegative.setText(negativeText);
            tvNegative.setOnClickListener(v -> negativeListener.onClick(SimpleDialog.this));
        }

        if (positiveListener != null) {
            tvPositive.setVisibility(View.VISIBLE);
            tvPositive.setText(positiveText);
            tvPositive.setOnClickListener(v -> positiveListener.onClick(SimpleDialog.this));
        }

        // Applies the builder's value, which is true unless setCancelable(false) was called, to
        // control whether the dialog can be cancelled.
        setCancelable(cancelable);
    }

    @Override
    protected void fetchData() {

    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // When a cancel listener is set, super.onCancel is skipped and the listener alone handles
        // the cancel.
        if (cancelListener != null) {
            cancelListener.onCancel(this);
        } else {
            super.onCancel(dialog);
        }
    }

    public static final class Builder {
        private String title;
        private CharSequence message;
        private String positiveText;
        private OnClickListener positiveListener;
        private String negativeText;
        private OnClickListener negativeListener;
        /**
         * Defaults to true, so a dialog can be cancelled unless the caller turns this off.
         */
        private boolean cancelable = true;
        private OnCancelListener cancelListener;

        public Builder() {

        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveText, OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeText, OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnOnCancelListener(OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * Shows the dialog through the activity's support fragment manager under the tag
         * "SimpleDialog" and returns the shown instance.
         */
        public SimpleDialog show(FragmentActivity activity) {
            SimpleDialog dialog = new SimpleDialog(this);
            dialog.show(activity.getSupportFragmentManager(), "SimpleDialog");

            return dialog;
        }

        public SimpleDialog show(Fragment fragment) {
            SimpleDialog dialog = new SimpleDialog(this);
            // Uses the child fragment manager, so the dialog belongs to the fragment rather than
            // to the activity.
            dialog.show(fragment.getChildFragmentManager(), "SimpleDialog");

            return dialog;
        }

        /**
         * Returns the dialog without showing it; the caller must show it.
         */
        public SimpleDialog build() {
            return new SimpleDialog(this);
        }
    }

    /**
     * Receives the dialog so that the handler can dismiss it.
     */
    public interface OnClickListener {
        void onClick(DialogFragment dialog);
    }

    public interface OnCancelListener {
        void onCancel(DialogFragment dialog);
    }
}
