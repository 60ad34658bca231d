/*
 * Opens the same dialog in two ways: from a button tap, and from a handler callback that runs 200
 * ms after creation. This lets the dialog be tried both from user input and from a delayed
 * main-thread task.
 */
package com.prirerix.pudding.test;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cydjs.cycda.R;
import com.prirerix.pudding.compose.QuickSightDialog;

public class TestDialogFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_dialog_fragment);

        // on click test
        findViewById(R.id.btn_fragment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTestClick();
            }
        });

        // handler test
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onTestClick();
            }
        }, 200);
    }

    /**
     * Both paths call this, so each one shows the dialog through the support fragment manager with
     * the same arguments.
     */
    void onTestClick() {
        QuickSightDialog.show(getSupportFragmentManager(), 1, false, null);
    }

}
