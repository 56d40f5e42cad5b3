/*
 * Runs a four-page questionnaire in a pager that cannot be swiped, moving between pages only
 * through the back and next clicks reported by the page fragments. The answers live in activity
 * fields as 1-based choice numbers, with 0 meaning unanswered. The first three pages hold one
 * answer each, and the fourth holds up to nine selected problems in fixed slots. They are
 * prefilled from the application object and updated by onClickItem. On the last page, next submits
 * the answers once the first three are set. A successful result opens RoseActivity, and a -7 error
 * asks the user to log in again.
 */
package com.raltefen.clartici.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.raltefen.clartici.Fragment.Adapter.QuestionnaireAdapter;
import com.raltefen.clartici.Fragment.QuestionnaireSubFragment;
import com.raltefen.clartici.R;
import com.raltefen.clartici.Task.UserQuestionnaireCreateTask;
import com.raltefen.clartici.Unit.Constants;
import com.raltefen.clartici.Unit.QuestPager;
import com.raltefen.clartici.Unit.UIUtil;
import com.raltefen.clartici.Widgets.Loader.Dialog.MessageDialog;

import java.util.HashSet;
import java.util.Set;

public class QuestionnaireActivity extends BluetoothBaseActivity implements ViewPager.OnPageChangeListener,
        QuestionnaireSubFragment.OnClickViewListener, UserQuestionnaireCreateTask.UserQuestionnaireCreateTaskCompleted {

    private String TAG = "QuestionnaireActivity";
    private QuestPager viewPager;
    private QuestionnaireAdapter questionnaireAdapter;
    /**
     * position follows the pager callbacks and decides what back and next do. questionPage0..2
     * hold the chosen item index plus one, or 0 when nothing is chosen.
     */
    private int position = 0, questionPage0, questionPage1, questionPage2;
    /**
     * Nine slots for page-four choices, with 0 marking an empty slot. A choice can sit in any
     * slot.
     */
    private int[] questionPage3 = new int[9];
    private UserQuestionnaireCreateTask userQuestionnaireCreateTask;
    private boolean isShowDialog = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.questionnaire_pager_layout);
        viewPager = (QuestPager) findViewById(R.id.ques_viewpager);

        // 实例化PagerAdapter
        questionnaireAdapter = new QuestionnaireAdapter(QuestionnaireActivity.this, getSupportFragmentManager(), 4, mAppApplication);
        // 配置适配器
        viewPager.setAdapter(questionnaireAdapter);
        // 设置默认首页为0
        viewPager.setCurrentItem(0);
        // 禁止手动滑动
        viewPager.setEnableSwipe(false);
        // 设置ViewPager滑动监听事件
        viewPager.setOnPageChangeListener(this);

        try {
            questionPage0 = mAppApplication.getSkintone();
            questionPage1 = mAppApplication.getRace();
            questionPage2 = mAppApplication.getSkintype();

            // At most nine stored problems are copied, and slots past the stored array's length
            // stay 0. If the stored array is null, the NullPointerException is caught and logged,
            // and every slot not yet copied keeps 0.
            for (int i = 0; i < 9; i++) {
                if (mAppApplication.getSkinproblem().length > i) {
                    questionPage3[i] = mAppApplication.getSkinproblem()[i];
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userQuestionnaireCreateTask != null) {
            userQuestionnaireCreateTask.cancel(true);
            userQuestionnaireCreateTask = null;
        }
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        if (questionPage3.length > 1) {
            questionPage3 = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.i("debug", "__onPageScrolled" + String.valueOf(position));
        // Both scroll and select callbacks overwrite position. During a scroll it reports the page
        // at the left edge.
        this.position = position;
    }

    @Override
    public void onPageSelected(int position) {
        Log.i("debug", "__onPageSelected:" + String.valueOf(position));
        this.position = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.i("debug", "__onPageScrollStateChanged:" + String.valueOf(state));
    }

    @Override
    public void onClickView(int view) {
        Log.i("debug", String.valueOf(view));
        try {
            switch (view) {
                case R.id.quest_back_img:
                    switch (position) {
                        case 0:
                            this.finish();
                            break;
                        case 1:
                            viewPager.setCurrentItem(0);
                            break;
                        case 2:
                            viewPager.setCurrentItem(1);
                            break;
                        case 3:
                            viewPager.setCurrentItem(2);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.quest_next_tv:
                    switch (position) {
                        case 0:
                            viewPager.setCurrentItem(position + 1);
                            break;
                        case 1:
                            viewPager.setCurrentItem(position + 1);
                            break;
                        case 2:
                            viewPager.setCurrentItem(position + 1);
                            break;
                        case 3:
                            // questionPage3 always has nine slots, so the length test always
                            // passes. Only the first three answers are really checked, and with no
                            // problems chosen an empty array is sent.
                            if (questionPage0 != 0
                                    && questionPage1 != 0
                                    && questionPage2 != 0
                                    && questionPage3.length > 0) {
                                int userid = this.getSharedPreferences(Constants.USER_INFO_STREAM, MODE_PRIVATE).getInt(Constants.USERID, 0);
                                String token = this.getSharedPreferences(Constants.USER_INFO_STREAM, MODE_PRIVATE).getString(Constants.TOKEN, "");
                                userQuestionnaireCreateTask = (UserQuestionnaireCreateTask) new UserQuestionnaireCreateTask(
                                        QuestionnaireActivity.this,
                                        userid,
                                        token,
                                        questionPage0,
                                        questionPage1,
                                        questionPage2,
                                        poressQuestion(questionPage3)
                                ).execute();
                            } else {
                                UIUtil.showToast(QuestionnaireActivity.this, "Field cannot be empty");
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a HashSet to drop repeated choices, then removes the empty-slot marker 0 and returns
     * what is left. For example, slots [3,0,5,3,0,0,0,0,0] give 3 and 5. The result follows the
     * set's iteration order, not slot order.
     */
    private int[] poressQuestion(int[] arr) {
        Set set = new HashSet();
        for (int i : arr) {
            set.add(i);
        }
        int[] result = new int[set.size()];
        Object[] obj = set.toArray();
        for (int i = 0; i < obj.length; i++) {
            result[i] = (Integer) obj[i];
        }

        set.remove(0);
        Object[] rets = set.toArray();
        int[] resultr = new int[rets.length];
        for (int i = 0; i < rets.length; i++) {
            resultr[i] = (Integer) rets[i];
        }
        return resultr;
    }


    @Override
    public void onClickItem(int item, int position, boolean isExisted) {
        Log.i(TAG, "Item=" + item + "Pager=" + position);
        switch (position) {
            case 0:
                questionPage0 = item + 1;
                break;
            case 1:
                questionPage1 = item + 1;
                break;
            case 2:
                questionPage2 = item + 1;
                break;
            case 3:
                if (isExisted) {
                    for (int i = 0; i < 9; i++) {
                        if (questionPage3[i] == item + 1) {
                            questionPage3[i] = 0;
                        }
                    }
                } else {
                    for (int i = 0; i < 9; i++) {
                        if (questionPage3[i] != 0 || questionPage3[i] == item + 1) {
                            continue;
                        } else {
                            questionPage3[i] = item + 1;
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void UserQuestionnaireCreateTaskCompleted(String result) {
        if (result.equals("OK")) {
            if (userQuestionnaireCreateTask.getUserQuestionnaireCreateTaskStatus()) {
                Intent intent = new Intent();
                intent.setClass(QuestionnaireActivity.this, RoseActivity.class);
                startActivity(intent);
                QuestionnaireActivity.this.finish();
            } else {
                if (userQuestionnaireCreateTask.getErrCode() == -1) {
                    UIUtil.showToast(QuestionnaireActivity.this, "Operation failed");
                } else if (userQuestionnaireCreateTask.getErrCode() == -3) {

                } else if (userQuestionnaireCreateTask.getErrCode() == -4) {
                    UIUtil.showToast(QuestionnaireActivity.this, "Field cannot be empty");
                } else if (userQuestionnaireCreateTask.getErrCode() == -7) {
                    UIUtil.showToast(QuestionnaireActivity.this, "Verify token failed");
                    // The flag allows only one expired-session dialog at a time. Confirming it
                    // clears the flag, opens LoginActivity and finishes this screen.
                    if (!isShowDialog) {
                        isShowDialog = true;
                        final MessageDialog err7messageDialog = new MessageDialog(QuestionnaireActivity.this);
                        err7messageDialog.setTitle("Session Expired")
                                .setMessage("Please log in again.")
                                .setSingle(true)
                                .setPositive("OK")
                                .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        err7messageDialog.dismiss();
                                        isShowDialog = false;
                                        Intent intent = new Intent();
                                        intent.setClass(QuestionnaireActivity.this, LoginActivity.class);
                                        QuestionnaireActivity.this.startActivity(intent);
                                        QuestionnaireActivity.this.finish();
                                    }

                                    @Override
                                    public void onNegtiveClick() {
                                    }
                                }).show();
                    }
                }
            }
        }
    }
}
