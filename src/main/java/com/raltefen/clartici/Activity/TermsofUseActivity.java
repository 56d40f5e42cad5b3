/*
 * Shows the app's terms of service as one long scrolling block of text with a close icon above it.
 * onCreate inflates the layout, finds the text view and the close image, and wires the image to
 * finish(). It then styles the text with a font loaded from assets, letter spacing on API 21 and
 * later, and extra line spacing, and only then fills it from a fixed string literal. Both the
 * close icon and the Back key end the activity, returning the user to whichever screen started it.
 * The two view fields are filled in onCreate and cleared in onDestroy.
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
 * Extends android.app.Activity directly, unlike UpgradeActvity which extends BaseActivity, so the
 * layout, font and text are all set up inside this class from resources and assets. It reads no
 * Intent extras and sets no result, so any screen can open it with a plain Intent and simply
 * regains focus when it closes.
 */
public class TermsofUseActivity extends Activity {
    /**
     * Text view that shows the whole terms text; assigned in onCreate right after setContentView
     * and set back to null in onDestroy, so it holds a usable view only between those two
     * callbacks.
     */
    private TextView ppTv;
    /**
     * Close icon at the top of the page; its click listener is one of the two ways this code ends
     * the activity, the Back key being the other.
     */
    private ImageView closeImg;
    /**
     * Builds the whole page in one pass. The calls after setContentView depend on it having run
     * first, because the views they touch only exist once the layout is inflated.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Android requires this super call and throws SuperNotCalledException if it is skipped. It
        // also restores any saved instance state, but the page keeps none beyond its fixed text,
        // so a recreated activity just rebuilds everything below.
        super.onCreate(savedInstanceState);
        // Inflates the privacy policy page layout, here reused for the terms. It must contain
        // views with the ids pp_tv and ppclose_img; otherwise findViewById returns null and the
        // following calls on those fields throw NullPointerException during startup.
        setContentView(R.layout.privacypolicy_page_layout);
        // findViewById returns a plain View here, so the cast is explicit; if the view with this
        // id were not a TextView, the cast would throw ClassCastException as soon as the page
        // opens.
        ppTv = (TextView) findViewById(R.id.pp_tv);
        // Same lookup for the close icon; the view must be an ImageView for the cast and for
        // setImageResource below to work.
        closeImg = (ImageView) findViewById(R.id.ppclose_img);
        // The icon is set in code, so it replaces any image the layout may give this view;
        // changing the close icon means changing this drawable reference, not the layout.
        closeImg.setImageResource(R.drawable.x_ic);
        // An ImageView does not react to taps by default; marking it clickable gives it
        // pressed-state and touch handling so the listener attached next receives clicks.
        closeImg.setClickable(true);
        // The anonymous listener is an inner class that keeps a reference to the enclosing
        // activity, which it needs in order to call finish().
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() removes this activity from the back stack and shows the previous
                // screen. No result is set, so a caller that used startActivityForResult receives
                // RESULT_CANCELED.
                finish();
            }
        });
        // The asset path comes from the string resource font_demi, so swapping the font only needs
        // a resource change and a matching file in assets. Nothing caches the Typeface, so a new
        // one is created each time onCreate runs.
        Typeface font_demi = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_demi));
        // The font is applied to the whole view, so every section heading and paragraph of the
        // terms uses the same face; headings stand out only through the blank lines around them.
        ppTv.setTypeface(font_demi);
        // ScrollingMovementMethod lets the TextView scroll its own content when dragged, so text
        // taller than the view can be read without a ScrollView around it. Without it, lines past
        // the bottom edge would be cut off and could not be reached.
        ppTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // setLetterSpacing exists only from API 21 (Lollipop); the version check keeps older
        // devices from calling a method they lack, which would throw NoSuchMethodError.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Letter spacing is measured in ems: 0.05 adds a twentieth of the text size between
            // characters, so at a 20 px text size each letter gets about 1 px of extra space.
            ppTv.setLetterSpacing((float) 0.05);
        }else{
            // On older versions no extra letter spacing is added; a horizontal scale of 1 keeps
            // glyphs at their normal width, so the text just looks a little tighter than on newer
            // devices.
            ppTv.setTextScaleX(1);
        }
        // Each line's height becomes natural height × 0.8 + 25 px. For example, a font with a 40
        // px natural line height gets 32 + 25 = 57 px. The added part is fixed in pixels, so it
        // weighs more on small text and on low-density screens than on large text.
        ppTv.setLineSpacing(25,0.8f);
        // The text is one Java string built by joining literals, hard-coded rather than read from
        // a string resource, so it is the same in every locale and any change to the wording means
        // editing this literal. Each "\n" is a line break, and "\n\n" leaves a blank line around
        // each numbered heading from 1 to 24, with a contact block after the last section. Lines
        // made only of spaces show as blank lines, a leading space shifts the line after them by
        // one character, and embedded quotes are escaped as \". The text is plain, not HTML, so it
        // carries no markup.
        ppTv.setText(
                "Clartici Terms of Service\n" +
                "\n" +
                "Clartici designs products and tools to help you achieve your health and skin care goals to encourage and inspire Users live healthier and more energetic. These Terms of Service (\"Terms\") apply to Your access to and use of Clartici Service. \"Clartici Service\" includes us Firmware devices, applications, software, websites, APIs, products and services.\n" +
                "If you live in the European Economic Area, the UK or Switzerland, these terms will form you with Example Holdings Co. (registered address is 1 Example Road, Sample District, Sample City). Any reference to \"Clartici\", \"we\" or \"our\" in the Terms means that the agreement provides The party of Clartici Service.\n" +
                "These clauses must be accepted before establishing a Clartici account and accessing or using the Clartici Service paragraph. If you do not have an account, when using any Clartici Service, you are accepting the following Terms. If you do not accept the following terms, do not create an account or use Clartici Service. The payment terms for the Clartici Service are set out below and incorporated into these Terms.\n" +
                "\n" +
                "1. Read our privacy policy\n" +
                "\n" +
                "For information about our data practices, please see our Privacy Policy, which contains our Cookie Usage Statement. By accessing or using By Clartici Service, you agree that we may collect and use your information in accordance with our Privacy Policy.\n" +
                "\n" +
                "2. Use of Clartici SERVICE\n" +
                "\n" +
                "May not be accessed or used unless the parent has been authorized under the relevant laws to a minimum age of 13 or the jurisdiction of the place of residence Clartici Service. In addition, if you are prohibited from accepting services under the relevant laws, or have been suspended or moved by Clartici Service before Except, you must not access or use the Clartici Service.\n" +
                "To connect to the Clartici Service, you may only use (i) manufactured, sold or sold by Clartici itself or through its authorized reseller or agent. (ii) our mobile applications and software, or approved third-party applications, software or devices; or (iii) our website (\"Authorized Connection\"). You may not connect to Clartici Service in the following ways: not manufactured, distributed, sold or sold by Clartici Devices (such as imitations or counterfeits of Clartici products); devices intended to counterfeit or counterfeit Clartici products; or unauthorized applications or Three parties connected. Violation or attempt to violate this rule may result in you losing your right to access Clartici Service. If you are on a product or application If you are eligible for the \"Authorized Connection\" qualification, please contact info@company.example .\n" +
                "\n" +
                "3. Create an account\n" +
                "\n" +
                "To use the full functionality of Clartici Service, you must provide us with information to create an account, such as your full name and a valid email address. Address, as well as a secure password. You are responsible for all activities in your account. Clartici doesn't make a loss for you to keep your account confidential. Or damage is responsible. If you find or suspect any security vulnerabilities in Clartici Service or your account, please contact Customer Support.\n" +
                "     \n" +
                " 4. Required equipment\n" +
                "\n" +
                "To take advantage of the full power of the Clartici Service, you must use a mobile device that supports the Internet. The maintenance and safety of this equipment may affect The performance of the Clartici Service, so you have to make sure that the device works.\n" +
                "\n" +
                "5. Post your content to Clartici SERVICE\n" +
                "\n" +
                "Clartici allows you to post, upload, save, share, transfer or display photos, videos, videos, materials, texts, and more in Clartici Service. Music, sports planning, diet logs, recipes, reviews, and more (\"Your Content\"). You have published on Clartici Service All rights to \"Your Content\". Publish your content on the Clartici Service, or publish content through the Clartici Service. It is deemed to be a non-exclusive, transferable, transferable, worldwide royalty-free license granted to Clartici, in whole or in part in any medium. Use, copy, modify, publicly display, publicly perform, translate, create derivative works, and distribute your content, including your name and xiao Like. Your rights granted to us in Section 5 will be used solely for the purpose of providing and improving the limited use of the Clartici Service.\n" +
                "You are responsible for your content. You represent and warrant that you own the ownership of your Content; or that you have all the necessary rights to do so to me We license the use of your content as described in this clause.\n" +
                "You represent and warrant that your content, use on the Clartici Service and the provision of your content will not (a) infringe, misappropriate or violate third parties. Lit, copyright, trademark, trade secret, copyright or other intellectual property rights, or image or privacy rights; (b) violating or encouraging violations (c) fraudulent, false, misleading or deceptive; (d) defamatory, obscene, pornographic, vulgar or offensive (e) encourage discrimination, partiality, racial discrimination, hatred, harassment or injury to any individual or group; (f) be violent or threatening, or agitate Threatening violence by any individual or entity; or (g) encouraging illegal or harmful activities or substances.\n" +
                "You further agree not to (1) upload any content containing software viruses, or to design features to interrupt, destroy or limit any device or service. Sex, or contain other harmful, destructive or devastating files or content; (2) use or attempt to use another user without authorization Account, or impersonate any person or entity; (3) collect, recruit or collect information from other users for any purpose, including but not limited to Sending communications without consent; (4) publishing, advertising or promoting products or services in a commercial manner, or uploading any advertisements or promotional materials Content, spam, or competition or gambling, or promote or promote criminal activities; or (5) any party that we consider to be offensive in our discretion Use Clartici Service, or restrict or restrict others from using or enjoying Clartici Service, or expose us or users to any Type of injury or liability.\n" +
                "At its discretion, Clartici may change, remove or refuse to display any of your content and may prohibit you from being or through Clartici Service Post, upload, store, share, transmit or display your content.\n" +
                "\n" +
                "6. Clartici's rights\n" +
                "\n" +
                "\"Clartici Content\" contains all photos, photos that are distributed, produced, provided, or otherwise provided to you through the Clartici Service. Images, pictures, films, sounds, software, works of any nature, and other information, content or other materials. Clartici Content, Clartici Service and its underlying technology are protected by copyrights, trademarks, patents, intellectual property rights, and other laws in the United States and other countries. we All rights not expressly stated in these Terms are reserved. You agree not to delete, alter, or hide any of the provisions contained in or accompanying the Clartici Service Copyright, trademark, service mark or other notice of ownership. You may not copy, imitate or use me in whole or in part without our written consent. We may appear in the Clartici Service logo and other Clartici business listings, as well as the overall look and feel of the Clartici Service, including First, graphics, graphics and manuscripts. Other trademarks, product and service names, and company names or logos described by Clartici Service are other related organizations. The property of the entitled person may not be copied, imitated or used in whole or in part without the written consent of the relevant trademark owner.\n" +
                "\n" +
                "7. What you can do on Clartici SERVICE\n" +
                "\n" +
                "Clartici Service is for personal, non-commercial use only.\n" +
                "Under the terms of this article, Clartici grants you a limited, non-exclusive, non-transferable, non- transferable, revocable license to (1) access and browse. Clartici SService, (2) access and browsing Clartici Content, (3) access and use of software and mobile applications provided by Clartici Service Programs, and (4) use software embedded in Clartici products. This license only provides for the individuals of Clartici Service that are permitted by these terms, Non-commercial use and enjoyment.\n" +
                "Except as expressly permitted by these Terms, you may not use, sublicense, copy, adapt, modify, translate, disclose, create derivative works, or Broadcast, authorize, sell, rent, lease, transfer, transfer, publicly display, publicly perform, transmit, broadcast or otherwise use Clartici Content, Clartici Service, or any part. Except as expressly granted in this clause, we will not use implied or The intellectual property rights owned or controlled by Clartici or its licensors grant you any license or right.\n" +
                "Except as permitted by law, you may not, attempt to do so, or encourage and assist others to perform the following actions while accessing or using Clartici Service to: (1) use, display, imitate or construct Clartici Service or any individual element within it without the express written permission of Clartici, Includes any layout and design; (2) use the name of Clartici, any Clartici trademark, without the express written permission of Clartici, Identification or other proprietary information; (3) access and tampering with the Clartici Service, Clartici computer system or Clartici supplier's technology deployment system Non-public part; (4) testing any Clartici system weaknesses, or infringing any security or identity authentication measures; (5) circumventing Clartici, Any technology used by Clartici suppliers or any third-party vendors (including other users) to protect Clartici Service or Clartici Content Measures; (6) access to Clartici Service or Clartici using mechanisms other than authorized connections, Clartici Service, or Clartici API Content; or (7) modify, decompile, disassemble, or decompose any software that Clartici provides to you or other parts of the Clartici Service. Restore engineering, tampering, or otherwise attempt to derive source code.\n" +
                "\n" +
                "8. Hyperlink\n" +
                "\n" +
                "You are granted a limited, non-exclusive, non-transferable right to create a non-commercial text hyperlink to the Clartici Service, provided that The link must not depict us or any of our products or services in a false, misleading, defamatory or otherwise derogatory manner, and the linked site does not Any adult or illegal material may be included, or any material that is offensive, harassing or offensive. Clartici was able to follow his own discretion This restricted right is revoked.\n" +
                "\n" +
                "9. Our executive power\n" +
                "\n" +
                "We are under no obligation to monitor access to and use of Clartici Service, Clartici Content or your content, or to review and edit any Clartici Content or your content; however, we have the right to perform the above actions for the purpose of operating Clartici Service to ensure compliance with these Terms And the applicable law, or other legal requirements. We may consult and disclose illegal acts to law enforcement agencies; we may also follow effective legal processes Cooperate with law enforcement agencies and tell the offenders.\n" +
                "      \n" +
                " We reserve the right (but not required) at any time and without prior notice, or we determine Clartici Content, your inside Cancel or prohibit access to Clartici Service, any Clartici, if you have concerns about the use of Clartici Service or violate these Terms. Content or your content. We have the right to investigate violations of these Terms and any actions that affect Clartici Service and take Any action as appropriate.\n" +
                "\n" +
                "10. You are at your own risk of using Clartici SERVICE\n" +
                "\n" +
                "If you rely on information from Clartici Content or Clartici Service, you are solely responsible for its risks.\n" +
                "Our goal is to provide useful and accurate information on the Clartici Service; but we don't know about any Clartici content, information, services or builds. There are any endorsements, statements or warranties. The accuracy of the information collected and displayed by Clartici and may not be as precise as medical equipment or scientific measuring devices.\n" +
                "We are not responsible for the accuracy, reliability, validity or correct usage of the information you obtain from Clartici Service. Maps, directions, and more GPS or navigational material (including data from your current location) may be unusable, inaccurate, or incomplete.\n" +
                "Using Clartici Service should not replace your good judgment and common sense. Please read and follow all safety instructions that come with your Clartici product or service. The report includes the instructions on the Frequently Asked Questions (FAQ) website.\n" +
                "\n" +
                "11. Consult your physician before using Clartici SERVICE\n" +
                "\n" +
                "Clartici Service is not intended to diagnose, treat, cure or prevent any disease. If you have medical or heart problems, please use Clartici Consult your doctor before serving, attending classes or changing your eating habits. If you are undergoing emergency medical care, stop using Clartici Service. And consult a professional medical staff. We are not responsible for any training courses, consulting content, products or activities that you learn from Clartici Service. Responsible for any health issues. If you participate in any course you receive or learn from Clartici Service, you agree to be at your own risk and I am willing to participate in these activities.\n" +
                "\n" +
                "12. DMCA/Copyright Policy\n" +
                "\n" +
                "Clartici respects the intellectual property rights of others and expects its users to respect it as well. Clartici’s policy states that if users repeatedly infringe the version For the rights of the owner, we will deactivate or terminate the account as appropriate. Please refer to Clartici's DMCA/Copyright Policy.\n" +
                "\n" +
                "13. Terms of Sale, Returns and Warranty\n" +
                "\n" +
                "Clartici's terms of sale and return and warranty tests are used to purchase from Clartici. The terms of sale are part of these terms. All orders All must have the consent of Clartici. We may accept, reject, or set limits on your order for any reason.\n" +
                "\n" +
                "14. Feedback and Publishing Policy\n" +
                "\n" +
                "If you submit comments, ideas or feedback to us, you agree that we may use, disclose, copy, distribute and use without restriction, or not Pay for you. We do not give up the use of any similarity or correlation that we have previously known, developed by Clartici, or obtained from a pipeline other than you. The right to think or give back. Our feedback and submission policies are also part of this article.\n" +
                "\n" +
                "15. Competitions and prizes\n" +
                "\n" +
                "Additional terms and conditions may apply to surveys, contests, prizes, and other promotions sponsored " +
                "by Clartici and its partners. You must read these terms and conditions carefully.\n" +
                "\n" +
                "16. Reminders and notifications\n" +
                "\n" +
                "When using Clartici Service, you may receive notifications, newsletters, reminders, emails, or other electronic communications. You agree to accept these News. You can control most of the services from Clartici Service using your account settings. We may have to provide your specific communication, for example Such as service announcements and administrative messages. You are responsible for paying any newsletter or data traffic charges that your wireless network provider may charge. We use electricity Any notice, contract, disclosure or other communication sent to you by Sub-Method will satisfy any legal communication requirements, including written communications.\n" +
                "\n" +
                "17. Third Party Services\n" +
                "\n" +
                "Clartici Service may display or permit links or other access or use of third party content, promotions, websites, etc. that are not under Clartici's control. Applications, services and resources (referred to as \"third party services\"). This may include your Clartici account, Clartici profile or Clartici Service is an opportunity to link to a third-party service. We only provide these links for convenience, we do not provide products or services for third party services or His content is responsible. You confirm that you are using any third party services, such as third party applications accessed on Clartici devices, by Clartici Service. Program, not part of Clartici Service, and not controlled by Clartici, and you are responsible for and responsible for interacting with any third party service Or all risks arising from use. You understand that the Terms and the Clartici Privacy Policy do not apply to any third party services. You must read and Understand the terms and conditions and privacy policies associated with your use of any third party services.\n" +
                "\n" +
                "18. Changes to Clartici SERVICE\n" +
                "\n" +
                "Clartici may change, temporarily or permanently terminate any function or component of the Clartici Service at any time without notice. Clartici You are not responsible for any modification, suspension or interruption of any function or component of Clartici Service to you or any third party. We keep the decision software more New time and content rights, this update will be automatically downloaded and installed by Clartici products without prior notice to you.\n" +
                "\n" +
                "19. Termination clause\n" +
                "\n" +
                "If you violate these Terms, we reserve the right, at our discretion, at any time and without prior notice or without liability to you, End or deactivate your account or your access to specific or all Clartici Services. Under such freezing, decommissioning or termination, we may delete Remove or remove your content and information about your account. You can always contact customer support to close your account. Termination of these terms or In the event that Clartici Service or your account is frozen, terminated or interrupted, the following provisions of this clause still exist: 1, 5, 6, and 9. 10, 11, 13, 14, 16, 17, 19, 20, 21, 22, 23, 24 sections.\n" +
                "\n" +
                "20. Disclaimer\n" +
                "\n" +
                "Clartici SERVICE and Clartici CONTENT are provided \"as is\" and without warranty of any kind. Without limiting the foregoing provisions In the circumstances, we expressly disclaim all warranties, express or implied, regarding or arising out of these Terms or Clartici SERVICE, including Any warranties of merchantability, fitness for a particular purpose, peaceful use or non-infringement, and transaction or business practices. We do not guarantee Clartici Service or Clartici Content can meet your needs or be used without interruption, security or zero errors. we do not Guarantee the quality, accuracy, timeliness,authenticity, integrity or reliability of the Clartici Service or any Clartici Content.\n" +
                "\n" +
                "21. Compensation\n" +
                "\n" +
                "You will protect Clartici or its officers, directors, employees, affiliates, agents, licensors and contractors from (i) your access or use. Clartici Service, (ii) your content, (iii) you breach or alleged breach of any warranty you make here, or any other violation of these Terms Other provisions, or (iv) you violate any law or third party rights and are therefore proposed by any third party, government authority or corporate body Any claim, lawsuit, legal action, claim, dispute, prosecution or investigation, and all liability, damages, losses, costs and expenses, including But not limited to reasonable attorney fees. We reserve the right to control the defense against third party claims (which you are responsible for), but in this case Next, you must cooperate with us to make any effective defense.\n" +
                "\n" +
                "22. Limitation of Liability\n" +
                "\n" +
                "Any incidental, special, punitive or consequential damages arising out of or in connection with the use of Clartici SERVICE Harm: including loss of profits, loss of data, loss of goodwill, service interruption, computer damage, system failure or replacement of service fees, Clartici, its The supplier or licensor, and any other party involved in the creation, production or deployment of Clartici SERVICE, is not responsible; whether or not based on warranty, Contract, infringement (including negligence), product liability or other legal theory, and whether Clartici was informed of the possibility of damage, even The limited relief clause contained in this article was found to have failed to achieve its necessary purpose.\n" +
                "In no event shall Clartici's liability arising out of or in connection with the terms, use or use of Clartici SERVICE be aggregated Should exceed the amount paid to Clartici when you use Clartici SERVICE.\n" +
                "The aforementioned damage exclusion and restriction terms are the basis for Clartici to enter into a transaction with you.\n" +
                "Some jurisdictions do not allow the exclusion, limitation, or limitation of special, indirect, consequential or consequential damages, so the above limitation may not apply.\n" +
                "\n" +
                "23. General Terms\n" +
                "\n" +
                "Except as otherwise provided in this Agreement, this provision constitutes a complete and exclusive understanding and agreement between Clartici and you regarding Clartici Service, and And this clause supersedes and replaces any and all of the previous and/or all of Clartici and Clartici Content between you and Clartici Written understanding or agreement.\n" +
                "We will notify you before making any significant changes to these terms and will give you the opportunity to review the revised terms before continuing to use Clartici Service. paragraph. If you use Clartici Service after the amendments become effective, you are accepting the revised terms. You can review these in our archives Previous version of the terms.\n" +
                "If the court of competent jurisdiction determines for any reason that the provisions of this clause are invalid or unenforceable, then the provision is changed to the maximum within the allowance. The limits are enforced and the other provisions of this clause remain in full force and effect.\n" +
                "You may not assign, transfer or transfer these Terms by law or otherwise without the prior written consent of Clartici. You are not allowed Any transfer or assignment of these Terms is void. Clartici may assign or transfer these Terms freely and without limitation. This clause is subject to Subject to the foregoing provisions, it will bind and conform to the interests of both parties and their respective successors and permitted transferees.\n" +
                "         \n" +
                "Clartici shall provide any notices or other communications (including notices or communications to the amendments to these Terms) issued under this Terms in the following manner: (i) By email, or (ii) posted on the Clartici Service. In the case of an email notification, the date the notification was sent is considered the date of receipt.\n" +
                "Clartici does not waive any right or provision if it fails to exercise any of its rights or provisions. Authorized only in writing and authorized by Clartici Under the signing of the form, the waiver of any such right or provision is valid. Except as otherwise expressly provided in this clause, either party exercises its The right to relief under this clause shall not affect its right to relief under this clause or elsewhere.\n" +
                "\n" +
                "24. Additional Terms that may apply\n" +
                "\n" +
                "Additional terms that may apply to a particular product or service. In the event of a conflict between these Terms and any Additional Terms, the Additional Terms will prevail.\n" +
                "Contact us\n" +
                "If you have any questions about this clause, please contact us. You can contact us at info@company.example or by email below.\n" +
                "\n" +
                "Example Holdings Co.\n" +
                "To: Legal Department (Privacy Policy)\n" +
                "2 Sample Avenue, Sample District, Sample City"
        );
    }

    /**
     * Back runs the framework's default handling and then finish(), so it ends the page the same
     * way as the close icon and returns to the previous screen without setting a result.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Clears both view fields after super.onDestroy so this activity object no longer points at
     * its views once it is destroyed. Any code that reads ppTv or closeImg after this point would
     * find null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ppTv = null;
        closeImg = null;
    }
}
