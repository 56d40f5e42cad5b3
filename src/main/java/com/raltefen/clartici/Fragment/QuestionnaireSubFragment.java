/*
 * Shows one page of a four-page questionnaire: a header, the question text chosen by page, a list
 * of answers, a back image and a next or save text. The host must call a setQuestViewSet overload
 * before the view is built, because it supplies the context, page and any preselection.
 * onCreateView inflates the layout once and reuses it. onViewCreated runs on each display: it
 * styles the texts, hands any preselection to the adapter and installs the list click handler.
 * Pages 0 to 2 take one answer, page 3 toggles nine flags, and every item and button click is
 * reported to the activity.
 */
package com.raltefen.clartici.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltefen.clartici.Fragment.Adapter.QusetAdapter;
import com.raltefen.clartici.R;
import com.raltefen.clartici.Unit.DensityUtil;

import java.util.Arrays;

public class QuestionnaireSubFragment extends Fragment implements View.OnClickListener {
    private ListView QuestListView;
    private View view;
    /**
     * Indexes quest_content_array, so it must be 0 to 3. Page 3 is the multi-select page and the
     * others are single-choice.
     */
    private int page = 0;
    /**
     * A nonzero value is a preselected answer for the single-choice pages, and zero means none.
     */
    private int initvalue = 0;
    /**
     * Preselection for page 3 as 1-based item indices. Null means none.
     */
    private int [] initarray = null;
    private ImageView QuestBackImg;
    private TextView QuestNextTv,QuestHead,QuestContent;
    private boolean[] qusetItempage4;
    private QusetAdapter qusetAdapter;
    private Context context;
    private Activity activity;
    private OnClickViewListener onClickViewListener;
    /**
     * The host activity must implement this. onClickItem gets the list position, the page and
     * isCancel, which is true only when a page-3 item is deselected. onClickView gets the id of
     * the back image or the next text.
     */
    public interface OnClickViewListener {
        public void onClickItem(int postion,int page,boolean isCancel);
        public void onClickView(int viewId);
    }

