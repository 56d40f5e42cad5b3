/*
 * Pages a questionnaire. The constructor builds up to four QuestionnaireSubFragment pages up front
 * and stores them in an array that getItem returns by position. Each page is given the context,
 * its page index, the answer stored in AppApplication for that page and the app's DIP value. Page
 * 0 takes the skintone answer, page 1 race, page 2 skintype and page 3 skinproblem.
 */
package com.raltefen.clartici.Fragment.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.raltefen.clartici.Application.AppApplication;
import com.raltefen.clartici.Fragment.QuestionnaireSubFragment;

public class QuestionnaireAdapter extends FragmentStatePagerAdapter {

    private Context context;
    /**
     * One slot per page, sized by count. getItem reads from it directly and never creates pages.
     */
    private Fragment [] fragments;
    private QuestionnaireSubFragment questionnaireSubFragment01;
    private QuestionnaireSubFragment questionnaireSubFragment02;
    private QuestionnaireSubFragment questionnaireSubFragment03;
    private QuestionnaireSubFragment questionnaireSubFragment04;
    private int count;//页面数
    public FragmentManager fm;
    private AppApplication appApplication;

    public QuestionnaireAdapter(Context context, FragmentManager fm, int count, AppApplication appApplication) {
        super(fm);
        this.context = context;
        this.count = count;
        this.fm = fm;
        this.fragments = new Fragment[count];
        this.appApplication =appApplication;
        this.initAllQuestView(count);

    }

    /**
     * The loop runs j from 0 to i inclusive, and only j of 0 to 3 matches a case. A count of 4
     * therefore fills every slot and the extra pass does nothing, while a count above 4 leaves the
     * slots from 4 upward null.
     */
    private void initAllQuestView(int i) {

        for (int j = 0;j<(i+1);j++){
            switch (j){
                case 0:
                    appApplication.getSkintone();
                    questionnaireSubFragment01 = new QuestionnaireSubFragment();
                    questionnaireSubFragment01.setQuestViewSet(context,j,appApplication.getSkintone(),appApplication.getDIP());
                    fragments[j] = questionnaireSubFragment01;

                    break;
                case 1:
                    appApplication.getRace();
                    questionnaireSubFragment02 = new QuestionnaireSubFragment();
                    questionnaireSubFragment02.setQuestViewSet(context,j,appApplication.getRace(),appApplication.getDIP());
                    fragments[j] = questionnaireSubFragment02;

                    break;
                case 2:
                    appApplication.getSkintype();
                    questionnaireSubFragment03 = new QuestionnaireSubFragment();
                    questionnaireSubFragment03.setQuestViewSet(context,j,appApplication.getSkintype(),appApplication.getDIP());
                    fragments[j] = questionnaireSubFragment03;

                    break;
                case 3:
                    appApplication.getSkinproblem();
                    questionnaireSubFragment04 = new QuestionnaireSubFragment();
                    questionnaireSubFragment04.setQuestViewSet(context,j,appApplication.getSkinproblem(),appApplication.getDIP());
                    fragments[j] = questionnaireSubFragment04;

                    break;
            }
        }

    }


    @Override
    public Fragment getItem(int i) {
              // A null slot is returned as null, because the assignment below changes nothing. The
              // only pages are those built in the constructor.
              if (fragments[i]==null){
                  Log.i("debug","Fragment == null");
            fragments[i] = null;
        }
        Log.i("debug","Fragment ==  not null");
        return fragments[i];
    }

    @Override
    public int getCount() {
        return count;
    }

}
