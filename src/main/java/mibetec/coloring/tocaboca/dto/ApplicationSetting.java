/*
 * Holds one set of application and ad settings as a plain bean: the app's name and package, an ad
 * status and type, AdMob publisher, app, banner and interstitial ids, AppLovin banner and
 * interstitial unit ids, and an interstitial interval. Every value, including the interval, is
 * stored as a String. An instance is filled either all at once through the eleven-argument
 * constructor or field by field through the setters, and read back through the matching getters.
 * No member checks or converts its input.
 */
package mibetec.coloring.tocaboca.dto;

public class ApplicationSetting {

    private String nameApplication;
    private String packageName;
    private String ad_status;
    private String ad_type;
    private String admob_publisher_id;
    private String admob_app_id;
    private String admob_banner_unit_id;
    private String admob_interstitial_unit_id;
    private String applovin_banner_ad_unit_id;
    private String applovin_interstitial_ad_unit_id;
    /**
     * Kept as text, not a number, so whoever reads it has to convert it and decide what an empty
     * or non-numeric value means.
     */
    private String interstitial_ad_interval;

    /**
     * Leaves every field null until the setters assign them, so any getter can return null on an
     * instance built this way.
     */
    public ApplicationSetting() {
    }

    /**
     * Arguments are taken in the same order as the fields are declared; since all eleven are
     * Strings, swapping two of them still compiles and silently stores values in the wrong fields.
     */
    public ApplicationSetting(String nameApplication, String packageName, String ad_status, String ad_type, String admob_publisher_id, String admob_app_id, String admob_banner_unit_id, String admob_interstitial_unit_id, String applovin_banner_ad_unit_id, String applovin_interstitial_ad_unit_id, String interstitial_ad_interval) {
        this.nameApplication = nameApplication;
        this.packageName = packageName;
        this.ad_status = ad_status;
        this.ad_type = ad_type;
        this.admob_publisher_id = admob_publisher_id;
        this.admob_app_id = admob_app_id;
        this.admob_banner_unit_id = admob_banner_unit_id;
        this.admob_interstitial_unit_id = admob_interstitial_unit_id;
        this.applovin_banner_ad_unit_id = applovin_banner_ad_unit_id;
        this.applovin_interstitial_ad_unit_id = applovin_interstitial_ad_unit_id;
        this.interstitial_ad_interval = interstitial_ad_interval;
    }

    public String getNameApplication() {
        return nameApplication;
    }

    public void setNameApplication(String nameApplication) {
        this.nameApplication = nameApplication;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAd_status() {
        return ad_status;
    }

    public void setAd_status(String ad_status) {
        this.ad_status = ad_status;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getAdmob_publisher_id() {
        return admob_publisher_id;
    }

    public void setAdmob_publisher_id(String admob_publisher_id) {
        this.admob_publisher_id = admob_publisher_id;
    }

    public String getAdmob_app_id() {
        return admob_app_id;
    }

    public void setAdmob_app_id(String admob_app_id) {
        this.admob_app_id = admob_app_id;
    }

    public String getAdmob_banner_unit_id() {
        return admob_banner_unit_id;
    }

    public void setAdmob_banner_unit_id(String admob_banner_unit_id) {
        this.admob_banner_unit_id = admob_banner_unit_id;
    }

    public String getAdmob_interstitial_unit_id() {
        return admob_interstitial_unit_id;
    }

    public void setAdmob_interstitial_unit_id(String admob_interstitial_unit_id) {
        this.admob_interstitial_unit_id = admob_interstitial_unit_id;
    }

    public String getApplovin_banner_ad_unit_id() {
        return applovin_banner_ad_unit_id;
    }

    public void setApplovin_banner_ad_unit_id(String applovin_banner_ad_unit_id) {
        this.applovin_banner_ad_unit_id = applovin_banner_ad_unit_id;
    }

    public String getApplovin_interstitial_ad_unit_id() {
        return applovin_interstitial_ad_unit_id;
    }

    public void setApplovin_interstitial_ad_unit_id(String applovin_interstitial_ad_unit_id) {
        this.applovin_interstitial_ad_unit_id = applovin_interstitial_ad_unit_id;
    }

    public String getInterstitial_ad_interval() {
        return interstitial_ad_interval;
    }

    public void setInterstitial_ad_interval(String interstitial_ad_interval) {
        this.interstitial_ad_interval = interstitial_ad_interval;
    }
}
