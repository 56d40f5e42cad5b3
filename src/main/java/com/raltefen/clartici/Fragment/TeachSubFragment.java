/*
 * Shows one page of a multi-page tutorial inside a support-library fragment, where an integer page
 * number picks the text, images, fonts and sizes. The host first calls setTeachViewSet to store
 * the page, the context and a density value, and to copy the page and density into the arguments.
 * onAttach uses those arguments to rebuild the same state when the system re-creates the fragment
 * with the empty constructor. onViewCreated then finds eight views, loads three asset fonts and
 * runs one switch case that styles the views. Clicks on the back and event images go to the host
 * activity as a view id through OnClickViewListener.
 */
package com.raltefen.clartici.Fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltefen.clartici.R;
import com.raltefen.clartici.Unit.DensityUtil;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

/**
 * Each instance shows one page and is styled once per view creation. Nothing here changes the page
 * after the view exists, so showing another page means creating the view again with a new page
 * value.
 */
public class TeachSubFragment extends Fragment implements View.OnClickListener {
    /**
     * The host as an Activity, set from the same context as the context field. It is kept only as
     * the object that is cast to the click listener.
     */
    private Activity activity;
    /**
     * Null until setTeachViewSet runs. onAttach treats null as the sign that the instance still
     * needs its state restored from the arguments. onViewCreated reads font assets through it and
     * passes it to DensityUtil.px2sp for every text size.
     */
    private Context context;
    /**
     * The host activity, cast to this interface in setTeachViewSet. It receives every click the
     * back and event images report.
     */
    private OnClickViewListener onClickViewListener;
    /**
     * Selects the switch case in onViewCreated. If nothing sets it, it stays 0 and the first story
     * page is shown.
     */
    private int page = 0;
    /**
     * Density value passed unchanged to DensityUtil.px2sp for each text size. It is 0 until
     * setTeachViewSet stores it.
     */
    private int Dpi;

    /**
     * Filled by onViewCreated and null before then. Only the back and event images ever get a
     * click listener; the icon and skip images are always made non-clickable.
     */
    private ImageView TeachBackImg,
            TeachIconImg,
            TeachEventImg,
            TeachSkipImg;
    /**
     * The heading and description are used by the instruction pages. The two story views are shown
     * only on pages 0 and 5, and every other case sets them to GONE.
     */
    private TextView TeachHeadTv,
            TeachDescrTv,
            Story01Tv,
            Story02Tv;

    /**
     * The host activity must implement this. setTeachViewSet casts the host to it, so a host that
     * does not implement it makes that cast throw ClassCastException.
     */
    public interface OnClickViewListener {
        void onClickView(int ViewId);
    }

    /**
     * The system re-creates fragments through this constructor, which leaves every field at its
     * default. onAttach then rebuilds page, density, context and listener from the arguments
     * bundle.
     */
    public TeachSubFragment() {
        // Required empty public constructor
    }

