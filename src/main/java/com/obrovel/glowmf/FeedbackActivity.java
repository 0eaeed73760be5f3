/*
 * Accepts feedback text but only checks it here: input shorter than 10 characters after trimming
 * is rejected with a toast, otherwise a thank-you toast shows and the screen closes.
 */
package com.obrovel.glowmf;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        EditText etContent = findViewById(R.id.et_feedback_content);
        Button btnSubmit = findViewById(R.id.btn_submit_feedback);

        btnSubmit.setOnClickListener(v -> {
            // Trimming first means leading and trailing spaces do not count toward the
            // ten-character minimum.
            String content = etContent.getText().toString().trim();

            // 简单的输入验证
            if (content.length() < 10) {
                Toast.makeText(this, "反馈内容不能少于10个字", Toast.LENGTH_SHORT).show();
                return;
            }

            // 显示提交成功的提示
            Toast.makeText(this, "感谢您的反馈，我们已收到！", Toast.LENGTH_LONG).show();

            // 关闭界面
            finish();
        });
    }
}
