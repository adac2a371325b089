/*
 * Carries a consent form's required flag, privacy URL and status, copied once from a
 * ConsentFormBuilder into final fields. show hands the form to the ConsentManager from
 * ConsentSdkKt and maps that manager's two callbacks onto one listener: a dismissal passes null,
 * an error passes its FormError.
 */
package app.consent;

import android.app.Activity;

public class ConsentForm {

  private final boolean formRequired;
  private final String privacyUrl;
  private final ConsentStatus status;

  private ConsentForm(ConsentFormBuilder builder) {
    this.formRequired = builder.formRequired;
    this.privacyUrl = builder.privacyUrl;
    this.status = builder.status;
  }

  public ConsentStatus getStatus() {
    return status;
  }

  public boolean isFormRequired() {
    return formRequired;
  }

  public final String getPrivacyUrl() {
    return this.privacyUrl;
  }

  /**
   * Shows this form through the consent manager; the listener hears of the dismissal, with the
   * error if there was one.
   */
  public void show(Activity activity, OnConsentFormDismissedListener listener) {
    // Both callbacks reach the same listener method, so a caller tells a plain dismissal from a
    // failure only by whether the argument is null.
    ConsentSdkKt.getConsentManager(activity).requestConsentForm(activity, this,
        () -> listener.onConsentFormDismissed(null), listener::onConsentFormDismissed);
  }

  public interface OnConsentFormDismissedListener {
    void onConsentFormDismissed(FormError formError);
  }

  /**
   * Builds consent form.
   */
  public final static class ConsentFormBuilder {

    private boolean formRequired;
    private String privacyUrl;
    private ConsentStatus status;

    public final ConsentForm build() {
      return new ConsentForm(this);
    }
  }
}
