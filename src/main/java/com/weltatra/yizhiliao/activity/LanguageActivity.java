/*
 * Lists the names in R.array.language_names and applies the tapped one by its position through
 * MyApplication.changeLanguage. It then starts MainActivity in a cleared new task and finishes, so
 * every existing screen is dropped and rebuilt with the new language's strings.
 */
package com.weltatra.yizhiliao.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.adapter.CommonAdapter;
import com.weltatra.yizhiliao.adapter.ViewHolder;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;

import java.util.Arrays;

/**
 * The app language, picked from a list (Settings). A pick is applied through
 * MyApplication.changeLanguage and the main screen is opened afresh, so every screen shows the
 * strings of that language.
 */
public class LanguageActivity extends BaseActivity {

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.top_bar_titleTv)).setText(R.string.app_language);
        findViewById(R.id.top_bar_backImg).setOnClickListener(v -> finish());
        ListView listView = findViewById(R.id.listview);
        listView.setAdapter(new CommonAdapter<String>(this,
                Arrays.asList(getResources().getStringArray(R.array.language_names)), R.layout.item_text) {
            @Override
            public void convert(ViewHolder holder, String name, int position) {
                holder.setText(R.id.text, name);
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The list position is passed as the language index, so the order of language_names
            // must match the order that changeLanguage expects.
            MyApplication.getInstance().changeLanguage(position);
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK removes every activity in the task, including
            // screens already inflated with the old language.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        // Reuses the activity_sex layout, which must provide the top bar views and a ListView with
        // the id listview.
        return R.layout.activity_sex;
    }

    @Override
    protected void setupWindow() {
    }

    @Override
    protected void releaseResources() {
    }
}
