// Stand-in for AppIntro2Fragment of the AppIntro library (com.github.paolorotolo:appintro), which is
// not served here: a small working replacement with only what IntroActivity uses.
package com.github.paolorotolo.appintro;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalridor.pathfindertwo.R;

/**
 * One slide: title, image and description on a background colour. The description TextView has
 * the id R.id.description, which IntroActivity looks up.
 */
public class AppIntro2Fragment extends Fragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_DESCRIPTION = "description";
    private static final String ARG_DRAWABLE = "drawable";
    private static final String ARG_BG_COLOR = "bg_color";

    public static AppIntro2Fragment newInstance(CharSequence title, CharSequence description, int imageDrawable, int bgColor) {
        Bundle args = new Bundle();
        args.putCharSequence(ARG_TITLE, title);
        args.putCharSequence(ARG_DESCRIPTION, description);
        args.putInt(ARG_DRAWABLE, imageDrawable);
        args.putInt(ARG_BG_COLOR, bgColor);
        AppIntro2Fragment fragment = new AppIntro2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the slide's views in code, with white text, fixed sizes and 24 dp padding, where
     * AppIntro inflates its own layout resource and lets the text colours be set; the description
     * still gets the id R.id.description, so a lookup by that id finds it as it would in the
     * library.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        Context context = inflater.getContext();
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(args.getInt(ARG_BG_COLOR));

        TextView title = new TextView(context);
        title.setText(args.getCharSequence(ARG_TITLE));
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);

        ImageView image = new ImageView(context);
        image.setImageResource(args.getInt(ARG_DRAWABLE));
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        TextView description = new TextView(context);
        description.setId(R.id.description);
        description.setText(args.getCharSequence(ARG_DESCRIPTION));
        description.setTextColor(Color.WHITE);
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        description.setGravity(Gravity.CENTER);
        layout.addView(description);

        return layout;
    }
}
