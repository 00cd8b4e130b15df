/*
 * Supplies a ViewPager with one page per remove-ads plan, built from parallel arrays indexed by
 * page position. Prices start blank and are filled in by setPrices. A tap on a page's button is
 * passed to the registered OnClickListener with that page's position. instantiateItem also stores
 * the inflater that getView later reuses.
 */
package com.example.triiip_pc.bibleprototype.fragment.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.triiip_pc.bibleprototype.R;

public class BuyRemoveAdsAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * images, titles, colors, descriptions and prices are parallel, with indexes 0 to 3 each
     * holding one plan. getCount uses images.length, so any edit must keep all five arrays the
     * same length.
     */
    private Integer[] images = {R.drawable.ic_monthly, R.drawable.ic_6_months, R.drawable.ic_yearly, R.drawable.ic_infinite};
    private int[] titles = {R.string.monthly, R.string.six_months, R.string.yearly, R.string.lifetime};
    private int[] colors = {R.color.blue, android.R.color.holo_blue_dark, R.color.green, R.color.yellow};
    private int[] descriptions = {R.string.remove_ads_month, R.string.remove_ads_6_month, R.string.remove_ads_year,
            R.string.remove_ads_lifetime};
    private String[] prices = {"", "", "", ""};
    private OnClickListener listener;

    public BuyRemoveAdsAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Each call inflates a new page, fills it from the arrays at position, and returns the view
     * itself as the page key. That is why isViewFromObject compares the view and the key by
     * identity.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.page_buy_remove_ads, null);
        ImageView imageView = view.findViewById(R.id.imageView);
        imageView.setImageResource(images[position]);

        TextView textView_title = view.findViewById(R.id.textView_title);
        textView_title.setText(context.getString(titles[position]));

        TextView textView_price = view.findViewById(R.id.textView_price);
        textView_price.setText(prices[position]);

        TextView textView_description = view.findViewById(R.id.textView_description);
        textView_description.setText(descriptions[position]);


        // The listener field is read when the button is tapped, not when the page is built, so
        // setListener must have been called before any button is pressed.
        Button button = view.findViewById(R.id.button);
        button.setOnClickListener(v ->
            listener.onButtonClick(position)
        );

        // colors holds resource IDs, which are resolved here to actual color values for the title
        // background, the price background and the button tint.
        textView_title.setBackgroundColor(context.getResources().getColor(colors[position]));
        textView_price.setBackgroundColor(context.getResources().getColor(colors[position]));
        button.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(colors[position])));

        container.addView(view, 0);
        return view;

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * The given array replaces the blank defaults and needs an entry for each of the four
     * positions. Pages that are already built keep their old price text until the pager
     * instantiates them again.
     */
    public void setPrices(String[] prices) {
        this.prices = prices;
    }

    /**
     * Uses the layoutInflater stored by instantiateItem, so it must not be called before at least
     * one page has been created.
     */
    public View getView() {
        return layoutInflater.inflate(R.layout.page_buy_remove_ads, null);
    }

    public interface OnClickListener {
        void onButtonClick(int position);
    }

    /**
     * Returns the color resource ID for the plan at pos, not a resolved color value.
     */
    public int getColor(int pos){
        return colors[pos];
    }
}
