/*
 * Shows a consent dialog before ads start and remembers the answer in the activity's preferences.
 * ShowDialog builds an AlertDialog from string resources, with a title and a checkbox in a custom
 * header, and colors it by mode through setColors. It then either shows the dialog or, when an
 * accepted status is already saved, calls CloseFunction at once. The positive button saves the
 * checkbox state and, unless the dialog is cancelable, starts the ads through CloseFunction. The
 * ad setters must be called before that point, because CloseFunction reads their fields when it
 * builds the arAd3 object.
 */
package com.dravenex.arlib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravenex.arlib.ad.arAd3;
import com.dravenex.emupspxl.MainActivity;

import java.util.Locale;

public class arPrivacy {

    /**
     * Mode values accepted by ShowDialog and setColors. MODE_DEFAULT skips every guarded color
     * override, so the platform dialog theme shows through. The other two pick a fixed palette in
     * setColors.
     */
    public static int MODE_DEFAULT = -1;
    public static int MODE_DARK    = 1;
    public static int MODE_LIGHT   = 0;

    private Activity context;
    private String lnk_privacy;

    /**
     * Ad settings filled by the setAd... methods and read only when CloseFunction builds the ad
     * object, so they must be set before consent completes.
     */
    private String uc_ad_id;
    private String uc_ad_interstitial_id;
    private boolean uc_ad_show_banner;
    private String uc_ad_company;
    private int uc_ad_adview_id;

    private int mode;
    private int title_bg_color;
    private int bg_color;
    private int title_txt_color;
    private int txt_color;
    private int btn_bg_color;
    private int btn_txt_color;

    /**
     * Kept as a field so the positive button handler can read its state after the dialog is built.
     */
    private CheckBox check;

    private AlertDialog dialog;
    private TextView title, message;
    /**
     * Holds the dialog_cancelable argument. It also makes the dialog show on every call and stops
     * the positive button from starting the ads.
     */
    private boolean force;

    private SharedPreferences sharedPref;

    arAd3 ad;

    public arPrivacy(Activity context, String url_privacy) {
        this.context = context;
        lnk_privacy = url_privacy;
        uc_ad_show_banner = true;

        // getPreferences returns a preferences file private to this activity, so the saved status
        // belongs to the hosting activity class.
        sharedPref = context.getPreferences(Context.MODE_PRIVATE);
    }

    /**
     * Builds a new ad object from the stored ad settings and starts it, with no check for an
     * existing one.
     */
    public void CloseFunction() {
        ad = new arAd3(context, uc_ad_id, uc_ad_interstitial_id, uc_ad_adview_id, uc_ad_company, MainActivity._AD_URL);

        ad.setShowBannerAtStart(uc_ad_show_banner);
        ad.start();

    }

    /**
     * The *_res arguments are string resource ids. The whole dialog is rebuilt on every call, then
     * shown or skipped depending on the saved status and dialog_cancelable.
     */
    public void ShowDialog(int title_res, int message_res, int message_checkbox_res, int positive_btn_res, int neutral_btn_res, int negative_btn_res, boolean dialog_cancelable, int dialog_mode) {
        force = dialog_cancelable;
        mode = dialog_mode;

        setColors(dialog_mode);


        //title
        title = new TextView(context);
        // With v = 12 the vertical padding is (int)(12 * 1.2) = 14 and the horizontal padding is
        // 12, in raw pixels rather than dp.
        int v = 12;
        title.setPadding(v, (int) (v * 1.2), v, (int) (v * 1.2));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        title.setText(context.getString(title_res));

        if (mode != MODE_DEFAULT)
            title.setTextColor(title_txt_color);
        if (mode != MODE_DEFAULT)
            title.setBackgroundColor(title_bg_color);

        //message check
        check = new CheckBox(context);
        // Starts ticked, so pressing the positive button without touching it saves status 1.
        check.setChecked(true);
        check.setText(context.getString(message_checkbox_res));

        if (mode != MODE_DEFAULT)
            check.setTextColor(txt_color);
        if (mode != MODE_DEFAULT)
            check.setBackgroundColor(bg_color);


        //layout
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams LayoutParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(LayoutParameters);
        layout.setOrientation(LinearLayout.VERTICAL);

        // Unlike the other color calls, this one has no mode guard, so in MODE_DEFAULT it uses
        // whatever bg_color currently holds.
        layout.setBackgroundDrawable(new ColorDrawable(bg_color));

        layout.addView(title);
        layout.addView(check);


        // The buttons get null listeners here and their real handlers are set on the Button views
        // in onShow. This keeps AlertDialog from dismissing on its own, so each handler decides
        // whether to close.
        dialog = new AlertDialog.Builder(context)
            .setTitle("")
            .setCustomTitle(layout)
            .setMessage(context.getString(message_res))
            .setPositiveButton(positive_btn_res, null)
            .setNeutralButton(neutral_btn_res, null)
            .setNegativeButton(negative_btn_res, null)
            .setCancelable(force)
            .create();

        if (mode != MODE_DEFAULT)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(bg_color));

