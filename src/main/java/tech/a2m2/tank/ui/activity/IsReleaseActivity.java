/*
 * Debug screen with two radio groups. One sets TankApp.AppReleaseDebug, which decides whether
 * firmware lists keep Release or Debug entries. The other flips TankApp.AppUrlDebug and re-runs
 * HTTPAPI.init so it picks up the new flag. Each change shows the new flag value as a toast.
 */
package tech.a2m2.tank.ui.activity;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.http.HTTPAPI;

public class IsReleaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_is_release);
        RadioButton urlButton = findViewById(R.id.radio0);
        RadioButton urlButton1 = findViewById(R.id.radio1);
        RadioButton radioButton = findViewById(R.id.radio2);
        RadioButton radioButton1 = findViewById(R.id.radio3);
        // The buttons are checked before the listeners are attached, so opening the screen neither
        // shows a toast nor re-runs HTTPAPI.init.
        if (TankApp.AppReleaseDebug) {
            radioButton.setChecked(true);
        } else {
            radioButton1.setChecked(true);
        }
        if (TankApp.AppUrlDebug) {
            urlButton.setChecked(true);
        } else {
            urlButton1.setChecked(true);
        }
        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.radio2:
                    TankApp.AppReleaseDebug = true;
                    break;
                case R.id.radio3:
                    TankApp.AppReleaseDebug = false;
                    break;
                default:
                    break;
            }
            toast(TankApp.AppReleaseDebug + "");
        });
        RadioGroup radioGroup1 = findViewById(R.id.radioGroup1);
        radioGroup1.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.radio0:
                    TankApp.AppUrlDebug = true;
                    break;
                case R.id.radio1:
                    TankApp.AppUrlDebug = false;
                    break;
                default:
                    break;
            }
            toast(TankApp.AppUrlDebug + "");
            // Only this group re-runs HTTPAPI.init; a change in the release group does no HTTP
            // setup here.
            HTTPAPI.init();
        });
    }
}
