/*
 * Collects an email address, a title and a message, checks that none of them is empty, and sends
 * them through HTTPAPI.sendEmail, closing the screen on success.
 */
package tech.a2m2.tank.ui.activity;

import android.os.Bundle;
import android.widget.EditText;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.http.HTTPAPI;

public class FeedbackActivity extends BaseActivity {
    private EditText mEdEmail;
    private EditText mEdTitle;
    private EditText mEdContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView() {
        mEdEmail = findViewById(R.id.ed_email);
        mEdTitle = findViewById(R.id.ed_title);
        mEdContent = findViewById(R.id.ed_content);
        findViewById(R.id.tv_send).setOnClickListener(v -> {
            // Fields are checked in on-screen order, and only the first empty one is reported. The
            // text is not trimmed, so a field holding only spaces passes.
            if (mEdEmail.getText().toString().isEmpty()) {
                toast(getString(R.string.feed_back1));
                return;
            }
            if (mEdTitle.getText().toString().isEmpty()) {
                toast(getString(R.string.feed_back2));
                return;
            }
            if (mEdContent.getText().toString().isEmpty()) {
                toast(getString(R.string.feed_back4));
                return;
            }
            sendMailMy();
        });
    }

    private void sendMailMy() {
        TankApp.rxDestroy(HTTPAPI.sendEmail(mEdEmail.getText().toString(),
                mEdTitle.getText().toString(),
                mEdContent.getText().toString())
        ).subscribe(model -> {
            if (model.isOk()) {
                toast(getString(R.string.finish));
                finish();
            }
        }, throwable -> {
            toast(getString(R.string.auto_key_error_net_comm));
            throwable.printStackTrace();
        });
    }
}
