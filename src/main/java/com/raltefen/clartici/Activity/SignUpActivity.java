/*
 * Collects sign-up details through eight custom input views and checks them all when the sign-up
 * image is clicked. If every check passes, it starts a UserSignUpTask with the values in a fixed
 * order. The task calls back into OnUserSignUpTaskCompleted, which either passes the email and
 * password on to VerifyEmailActivity or shows the error against the matching field. The task is
 * kept in a field so the callback can read its status and onDestroy can cancel it. Text links in
 * the shared event view open the privacy, terms and login screens.
 */
package com.raltefen.clartici.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.WindowManager;

import com.raltefen.clartici.R;
import com.raltefen.clartici.Task.UserSignUpTask;
import com.raltefen.clartici.Unit.Constants;
import com.raltefen.clartici.Unit.UIUtil;
import com.raltefen.clartici.Widgets.Loader.CustomEventWindowView;
import com.raltefen.clartici.Widgets.Loader.CustomInputView;

public class SignUpActivity extends BaseActivity implements CustomEventWindowView.OnClickViewListenerCustomEventView,UserSignUpTask.UserSignUpTaskCompleted{
	private final  String TAG = "SignUpActivity";
	/**
	 * Each view is looked up in initView, so the click handler and callback rely on onCreate
	 * having run first.
	 */
	private CustomInputView emailView,passwordView,confirmPasswordView,nationalityView,firstNameView,lastNameView,genderView,dateOfBirthView;
	private CustomEventWindowView signCustomView;
	private UserSignUpTask userSignUpTask;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_page_layout);
		// Pan mode moves the window when the keyboard opens instead of resizing the layout, so the
		// long form keeps its size.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Has to follow setContentView, since findViewById searches only the layout that is
		// already set.
		initView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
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
		emailView = null;
		passwordView = null;
		confirmPasswordView = null;
		nationalityView = null;
		firstNameView= null;
		lastNameView = null;
		genderView = null;
		dateOfBirthView = null;
		signCustomView = null;
		// cancel(true) also interrupts the worker thread, so a request still running when the
		// screen closes is told to stop.
		if(userSignUpTask!=null){
			userSignUpTask.cancel(true);
			userSignUpTask=null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void initView(){
		signCustomView = (CustomEventWindowView)findViewById(R.id.sign_customv);
		emailView = (CustomInputView)findViewById(R.id.e_view);
		passwordView = (CustomInputView)findViewById(R.id.p_view);
		confirmPasswordView = (CustomInputView)findViewById(R.id.cp_view);
		nationalityView = (CustomInputView)findViewById(R.id.n_view);
		firstNameView= (CustomInputView) findViewById(R.id.f_view);
		lastNameView = (CustomInputView)findViewById(R.id.l_view);
		genderView = (CustomInputView)findViewById(R.id.g_view);
		dateOfBirthView = (CustomInputView)findViewById(R.id.d_view);
		dateOfBirthView.setHintStr("mm / dd / yyyy");
		dateOfBirthView.setHinColor(getResources().getColor(R.color.colorLightgray));
		// Only nationality, gender and date of birth pass true as the first flag, and each gets
		// its own nonzero mode (1, 2, 3); the plain text fields pass 0.
		emailView.setInputView(getResources().getString(R.string.txt_email),false,true,0,mDpi);
		passwordView.setInputView(getResources().getString(R.string.txt_password),false,false,0,mDpi);
		confirmPasswordView.setInputView(getResources().getString(R.string.txt_cpassword),false,false,0,mDpi);
		nationalityView.setInputView(getResources().getString(R.string.txt_nationality),true,true,1,mDpi);
		firstNameView.setInputView(getResources().getString(R.string.txt_fname),false,true,0,mDpi);
		lastNameView.setInputView(getResources().getString(R.string.txt_lname),false,true,0,mDpi);
		genderView.setInputView(getResources().getString(R.string.txt_gender),true,true,2,mDpi);
		dateOfBirthView.setInputView(getResources().getString(R.string.txt_dateofbirth),true,true,3,mDpi);
		genderView.setinitGenser();
		signCustomView.setContentTv(2,"By logging in,you agree to clartici's Privacy Policy and Terms of Use.",mDpi);
		signCustomView.setEventBtImgv(R.drawable.signup_bt_effect);
		signCustomView.setSignupcontentTv(2,"Don't have an account? Log in.",mDpi);
	}

	@Override
	public void OnUserSignUpTaskCompleted(String result) {
		Log.i("debug",result);
		// Any result other than "OK" is only logged; getUserSignUpStatus then separates success
		// from a server-side error.
		if(result.equals("OK")){
			if(userSignUpTask.getUserSignUpStatus()){
				Intent intent = new Intent();
				intent.setClass(SignUpActivity.this,VerifyEmailActivity.class);
				// The email and password go along so the next screen can use them without asking
				// again; finish() below drops this form from the back stack.
				intent.putExtra(Constants.EXTRAS_EVENT,1);
				intent.putExtra(Constants.EXTRAS_EMAIL,emailView.getEmail());
				intent.putExtra(Constants.EXTRAS_PASSWORD,passwordView.getPassword());
				startActivity(intent);
				finish();
			}else{
				// Code -2 clears the email and shows the message in its hint; -1 and -4 show a
				// toast; any other code shows nothing.
				if(userSignUpTask.getErrCode()==-1){
					UIUtil.showToast(SignUpActivity.this,"Operation failed");
				}else if(userSignUpTask.getErrCode()==-2){
					emailView.clearEditText();
					emailView.setHintStr("This email is already registered");
				}else if(userSignUpTask.getErrCode()==-3){

				}else if(userSignUpTask.getErrCode()==-4){
					UIUtil.showToast(SignUpActivity.this,"Verify token failed");
				}
			}
		}
	}

	@Override
	public void OnClickViewListenerCustomEventView(int viewID) {
		// Starts true, and each failing check clears its field, sets a hint and turns it false.
		// All checks run, so every bad field is marked in one click instead of only the first.
		boolean isCorrectFillIn = true;
		switch (viewID){
			// Only the action image is handled; any other id falls through with nothing sent.
			case R.id.c_action_img:
				if(emailView.getEmail().equals("fail")){
					emailView.clearEditText();
					isCorrectFillIn = false;
				}
				// The getters report bad input as marker strings: "fail" for an invalid password
				// and "fail_length" for a wrong length, each with its own hint.
				if(passwordView.getPassword().equals("fail")){
					passwordView.clearEditText();
					passwordView.setHintStr(getResources().getString(R.string.hint_password_fail));
					isCorrectFillIn = false;
				}else if(passwordView.getPassword().equals("fail_length")){
					passwordView.clearEditText();
					passwordView.setHintStr("Must be at least 8 characters, contain letters and numbers");
					isCorrectFillIn = false;
				}
				// The confirmation must match the password text exactly; any difference clears
				// only the confirm field.
				if(!confirmPasswordView.getCPassword().equals(passwordView.getPassword())){
					confirmPasswordView.clearEditText();
					confirmPasswordView.setHintStr(getResources().getString(R.string.hint_cpassword_fail));
					isCorrectFillIn = false;
				}

				if(dateOfBirthView.getDateBirth().equals("fail")){
					dateOfBirthView.clearEditText();
					dateOfBirthView.setHintStr("mm / dd / yyyy");
					isCorrectFillIn = false;
				}
				if(firstNameView.getName().equals("fail")){
					firstNameView.clearEditText();
					firstNameView.setHintStr("Require");
					isCorrectFillIn = false;
				}
				if(lastNameView.getName().equals("fail")){
					lastNameView.clearEditText();
					lastNameView.setHintStr("Please enter a valid last name");
					isCorrectFillIn = false;
				}

				if(isCorrectFillIn){
					// The order is email, password, first name, last name, date, nationality,
					// gender. Slashes in the date become dashes, so "03/14/1990" is sent as
					// "03-14-1990".
					String[] content = {emailView.getEmail(),passwordView.getPassword(),firstNameView.getName(),lastNameView.getName(),dateOfBirthView.getDateBirth().replaceAll("/","-"),nationalityView.getNationality(),genderView.getGender()};
					// execute() returns the task itself; it is stored so the callback and
					// onDestroy can reach it.
					userSignUpTask = (UserSignUpTask)new UserSignUpTask(SignUpActivity.this, content).execute();
				}
				break;
		}
	}

	@Override
	public void OnClickViewListenerCustomEventTextView(int viewID) {
		// Ids 1, 2 and 3 open privacy, terms and login. This screen is not finished, so Back
		// returns to the filled form.
		switch (viewID){
			case 1:
				Intent in01 = new Intent();
				in01.setClass(SignUpActivity.this,PrivacyPolicyActivity.class);
				startActivity(in01);
				break;
			case 2:
				Intent in02 = new Intent();
				in02.setClass(SignUpActivity.this,TermsofUseActivity.class);
				startActivity(in02);
				break;
			case 3:
				Intent in03 = new Intent();
				in03.setClass(SignUpActivity.this,LoginActivity.class);
				startActivity(in03);
				break;
		}
	}
}
