/*
 * A dialog fragment that asks the user to accept the privacy policy and the user agreement, and
 * stores the answer as a boolean in its own preferences file. The static hasAgreed reads that
 * flag, so a host can check it before showing the dialog. The host activity must implement
 * PolicyAgreementListener, which onAttach enforces. The intro text from string resources gets two
 * clickable spans that open WebViewActivity with a URL and a title. Agree saves the flag, notifies
 * the host and dismisses the dialog; Disagree notifies the host and then finishes every activity
 * in the task.
 */
package com.obrovel.glowmf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * 隐私政策和用户协议合并弹窗（支持点击跳转链接）
 * 文本使用字符串资源，方便多语言本地化
 */
public class PrivacyPolicyDialog extends DialogFragment {
    private static final String PREFS_NAME = "AppPrefs";
    private static final String KEY_AGREED = "HasAgreedToPolicy";

    private PolicyAgreementListener listener;

    // 检查是否已同意政策
    public static boolean hasAgreed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The default of false means a fresh install, or cleared app data, counts as not agreed.
        return prefs.getBoolean(KEY_AGREED, false);
    }

    // 标记已同意政策
    private void setAgreed(Context context, boolean agreed) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_AGREED, agreed).apply();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here, with a message naming that
            // host.
            listener = (PolicyAgreementListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PolicyAgreementListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置弹窗样式（无标题）
        setStyle(STYLE_NO_TITLE, R.style.Theme_CustomDialog);
        // With cancel disabled, back presses and taps outside are ignored, so the two buttons are
        // the only way out of the dialog.
        setCancelable(false); // 禁止点击外部或按返回键取消
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy_policy_dialog, container, false);
        TextView tvPolicyLinks = view.findViewById(R.id.tv_policy_links);
        Button btnAgree = view.findViewById(R.id.btn_agree);
        Button btnDisagree = view.findViewById(R.id.btn_disagree);

        // 从资源中获取文本（方便多语言）
        String introText = getString(R.string.policy_link_intro);
        String privacyName = getString(R.string.privacy_policy_name);
        String agreementName = getString(R.string.user_agreement_name);

        // 设置可点击链接
        SpannableString spannableString = new SpannableString(introText);
        // 隐私政策链接
        setClickableSpan(spannableString, introText, privacyName,
                "https://docs.example/apps/privacy-policy.html");
        // 用户协议链接
        setClickableSpan(spannableString, introText, agreementName,
                "https://docs.example/apps/user-agreement.html");

        tvPolicyLinks.setText(spannableString);
        // Without LinkMovementMethod the TextView passes no taps to the ClickableSpans, so the
        // links would not respond.
        tvPolicyLinks.setMovementMethod(LinkMovementMethod.getInstance());

        // 同意按钮点击事件
        btnAgree.setOnClickListener(v -> {
            // The flag is saved before the listener runs, so a listener that calls hasAgreed
            // already sees true.
            setAgreed(requireContext(), true);
            if (listener != null) {
                listener.onPolicyAgreed(); // 通知主页面已同意
            }
            dismiss(); // 关闭弹窗
        });

        // 不同意按钮点击事件
        btnDisagree.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPolicyDisagreed();
            }
            // finishAffinity closes this activity and all activities below it in the same task, so
            // the app cannot be used without agreeing.
            requireActivity().finishAffinity(); // 退出应用
            dismiss();
        });

        return view;
    }

    /**
     * 设置文本中的可点击链接
     */
    private void setClickableSpan(SpannableString spannableString, String fullText, String targetText, String url) {
        // Only the first place the name appears is linked. If a translated intro does not contain
        // the name, indexOf returns -1 and no span is added. For example, the name "Privacy
        // Policy" at index 5 gives a span from 5 to 19.
        int start = fullText.indexOf(targetText);
        int end = start + targetText.length();

        if (start >= 0) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(requireContext(), WebViewActivity.class);
                    intent.putExtra("extra_web_url", url);
                    // The link's visible name becomes the title of the web page screen.
                    intent.putExtra("extra_web_title", targetText);
                    startActivity(intent);
                }
            };
            spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 政策同意回调接口
     */
    public interface PolicyAgreementListener {
        /**
         * Called after the agreement flag is saved and before the dialog is dismissed.
         */
        void onPolicyAgreed();

        /**
         * Called before the task's activities are finished.
         */
        void onPolicyDisagreed();
    }
}
