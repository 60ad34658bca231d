/*
 * Shows the bundled protocol page and moves on to the lobby once the user agrees.
 */
package com.prirerix.dict;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.lorsalor.game.chineseidiom.BaseActivity;
import com.cydjs.cycda.R;

public class AgreeProtocolActivity extends BaseActivity {

    private WebView webView;

    private Button agreeButton;

    void goToLobby() {
        LobbyActivity.start(this);
        // Finishing here keeps the protocol screen out of the back stack, so back from the lobby
        // does not return to it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agree_protocol);

        webView = (WebView) findViewById(R.id.nav_protocol);
        agreeButton = (Button) findViewById(R.id.agree_btn);

        webView.loadUrl("file:////android_asset/protocol.html");

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLobby();
            }
        });
    }

}
