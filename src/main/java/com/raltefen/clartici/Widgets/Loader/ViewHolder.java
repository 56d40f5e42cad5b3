package com.raltefen.clartici.Widgets.Loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Universal adapter holder class that initializes the view required to be displayed
 */

public class ViewHolder {

    /**
     * Caches view lookups by id for this row. A stored null reads as a miss, so an id with no
     * matching view is searched again on every call.
     */
    private final SparseArray<View> views;//view container, each view has an id as the key value
    private View convertView;//get the view required
    private Context context;

    /**
     * initialization
     *
     * @param context  context
     * @param parent   parent view
     * @param layoutId corresponding layout (the layout corresponding to each item)
     * @param position corresponding position
     */
    private ViewHolder(Context context, ViewGroup parent, int layoutId,
                       int position) {
        this.context = context;
        this.views = new SparseArray<View>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);// inflate the item layout without attaching it to the parent

        // get() casts this tag back to ViewHolder, so a reused view must carry no other tag.
        convertView.setTag(this);// store this holder in the view's tag
    }

    /**
     * get ViewHolder (if convertView is null, a new holder is created; otherwise the holder stored in its tag is returned)
     *
     * @param context     context
     * @param convertView convertView
     * @param parent      parent view
     * @param layoutId    corresponding layout
     * @param position    corresponding position
     * @return holder of the view tree (tag)
     */
    public static ViewHolder get(Context context, View convertView,// Initialize viewholder
                                 ViewGroup parent, int layoutId, int position) {
        // A null convertView means there is no recycled row, so a new layout is inflated.
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);

        }// Create a new view

        // The reused view is assumed to come from this class with the same layoutId. The id is not
        // checked, so a different layout would return a holder for the wrong views.
        return (ViewHolder) convertView.getTag();// If convertView is filled, you can directly return
    }

    /**
     * get a specific view in the tree
     *
     * @param viewId view id
     * @param <T>    generics
     * @return view corresponding to id
     */
    public <T extends View> T getView(int viewId) {

        // The holder lives in the row's tag, so each found id is searched once per row and then
        // served from the cache.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId); // It is not initialized, add it to the sparsearray container of views
            views.put(viewId, view);
        }
        // Unchecked cast. A wrong T fails with ClassCastException at the caller's assignment, not
        // here.
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * setText
     *
     * @param viewId view id
     * @param text   the text to modify
     * @return view holder
     */
    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }



    /**
     * Replace photo
     *
     * @param viewId view_(View) of photo to be replaced id
     * @param resId  specific pictures
     * @return view holder
     */
    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /**
     * Replacement Drawable picture
     *
     * @param viewId   view_(View) of photo to be replaced id
     * @param drawable specific picture
     * @return view holder
     */

    public ViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    /**
     * Replace Bitmap picture
     *
     * @param viewId view_(View) of photo to be replaced id
     * @param bm     specific pictures
     * @return view holder
     */
    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    /**
     * The int goes straight to TextView.setTextColor, which takes a color value, so a resource id
     * has to be resolved to a color first.
     */
    public ViewHolder setTextColor(int viewId, int textColorId) {
        TextView tv = getView(viewId);
        tv.setTextColor(textColorId);
        return this;
    }

}
