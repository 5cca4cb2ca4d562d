/*
 * A pass-through activity: on create it opens the Qiyu SDK's conversation screen, uses its own
 * title both for that screen and for the consult source, and then finishes at once.
 */
package com.dalsalia.haohuo.qiyu;

import android.app.Activity;
import android.os.Bundle;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

/**
 * 网易七鱼客服: opens Qiyu's conversation screen and closes.
 */
public class CustomerServiceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getTitle().toString();
        Unicorn.openServiceActivity(this, title, new ConsultSource(null, title, null));
        finish();
    }
}
