/*
 * Shows a consent dialog whose text contains two tappable phrases that report taps to a
 * caller-supplied OnClick listener. initViews inflates the layout, sizes and styles the dialog
 * window, blocks the back key and outside taps, and wires both buttons to dismiss. initVariables
 * then builds the styled text and puts it into the content view, so it relies on tvContent having
 * been found in initViews first. setOnClick must be called before the user taps a link, since the
 * spans call the listener without a null check.
 */
package com.velvefen.views;

import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvefen.base.BaseDialogFragment;
import com.velvefen.utils.CommonUtils;
import com.evsatro.runfast.R;

public class AgreementDialog extends BaseDialogFragment {

    private static final String AGREEMENT_CONTENT = "\u8bf7\u4f60\u52a1\u5fc5\u5ba1\u614e\u9605\u8bfb\u3001\u5145\u5206\u7406\u89e3\u201c\u670d\u52a1\u534f\u8bae\u201d\u548c\u201c\u9690\u79c1\u653f\u7b56\u201d\u5404\u6761\u6b3e\u3001\u5305\u62ec\u4f46\u4e0d\u9650\u4e8e\uff1a\u4e3a\u4e86\u5411\u4f60\u63d0\u4f9b\u5373\u65f6\u901a\u8baf\u3001\u5185\u5bb9\u5206\u4eab\u7b49\u670d\u52a1\uff0c\u6211\u4eec\u9700\u8981\u6536\u96c6\u4f60\u7684\u8bbe\u5907\u4fe1\u606f\u3001\u64cd\u4f5c\u65e5\u5fd7\u7b49\u4e2a\u4eba\u4fe1\u606f\u3002\u4f60\u53ef\u4ee5\u5728\u201c\u8bbe\u7f6e\u201d\u4e2d\u67e5\u770b\u3001\u53d8\u66f4\u3001\u5220\u9664\u4e2a\u4eba\u4fe1\u606f\u5e76\u7ba1\u7406\u4f60\u7684\u6388\u6743\u3002\u4f60\u53ef\u9605\u8bfb\u7528\u6237\u534f\u8bae\u3001\u9690\u79c1\u653f\u7b56\u4e86\u89e3\u8be6\u7ec6\u4fe1\u606f\u3002\u5982\u4f60\u540c\u610f\uff0c\u8bf7\u70b9\u51fb\u201c\u540c\u610f\u201d\u5f00\u59cb\u63a5\u53d7\u6211\u4eec\u7684\u670d\u52a1\u3002";

    private TextView tvContent, tvNegative, tvPositive;

    private OnClick onClick;

    /**
     * Wraps the bundle as fragment arguments, which the fragment framework keeps and restores when
     * it recreates the fragment.
     */
    public static AgreementDialog newInstance(Bundle bundle) {
        AgreementDialog fragment = new AgreementDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void fetchData() {

    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_agreement, container, false);

        Window window = getDialog().getWindow();
        // Replaces the window's default background with a transparent one, so only the inflated
        // layout's own look shows around the content.
        window.setBackgroundDrawableResource(R.color.transparent);
        // With the MATCH_PARENT width set below, this padding from CommonUtils.dp2px(30) on the
        // left and right keeps the dialog inset from both screen edges.
        window.getDecorView().setPadding(CommonUtils.dp2px(30), 0, CommonUtils.dp2px(30), 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        getDialog().setCanceledOnTouchOutside(false);
        // Returning true for KEYCODE_BACK consumes both the down and up events, so the back key
        // never cancels the dialog. Other keys return false and get normal handling.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        tvContent = view.findViewById(R.id.tv_content);
        tvNegative = view.findViewById(R.id.tv_negative);
        // Both buttons only dismiss here. The choice is not passed to OnClick, which reports only
        // link taps.
        tvNegative.setOnClickListener(v -> dismiss());
        tvPositive = view.findViewById(R.id.tv_positive);
        tvPositive.setOnClickListener(v -> dismiss());
    }

    @Override
    protected void initVariables() {

        // 为“用户协议”和“隐私政策”设置可点击的文本
        SpannableString spannableContent = new SpannableString(AGREEMENT_CONTENT);
        // Each span covers exactly four characters, starting at the last occurrence of its literal
        // marker in AGREEMENT_CONTENT. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // outside the link.
        spannableContent.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // onClick is the field set through setOnClick. Tapping the link before it is set
                // throws a NullPointerException.
                onClick.onClickUserAgreement();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // 设置蓝色
                ds.setColor(Color.parseColor("#0A8FFF"));
                // 设置无下划线
                ds.setUnderlineText(false);
                // Removes any shadow the TextView's paint carries, so link text draws flat in the
                // given color.
                ds.clearShadowLayer();
            }
        }, AGREEMENT_CONTENT.lastIndexOf("用户协议"),
                AGREEMENT_CONTENT.lastIndexOf("用户协议") + 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same setup as the first span, but for the second marker, and it routes taps to
        // onClickPrivacyPolicy.
        spannableContent.setSpan(new ClickableSpan() {
                                     @Override
                                     public void onClick(@NonNull View widget) {
                                         onClick.onClickPrivacyPolicy();
                                     }

                                     @Override
                                     public void updateDrawState(@NonNull TextPaint ds) {
                                         // 设置蓝色
                                         ds.setColor(Color.parseColor("#0A8FFF"));
                                         // 设置无下划线
                                         ds.setUnderlineText(false);
                                         ds.clearShadowLayer();
                                     }
                                 }, AGREEMENT_CONTENT.lastIndexOf("隐私政策"),
                AGREEMENT_CONTENT.lastIndexOf("隐私政策") + 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 使文本中的链接可以点击
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // 设置点击后的颜色为透明，否则会一直出现高亮
        tvContent.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // The span object is set last, after the movement method and highlight color, so the
        // TextView takes it with its clickable spans in place.
        tvContent.setText(spannableContent);
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    /**
     * Callback for the two tappable phrases. Each method runs on the UI thread from the span's
     * onClick.
     */
    public interface OnClick {
        void onClickUserAgreement();

        void onClickPrivacyPolicy();
    }
}
