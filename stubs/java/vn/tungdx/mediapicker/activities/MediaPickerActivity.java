/*
 * Stand-in for the media picker screen: lists the device's videos (MediaStore, newest first) by
 * name and returns the one picked.
 */
package vn.tungdx.mediapicker.activities;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

/**
 * Lists the device's external videos by display name, newest first, and keeps each row's content
 * URI in uris at the same index. A tap returns that one URI under EXTRA_SELECTED, and
 * getMediaItemSelected wraps it as a MediaItem. open ignores its MediaOptions.
 */
public class MediaPickerActivity extends Activity {
    private static final String EXTRA_SELECTED = "media_selected";

    private final ArrayList<String> uris = new ArrayList<>();

    /** Opens the picker for the fragment; the pick comes back to its onActivityResult. */
    public static void open(Fragment fragment, int requestCode, MediaOptions options) {
        Intent intent = new Intent(fragment.getContext(), MediaPickerActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The items picked, read from the picker's result. */
    public static List<MediaItem> getMediaItemSelected(Intent data) {
        List<MediaItem> items = new ArrayList<>();
        List<String> picked = data == null ? null : data.getStringArrayListExtra(EXTRA_SELECTED);
        if (picked != null) {
            for (String uri : picked) {
                items.add(new MediaItem(Uri.parse(uri)));
            }
        }
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        List<String> names = new ArrayList<>();
        try (Cursor c = getContentResolver().query(table,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                uris.add(ContentUris.withAppendedId(table, c.getLong(0)).toString());
                names.add(c.getString(1));
            }
        }

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> picked = new ArrayList<>();
            picked.add(uris.get(position));
            finishWith(picked);
        });
        setContentView(list);
    }

    private void finishWith(ArrayList<String> picked) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED, picked));
        finish();
    }
}
