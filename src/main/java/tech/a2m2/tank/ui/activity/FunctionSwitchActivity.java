/*
 * Shows two switches that turn text-to-speech and the welcome feature on or off. Each change is
 * saved under its SP key and copied into the matching BooleanUtils flag.
 */
package tech.a2m2.tank.ui.activity;

import android.os.Bundle;
import android.widget.Switch;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.utils.BooleanUtils;
import tech.a2m2.tank.utils.SP;

public class FunctionSwitchActivity extends BaseActivity {

    private SP mSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_switch);
        initView();
    }

    private void initView() {
        mSp = TankApp.getSP();
        Switch mOpenSpeech = findViewById(R.id.sw_open_speech);
        // Speech defaults to off when nothing is saved, while the welcome switch defaults to on.
        // The BooleanUtils flags are written only when a switch changes, not when the screen
        // opens.
        mOpenSpeech.setChecked(mSp.load("TextSpeechIsOpen", false));
        mOpenSpeech.setOnCheckedChangeListener((buttonView, isChecked) -> {
            BooleanUtils.mTextSpeechIsOpen = isChecked;
            mSp.save("TextSpeechIsOpen",isChecked);
        });

        Switch mWelcome = findViewById(R.id.sw_welcome);
        mWelcome.setChecked(mSp.load("WelComeIsOpen",true));
        mWelcome.setOnCheckedChangeListener((buttonView, isChecked) -> {
            BooleanUtils.mWelComeIsOpen = isChecked;
            mSp.save("WelComeIsOpen",isChecked);
        });
    }
}
