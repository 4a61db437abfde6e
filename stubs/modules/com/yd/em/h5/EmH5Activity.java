/** Stand-in for the separate news module's news page: only the members this project calls. */
package com.yd.em.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.yd.em.EmConfig;

/**
 * A plain page that shows what it was opened with, so a run can see the jump arrive. Extras:
 * "url", "location_id", "cat_id", "news_id".
 */
public class EmH5Activity extends Activity {

    /**
     * A context that is not an Activity starts the page in a new task.
     */
    public static void launch(Context context, String url, String locationId, String catId, String newsId) {
        Intent intent = new Intent(context, EmH5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("location_id", locationId);
        intent.putExtra("cat_id", catId);
        intent.putExtra("news_id", newsId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TextView textView = new TextView(this);
        textView.setText("news " + intent.getStringExtra("url")
                + "\nlocation " + intent.getStringExtra("location_id")
                + "\ncat " + intent.getStringExtra("cat_id")
                + "\nnews id " + intent.getStringExtra("news_id")
                + "\nchannel " + EmConfig.channelId + " user " + EmConfig.userId);
        setContentView(textView);
    }
}
