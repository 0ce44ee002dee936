/*
 * Binds a list of strings to list_item_search rows, one text view per entry, and reuses inflated
 * rows through a ViewHolder kept in each row's tag. getItem returns null and getItemId returns 0,
 * so callers get positions only.
 */
package com.ralvelor.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvelor.quran.R;

import java.util.ArrayList;

public class MySearchAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private ArrayList<String> mListItems;

    public MySearchAdapter(Context context, ArrayList<String> listItems) {

        mListItems = listItems;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is given; the holder stored as its tag
        // saves repeated view lookups on reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.list_item_search, null);
            holder.itemName = convertView.findViewById(R.id.list_item_text_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String sura = mListItems.get(position);

        // A null entry, or a layout without the text view, leaves a recycled row showing its
        // previous text.
        if (sura != null && holder.itemName != null)
            holder.itemName.setText(sura);

        return convertView;
    }

    private static class ViewHolder {
        protected TextView itemName;
    }
}
