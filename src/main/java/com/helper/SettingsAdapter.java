/*
 * Binds a list of SettingsItem entries to rows of the given layout, reusing each row's child views
 * through a holder kept in the row's tag. Each row shows the item's title in a fixed light grey
 * and a background image looked up by drawable name. Only when the adapter was built with type 1
 * does it also show the item's small text in bold; otherwise that view is removed from layout. The
 * context must be an Activity, because rows are inflated with its layout inflater.
 */
package com.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Syrarex.Basketball.R;

import java.util.ArrayList;

public class SettingsAdapter extends ArrayAdapter<SettingsItem> {
	
    Context context;
    int layoutResourceId;
        /**
         * Replaced by the constructor's list, which is the same list handed to the base adapter,
         * so getView and the base adapter's count read the same entries.
         */
        ArrayList<SettingsItem> data = new ArrayList<SettingsItem>();
        
        // 1 means the small text is shown
        // any other value hides the small text
        int type = -1;
        Fonts fonts;
        
        public SettingsAdapter(Context context, int layoutResourceId, ArrayList<SettingsItem> data,int t) {
            super(context, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.data = data;
            this.type = t;
            // Built once per adapter so every row reuses the same bold typeface.
            this.fonts = new Fonts(context);
        }
        
        @Override
        public View getView(int position, View row, ViewGroup parent) {
            SettingsHolder holder = null;
           
            // A null row means no view to recycle, so a new row is inflated and its child views
            // are cached in a holder; a recycled row reuses the holder from its tag and skips the
            // lookups.
            if(row == null)
            {
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
               
                holder = new SettingsHolder();
                holder.imgIcon = (RelativeLayout)row.findViewById(R.id.imageI);
                holder.txtTitle = (AutoResizeTextView)row.findViewById(R.id.tekstT);
                holder.tekstSmallT = (TextView)row.findViewById(R.id.tekstSmallT);
                // Set only at inflation, since recycled rows keep their colour.
                holder.txtTitle.setTextColor(Color.parseColor("#D8D8D8"));
                
                row.setTag(holder);
            }
            else
            {
                holder = (SettingsHolder)row.getTag();
            }
           
            SettingsItem item = data.get(position);
            holder.txtTitle.setText(item.getTitle());
            // getIdentifier returns 0 when no drawable has the item's image name, and a background
            // resource of 0 leaves the icon without a background.
            int id = context.getResources().getIdentifier(item.getImg(), "drawable", context.getPackageName());
            holder.imgIcon.setBackgroundResource(id);
            
            if(type == 1)
            {
            	holder.tekstSmallT.setVisibility(View.VISIBLE);
            	holder.tekstSmallT.setText(item.getSmallText());
            	holder.tekstSmallT.setTypeface(fonts.fontBold);
            }
            else
            {
            	// GONE, unlike INVISIBLE, also frees the space the small text would take.
            	holder.tekstSmallT.setVisibility(View.GONE);
            }
            
            
            return row;
           
        }
       
        static class SettingsHolder
        {
            RelativeLayout imgIcon;
            AutoResizeTextView txtTitle;
            TextView tekstSmallT;
        }

}
