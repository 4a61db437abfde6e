/** Stand-in for the pages of the separate task modules (money, sign-in, lottery). */
package com.yd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * One plain page shared by the task launchers. It shows what it was opened with, so a run can see
 * the jump arrive. Extras: "page" ("money", "sign_in" or "luck"), "marker", "channel_id", "vuid".
 */
public class TaskPageActivity extends Activity {

    public static void start(Activity activity, String page, String marker, String channelId, String vuid) {
        Intent intent = new Intent(activity, TaskPageActivity.class);
        intent.putExtra("page", page);
        intent.putExtra("marker", marker);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("vuid", vuid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TextView textView = new TextView(this);
        textView.setText("task " + intent.getStringExtra("page")
                + "\nmarker " + intent.getStringExtra("marker")
                + "\nchannel " + intent.getStringExtra("channel_id")
                + "\nvuid " + intent.getStringExtra("vuid"));
        setContentView(textView);
    }
}