    /**
     * The view is inflated with attachToRoot false because the fragment manager adds the returned
     * root to the container itself. Attaching it here as well would add it twice.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.custom_teach_layout, container, false);
    }

    /**
     * Runs after onCreateView on the freshly inflated layout, so every case starts from the
     * layout's own attribute values rather than from an earlier page's styling. It needs page,
     * context and Dpi to be set beforehand, either by setTeachViewSet or by onAttach from the
     * arguments.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each id must exist in custom_teach_layout. If one is missing, findViewById returns null
        // and the first call on that field in the switch throws NullPointerException.
        TeachBackImg = view.findViewById(R.id.teach_back_img);
        TeachIconImg = view.findViewById(R.id.teach_icon_img);
        TeachEventImg = view.findViewById(R.id.teach_event_img);
        TeachSkipImg = view.findViewById(R.id.teach_skip_img);
        TeachHeadTv = view.findViewById(R.id.teach_head_tv);
        TeachDescrTv = view.findViewById(R.id.teach_descr_tv);
        Story01Tv = view.findViewById(R.id.teach_story01_tv);
        Story02Tv = view.findViewById(R.id.teach_story02_tv);

        // These start as null and stay null if font loading fails below. In that case the
        // setTypeface calls in the switch receive null.
        Typeface demiType = null,
                regulType = null,
                storyType = null;

        // The asset paths come from string resources. The demi face is used for headings, the
        // regular face for descriptions, and the story face for the two story lines. The three
        // loads run in order, so a failure stops the ones after it.
        try {
            demiType = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.font_demi));
            regulType = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.font_regular));
            storyType = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.font_6738));
        } catch (NullPointerException e) {
            // Only NullPointerException is caught. For example, a null context makes the first
            // getAssets call throw, so all three typefaces remain null and the page is still
            // styled without them.
            e.printStackTrace();
        }

        // There are cases for pages 0 through 5 and 7 through 13, and there is no default. Page 6,
        // negative pages and pages above 13 match nothing, so every view keeps exactly the state
        // it was inflated with.
        switch (page) {
            // Story page: two centered pink story lines, no back image, a hidden skip image, and
            // the event image as the only clickable control.
            case 0: {
                Story01Tv.setVisibility(View.VISIBLE);
                Story02Tv.setVisibility(View.VISIBLE);

                // GONE removes the heading and description from the layout so that they take no
                // space. The skip image below is only INVISIBLE, so it still takes its space.
                TeachHeadTv.setVisibility(View.GONE);
                TeachDescrTv.setVisibility(View.GONE);

                TeachBackImg.setVisibility(View.GONE);
                // With clickability off and no listener set in this case, a tap on the hidden back
                // image never reaches onClick.
                TeachBackImg.setClickable(false);
                TeachSkipImg.setVisibility(View.INVISIBLE);
                TeachSkipImg.setClickable(false);
                // setAdjustViewBounds(true) lets the ImageView resize its bounds to keep the
                // drawable's aspect ratio.
                TeachIconImg.setImageResource(R.drawable.teach_home_ic);
                TeachIconImg.setClickable(false);
                TeachIconImg.setAdjustViewBounds(true);
                TeachEventImg.setImageResource(R.drawable.unlockbteffect_for_teach);
                TeachEventImg.setClickable(true);
                // Registering this fragment sends taps to onClick, which forwards the event
                // image's id to the host.
                TeachEventImg.setOnClickListener(this);
                TeachEventImg.setAdjustViewBounds(true);

                Story01Tv.setTypeface(storyType);
                Story02Tv.setTypeface(storyType);

                // setLetterSpacing only exists from API 21 (Lollipop), and calling it on an older
                // release would fail, hence the version check. The value 0.05 is in ems, so
                // spacing grows with text size. On older releases a text scale of 1.0 is the
                // default width, so text stays unspaced there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Story01Tv.setLetterSpacing((float) 0.05);
                    Story02Tv.setLetterSpacing((float) 0.05);
                } else {
                    Story01Tv.setTextScaleX((float) 1.0);
                    Story02Tv.setTextScaleX((float) 1.0);
                }

                // These padding values are raw pixels, not dp. The second line gets 110 px per
                // side against 80 px for the first, so it wraps narrower, and the same values
                // cover less physical width on denser screens.
                Story01Tv.setPadding(80, 0, 80, 0);
                Story02Tv.setPadding(110, 0, 110, 0);
                // The first argument adds 25 px to each line, and the second multiplies the font's
                // line height by 0.8. For example, a 50 px line becomes 50 × 0.8 + 25 = 65 px.
                Story01Tv.setLineSpacing((float) 25.0, (float) 0.8);
                Story02Tv.setLineSpacing((float) 25.0, (float) 0.8);

                // The value 38 is passed to DensityUtil.px2sp together with Dpi, and
                // COMPLEX_UNIT_SP makes the TextView read the returned number as scaled pixels.
                Story01Tv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 38, Dpi));
                Story02Tv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 38, Dpi));

                Story01Tv.setGravity(Gravity.CENTER);
                Story02Tv.setGravity(Gravity.CENTER);

                // Resources.getColor with only an id resolves the color without a theme.
                Story01Tv.setTextColor(getResources().getColor(R.color.colorLightpink_tr));
                Story02Tv.setTextColor(getResources().getColor(R.color.colorLightpink_tr));

                // The story text is a literal string rather than a string resource, so it is not
                // picked up by resource localisation.
                Story01Tv.setText("Only the bud being taken under good care can become the perfect blossom.");
                Story02Tv.setText("It's exactly the same secret to iridescent glass skin.");
                break;
            }

            // First instruction page. This case never sets the heading and description visibility,
            // so they show as the layout declares them. The back image becomes visible and
            // clickable and reports to onClick.
            case 1: {
                Story01Tv.setVisibility(View.GONE);
                Story02Tv.setVisibility(View.GONE);

                TeachBackImg.setVisibility(View.VISIBLE);
                TeachBackImg.setClickable(true);
                TeachBackImg.setOnClickListener(this);
                TeachBackImg.setImageResource(R.drawable.backd_ic);
                TeachSkipImg.setVisibility(View.INVISIBLE);
                TeachSkipImg.setClickable(false);
                TeachIconImg.setImageResource(R.drawable.teach_page1_ic);
                TeachIconImg.setClickable(false);
                // The event image's drawable changes per page, but it always gets the same
                // listener, so the host tells pages apart by its own knowledge of the page, not by
                // the id.
                TeachEventImg.setImageResource(R.drawable.next_bt_effect);
                TeachEventImg.setClickable(true);
                TeachEventImg.setOnClickListener(this);

                // Headings use the demi face and descriptions the regular face. Either may be null
                // if font loading was cut short above.
                TeachHeadTv.setTypeface(demiType);
                TeachDescrTv.setTypeface(regulType);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    TeachHeadTv.setLetterSpacing((float) 0.05);
                    TeachDescrTv.setLetterSpacing((float) 0.05);
                } else {
                    TeachHeadTv.setTextScaleX((float) 1.0);
                    TeachDescrTv.setTextScaleX((float) 1.0);
                }

                // These are raw pixels: 20 px on each side for the heading and 50 px for the
                // description.
                TeachHeadTv.setPadding(20, 0, 20, 0);
                TeachDescrTv.setPadding(50, 0, 50, 0);
                TeachHeadTv.setLineSpacing((float) 25.0, (float) 0.8);
                TeachDescrTv.setLineSpacing((float) 25.0, (float) 0.8);

                // The heading is sized from a 48 px base and the description from a 32 px base,
                // each converted through px2sp with the same Dpi as the story pages.
                TeachHeadTv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 48, Dpi));
                TeachDescrTv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 32, Dpi));

                // START follows the layout direction, so it aligns to the left in left-to-right
                // locales and to the right in right-to-left ones.
                TeachHeadTv.setGravity(Gravity.START);
                TeachDescrTv.setGravity(Gravity.CENTER);

                TeachDescrTv.setTextColor(getResources().getColor(R.color.colorBlack));
                TeachHeadTv.setTextColor(getResources().getColor(R.color.colorBlack));

                TeachHeadTv.setText("Now let's get your Clartici Beauty Tracker ready for planting.");
                TeachDescrTv.setText("Please remove the protective cap before use.");
                break;
            }

            // Same structure as page 1, but with the try-again event image and this page's icon.
            // The skip drawable is set even though the image stays invisible and non-clickable.
            case 2: {
                Story01Tv.setVisibility(View.GONE);
                Story02Tv.setVisibility(View.GONE);

                TeachBackImg.setVisibility(View.VISIBLE);
                TeachBackImg.setClickable(true);
                TeachBackImg.setOnClickListener(this);
                TeachBackImg.setImageResource(R.drawable.backd_ic);
                TeachSkipImg.setVisibility(View.INVISIBLE);
                TeachSkipImg.setClickable(false);
                TeachSkipImg.setImageResource(R.drawable.skip_ic);
                TeachBackImg.setOnClickListener(this);
                TeachIconImg.setImageResource(R.drawable.teach_page2_ic);
                TeachIconImg.setClickable(false);
                TeachEventImg.setImageResource(R.drawable.tryagain_bt_effect);
                TeachEventImg.setClickable(true);
                TeachEventImg.setOnClickListener(this);

                TeachHeadTv.setTypeface(demiType);
                TeachDescrTv.setTypeface(regulType);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    TeachHeadTv.setLetterSpacing((float) 0.05);
                    TeachDescrTv.setLetterSpacing((float) 0.05);
                } else {
                    TeachHeadTv.setTextScaleX((float) 1.0);
                    TeachDescrTv.setTextScaleX((float) 1.0);
                }

                TeachHeadTv.setLineSpacing((float) 25.0, (float) 0.8);
                TeachDescrTv.setLineSpacing((float) 25.0, (float) 0.8);

                TeachHeadTv.setPadding(20, 0, 20, 0);
                TeachDescrTv.setPadding(50, 0, 50, 0);

                TeachHeadTv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 48, Dpi));
                TeachDescrTv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 32, Dpi));

                TeachHeadTv.setGravity(Gravity.START);
                TeachDescrTv.setGravity(Gravity.CENTER);

                TeachDescrTv.setTextColor(getResources().getColor(R.color.colorBlack));
                TeachHeadTv.setTextColor(getResources().getColor(R.color.colorBlack));

                TeachHeadTv.setText("Connect your Clartici Beauty Tracker with your phone.");
                // Only the visibility of the description is inherited from the layout here, as on
                // page 1.
                TeachDescrTv.setText("Make sure it is close to your iphone.");
                break;
            }

            // Same structure as page 2, but with the next-button event image and a heading that is
            // aligned top-start instead of start.
            case 3: {
                Story01Tv.setVisibility(View.GONE);
                Story02Tv.setVisibility(View.GONE);

                TeachBackImg.setVisibility(View.VISIBLE);
                TeachBackImg.setClickable(true);
                TeachBackImg.setOnClickListener(this);
                TeachBackImg.setImageResource(R.drawable.backd_ic);
                TeachSkipImg.setVisibility(View.INVISIBLE);
                TeachSkipImg.setClickable(false);
                TeachSkipImg.setImageResource(R.drawable.skip_ic);
                TeachBackImg.setOnClickListener(this);
                TeachIconImg.setImageResource(R.drawable.teach_page3_ic);
                TeachIconImg.setClickable(false);
                TeachEventImg.setImageResource(R.drawable.next_bt_effect);
                TeachEventImg.setClickable(true);
                TeachEventImg.setOnClickListener(this);

                TeachHeadTv.setTypeface(demiType);
                TeachDescrTv.setTypeface(regulType);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    TeachHeadTv.setLetterSpacing((float) 0.05);
                    TeachDescrTv.setLetterSpacing((float) 0.05);
                } else {
                    TeachHeadTv.setTextScaleX((float) 1.0);
                    TeachDescrTv.setTextScaleX((float) 1.0);
                }

                TeachHeadTv.setLineSpacing((float) 25.0, (float) 0.8);
                TeachDescrTv.setLineSpacing((float) 25.0, (float) 0.8);

                TeachHeadTv.setPadding(20, 0, 20, 0);
                TeachDescrTv.setPadding(50, 0, 50, 0);

                TeachHeadTv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 48, Dpi));
                TeachDescrTv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 32, Dpi));

                // Combining TOP and START pins the heading to the top corner on the leading side
                // when its box is taller than the text.
                TeachHeadTv.setGravity(Gravity.TOP |
                        Gravity.START);
                TeachDescrTv.setGravity(Gravity.CENTER);

                TeachDescrTv.setTextColor(getResources().getColor(R.color.colorBlack));
                TeachHeadTv.setTextColor(getResources().getColor(R.color.colorBlack));

                TeachHeadTv.setText("We found your Clartici Beauty Tracker!");
                TeachDescrTv.setText("Your Tracker is ready for planting.");
                break;
            }

            // Uses the start-button event image. The skip image is GONE here rather than
            // INVISIBLE, so it gives up its space in the layout.
            case 4: {
                Story01Tv.setVisibility(View.GONE);
                Story02Tv.setVisibility(View.GONE);

                TeachBackImg.setVisibility(View.VISIBLE);
                TeachBackImg.setClickable(true);
                TeachBackImg.setOnClickListener(this);
                TeachBackImg.setImageResource(R.drawable.backd_ic);
                TeachSkipImg.setVisibility(View.GONE);
                TeachSkipImg.setClickable(false);
                TeachBackImg.setOnClickListener(this);
                TeachIconImg.setImageResource(R.drawable.teach_page4_ic);
                TeachIconImg.setClickable(false);
                TeachEventImg.setImageResource(R.drawable.start_bt_effect);
                TeachEventImg.setClickable(true);
                TeachEventImg.setOnClickListener(this);

                TeachHeadTv.setTypeface(demiType);
                TeachDescrTv.setTypeface(regulType);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    TeachHeadTv.setLetterSpacing((float) 0.05);
                    TeachDescrTv.setLetterSpacing((float) 0.05);
                } else {
                    TeachHeadTv.setTextScaleX((float) 1.0);
                    TeachDescrTv.setTextScaleX((float) 1.0);
                }

                TeachHeadTv.setLineSpacing((float) 25.0, (float) 0.8);
                TeachDescrTv.setLineSpacing((float) 25.0, (float) 0.8);

                TeachHeadTv.setPadding(20, 0, 20, 0);
                TeachDescrTv.setPadding(50, 0, 50, 0);

                TeachHeadTv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 48, Dpi));
                TeachDescrTv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 32, Dpi));

                TeachHeadTv.setGravity(Gravity.START);
                // On this page both the heading and the description are aligned to START, where
                // earlier pages center the description.
                TeachDescrTv.setGravity(Gravity.START);

                TeachDescrTv.setTextColor(getResources().getColor(R.color.colorBlack));
                TeachHeadTv.setTextColor(getResources().getColor(R.color.colorBlack));

                TeachHeadTv.setText("How to use your Clartici Beauty Tracker");
                TeachDescrTv.setText("Please place the entire sensor on your skin and press it all into the skin to measure.");
                break;
            }

            // Second story page, with the same styling as page 0 but a different home icon and
            // different text. Setting line spacing before padding has no effect on the result
            // because the two properties are independent.
            case 5: {
                Story01Tv.setVisibility(View.VISIBLE);
                Story02Tv.setVisibility(View.VISIBLE);

                TeachHeadTv.setVisibility(View.GONE);
                TeachDescrTv.setVisibility(View.GONE);

                TeachBackImg.setVisibility(View.GONE);
                TeachBackImg.setClickable(false);
                TeachSkipImg.setVisibility(View.INVISIBLE);
                TeachSkipImg.setClickable(false);
                TeachIconImg.setImageResource(R.drawable.teach_home1_ic);
                TeachIconImg.setClickable(false);
                TeachIconImg.setAdjustViewBounds(true);
                TeachEventImg.setImageResource(R.drawable.unlockbteffect_for_teach);
                TeachEventImg.setClickable(true);
                TeachEventImg.setOnClickListener(this);
                TeachEventImg.setAdjustViewBounds(true);

                Story01Tv.setTypeface(storyType);
                Story02Tv.setTypeface(storyType);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Story01Tv.setLetterSpacing((float) 0.05);
                    Story02Tv.setLetterSpacing((float) 0.05);
                } else {
                    Story01Tv.setTextScaleX((float) 1.0);
                    Story02Tv.setTextScaleX((float) 1.0);
                }

                Story01Tv.setLineSpacing((float) 25.0, (float) 0.8);
                Story02Tv.setLineSpacing((float) 25.0, (float) 0.8);

                Story01Tv.setPadding(80, 0, 80, 0);
                Story02Tv.setPadding(110, 0, 110, 0);

                Story01Tv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 38, Dpi));
                Story02Tv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 38, Dpi));

                Story01Tv.setGravity(Gravity.CENTER);
                Story02Tv.setGravity(Gravity.CENTER);

                Story01Tv.setTextColor(getResources().getColor(R.color.colorLightpink_tr));
                Story02Tv.setTextColor(getResources().getColor(R.color.colorLightpink_tr));

                // The two strings differ in length, and with the 80 px and 110 px side paddings
                // the second wraps into more lines.
                Story01Tv.setText("The soil is the basis of life in your garden. Understanding the nature of the soil can help you become master gardener.");
                Story02Tv.setText("When it comes to skincare,the first and most important step in your beauty ritual is toknow every little change in your skin.");
                break;
            }

            // Styled like page 4, but with a centered heading and a start-aligned description. The
            // icon is also inset by 45 px on every side.
            case 7: {
                Story01Tv.setVisibility(View.GONE);
                Story02Tv.setVisibility(View.GONE);

                TeachBackImg.setVisibility(View.VISIBLE);
                TeachBackImg.setClickable(true);
                TeachBackImg.setOnClickListener(this);
                TeachBackImg.setImageResource(R.drawable.backd_ic);
                TeachSkipImg.setVisibility(View.GONE);
                TeachSkipImg.setClickable(false);
                TeachBackImg.setOnClickListener(this);
                TeachIconImg.setImageResource(R.drawable.teach_page6_ic);
                TeachIconImg.setClickable(false);
                TeachEventImg.setImageResource(R.drawable.start_bt_effect);
                TeachEventImg.setClickable(true);
                TeachEventImg.setOnClickListener(this);
                // This padding applies only to the view inflated for this page; a fresh view for
                // another page does not inherit it. The 45 px inset shrinks the area the drawable
                // is drawn into.
                TeachIconImg.setPadding(45, 45, 45, 45);

                TeachHeadTv.setTypeface(demiType);
                TeachDescrTv.setTypeface(regulType);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    TeachHeadTv.setLetterSpacing((float) 0.05);
                    TeachDescrTv.setLetterSpacing((float) 0.05);
                } else {
                    TeachHeadTv.setTextScaleX((float) 1.0);
                    TeachDescrTv.setTextScaleX((float) 1.0);
                }

                TeachHeadTv.setLineSpacing((float) 25.0, (float) 0.8);
                TeachDescrTv.setLineSpacing((float) 25.0, (float) 0.8);

                TeachHeadTv.setPadding(20, 0, 20, 0);
                TeachDescrTv.setPadding(50, 0, 50, 0);

                TeachHeadTv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 48, Dpi));
                TeachDescrTv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 32, Dpi));

                // These alignments are the reverse of the earlier instruction pages: the heading
                // is centered and the description is start-aligned.
                TeachHeadTv.setGravity(Gravity.CENTER);
                TeachDescrTv.setGravity(Gravity.START);

                TeachDescrTv.setTextColor(getResources().getColor(R.color.colorBlack));
                TeachHeadTv.setTextColor(getResources().getColor(R.color.colorBlack));

                TeachHeadTv.setText("5 Easy Steps To Soil Testing");
                TeachDescrTv.setText("Brilliant! Your're resd for you first soil test");
                break;
            }

            // Same layout as page 7 with the same heading, but with the try-again event image and
            // a longer description.
            case 8: {
                Story01Tv.setVisibility(View.GONE);
                Story02Tv.setVisibility(View.GONE);

                TeachBackImg.setVisibility(View.VISIBLE);
                TeachBackImg.setClickable(true);
                TeachBackImg.setOnClickListener(this);
                TeachBackImg.setImageResource(R.drawable.backd_ic);
                TeachSkipImg.setVisibility(View.GONE);
                TeachSkipImg.setClickable(false);
                TeachBackImg.setOnClickListener(this);
                TeachIconImg.setImageResource(R.drawable.teach_page7_ic);
                TeachIconImg.setClickable(false);
                TeachEventImg.setImageResource(R.drawable.tryagain_bt_effect);
                TeachEventImg.setClickable(true);
                TeachEventImg.setOnClickListener(this);
                TeachIconImg.setPadding(45, 45, 45, 45);

                TeachHeadTv.setTypeface(demiType);
                TeachDescrTv.setTypeface(regulType);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    TeachHeadTv.setLetterSpacing((float) 0.05);
                    TeachDescrTv.setLetterSpacing((float) 0.05);
                } else {
                    TeachHeadTv.setTextScaleX((float) 1.0);
                    TeachDescrTv.setTextScaleX((float) 1.0);
                }

                TeachHeadTv.setLineSpacing((float) 25.0, (float) 0.8);
                TeachDescrTv.setLineSpacing((float) 25.0, (float) 0.8);

                TeachHeadTv.setPadding(20, 0, 20, 0);
                TeachDescrTv.setPadding(50, 0, 50, 0);

                TeachHeadTv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 48, Dpi));
                TeachDescrTv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 32, Dpi));

                TeachHeadTv.setGravity(Gravity.CENTER);
                TeachDescrTv.setGravity(Gravity.START);

                TeachDescrTv.setTextColor(getResources().getColor(R.color.colorBlack));
                TeachHeadTv.setTextColor(getResources().getColor(R.color.colorBlack));

                TeachHeadTv.setText("5 Easy Steps To Soil Testing");
                TeachDescrTv.setText("You're almost there!Please make sure to keep the entire sensor flat and in contact with your skin until number appears.");
                break;
            }

            // Heading-only instruction page. The description is styled like the others and then
            // hidden at the end of the case.
            case 9: {
                Story01Tv.setVisibility(View.GONE);
                Story02Tv.setVisibility(View.GONE);

                TeachBackImg.setVisibility(View.VISIBLE);
                TeachBackImg.setClickable(true);
                TeachBackImg.setOnClickListener(this);
                TeachBackImg.setImageResource(R.drawable.backd_ic);
                TeachSkipImg.setVisibility(View.INVISIBLE);
                TeachSkipImg.setClickable(false);
                TeachSkipImg.setImageResource(R.drawable.skip_ic);
                TeachBackImg.setOnClickListener(this);
                TeachIconImg.setImageResource(R.drawable.teach_page9_ic);
                TeachIconImg.setClickable(false);
                TeachEventImg.setImageResource(R.drawable.next_bt_effect);
                TeachEventImg.setClickable(true);
                TeachEventImg.setOnClickListener(this);

                TeachHeadTv.setTypeface(demiType);
                TeachDescrTv.setTypeface(regulType);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    TeachHeadTv.setLetterSpacing((float) 0.05);
                    TeachDescrTv.setLetterSpacing((float) 0.05);
                } else {
                    TeachHeadTv.setTextScaleX((float) 1.0);
                    TeachDescrTv.setTextScaleX((float) 1.0);
                }

                TeachHeadTv.setLineSpacing((float) 25.0, (float) 0.8);
                TeachDescrTv.setLineSpacing((float) 25.0, (float) 0.8);

                TeachHeadTv.setPadding(20, 0, 20, 0);
                TeachDescrTv.setPadding(50, 0, 50, 0);

                TeachHeadTv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 48, Dpi));
                TeachDescrTv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 32, Dpi));

                TeachHeadTv.setGravity(Gravity.TOP |
                        Gravity.START);
                TeachDescrTv.setGravity(Gravity.CENTER);

                TeachDescrTv.setTextColor(getResources().getColor(R.color.colorBlack));
                TeachHeadTv.setTextColor(getResources().getColor(R.color.colorBlack));

                TeachHeadTv.setText("Meaning of LED Light Patterns on Your Clartici Beauty Tracker");
                // Hiding the description last makes the styling above it have no visible effect,
                // and GONE frees its space for the icon and the heading.
                TeachDescrTv.setVisibility(View.GONE);
                break;
            }

            // Same structure as page 9, differing only in the icon drawable and the heading text.
            case 10: {
                Story01Tv.setVisibility(View.GONE);
                Story02Tv.setVisibility(View.GONE);

                TeachBackImg.setVisibility(View.VISIBLE);
                TeachBackImg.setClickable(true);
                TeachBackImg.setOnClickListener(this);
                TeachBackImg.setImageResource(R.drawable.backd_ic);
                TeachSkipImg.setVisibility(View.INVISIBLE);
                TeachSkipImg.setClickable(false);
                TeachSkipImg.setImageResource(R.drawable.skip_ic);
                TeachBackImg.setOnClickListener(this);
                TeachIconImg.setImageResource(R.drawable.teach_page10_ic);
                TeachIconImg.setClickable(false);
                TeachEventImg.setImageResource(R.drawable.next_bt_effect);
                TeachEventImg.setClickable(true);
                TeachEventImg.setOnClickListener(this);

                TeachHeadTv.setTypeface(demiType);
                TeachDescrTv.setTypeface(regulType);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    TeachHeadTv.setLetterSpacing((float) 0.05);
                    TeachDescrTv.setLetterSpacing((float) 0.05);
                } else {
                    TeachHeadTv.setTextScaleX((float) 1.0);
                    TeachDescrTv.setTextScaleX((float) 1.0);
                }

                TeachHeadTv.setLineSpacing((float) 25.0, (float) 0.8);
                TeachDescrTv.setLineSpacing((float) 25.0, (float) 0.8);

                TeachHeadTv.setPadding(20, 0, 20, 0);
                TeachDescrTv.setPadding(50, 0, 50, 0);

                TeachHeadTv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 48, Dpi));
                TeachDescrTv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 32, Dpi));

                TeachHeadTv.setGravity(Gravity.TOP |
                        Gravity.START);
                TeachDescrTv.setGravity(Gravity.CENTER);

                TeachDescrTv.setTextColor(getResources().getColor(R.color.colorBlack));
                TeachHeadTv.setTextColor(getResources().getColor(R.color.colorBlack));

                TeachHeadTv.setText("FOR THE MOST ACCURATE SKIN ANALYIS");
                TeachDescrTv.setVisibility(View.GONE);
                break;
            }

            // Same structure as page 9, with this page's icon and heading. The description is
            // again hidden at the end.
            case 11: {
                Story01Tv.setVisibility(View.GONE);
                Story02Tv.setVisibility(View.GONE);

                TeachBackImg.setVisibility(View.VISIBLE);
                TeachBackImg.setClickable(true);
                TeachBackImg.setOnClickListener(this);
                TeachBackImg.setImageResource(R.drawable.backd_ic);
                TeachSkipImg.setVisibility(View.INVISIBLE);
                TeachSkipImg.setClickable(false);
                TeachSkipImg.setImageResource(R.drawable.skip_ic);
                TeachBackImg.setOnClickListener(this);
                TeachIconImg.setImageResource(R.drawable.teach_page11_ic);
                TeachIconImg.setClickable(false);
                TeachEventImg.setImageResource(R.drawable.next_bt_effect);
                TeachEventImg.setClickable(true);
                TeachEventImg.setOnClickListener(this);

                TeachHeadTv.setTypeface(demiType);
                TeachDescrTv.setTypeface(regulType);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    TeachHeadTv.setLetterSpacing((float) 0.05);
                    TeachDescrTv.setLetterSpacing((float) 0.05);
                } else {
                    TeachHeadTv.setTextScaleX((float) 1.0);
                    TeachDescrTv.setTextScaleX((float) 1.0);
                }

                TeachHeadTv.setLineSpacing((float) 25.0, (float) 0.8);
                TeachDescrTv.setLineSpacing((float) 25.0, (float) 0.8);

                TeachHeadTv.setPadding(20, 0, 20, 0);
                TeachDescrTv.setPadding(50, 0, 50, 0);

                TeachHeadTv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 48, Dpi));
                TeachDescrTv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 32, Dpi));

                TeachHeadTv.setGravity(Gravity.TOP |
                        Gravity.START);
                TeachDescrTv.setGravity(Gravity.CENTER);

                TeachDescrTv.setTextColor(getResources().getColor(R.color.colorBlack));
                TeachHeadTv.setTextColor(getResources().getColor(R.color.colorBlack));

                TeachHeadTv.setText("Find the spot on your forehead, left cheek and right check");
                TeachDescrTv.setVisibility(View.GONE);
                break;
            }

            // Same structure as page 9, with this page's icon and heading. The description is
            // hidden at the end.
            case 12: {
                Story01Tv.setVisibility(View.GONE);
                Story02Tv.setVisibility(View.GONE);

                TeachBackImg.setVisibility(View.VISIBLE);
                TeachBackImg.setClickable(true);
                TeachBackImg.setOnClickListener(this);
                TeachBackImg.setImageResource(R.drawable.backd_ic);
                TeachSkipImg.setVisibility(View.INVISIBLE);
                TeachSkipImg.setClickable(false);
                TeachSkipImg.setImageResource(R.drawable.skip_ic);
                TeachBackImg.setOnClickListener(this);
                TeachIconImg.setImageResource(R.drawable.teach_page12_ic);
                TeachIconImg.setClickable(false);
                TeachEventImg.setImageResource(R.drawable.next_bt_effect);
                TeachEventImg.setClickable(true);
                TeachEventImg.setOnClickListener(this);

                TeachHeadTv.setTypeface(demiType);
                TeachDescrTv.setTypeface(regulType);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    TeachHeadTv.setLetterSpacing((float) 0.05);
                    TeachDescrTv.setLetterSpacing((float) 0.05);
                } else {
                    TeachHeadTv.setTextScaleX((float) 1.0);
                    TeachDescrTv.setTextScaleX((float) 1.0);
                }

                TeachHeadTv.setLineSpacing((float) 25.0, (float) 0.8);
                TeachDescrTv.setLineSpacing((float) 25.0, (float) 0.8);

                TeachHeadTv.setPadding(20, 0, 20, 0);
                TeachDescrTv.setPadding(50, 0, 50, 0);

                TeachHeadTv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 48, Dpi));
                TeachDescrTv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 32, Dpi));

                TeachHeadTv.setGravity(Gravity.TOP |
                        Gravity.START);
                TeachDescrTv.setGravity(Gravity.CENTER);

                TeachDescrTv.setTextColor(getResources().getColor(R.color.colorBlack));
                TeachHeadTv.setTextColor(getResources().getColor(R.color.colorBlack));

                TeachHeadTv.setText("Place the entire sensor on the spot, press it all into your skin");
                TeachDescrTv.setVisibility(View.GONE);
                break;
            }

            // Heading-only page like pages 9 to 12, but the heading gravity is set twice.
            case 13: {
                Story01Tv.setVisibility(View.GONE);
                Story02Tv.setVisibility(View.GONE);

                TeachBackImg.setVisibility(View.VISIBLE);
                TeachBackImg.setClickable(true);
                TeachBackImg.setOnClickListener(this);
                TeachBackImg.setImageResource(R.drawable.backd_ic);
                TeachSkipImg.setVisibility(View.INVISIBLE);
                TeachSkipImg.setClickable(false);
                TeachSkipImg.setImageResource(R.drawable.skip_ic);
                TeachBackImg.setOnClickListener(this);
                TeachIconImg.setImageResource(R.drawable.teach_page13_ic);
                TeachIconImg.setClickable(false);
                TeachEventImg.setImageResource(R.drawable.next_bt_effect);
                TeachEventImg.setClickable(true);
                TeachEventImg.setOnClickListener(this);

                TeachHeadTv.setTypeface(demiType);
                TeachDescrTv.setTypeface(regulType);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    TeachHeadTv.setLetterSpacing((float) 0.05);
                    TeachDescrTv.setLetterSpacing((float) 0.05);
                } else {
                    TeachHeadTv.setTextScaleX((float) 1.0);
                    TeachDescrTv.setTextScaleX((float) 1.0);
                }

                // This CENTER value does not last, because the gravity is set again further down
                // before the view is drawn.
                TeachHeadTv.setGravity(Gravity.CENTER);

                TeachHeadTv.setLineSpacing((float) 25.0, (float) 0.8);
                TeachDescrTv.setLineSpacing((float) 25.0, (float) 0.8);

                TeachHeadTv.setPadding(20, 0, 20, 0);
                TeachDescrTv.setPadding(50, 0, 50, 0);

                TeachHeadTv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 48, Dpi));
                TeachDescrTv.setTextSize(COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 32, Dpi));

                // This later call replaces CENTER, so the heading ends up aligned top-start like
                // on pages 9 to 12.
                TeachHeadTv.setGravity(Gravity.TOP |
                        Gravity.START);
                TeachDescrTv.setGravity(Gravity.CENTER);

                TeachDescrTv.setTextColor(getResources().getColor(R.color.colorBlack));
                TeachHeadTv.setTextColor(getResources().getColor(R.color.colorBlack));

                TeachHeadTv.setText("Wait until number appears");
                TeachDescrTv.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Sets the page to show and the screen density used to scale the text.
     *
     * @param context the hosting activity, which must implement {@link OnClickViewListener}
     * @param page    the page to show
     * @param dpi     the screen density passed to {@link DensityUtil#px2sp}
     */
    public void setTeachViewSet(Context context, int page, int dpi) {
        // onViewCreated reads these fields, so this must run before the fragment's view is
        // created. The page and density are also kept in the arguments: onAttach sets up an
        // instance that the system rebuilt through the empty constructor from them.
        this.page = page;
        // The context is later used for asset fonts and for DensityUtil.px2sp. Storing it also
        // makes it non-null, which stops onAttach from running this method a second time.
        this.context = context;
        // A context that is not an Activity makes this cast throw ClassCastException, so the host
        // must be an Activity.
        this.activity = (Activity) context;
        // The host activity must also implement OnClickViewListener, or this cast throws
        // ClassCastException.
        this.onClickViewListener = (OnClickViewListener) this.activity;
        this.Dpi = dpi;
        // The keys "page" and "dpi" must match the ones onAttach reads back. The context and
        // listener are not stored in the bundle and are taken from the new host on re-attach
        // instead.
        Bundle arguments = new Bundle();
        arguments.putInt("page", page);
        arguments.putInt("dpi", dpi);
        setArguments(arguments);
    }

    /**
     * The system calls this before onCreateView, so a restore here is complete before
     * onViewCreated styles the page. A null context means setTeachViewSet has not run on this
     * instance, as when the system rebuilt it. In that case the stored page and density are
     * applied with the new host as the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without arguments nothing is restored: page stays 0, Dpi stays 0, and the context and
        // listener stay null. getInt returns 0 for a missing key, so a bundle without "dpi" gives
        // a density of 0.
        if (this.context == null && getArguments() != null) {
            setTeachViewSet(context, getArguments().getInt("page"), getArguments().getInt("dpi"));
        }
    }

    /**
     * Every id is passed through without checking it. The listener has to be set by
     * setTeachViewSet or onAttach before the first tap, since it is read here without a null
     * check.
     */
    @Override
    public void onClick(View view) {
        // The back image and the event image both arrive here, so the host tells them apart by
        // view id.
        onClickViewListener.onClickView(view.getId());
    }
}
