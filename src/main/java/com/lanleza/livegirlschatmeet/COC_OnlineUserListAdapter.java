/*
 * Feeds a list view with one row per entry of `userNames`, filling each row's title, status text
 * and round icon from three parallel lists at the same position. The icon string goes to Glide,
 * which loads it into the row's `CircleImageView` asynchronously. Rows are recycled through a
 * `ViewHolder` kept in the row's tag, so child views are looked up by id only when a row is first
 * inflated.
 */
package com.lanleza.livegirlschatmeet;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class COC_OnlineUserListAdapter extends BaseAdapter {

    private Activity activity;

    /**
     * These three lists are parallel: index i of each describes the same user. `getCount` uses
     * only `userNames`, so the other two must be at least as long. If they are shorter, the try
     * block in `getView` swallows the `IndexOutOfBoundsException` and that row keeps whatever its
     * recycled views last showed.
     */
    private ArrayList<String> userNames;
    private ArrayList<String> statuses;
    private ArrayList<String> icon;




    public COC_OnlineUserListAdapter(Activity act, ArrayList<String> names, ArrayList<String> status_values, ArrayList<String> icon_value) {
        super();
        userNames = names;
        statuses = status_values;
        icon = icon_value;
        activity = act;
    }


    @Override
    public int getCount() {
        return userNames.size();
    }
    @Override
    public String getItem(int position) {
        return userNames.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * Caches the child views of one inflated row so a recycled row can be refilled without calling
     * `findViewById` again.
     */
    public static class ViewHolder{
        public TextView txtViewTitle,txtViewStatus;
        public CircleImageView imgIcon;
        public ImageView online;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView = convertView;

        final ViewHolder viewHolder;
        // A null `convertView` means there is no row to reuse, so a new one is inflated and its
        // holder is attached through `setTag`. Otherwise the holder saved earlier is read back
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            rowView = inflater.inflate(R.layout.coc_online_user_row_layout, null);
            viewHolder.txtViewTitle = (TextView) rowView.findViewById(R.id.textView1);
            viewHolder.txtViewStatus = (TextView) rowView.findViewById(R.id.textView2);
            viewHolder.imgIcon = (CircleImageView) rowView.findViewById(R.id.icon);
            viewHolder.online=(ImageView) rowView.findViewById(R.id.online);
            rowView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        try
        {
            viewHolder.txtViewTitle.setText(userNames.get(position));
            viewHolder.txtViewStatus.setText(statuses.get(position));
            // Glide is bound to the activity, so loads stop with the activity's lifecycle. The
            // string may be any source Glide accepts, such as a download URL.
            Glide.with(activity).load(icon.get(position)).into(viewHolder.imgIcon);
        } catch (Exception e) {

        }

        return rowView;
    }


}
