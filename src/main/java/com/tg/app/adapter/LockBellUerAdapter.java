/*
 * Inflates platform one-line list rows for a list of LockBellUserBean, showing each username and
 * reusing recycled rows.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tg.data.http.entity.LockBellUserBean;

import java.util.List;

/** The lock bell's users, one name a row; the list is the caller's and is read as it is now. */
public class LockBellUerAdapter extends BaseAdapter {
    private final List<LockBellUserBean> users;
    private final Context context;

    public LockBellUerAdapter(List<LockBellUserBean> users, Context context) {
        this.users = users;
        this.context = context;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the user id, not the position.
        return users.get(position).getUserId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(users.get(position).getUsername());
        return view;
    }
}
