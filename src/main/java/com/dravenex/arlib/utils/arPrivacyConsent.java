/*
 * Gathers ad consent through the Google User Messaging Platform and starts the ads once consent
 * allows ad requests. ShowDialog requests a consent update and, on success, shows the consent form
 * if one is required. It also checks stored consent right away. Both paths lead to CloseFunction,
 * which builds and starts the arAd3 object once. ShowPrivacy and Reset act on the consent
 * information that ShowDialog stores.
 */
package com.dravenex.arlib.utils;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.dravenex.arlib.ad.arAd3;
import com.dravenex.emupspxl.MainActivity;

public class arPrivacyConsent {

    public static int MODE_DEFAULT = -1;
    public static int MODE_DARK    = 1;
    public static int MODE_LIGHT   = 0;

    private Activity context;


    private String uc_ad_id;
    private String uc_ad_interstitial_id;
    private boolean uc_ad_show_banner;
    private String uc_ad_company;
    private int uc_ad_adview_id;

    /**
     * Set by ShowDialog. ShowPrivacy uses it without a null check, so ShowDialog must run first,
     * while Reset tolerates null.
     */
    private ConsentInformation consent_info;


    arAd3 ad;

    public arPrivacyConsent(Activity context) {
        this.context = context;

        uc_ad_show_banner = true;

        System.out.println("arConsent: Init");
    }

    /**
     * Can be reached from both the immediate check and the form callback in ShowDialog. The null
     * check means only the first call creates and starts an ad object.
     */
    public void CloseFunction() {

        System.out.println("arConsent: Ads Init " + ad);

        if (ad != null) return;

        ad = new arAd3(context, uc_ad_id, uc_ad_interstitial_id, uc_ad_adview_id, uc_ad_company, MainActivity._AD_URL);

        ad.setShowBannerAtStart(uc_ad_show_banner);
        ad.start();

    }

    public void ShowDialog() {


        // Marks the user as not under the age of consent for this request.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build();


        consent_info = UserMessagingPlatform.getConsentInformation(context);
        // The update runs asynchronously. On success the platform loads and shows a form only if
        // one is needed, and the ads start once canRequestAds reports true.
        consent_info.requestConsentInfoUpdate(context, params, () -> {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(context, (FormError e) -> {
                    if (e != null) {
                        System.out.println("arConsent: Error: " + e.getErrorCode() + " " + e.getMessage());
                    }
                    System.out.println("arConsent: Consent has been gathered " + consent_info.canRequestAds());

                    if (consent_info.canRequestAds()) {
                        CloseFunction();
                    }
                }
            ); // loadAndShowConsentFormIfRequired

        },
        (FormError e) -> {
            // A failed update is only logged. Ads can still start through the stored-consent check
            // below.
            System.out.println("arConsent: Error: " + e.getErrorCode() + " " + e.getMessage());
        });

        // Uses consent stored in an earlier session, so returning users get ads without waiting
        // for the update callback.
        if (consent_info.canRequestAds()) {
            CloseFunction();
        }
    }

    public void ShowPrivacy() {
        // Shows the privacy options form only when the platform reports it is required, and
        // otherwise does nothing.
        if (consent_info.getPrivacyOptionsRequirementStatus() ==  ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED ) {

            System.out.println("arConsent: Show Privacy");

            UserMessagingPlatform.showPrivacyOptionsForm(context, (FormError e) -> {
                if (e != null) {
                    System.out.println("arConsent: Show Privacy Error " + e);
                }
            });
        }
    }

    public void Reset() {
        // Clears the stored consent so the next ShowDialog asks again. An ad object that was
        // already built is kept.
        if (consent_info != null) consent_info.reset();
    }


    //---------------------------------------------------------------- START: AD METHODS -------------------------------------------
    //---------------------------------------------------------------- START: AD METHODS -------------------------------------------
    //---------------------------------------------------------------- START: AD METHODS -------------------------------------------
    public arAd3 getAd() {
        return ad;
    }

    public void setAdBannerID(String banner_id) {
        uc_ad_id = banner_id;
    }

    public void setAdBannerID(String banner_id, int adview_id) {
        uc_ad_id = banner_id;
        uc_ad_adview_id = adview_id;
    }

    public void setAdBannerLayoutID(int adview_id) {
        uc_ad_adview_id = adview_id;
    }

    public void setAdCompany(String company) {
        uc_ad_company = company;
    }

    public void setAdInterstitialID(String interstitial_id) {
        uc_ad_interstitial_id = interstitial_id;
    }

    public void setAdShowBannerAtStart(boolean flag) {
        uc_ad_show_banner = flag;
    }
    //---------------------------------------------------------------- END: AD METHODS -------------------------------------------
    //---------------------------------------------------------------- END: AD METHODS -------------------------------------------
    //---------------------------------------------------------------- END: AD METHODS -------------------------------------------

}
