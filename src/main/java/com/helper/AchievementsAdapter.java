/*
 * Binds a list of achievements to list rows, showing each one's name, description and an icon that
 * depends on whether it has been achieved. getView inflates a row only when no recycled view is
 * offered. It caches the row's child views in a holder stored as the row's tag, so later binds of
 * a recycled row skip the view lookups.
 */
package com.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.Syrarex.Basketball.R;
import com.models.Achievement;

import java.util.ArrayList;

public class AchievementsAdapter extends ArrayAdapter<Achievement> {
    Context context;
    int layoutResourceId;
    ArrayList<Achievement> data = new ArrayList<>();
    Fonts fonts;

    public AchievementsAdapter(Context c, int layoutResourceId, ArrayList<Achievement> data) {
        super(c, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = c;
        this.data = data;
        fonts = new Fonts(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        AchievementsHolder holder = null;

        if (row == null) {

            // The cast requires the adapter's context to be an Activity, and any other context
            // throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new AchievementsHolder();
            holder.imgIcon = (ImageView) row.findViewById(R.id.imageI);
            holder.txtTitle = (AutoResizeTextView) row.findViewById(R.id.tekstT);
            // The colour is set only when the row is created, because it is the same for every
            // item and recycled rows keep it.
            holder.txtTitle.setTextColor(Color.parseColor("#C3C3C3"));
            holder.descT = (AutoResizeTextView) row.findViewById(R.id.descT);
            holder.descT.setTextColor(Color.parseColor("#C3C3C3"));
            row.setTag(holder);

        } else {
            holder = (AchievementsHolder) row.getTag();
        }

        Achievement item = data.get(position);
        // Typeface and text are set on every bind, because a recycled row still shows the previous
        // item's content.
        holder.txtTitle.setTypeface(fonts.fontBold);
        holder.txtTitle.setText(item.getName());
        holder.descT.setTypeface(fonts.font);
        holder.descT.setText(item.getDesc());

        // Unachieved items use the "bw" variant of the drawable
        if(item.isAchieve()){
            holder.imgIcon
                    .setImageResource(context.getResources().getIdentifier(item.getLink().replace(".html", ""), "drawable",
                            context.getPackageName()));
        }else{
            holder.imgIcon
                    .setImageResource(context.getResources().getIdentifier(item.getLink().replace(".html", "bw"), "drawable",
                                context.getPackageName()));
        }

        return row;

    }

    /**
     * Holds a row's child views, so findViewById runs only once per inflated row.
     */
    static class AchievementsHolder
    {
        AutoResizeTextView txtTitle;
        AutoResizeTextView descT;
        ImageView imgIcon;
    }
}
