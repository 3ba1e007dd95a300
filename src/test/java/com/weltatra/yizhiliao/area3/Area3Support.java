package com.weltatra.yizhiliao.area3;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.TestSupport;
import com.weltatra.yizhiliao.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the area-3 tests: taps on texts, dialogs and popups, the Me tab. */
final class Area3Support {
    private Area3Support() {
    }

    /** Taps the view under root that shows exactly this text. */
    static void tapText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The content of the dialog shown last. */
    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog.getWindow().getDecorView();
    }

    /** The shown window (popup, dialog, screen) that holds a view of this id. */
    static View window(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root.findViewById(id) != null) {
                return root;
            }
        }
        throw new AssertionError("no window shows the view");
    }

    /** Whether the grid's first item shows its view of that id (tag, upload progress); null while the grid lays out anew. */
    static Boolean firstShows(RecyclerView grid, int id) {
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        return first == null ? null : first.itemView.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Signs uid in and opens the Me tab of the main screen. */
    static MainActivity meTab(String uid) {
        MainActivity main = TestSupport.main(uid);
        main.findViewById(R.id.main2_layout).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.memeTv) != null && !TestSupport.text(main, R.id.memeTv).isEmpty());
        return main;
    }
}
