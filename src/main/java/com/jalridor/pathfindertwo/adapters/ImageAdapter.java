package com.jalridor.pathfindertwo.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalridor.pathfindertwo.R;

import java.io.IOException;

/**
 * The avatar picker grid: one image per file in the asset folder "characters". getItem is the bare
 * file name, which is what a character stores as its avatar.
 */
public class ImageAdapter extends BaseAdapter {
    private static final String AVATAR_FOLDER = "characters";

    private Context context;
    private String[] avatars;

    public ImageAdapter(Context context) {
        this.context = context;
        try {
            avatars = context.getAssets().list(AVATAR_FOLDER);
        } catch (IOException e) {
            // A listing failure is logged and leaves the grid empty, as AssetFiles does.
            e.printStackTrace();
        }
        if (avatars == null) {
            avatars = new String[0];
        }
    }

    @Override
    public int getCount() {
        return avatars.length;
    }

    @Override
    public Object getItem(int position) {
        return avatars[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            int size = (int) (90 * context.getResources().getDisplayMetrics().density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new GridView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }

        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + AVATAR_FOLDER + "/" + avatars[position]))
                .centerCrop()
                .placeholder(R.drawable.loading_spinner)
                .into(imageView);

        return imageView;
    }
}