        // getButton returns the buttons only after the dialog is shown, so their styling and
        // handlers are applied in this listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button btn1 = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (mode != MODE_DEFAULT)  btn1.setTextColor(btn_txt_color);
                if (mode != MODE_DEFAULT)  btn1.setBackgroundColor(btn_bg_color);

                Button btn2 = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                if (mode != MODE_DEFAULT)  btn2.setTextColor(btn_txt_color);
                if (mode != MODE_DEFAULT)  btn2.setBackgroundColor(btn_bg_color);

                Button btn3 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (mode != MODE_DEFAULT)  btn3.setTextColor(btn_txt_color);
                if (mode != MODE_DEFAULT)  btn3.setBackgroundColor(btn_bg_color);


                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Saves 1 when the box is ticked and 2 when it is not. Only 1 lets a later
                        // ShowDialog skip the dialog.
                        saveGDPRStatus(check.isChecked() ? 1 : 2);
                        if (!force) CloseFunction();


                        dialog.dismiss();
                    }
                });

                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For a privacy address P, the package com.example.app and a German
                        // locale, this opens P?app=com.example.app&l=de. The dialog stays open.
                        String url = lnk_privacy + "?app=" + context.getPackageName() + "&l=" + Locale.getDefault().getLanguage();
                        arMisc.OpenUri(context, url, "");
                    }
                });

                btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Finishes the hosting activity without saving a status, so the dialog
                        // appears again on the next call.
                        context.finish();
                    }
                });
            }
        });








        // Example: a saved status of 0 or 2 shows the dialog. Status 1 with dialog_cancelable
        // false starts the ads at once. dialog_cancelable true always shows the dialog.
        if (loadGDPRStatus() != 1 || force)
            ShowDialog();
        else
            CloseFunction();
    }

    /**
     * The message view exists only after show(), so it is looked up and styled here rather than on
     * the builder.
     */
    private void ShowDialog() {
        dialog.show();

        TextView dialog_msg = dialog.findViewById(android.R.id.message);
        if (mode != MODE_DEFAULT) dialog_msg.setTextColor(txt_color);
        if (mode != MODE_DEFAULT) dialog_msg.setBackgroundColor(bg_color);
        dialog_msg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    }

    public int loadGDPRStatus() {
        // Returns 0 when nothing has been saved yet.
        return sharedPref.getInt("gdpr", 0);
    }

    public void saveGDPRStatus(int flag) {
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt("gdpr", flag);
        // commit writes synchronously, so the status is stored before the dialog is dismissed.
        editor.commit();
    }

    /**
     * Only MODE_DARK and MODE_LIGHT assign colors. Any other mode leaves the color fields as they
     * were.
     */
    public void setColors(int dialog_mode) {
        if (dialog_mode == MODE_DARK) {
            title_bg_color          = Color.argb(0xff, 32, 32, 32);
            title_txt_color         = Color.WHITE;
            bg_color                = Color.argb(0xff, 32, 32, 32);
            txt_color               = Color.LTGRAY;
            btn_bg_color            = Color.argb(0xff, 32, 32, 32);
            btn_txt_color           = Color.WHITE;
        }
        if (dialog_mode == MODE_LIGHT) {
            title_bg_color          = Color.WHITE;
            title_txt_color         = Color.BLACK;
            bg_color                = Color.WHITE;
            txt_color               = Color.DKGRAY;
            btn_bg_color            = Color.WHITE;
            btn_txt_color           = Color.BLACK;
        }
    }


    //---------------------------------------------------------------- START: AD METHODS -------------------------------------------
    //---------------------------------------------------------------- START: AD METHODS -------------------------------------------
    //---------------------------------------------------------------- START: AD METHODS -------------------------------------------
    public arAd3 getAd() {
        // Null until CloseFunction has run.
        return ad;
    }

    public void setAdBannerID(String banner_id) {
        uc_ad_id = banner_id;
    }

    /**
     * Sets both the banner id and the layout id of the view that hosts the banner, which
     * CloseFunction passes to arAd3.
     */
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