    private int dpi;
    /**
     * Passed to the adapter and to DensityUtil.px2sp for text sizes. It stays 0 when an overload
     * without dip was used.
     */
    private int dip;
    /**
     * One question per page. A page outside 0 to 3 makes onViewCreated throw
     * ArrayIndexOutOfBoundsException.
     */
    private String [] quest_content_array = new String[]{
            "What's your skin tone?",
            "Which of the following best describes your race or ethnicity?",
            "Which of the following best describes your skin?",
            "What are your primary skin concerns? \n (Select all that apply.)"
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached view may still be attached to the container it was shown in before. A view
        // can have only one parent, so it is detached here before being returned for reattachment.
        // Widgets and adapter from the first inflation are kept.
        if(view != null){
            ViewGroup parent = (ViewGroup)view.getParent();
            if(parent != null){
                parent.removeView(view);
            }
        }else{
            view = inflater.inflate(R.layout.questionnaire_subpager_layout,container,false);
            QuestBackImg = view.findViewById(R.id.quest_back_img);
            QuestNextTv = view.findViewById(R.id.quest_next_tv);
            QuestHead  = view.findViewById(R.id.quest_head_tv);
            QuestContent = view.findViewById(R.id.quest_content_tv);
            QuestListView = view.findViewById(R.id.quest_list);
            QuestListView.setOnItemClickListener((AdapterView.OnItemClickListener) qusetAdapter);
            // Built with the context from setQuestViewSet, and page and dip are read now, so the
            // setter must run before the first onCreateView.
            qusetAdapter = new QusetAdapter(context);
            qusetAdapter.setPage(page);
            qusetAdapter.setDip(dip);

            QuestListView.setAdapter(qusetAdapter);

            setTextSize(context);
        }
        return view;
    }
    @SuppressLint("WrongConstant")
    private void setTextSize(Context context){
        // The header uses 66 and the content and next text use 42. Each is passed with dip to
        // DensityUtil.px2sp, and the result is applied as an sp size.
        QuestHead.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(context,66,dip));
        QuestContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(context,42,dip));
        QuestNextTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,DensityUtil.px2sp(context,42,dip));
    }
    /**
     * The two int overloads set initvalue for the single-choice pages, and the two array overloads
     * set initarray for page 3. Only the overloads taking dip set dip. Each one casts the context
     * to Activity and then to OnClickViewListener, so any other context throws ClassCastException.
     */
    public void setQuestViewSet(Context context,int page, int initvalue) {
        this.page = page;
        this.context = context;
        this.activity = (Activity) context;
        onClickViewListener = (QuestionnaireSubFragment.OnClickViewListener) activity;
        this.initvalue = initvalue;
    }
    public void setQuestViewSet(Context context,int page, int initvalue, int dip) {
        this.page = page;
        this.context = context;
        this.activity = (Activity) context;
        onClickViewListener = (QuestionnaireSubFragment.OnClickViewListener) activity;
        this.initvalue = initvalue;
        this.dip = dip;
    }

    public void setQuestViewSet(Context context,int page, int [] initarray) {
        this.page = page;
        this.context = context;
        this.activity = (Activity) context;
        onClickViewListener = (QuestionnaireSubFragment.OnClickViewListener) activity;
        this.initarray = initarray;
    }
    public void setQuestViewSet(Context context,int page, int [] initarray, int dip) {
        this.page = page;
        this.context = context;
        this.activity = (Activity) context;
        onClickViewListener = (QuestionnaireSubFragment.OnClickViewListener) activity;
        this.initarray = initarray;
        this.dip = dip;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onViewCreated (@NonNull View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        QuestBackImg.setClickable(true);
        QuestBackImg.setOnClickListener(this);
        QuestNextTv.setClickable(true);
        QuestNextTv.setOnClickListener(this);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.font_demi));
        QuestHead.setTypeface(typeface);
        QuestNextTv.setTypeface(typeface);
        Typeface typeface1 = Typeface.createFromAsset(context.getAssets(),getResources().getString(R.string.font_regular));
        QuestContent.setTypeface(typeface1);
        // These padding values are raw pixels.
        QuestHead.setPadding(80,0,80,0);
        // setLetterSpacing exists only from API 21. Older versions keep a text scale of 1 instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            QuestContent.setLetterSpacing(0.05f);
        }else{
            QuestHead.setTextScaleX(1f);
            QuestContent.setTextScaleX(1f);
        }
        QuestContent.setLineSpacing(25,0.8f);
        QuestHead.setText("Questionnaire");
        QuestContent.setText(quest_content_array[page]);
        // Pages 0 and 3 center the question both ways, and pages 1 and 2 only vertically.
        if( page == 0 || page == 3){
            QuestContent.setGravity(Gravity.CENTER);
        }else{
            QuestContent.setGravity(Gravity.CENTER_VERTICAL);
        }
        if( page != 3) {
            QuestNextTv.setText("Next");
            QuestListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // The preselection is applied once and then cleared. Without that, a later
            // onViewCreated on the cached view would overwrite the answer the user picked.
            if(initvalue != 0){
                qusetAdapter.setIsInitView(true);
                qusetAdapter.setInitValue(initvalue);
                qusetAdapter.setViewType(0);
                qusetAdapter.notifyDataSetChanged();
                initvalue = 0;
            }
        }else{
            QuestNextTv.setText("Save");
            // One flag per page-3 item, indexed by list position. The flags outlive a later
            // onViewCreated on the cached view, so the choices made so far stay shown.
            if(qusetItempage4 == null)
                qusetItempage4 = new boolean[]{false,false,false,false,false,false,false,false,false};
            // For example, initarray {2,5,0} sets positions 1 and 4. Entries of zero or below are
            // skipped, only the first nine entries are read, and an entry above 9 is out of range.
            // It is applied once, like initvalue.
            if(initarray !=null){
                // initarray holds 1-based indices of the selected items
                for(int i=0 ; i < 9; i++){
                    if( i < initarray.length && initarray[i] > 0)
                        qusetItempage4[initarray[i]-1] = true;
                }
                qusetAdapter.setInitarray(qusetItempage4);
                qusetAdapter.setIsInitView(true);
                qusetAdapter.setViewType(1);
                qusetAdapter.notifyDataSetChanged();
                Log.i("TAG","initArray:" + Arrays.toString(qusetItempage4));
                initarray = null;
            }else{
                qusetAdapter.setInitarray(qusetItempage4);
                qusetAdapter.setIsInitView(true);
                qusetAdapter.setViewType(1);
                qusetAdapter.notifyDataSetChanged();
            }
        }
        // Replaces the listener set in onCreateView and is reinstalled on every onViewCreated.
        QuestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              if(page == 3){
                  // Toggle: a set flag is cleared and reported with isCancel true, and a clear
                  // flag is set and reported with isCancel false. Init mode and the init array are
                  // dropped so the adapter draws from the click group passed below.
                  if(qusetItempage4[position]){
                      qusetItempage4[position] = false;
                      qusetAdapter.setIsInitView(false);
                      qusetAdapter.setInitarray(null);
                      qusetAdapter.setViewType(1);
                      onClickViewListener.onClickItem(position,page,true);
                  }else{
                      qusetItempage4[position] = true;
                      qusetAdapter.setIsInitView(false);
                      qusetAdapter.setViewType(1);
                      qusetAdapter.setInitarray(null);
                      onClickViewListener.onClickItem(position,page,false);
                  }
                  qusetAdapter.setClickGroup(qusetItempage4);
                  qusetAdapter.setIsclickGroup(true);
                  qusetAdapter.notifyDataSetChanged();
              }else{
                  // Single-choice pages: the tapped position becomes the adapter's current item,
                  // and the initial value is zeroed so it no longer wins over the tap.
                  qusetAdapter.setIsInitView(false);
                  onClickViewListener.onClickItem(position,page,false);
                  qusetAdapter.setCurrentItem(position);
                  qusetAdapter.setClick(true);
                  qusetAdapter.setIsInitView(false);
                  qusetAdapter.setInitValue(0);
                  qusetAdapter.setViewType(0);
                  qusetAdapter.notifyDataSetChanged();
              }
            }
        });
    }
    @Override
    public void onClick(View view) {
        // Back and next share this handler, and the activity tells them apart by view id.
        onClickViewListener.onClickView(view.getId());
    }
}
