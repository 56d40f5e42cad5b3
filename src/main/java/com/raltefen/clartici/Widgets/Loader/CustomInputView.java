/*
 * Provides a labelled text-entry row with an optional action icon. setInputView picks one of three
 * behaviours by an action code: 1 attaches a nationality autocomplete list, 2 locks typing and
 * fills the field from a gender popup menu, and 3 inserts slashes while a date is typed.
 * Construction only inflates and styles the children. Taps do nothing useful until setInputView
 * runs, since action starts at 0 and the adapter is created there. Each getter reads the current
 * field text and returns either that text, a converted form, or a sentinel such as fail or
 * fail_length that callers must check.
 */
package com.raltefen.clartici.Widgets.Loader;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltefen.clartici.R;
import com.raltefen.clartici.Unit.DensityUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomInputView extends RelativeLayout implements View.OnClickListener {

    private TextView tagTv;
    private AutoCompleteTextView inputEdt;
    private ImageView actionImgv;
    // kind of input: 1 nationality list, 2 gender menu, 3 date of birth
    private int action;

    private int dpi;

    /**
     * Created only when action is 1; onClick attaches it to the field before showing the dropdown,
     * so no other action ever shows a list.
     */
    private ArrayAdapter keywordAdapter;

   /**
    * Assigned before initView in every constructor, because initView reads it to load the
    * typeface.
    */
   private Context context;

    public CustomInputView(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public CustomInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CustomInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public CustomInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.context = context;
        initView();
    }

    private void initView(){

          // Inflates into this view, so the three findViewById lookups below find the layout's
          // children.
          inflate(getContext(), R.layout.custom_input_layout, this);

        inputEdt=(AutoCompleteTextView) this.findViewById(R.id.input_edt);
        tagTv=(TextView) this.findViewById(R.id.tag_tv);
        actionImgv=(ImageView) this.findViewById(R.id.action_img);
        // The typeface path comes from the font_regular string resource and is shared by the field
        // and the label.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.font_regular));
        inputEdt.setTypeface(tf);
        tagTv.setTypeface(tf);
        // setLetterSpacing exists only from API 21; older devices keep the normal 1.0 horizontal
        // scale.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            inputEdt.setLetterSpacing( 0.05f );
            tagTv.setLetterSpacing(0.05f );
        } else {
            inputEdt.setTextScaleX( 1.0f );
            tagTv.setTextScaleX( 1.0f );

        }
        // The icon and the text field both route clicks to onClick, which tells them apart by id.
        actionImgv.setClickable(true);
        actionImgv.setOnClickListener(this);
        inputEdt.setClickable(true);
        inputEdt.setOnClickListener(this);


    }



    /**
     * Configures the label, the icon and the behaviour. hasAction false hides the icon, and
     * showtext false masks the text with the password transformation; a later call passing true
     * for either flag does not reverse it.
     */
    public void setInputView(String tag,
                             boolean hasAction,
                             boolean showtext,
                             int action){

        if(!hasAction){
            actionImgv.setVisibility(GONE);
        }
        if(!showtext){
            inputEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        tagTv.setText(tag);
        // Stored for onClick, which uses it to choose between the dropdown and the gender menu.
        this.action=action;
        //init action

        if(action==1){

            actionImgv.setImageResource(R.drawable.search_ic);
            // The adapter is only built here; onClick attaches it to the field, so typing before
            // the icon is tapped shows no suggestions.
            keywordAdapter = new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, nationality_array);
            inputEdt.setThreshold(1); //will start working from first character
            // Keeps the list closed until a tap opens it.
            inputEdt.dismissDropDown();

        }else  if(action==2){
            actionImgv.setImageResource(R.drawable.cho_ic);
            // With TYPE_NULL no keyboard opens. The value comes only from the gender menu or setText.
            inputEdt.setEnabled(false);
            inputEdt.setInputType(InputType.TYPE_NULL);

        }else if(action==3){

            // Formats a date as it is typed. beforeTextChanged records the old length in prevL,
            // and afterTextChanged appends a slash only when the text grew and now has 2 or 5
            // characters. Typing 1,2,0,5,1,9,9,0 gives 12/05/1990, and deleting never adds a
            // slash. Appending the slash fires the watcher again, but the new length of 3 or 6
            // matches neither trigger.
            inputEdt.addTextChangedListener(new TextWatcher() {
                int prevL = 0;
                String lastText = "";
                public void afterTextChanged(Editable editable) {
                    int length = editable.length();
                    if (prevL < length) {
                        if (length == 2 || length == 5) { // add the date separators while typing
                            editable.append("/");
                        }
                    }
                    // Text past 10 characters, the length of dd/dd/dddd, is cut off, including
                    // pasted text.
                    if(length > 10){
                        editable.delete(10, length);
                    }
                    return;
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after){
                    prevL = inputEdt.getText().toString().length();
                }
                public void onTextChanged(CharSequence s, int start, int before, int count){

                }
            });
        }


    }



    /**
     * Same as the four-argument overload, but first sizes the field text from 34 and the label
     * from 36 through DensityUtil.px2sp with the given dpi.
     */
    public void setInputView(String tag,
                             boolean hasAction,
                             boolean showtext,
                             int action,int dpi){
        this.dpi=dpi;
        this.inputEdt.setTextSize(TypedValue.COMPLEX_UNIT_SP,DensityUtil.px2sp(context,34,dpi));
        this.tagTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,DensityUtil.px2sp(context,36,dpi));
        if(!hasAction){
            actionImgv.setVisibility(GONE);
        }
        if(!showtext){
            inputEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        tagTv.setText(tag);
        this.action=action;
        //init action

        if(action==1){

            actionImgv.setImageResource(R.drawable.search_ic);
            keywordAdapter = new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, nationality_array);
            inputEdt.setThreshold(1); //will start working from first character
            inputEdt.dismissDropDown();

        }else  if(action==2){
            actionImgv.setImageResource(R.drawable.cho_ic);
            inputEdt.setEnabled(false);
            inputEdt.setInputType(InputType.TYPE_NULL);

        }else if(action==3){

            inputEdt.addTextChangedListener(new TextWatcher() {
                int prevL = 0;
                String lastText = "";
                public void afterTextChanged(Editable editable) {
                    int length = editable.length();
                    if (prevL < length) {
                        if (length == 2 || length == 5) { // add the date separators while typing
                            editable.append("/");
                        }
                    }
                    if(length > 10){
                        editable.delete(10, length);
                    }
                    return;
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after){
                    prevL = inputEdt.getText().toString().length();
                }
                public void onTextChanged(CharSequence s, int start, int before, int count){

                }
            });
        }


    }

    public void setHintStr(String str){
        inputEdt.setHint(str);
    }

    public void setHinColor(int color){
        inputEdt.setHintTextColor(color);
    }


    public void clearEditText(){
        inputEdt.getText().clear();

    }

    /**
     * flag decides whether the field can take focus, and so whether it can be typed into. The
     * colour is applied in both cases.
     */
    public void setEditColorandStatus(int color,boolean flag){

        if(flag)
            inputEdt.setFocusable(true);
        else
            inputEdt.setFocusable(false);

        inputEdt.setTextColor(color);



    }

    /**
     * Same as the overload above; btn also enables or disables the action icon, and while disabled
     * the icon's click no longer reaches onClick.
     */
    public void setEditColorandStatus(int color,boolean flag,boolean btn){

        if(flag)
            inputEdt.setFocusable(true);
        else
            inputEdt.setFocusable(false);

        if(btn)
            actionImgv.setEnabled(true);
        else
            actionImgv.setEnabled(false);

        inputEdt.setTextColor(color);

    }
    /**
     * Suggestion source for action 1, one string per dropdown row. As an instance field
     * initializer it is filled during construction, before setInputView can be called.
     */
    private final String[] nationality_array = {
            "Afghan",
            "Åland Island",
            "Albanian",
            "Algerian",
            "American Samoan",
            "Andorran",
            "Angolan",
            "Anguillan",
            "Antarctic",
            "Antiguan or Barbudan",
            "Argentine",
            "Armenian",
            "Aruban",
            "Australian",
            "Austrian",
            "Azerbaijani, Azeri",
            "Bahamian",
            "Bahraini",
            "Bangladeshi",
            "Barbadian",
            "Belarusian",
            "Belgian",
            "Belizean",
            "Beninese, Beninois",
            "Bermudian, Bermudan",
            "Bhutanese",
            "Bolivian",
            "Bonaire",
            "Bosnian or Herzegovinian",
            "Motswana, Botswanan",
            "Bouvet Island",
            "Brazilian",
            "BIOT",
            "Bruneian",
            "Bulgarian",
            "Burkinabé",
            "Burundian",
            "Cabo Verdean",
            "Cambodian",
            "Cameroonian",
            "Canadian",
            "Caymanian",
            "Central African",
            "Chadian",
            "Chilean",
            "Chinese",
            "Christmas Island",
            "Cocos Island",
            "Colombian",
            "Comoran, Comorian",
            "Congolese",
            "Congolese",
            "Cook Island",
            "Costa Rican",
            "Ivorian",
            "Croatian",
            "Cuban",
            "Curaçaoan",
            "Cypriot",
            "Czech",
            "Danish",
            "Djiboutian",
            "Dominican",
            "Dominican",
            "Ecuadorian",
            "Egyptian",
            "Salvadoran",
            "Equatorial Guinean, Equatoguinean",
            "Eritrean",
            "Estonian",
            "Ethiopian",
            "Falkland Island",
            "Faroese",
            "Fijian",
            "Finnish",
            "French",
            "French Guianese",
            "French Polynesian",
            "French Southern Territories",
            "Gabonese",
            "Gambian",
            "Georgian",
            "German",
            "Ghanaian",
            "Gibraltar",
            "Greek, Hellenic",
            "Greenlandic",
            "Grenadian",
            "Guadeloupe",
            "Guamanian, Guambat",
            "Guatemalan",
            "Channel Island",
            "Guinean",
            "Bissau-Guinean",
            "Guyanese",
            "Haitian",
            "Heard Island or McDonald Islands",
            "Vatican",
            "Honduran",
            "Hong Kong, Hong Kongese",
            "Hungarian, Magyar",
            "Icelandic",
            "Indian",
            "Indonesian",
            "Iranian, Persian",
            "Iraqi",
            "Irish",
            "Manx",
            "Israeli",
            "Italian",
            "Jamaican",
            "Japanese",
            "Channel Island",
            "Jordanian",
            "Kazakhstani, Kazakh",
            "Kenyan",
            "I-Kiribati",
            "North Korean",
            "South Korean",
            "Kuwaiti",
            "Kyrgyzstani, Kyrgyz, Kirgiz, Kirghiz",
            "Lao, Laotian",
            "Latvian",
            "Lebanese",
            "Basotho",
            "Liberian",
            "Libyan",
            "Liechtenstein",
            "Lithuanian",
            "Luxembourg, Luxembourgish",
            "Macanese, Chinese",
            "Macedonian",
            "Malagasy",
            "Malawian",
            "Malaysian",
            "Maldivian",
            "Malian, Malinese",
            "Maltese",
            "Marshallese",
            "Martiniquais, Martinican",
            "Mauritanian",
            "Mauritian",
            "Mahoran",
            "Mexican",
            "Micronesian",
            "Moldovan",
            "Monégasque, Monacan",
            "Mongolian",
            "Montenegrin",
            "Montserratian",
            "Moroccan",
            "Mozambican",
            "Burmese",
            "Namibian",
            "Nauruan",
            "Nepali, Nepalese",
            "Dutch, Netherlandic",
            "New Caledonian",
            "New Zealand, NZ",
            "Nicaraguan",
            "Nigerien",
            "Nigerian",
            "Niuean",
            "Norfolk Island",
            "Northern Marianan",
            "Norwegian",
            "Omani",
            "Pakistani",
            "Palauan",
            "Palestinian",
            "Panamanian",
            "Papua New Guinean, Papuan",
            "Paraguayan",
            "Peruvian",
            "Philippine, Filipino",
            "Pitcairn Island",
            "Polish",
            "Portuguese",
            "Puerto Rican",
            "Qatari",
            "Réunionese, Réunionnais",
            "Romanian",
            "Russian",
            "Rwandan",
            "Barthélemois",
            "Saint Helenian",
            "Kittitian or Nevisian",
            "Saint Lucian",
            "Saint-Martinoise",
            "Saint-Pierrais or Miquelonnais",
            "Saint Vincentian, Vincentian",
            "Samoan",
            "Sammarinese",
            "São Toméan",
            "Saudi, Saudi Arabian",
            "Senegalese",
            "Serbian",
            "Seychellois",
            "Sierra Leonean",
            "Singaporean",
            "Sint Maarten",
            "Slovak",
            "Slovenian, Slovene",
            "Solomon Island",
            "Somali, Somalian",
            "South African",
            "South Georgia or South Sandwich Islands",
            "South Sudanese",
            "Spanish",
            "Sri Lankan",
            "Sudanese",
            "Surinamese",
            "Svalbard",
            "Swazi",
            "Swedish",
            "Swiss",
            "Syrian",
            "Taiwanese",
            "Tajikistani",
            "Tanzanian",
            "Thai",
            "Timorese",
            "Togolese",
            "Tokelauan",
            "Tongan",
            "Trinidadian or Tobagonian",
            "Tunisian",
            "Turkish",
            "Turkmen",
            "Turks and Caicos Island",
            "Tuvaluan",
            "Ugandan",
            "Ukrainian",
            "Emirati, Emirian, Emiri",
            "British, UK",
            "American",
            "American",
            "Uruguayan",
            "Uzbekistani, Uzbek",
            "Ni-Vanuatu, Vanuatuan",
            "Venezuelan",
            "Vietnamese",
            "British Virgin Island",
            "U.S. Virgin Island",
            "Wallis and Futuna, Wallisian or Futunan",
            "Sahrawi, Sahrawian, Sahraouian",
            "Yemeni",
            "Zambian",
            "Zimbabwean"
    };

    /**
     * Dispatches by the clicked view's id. On the icon, action 1 attaches the adapter, opens the
     * dropdown and hides the soft keyboard, and action 2 opens the gender menu. On the field, only
     * action 1 reacts. Action 3, or the unset action 0, ignores clicks.
     */
    @Override
    public void onClick(View v) {
        Log.i("debug",String.valueOf(v.getId()) );
        switch(v.getId()){

            case R.id.action_img:
                if(action==1) {
                    Log.i("debug", "Nation");
                    inputEdt.setAdapter(keywordAdapter);
                    inputEdt.showDropDown();
                    // Closes the soft keyboard for the field's window so the opened list stays in
                    // view.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputEdt.getWindowToken(), 0);
                    showNationalityList();
                }else if(action==2){
                  showGenderList(v);
                }
                break;
            case R.id.input_edt:
                if(action==1) {
                    showNationalityList();
                }
                break;
        }
    }

    /**
     * Installs an item click listener with an empty body. A chosen suggestion still reaches the
     * field, because AutoCompleteTextView replaces the text itself on selection.
     */
    private void showNationalityList(){

        inputEdt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });



    }
    /**
     * PopupMenu.setGravity needs API 23, which this annotation declares for the method.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showGenderList(View v){
        // The menu is anchored to the tapped icon, filled from R.menu.gender, and aligned to the
        // anchor's right edge.
        PopupMenu popupMenu = new PopupMenu(this.context,v);

        popupMenu.getMenuInflater().inflate(R.menu.gender,popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Writes the chosen item's string form into the field; getGender later compares
                // that text with Male.
                inputEdt.setText(item.toString());
                return true;
            }
        });
        popupMenu.setGravity(Gravity.RIGHT);
        popupMenu.show();
    }



    /**
     * Returns the raw field text with no check against the list, so typed text that matches no
     * entry comes back unchanged.
     */
    public String getNationality(){
        return inputEdt.getText().toString();
    }

    /**
     * Preselects Female, which getGender maps to 2.
     */
    public void setinitGenser(){

        inputEdt.setText("Female");

    }
    public String getEmail(){
        String strInput=inputEdt.getText().toString();
        Pattern pattern;
        Matcher matcher;
        String EMAIL_PATTERN = "^[\\w-\\+]+(\\.[\\w]+)*@[\\w-]+(\\.[\\w]+)*(\\.[a-z]{2,})$";

        pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(strInput);
        if(strInput.length()<1){
            strInput="fail";
        }else if (!matcher.find()){
            strInput="fail";
        }

        return strInput;
    }


    public void setInputStr(String str){
        inputEdt.setText(str);

    }

    /**
     * Returns the text when it has at least one digit, at least one letter and more than 7
     * characters; otherwise it returns fail or fail_length. The length check runs last, so short
     * text reports fail_length even if it also lacks a digit: abc gives fail_length, abcdefgh
     * gives fail, and abcdefg1 is returned.
     */
    public String getPassword(){
        String strInput=inputEdt.getText().toString();

        boolean hasLetter=false;
        boolean hasNum=false;
        for(int i = 0; i < strInput.length(); i++) {
            if(Character.isDigit(strInput.charAt(i))) {
                hasNum=true;
            }
            // Character.isLetter also accepts letters outside the Latin alphabet.
            if(Character.isLetter(strInput.charAt(i))) {
                hasLetter=true;
            }

        }
        if(!hasNum||!hasLetter){
            strInput="fail";
        }
        if(inputEdt.getText().length()<=7){
            strInput="fail_length";
        }
        return strInput;

    }
    public String getCPassword(){
        String strInput=inputEdt.getText().toString();
        return strInput;

    }
    /**
     * Returns the text if it contains at least one ASCII letter anywhere, because find() searches
     * inside the text rather than matching all of it. Jo3 passes, while 123 or empty text gives
     * fail.
     */
    public String getName(){
        String strInput=inputEdt.getText().toString();

        Pattern pattern;
        Matcher matcher;
        String NAME_PATTERN = "[a-zA-Z]+";

        pattern = Pattern.compile(NAME_PATTERN, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(strInput);
        if(strInput.length()<1){
            strInput="fail";
        }else if (!matcher.find()){
            strInput="fail";
        }

        return strInput;

    }
    public String getLName(){
        String strInput=inputEdt.getText().toString();
        return strInput;

    }
    /**
     * Maps the exact text Male to 1, and everything else, including Female, a different case or
     * empty text, to 2.
     */
    public String getGender(){
        String strInput;

        if(inputEdt.getText().toString().equals("Male")){
            strInput="1";

        }else{
            strInput="2";
        }


        return strInput;

    }
    /**
     * Looks for dd/dd/dddd and rearranges it, or returns fail. The first part must be 1 to 12 and
     * the second 1 to 31: 12/05/1990 gives 1990/12/05, 13/05/1990 gives fail, and 12/00/1990 gives
     * fail.
     */
    public String getDateBirth(){
        String dob=inputEdt.getText().toString();
        Pattern pattern;
        Matcher matcher;
        String DateBirth_PATTERN = "\\d{2}/\\d{2}/\\d{4}";
        pattern = Pattern.compile(DateBirth_PATTERN,Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(dob);

        if(!matcher.find()){
            dob="fail";
        }else{
            // MM/dd/yyyy -> yyyy/MM/dd
            String [] birDay= dob.split("/");
            String form=birDay[2]+"/"+birDay[0]+"/"+birDay[1];
            if(Integer.valueOf(birDay[0])>12||Integer.valueOf(birDay[0])==0){
                dob="fail";
            }else{
                dob=form;
            }
            // Runs after the month check, so an out-of-range day replaces an already formatted
            // result with fail.
            if(Integer.valueOf(birDay[1])>31||Integer.valueOf(birDay[1])==0){
                dob="fail";
            }
        }





        return dob;


    }

}
