/*
 * Shows a privacy policy as one scrollable, styled block of text with a close icon above or beside
 * it, as the layout places it. onCreate inflates the layout, looks up the text view and the image,
 * and makes a tap on the image end the activity. It then styles the text with a font loaded from
 * assets, letter spacing chosen by API level, and custom line spacing, and finally sets the policy
 * text, which is a literal in the code. Pressing back also ends the activity. onDestroy clears
 * both view fields, so they point at live views only between onCreate and onDestroy. Nothing is
 * read from or written to storage or the network; the screen only displays fixed content.
 */
package com.raltefen.clartici.Activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltefen.clartici.R;

/**
 * A plain framework Activity with no result and no extras. Callers just start it and get control
 * back when it finishes, either through the close image or the back key.
 */
public class PrivacyPolicyActivity extends Activity {
    /**
     * The policy text view. It is assigned in onCreate after the layout is inflated and set back
     * to null in onDestroy, so code running outside that window must not use it.
     */
    private TextView ppTv;
    /**
     * The close image. It has the same lifetime as the text view field: assigned in onCreate and
     * cleared in onDestroy. Its only job is to carry the click listener that ends the activity.
     */
    private ImageView closeImg;
    /**
     * Setup must follow a fixed order. The layout has to be inflated before any view lookups, and
     * the views have to exist before their listener and styling are applied. The text is set last,
     * after every style property is in place.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The framework requires the super call before any other work here; leaving it out makes
        // the platform throw when onCreate returns.
        super.onCreate(savedInstanceState);
        // Inflates the layout that holds both views. Until this runs, findViewById has no view
        // hierarchy to search and returns null for every id.
        setContentView(R.layout.privacypolicy_page_layout);
        // The lookup returns null if the layout has no view with this id. The cast throws
        // ClassCastException if that view is not a TextView. Either way the failure shows up at
        // once, because later lines call methods on the result.
        this.ppTv = (TextView)findViewById(R.id.pp_tv);
        // Like the lookup above, this needs the layout to contain an ImageView under this id. If
        // it is absent, the next line fails with a NullPointerException.
        this.closeImg = (ImageView)findViewById(R.id.ppclose_img);
        // Sets the icon at runtime. Whatever image the layout XML gives this view is replaced by
        // this drawable each time the activity is created.
        this.closeImg.setImageResource(R.drawable.x_ic);
        // Marks the image as accepting touch clicks, so a tap reaches the listener registered on
        // the next line.
        this.closeImg.setClickable(true);
        // Registers an anonymous listener. As an inner class it holds a reference to this
        // activity, which is how it can call finish() on it.
        this.closeImg.setOnClickListener(new View.OnClickListener() {
            // Runs on the main thread when the image is tapped. It takes no other action than
            // ending the activity, so no state is saved.
            @Override
            public void onClick(View view) {//關閉按鈕
                // Ends this activity. The platform then shows whatever screen is below it in the
                // back stack, which gives the same outcome as the back key handled further down.
                finish();
            }
        });
        // Loads the font file from the app's assets, using the path stored in a string resource.
        // If no asset exists at that path, createFromAsset throws a RuntimeException and onCreate
        // fails. Because the path lives in resources, changing the font means editing the resource
        // value and the asset together.
        ppTv.setTypeface(Typeface.createFromAsset(getAssets(),getResources().getString(R.string.font_demi)));
        // Lets the text view scroll its own overflowing text in response to drags, instead of
        // depending on a surrounding ScrollView. Scrolling only appears if the view's height is
        // smaller than the full text.
        this.ppTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // setLetterSpacing exists only from API 21 (LOLLIPOP). Calling it on an older device would
        // fail with NoSuchMethodError, so the call is guarded by this version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Letter spacing is measured in ems, so 0.05 adds 5% of the text size between
            // characters. For example, at a text size of 40 px, each character gets 2 extra
            // pixels.
            this.ppTv.setLetterSpacing(0.05f);
        }else {
            // On devices below API 21, letter spacing cannot be set. This path instead sets the
            // horizontal scale to 1.0, which means glyphs are drawn at their normal width with no
            // stretching.
            this.ppTv.setTextScaleX(1.0f);
        }
        // Each line's height becomes the font's natural line height times 0.80, plus 25 pixels.
        // For example, a natural line height of 50 px gives 50 × 0.80 + 25 = 65 px. The 25 is in
        // raw pixels, not dp, so the added gap looks smaller on denser screens.
        this.ppTv.setLineSpacing(25,0.80f);
        // The policy is one literal made of concatenated pieces. Each \n breaks a line. When a
        // piece ends with \n and the next piece starts with \n, an empty line appears between
        // them, which is how headings are set apart from paragraphs. Pieces made only of spaces
        // followed by \n render as lines that look blank. Since this is a literal and not a string
        // resource, the text does not change with the device language, and editing the wording
        // means editing this code. Quotation marks inside the text must stay escaped as \".
        this.ppTv.setText("Clartici Privacy Policy\n\n" +
                "We believe that transparency is the key to all healthy relationships. At Clartici, sound relationships are our purpose. We thank you for trusting us to handle information that is relevant to you and therefore want to disclose our use.\n" +
                "The following are privacy practices for our devices, applications, software, websites, APIs, products, and services (\"Services\"). You will learn about the data we collect, how we use it, we provide you with the right to control your information, and the measures we take to protect information security.\n" +
                "We will cover in particular:\n" +
                " - How We Use Information\n" +
                " - How to share information\n" +
                " - Your right to access and control your personal data data retention\n" +
                " - Analysis and Advertising Services Provided by Others Our policy towards children\n" +
                " - Information Security\n" +
                " - Our international operations and data transmission Changes to this Policy\n" +
                " - About Us and Contacts\n" +
                "\nWe collect information\n" +
                "\nWhen you use our service, we will collect the following types of information.\n" +
                "\nThe Information You Give Us\n" +
                "\nAccount information\n" +
                "\nYou must provide certain information to create an account on our services, such as your name, email address, password, birth date, gender, etc. Sometimes your mobile phone number is also required.    \n" +
                "You just need to provide this information to us to create an account. You may also have to provide other types of information, such as the condition of your skin.\n" +
                "\nAdditional information\n" +
                "\nTo help improve your experience or enable specific features of this service, you may choose to provide us with additional information such as sleep conditions, drinking capacity or work environment.\n" +
                "If you contact us or participate in a survey, contest or promotion, we will collect information you submitted, such as your name, contact information and message.\n" +
                "\nInformation from third-party service providers\n" +
                "\nIf you choose to link the account of this service with the accounts of other services, we may receive information from the service. For example, if you link to Facebook or Google, we may receive information such as your name, photo, age range, language, email address, and friend list. You may also choose to grant us permission to access your sports and activity data through other services. You can stop sharing information about other services with us by removing our access to other services.\n" +
                "\nPayment and card information\n" +
                "\nIf you purchase a Clartici product on our website, you must provide your payment information, including your name, credit or debit card number, card expiration date, CVV code, and billing address. We do not store this payment information. We will store your shipping address to fulfill your order. Note that third-party payment processors may retain this information in accordance with their privacy policies and terms.\n" +
                "\nInformation we receive through your use of this service\n" +
                "\nDevice Information\n" +
                "\nYour device will collect data to estimate a variety of indicators, such as your measured skin moisture, skin melanin, skin oxygen content, ambient temperature and humidity, and location.\n" +
                "\nLocation information\n" +
                "\nThis service is accompanied by the function of using accurate positioning data, including longitude and latitude. If you grant us access to the targeting feature, we will collect this type of data. You can remove our access rights at any time through your mobile device settings.\n" +
                "\nUsage information\n" +
                "\nWhen you access or use this service, we receive specific usage information. This includes information about your interactions with the service, such as viewing or searching for content, installing applications or software, creating or logging in to your account, pairing your device and account, or opening or working with your application on your Defensem device interactive.\n" +
                "We will also collect information about the devices and computers you use to access the service, including IP address, browser type, language, operating system, defenderm or mobile device information (including device and application identifiers), Pages, visited pages, targeting (depending on the permissions you grant), and cookie information.\n" +
                "              \n" +
                "Health and other special categories of personal data\n" +
                "\nIf the information we collect is health information, or other special categories of personal data subject to the EU's \"General Data Protection Rule\" (\"GDPR\"), we will ask you to provide a clear authorization so that we can process this information. . We will ask you for authorization when specific actions are taken to get us information, such as when pairing your device and account, authorizing us to access your sports or activity data from other devices, or using women's health. Status tracking function. You can use your account settings and tools to revoke your authorization at any time, including disabling features, removing our access to third-party services, unpairing your device, or deleting your profile or account.\n" +
                "\nHow we use information\n" +
                "\nWe will use the information we have collected for the following purposes.\n" +
                "\nProvision and maintenance services\n" +
                "\nBy using the information we have collected, we are able to provide this service to you and fulfill our contract terms of service signed by both parties. For example, we need to use your information to provide the features of the Defensem Dashboard, including tracking skin conditions and other trends.\n" +
                "\nImprovement, personalization and development services\n" +
                "\nWe use the information we collect to improve and personalize services and develop new services. For example, we use this information to eliminate errors and protect services from false interference, perform data analysis and testing, conduct research and investigations, and continuously develop new features and services.\n" +
                "After you allow us to collect accurate positioning information, we will use this information to provide and improve the functionality of this service, such as recording the location of the measurement or corresponding to the local climate conditions.\n" +
                "We also use your information to extrapolate and show you more relevant content. The following are some examples:\n" +
                "Information such as your gender and age allows us to improve the accuracy of your skin's measurement data, such as your skin's moisture content and oxygen content.\n" +
                "Based on your sleep and water intake data, we will infer your basic skin repair ability and provide you with tailor-made insight reports to help you improve skin care.\n" +
                "\nCommunicate with you\n" +
                "\nWe use your information when we must send you a service notice or when you contact us and request a reply. We also use your information to promote new features or products that may be of interest to you. You can control the content of your marketing communications and most service notifications through the notification preferences in your account settings or through the \"Unsubscribe\" link in your email.\n" +
                "\nPromote safety and safety\n" +
                "\nWe use the information we collect to promote the safety and security of services, users and other\n" +
                "parties. For example, we use this information to verify users, speed up secure payments, avoid fraud and abuse, respond to legal requests or claims, perform audits, and enforce our terms and policies.\n" +
                "We will use cookies and similar technologies for these purposes. For more information, please read our Cookie Usage Statement.\n" +
                "For personal data subject to GDPR, we will process the data based on several legal basis. These bases include the authorizations you provide (you can use your account settings and other tools to revoke authorizations at any time); the processing procedures that must be performed to fulfill contracts such as the terms of service; and our legitimate corporate interests, such as improvement, personalization, and development Serve, promote new features or products that customers may like, and promote the aforementioned security and safety.\n" +
                "\nHow to share information\n" +
                "\nWe will not share your personal information, except in the limited circumstances described below.\n" +
                "\nWhen you agree or ask us to share\n" +
                "\nYou can authorize us to share your information with others, for example, you authorize third-party applications to access your account, or choose to participate in employee health plans and share information with employers. Remember that their use of your information will be governed by their privacy policies and terms. You can use the account settings to cancel consent to share information with third-party applications or employee health plans.\n" +
                "\nExternal processing\n" +
                "\nWe will transmit information to our corporate affiliates, service providers and other partners who process information for us. They will follow our instructions and will comply with this policy and any other appropriate confidentiality and security measures. These partners provide us with services throughout the world, including customer support, information technology, payment, sales, marketing, data analysis, research, and surveys.\n" +
                "\nLegal reasons or avoiding harm\n" +
                "\nTo comply with laws, regulations, legal procedures, or government requirements; to defend legal rights or defend legal requirements; or to prevent, investigate, or investigate illegal activities, fraud, abuse, breach of terms, or security of the service, or anyone Due to the threat posed by personal safety, we may retain or disclose your relevant information.\n" +
                "Please note: Unless prohibited by law, our policy will notify you of legal processes that require access to your information, such as search tickets, court orders, or subpoenas. If the court order specifies a period of secrecy, we will postpone until the period of secrecy is over. Our notification policy exceptions include situations that are urgent or have adverse consequences, such as when there is an emergency related to the death of a person or the risk of serious personal injury.\n" +
                "We will share non-personal information by aggregating or deleting personal identification to avoid the information being used to identify individuals. We disclose and disclose such information to third parties, such as through public reports on campaigns and events, to partners who sign agreements with us, or through the community benchmarks we provide to users of subscription services.\n" +
                "       \n" +
                "If we participate in mergers and acquisitions, acquisitions or asset sales, we will continue to take steps to protect the confidentiality of personal information and notify affected users before transmitting any personal information to new entities.\n" +
                "\nYour right to access and control your personal data\n" +
                "\nRegardless of where you live, you can use the account settings and tools provided to you to access and control your personal data (described below). If you live in the European Economic Area, the United Kingdom, and Switzerland (herein referred to as \"designated countries\"), you can use your account settings and tools to allow you to implement several legal rights (as listed below) for your information.\n" +
                "\nAccess and export data. Just log in to your account and you will be able to save a variety of your personal information, including a dashboard showing daily sports and activity statistics. You can also download information in common file formats through your account settings, including information related to your activities, health, diet, and sleep.\n" +
                "\nEdit and delete data. You can set changes and delete your personal information through your account settings. For example, you can edit or delete the profile information you provided and delete your account (if you wish).\n" +
                "If you choose to delete your account, please note: Although most of the data will be deleted within 30 days, it may take up to 90 days to delete all your data, such as the information recorded by the Defensem device and stored in Back up other data in the system. This is because the system we use to store data is very large and complex. We may also retain data for legal reasons or for preventing damages. For details, please see the Sharing of Information section.\n" +
                "\nRefused to use data. We provide you with account settings and tools to control the use of our data. You can use the Clartici app to unpair your device and account at any time.\n" +
                "\nIf you live in a \"designated country,\" you may refuse to allow us to process your data based on legitimate rights and interests under certain circumstances. For details, please see the section on how we use information. You may exercise general rights and refuse to let us use your information for direct marketing purposes. Please refer to your notification settings to control the marketing messages related to the Defenserm product. Please also refer to our Cookie Usage Statement to understand how you control the way we and our partners use cookies and similar technologies to advertise.\n" +
                "\nStop or restrict usage data. In addition to the various control options we provide, if you live in a \"designated country,\" you may request that we stop processing your data in certain circumstances.\n" +
                "Please note that you can delete your account at any time.\n" +
                "\nIf you need further assistance with your rights, please contact our data protection department at privacy@company.example and we will respond to your request in accordance with applicable laws. If you live in a \"designated country\", you also have the right to file a complaint with the local data protection authority or the Irish Data Protection Committee. We also provide contact information for our authorities.\n" +
                "\nData retention\n" +
                "\nAs long as your account exists, we'll keep your account information, such as your name, email address, and password, because we need this information to keep your account running. In some cases, if you provide us with information about a feature of this service, we will remove it once the feature is no longer needed. For example, if you provide a list of contacts to find friends for this service, we will remove the list after we use the list to add contacts as friends. We will keep other information, such as your sports or activity data, until you use your account settings or tools to delete data or your account, because we must use these data to provide your personal statistics, and other services of this service Features. In addition, as long as it is necessary to protect our legitimate commercial interests, we will continue to keep information about you and your use of the service for legal reasons and to prevent damages. For details, please see how we share information and information. Way chapters.\n" +
                "\nAnalysis and advertising services provided by others\n" +
                "\nWe work with partners who provide analytical and advertising services. This cooperation includes helping us understand how users interact with the service, serve ads on our behalf on the internet, and measure the effectiveness of these ads. These companies use cookies and similar technologies to gather information about your interactions with the service and other websites and applications. To learn more about your privacy choices, read our Cookie Usage Statement.\n" +
                "\nOur policy towards children\n" +
                "\nWe attach great importance to the importance of taking additional measures to protect the privacy of children.\n" +
                "\nClartici allows parents to create accounts for their children (\"Children's account\") for specific Clartici devices. Child accounts must comply with an independent child account privacy policy that explains the information we collect about creating such accounts, the information we collect about children using our services, and how we use and share such information. Parents or guardians must authorize us to use their children’s data in accordance with the Children’s Account Privacy Policy in order to create such accounts.\n" +
                "\nPersons under the age of 13 or the minimum age prescribed by any residence jurisdiction may not establish an account unless their parents have provided authorization under appropriate law. If we find that we have collected information on children who are younger than the relevant minimum age and do not have parental consent, we will take steps to delete the information as soon as possible. If parents think that their children have submitted personal information to us and wish to delete the information, please contact us at: privacy@company.example.\n" +
                "\nInformation Security\n" +
                "\nWe will work hard to protect your data security. We combine technology, management and substantial control to maintain your data security. This includes the use of Transport Layer Security (\"TLS\") to encrypt most of the service content. However, there is no one way to transfer or store data that is 100% safe. If you have safety-related concerns, please contact customer support.\n" +
                "\nOur international operations and data transmission\n" +
                "\nOur operating locations are located throughout the world, and the information we collect is transmitted to the United States and other countries for use in the purposes of this policy statement.\n" +
                "\nWe will transmit personal data in a legal manner worldwide based on various legal basis. These bases include your license, the privacy shield between the EU and the United States and Switzerland and the United States, and the model contract terms approved by the European Commission (requires specific privacy and security protections). If you need a copy of the model contract terms, please contact us. As stated in our privacy shield certification, Sample Company Ltd. will follow the privacy shield principles for the collection, use, sharing, and retention of personal information. Please come here to learn more about the privacy shield.\n" +
                "\nSample Company Ltd. is under the supervision of the U.S. Federal Trade Commission, and we will continue to be responsible for the personal information we transmit to other parties who process information on our behalf. For details, please see the Sharing of Information section. If you have a complaint about privacy protection shield compliance, please contact us. You can also forward the complaint to our chosen independent dispute resolution organization, JAMS, and in certain circumstances resort to the Privacy Protection Shield arbitration process.\n" +
                "Please note that compared to the laws of your country, the countries in which we operate may have different privacy and data protection laws or may be less protective. As long as you establish a Clartici account and click on the \"I Agree\" data transfer, no matter which country you live in, you agree to this risk. If you later want to revoke your authorization, you can remove your Clartici account by referring to the section on your right to access and control your personal data.\n" +
                "\nChange of this policy\n" +
                "\nWe will notify you before making substantive changes to this policy, giving you the opportunity to review the revised policy before deciding whether to continue using the service. You can review previous versions of this policy in our archive.\n" +
                "\nAbout Us and Contact Information\n" +
                "\nIf you have any questions, suggestions or concerns regarding this policy or our use of your information, please contact us at privacy@company.example.\n" +
                "\nIf you live in the European Economic Area, the United Kingdom, Switzerland or other regions, the Irish company Sample Company Ltd will be in charge of your personal data and provide you with this service. If you wish to exercise any of your legal rights, please contact our data protection department at privacy@company.example. You can contact us through the following channels:\n" +
                "Sample Company Ltd\n" +
                "To: Legal Department (Privacy Policy)\n" +
                "1 Example Road, Example District, Example City 00000");

    }

    /**
     * Gives the back key the same result as the close image: the activity ends.
     */
    @Override
    public void onBackPressed() {
        // Runs the default back handling, which for a plain Activity finishes the activity.
        super.onBackPressed();
        // Requests the finish explicitly, so this activity ends on back whatever the default
        // handling did first.
        finish();
    }
    /**
     * Last lifecycle callback. After it runs, the views no longer appear on screen.
     */
    @Override
    protected void onDestroy() {
        // The framework requires this super call; without it, the platform throws when onDestroy
        // returns.
        super.onDestroy();
        // Drops the activity's reference to the text view. Any later callback that touches this
        // field would hit a NullPointerException, so nothing may use it after destruction.
        this.ppTv = null;
        // Drops the reference to the close image in the same way. Its click listener stays
        // attached to the image itself, not to this field, so clearing the field does not
        // unregister it.
        this.closeImg = null;
    }
}
