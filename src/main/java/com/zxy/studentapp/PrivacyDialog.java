/*
 * Builds a modal consent dialog showing a fixed consent text in which two character ranges are
 * clickable and open SystemWebViewActivity on the agreement or privacy page. Two buttons dismiss
 * the dialog and report the choice through DialogCallback. The window is sized to 80% of the
 * screen width and ignores Back and outside touches, so a button is the only way out.
 */
package com.zxy.studentapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zxy.studentapp.business.web.SystemWebViewActivity;

public class PrivacyDialog extends Dialog {
    private static int default_width = 160;
    private static int default_height = 120;

    private TextView tvLink;
    private TextView tvCancel;
    private TextView tvConfirm;
    private DialogCallback dialogCallback;
    /**
     * Uptime of the last accepted link click, used by the 500 ms debounce in toWebViewActivity.
     */
    private long lastTime = 0;

    public PrivacyDialog(Context context) {
        this(context, default_width, default_height, R.layout.dialog_privacy, R.style.Theme_dialog);
    }

    /**
     * Builds the whole dialog at construction. The layout must provide tv_link, tv_cancel and
     * tv_confirm, because each is dereferenced below.
     */
    public PrivacyDialog(Context context, int width, int height, int layout, int style) {
        super(context, style);
        setContentView(layout);

        tvLink = findViewById(R.id.tv_link);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);

        String content = "为了更好地保障您的个人权益，请认真阅读示例学堂《用户协议》、《隐私政策》的全部内容，同意并接受全部条款后开始我们的产品和服务。";
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        // The spans use fixed character indices into content (23 to 29 and 30 to 36, end
        // exclusive), so any edit to the text must move them too.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                toWebViewActivity(context,"agreement.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//去掉下划线
                ds.setColor(Color.parseColor("#2a70c9"));//设置文字颜色
            }
        },23,29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                toWebViewActivity(context,"privacy.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//去掉下划线
                ds.setColor(Color.parseColor("#2a70c9"));//设置文字颜色
            }
        },30,36,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what delivers taps to a ClickableSpan; without it the spans only
        // change colour.
        tvLink.setMovementMethod(LinkMovementMethod.getInstance());
        tvLink.setText(ssb);
        tvLink.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明

        // Each button dismisses first and then calls the callback if one is set; with no callback
        // a tap only closes the dialog.
        tvCancel.setOnClickListener((v -> {
            dismiss();
            if (dialogCallback != null) {
                dialogCallback.cancel();
            }
        }));

        tvConfirm.setOnClickListener((v -> {
            dismiss();
            if (dialogCallback != null) {
                dialogCallback.confirm();
            }
        }));

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //设置dialog的宽度为屏幕宽度的80%
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // Example: a display 1080 px wide gives a dialog 864 px wide.
        params.width = (int) (d.widthPixels * 0.8f);
        params.gravity = Gravity.CENTER;

        window.setAttributes(params);

        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    private void toWebViewActivity(Context context,String type) {
        long nowTime = SystemClock.uptimeMillis();
        //设置最快点击时间以免启动两个webView
        if (nowTime - lastTime < 500) {
            return;
        }
        lastTime = nowTime;
        Intent intent = new Intent(context, SystemWebViewActivity.class);
        intent.putExtra("webUrl", "https://www.learning.example/app-bpmti2/share/user-"+type);
        intent.putExtra("webTitle", type.contains("agreement") ? "服务协议" : "隐私政策");
        context.startActivity(intent);
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    public interface DialogCallback {
        void cancel();

        void confirm();
    }
}
