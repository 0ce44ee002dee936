package com.ralvelor.quran;

import android.app.AlertDialog;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The items of the context menu that the screen opened last, as the user sees them. */
public class Menus {
    public static List<String> shown() {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> items = new ArrayList<>();
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            items.add(list.getAdapter().getItem(k).toString());
        }
        return items;
    }

    /** Taps the first item whose title contains the text. */
    public static void choose(String text) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            if (list.getAdapter().getItem(k).toString().contains(text)) {
                list.performItemClick(null, k, k);
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }
}
