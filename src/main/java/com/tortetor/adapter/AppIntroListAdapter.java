/*
 * Binds a list of AppIntro records to list rows. Each row shows an image, a name, a description
 * and a button that opens the record's link in whatever app handles that URI. The constructor
 * keeps the caller's list for every read and also copies its items into a second list. getView
 * reuses row views through a ViewHolder stored as each view's tag. It sizes every text in pixels
 * from Constants.SCREEN_W, so text scales with screen width.
 */
package com.tortetor.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetor.database.AppIntro;
import com.tortetor.marksix.R;
import com.tortetor.utilities.Constants;

import java.util.ArrayList;
import java.util.List;

public class AppIntroListAdapter extends BaseAdapter {
    // Declare Variables
    Context context;
    LayoutInflater inflater;

    ImageLoader imageLoader;

    private List<AppIntro> app_intro_list = null;
    private ArrayList<AppIntro> arraylist;


    public AppIntroListAdapter(Context context, List<AppIntro> app_intro_list) {
        this.context = context;
        this.app_intro_list = app_intro_list;
        inflater = LayoutInflater.from(context);
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(app_intro_list);
        imageLoader = new ImageLoader(context);
    }

    /**
     * Caches a row's child views so that a recycled row skips the findViewById lookups; one
     * instance lives in each row's tag.
     */
    public class ViewHolder {
        TextView tv_ad, app_name, app_desc;

        Button app_btn;
        ImageView app_image;
    }
    @Override
    public int getCount() {
        return app_intro_list.size();
    }

    @Override
    public Object getItem(int position) {
        return app_intro_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;

        // A null view means no row is free for reuse, so one is inflated with attachToRoot false,
        // which leaves the ListView to attach it.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_item_app_intro_item, parent, false);
            holder.tv_ad = (TextView) view.findViewById(R.id.tv_ad);
            holder.app_name = (TextView) view.findViewById(R.id.app_name);
            holder.app_desc = (TextView) view.findViewById(R.id.app_desc);
            holder.app_btn = (Button) view.findViewById(R.id.app_btn);
            holder.app_image = (ImageView) view.findViewById(R.id.app_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        // Set the results into the views
        imageLoader.DisplayImage(app_intro_list.get(position).getImageUrl(),
                holder.app_image);
        holder.app_image.setScaleType(ImageView.ScaleType.FIT_XY);

        holder.app_name.setText(app_intro_list.get(position).getName());
        holder.app_desc.setText(app_intro_list.get(position).getDescription());
        holder.app_btn.setTag(app_intro_list.get(position).getLink());


        // font sizes scale with the screen width
        int baseFontSize = Constants.SCREEN_W / 20;
        // Integer division truncates: with SCREEN_W at 1080 pixels, the name gets 54 px and the
        // other texts get 43 px, because 1080 / 25 = 43.2.
        int smallFontSize = Constants.SCREEN_W / 25;

        holder.tv_ad.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize);
        holder.app_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseFontSize);
        holder.app_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize);
        holder.app_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize);

        // Open the app link when the button is tapped
        holder.app_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is replaced on every bind and reads the item through the final
                // position, so a recycled row opens the link of the item it now shows.
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("" + app_intro_list.get(position).getLink()));
                context.startActivity(i);



            }
        });

        return view;
    }
}
