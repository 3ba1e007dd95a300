/*
 * Shows a non-cancelable alert about a time-limited restriction, built from the JSON string in the
 * "intend_data" extra. The "message" key becomes the title, and "data", itself a JSON string,
 * supplies durationInHours and reason. The dialog appears 200 ms after onCreate. Its button
 * broadcasts "forbid_cutdown_video" and closes the screen.
 */
package com.weltatra.yizhiliao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.chat.haya.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogActivity extends Activity {
    Handler handler = new Handler();
    private  Dialog dialog;
    private int durationHours;
    private String reason;
    private String intentData;
    private String title;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        intentData = getIntent().getStringExtra("intend_data");

         // A JSONException stops parsing at the failing key. Fields not yet set keep their
         // defaults (null strings, 0 hours), and the dialog is still shown with them.
         try {
            JSONObject jsonObject = new JSONObject(intentData);
            String data = jsonObject.getString("data");
            title  = jsonObject.getString("message");
            JSONObject object = new JSONObject(data);
            durationHours = object.getInt("durationInHours");
            reason = object.getString("reason");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back within the delay closes the screen first: no dialog on a finished window.
                if (!isFinishing()) {
                    showForbidDialog();
                }
            }
        }, 200L);
    }

    /**
     * For example, reason "spam" with 24 hours gives "spam", a newline, the forbid_time text,
     * "24", then the hour text. Because the dialog cannot be cancelled, only its button leaves it.
     */
    private void showForbidDialog() {
        String hour = getResources().getString(R.string.hour);
        String msg = reason + "\n" +
                getResources().getString(R.string.forbid_time) + durationHours + hour;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.i_know),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction("forbid_cutdown_video");
                        sendBroadcast(intent);
                        finish();
                    }
                });
        dialog = builder.show();
    }
}
