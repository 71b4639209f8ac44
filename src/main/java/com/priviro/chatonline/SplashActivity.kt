/*
 * Chooses the first screen at launch. Devices whose SIM or network country code is in a fixed list
 * go straight to MainActivity. All others see a policy page in a WebView, unless an earlier
 * acceptance is stored in the default shared preferences, in which case HomeActivity opens.
 * Accepting stores that flag and opens HomeActivity, while declining finishes the activity.
 */
package com.priviro.chatonline

import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import android.telephony.TelephonyManager
import android.webkit.WebView
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import org.jetbrains.anko.startActivity
import java.util.Locale

class SplashActivity : AppCompatActivity() {

    /**
     * Tries the SIM country first, then the network country for non-CDMA phones; only two-letter
     * codes are accepted, lowercased with Locale.US, and any exception or missing code yields
     * null.
     */
    private fun detectCountryCode(): String? {

        var countryCode: String? = null
        try {
            val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            countryCode = tm.simCountryIso
            if (countryCode != null && countryCode.length == 2) {
                return countryCode.toLowerCase(Locale.US)
            }

            if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
                countryCode = tm.networkCountryIso
                if (countryCode != null && countryCode.length == 2) {
                    return countryCode.toLowerCase(Locale.US)
                }
            }
        } catch (ignored: Exception) {
        }

        return null
    }

    /** The app's default shared preferences, where the policy agreement is kept. */
    private fun preferences() = PreferenceManager.getDefaultSharedPreferences(this)

    /**
     * Lowercase two-letter codes compared against the result of detectCountryCode.
     */
    private val consentCountryCodes = listOf(
        "se" , "no", "dk" , "fi",  // Sweden, Norway, Denmark and Finland
        "fr" , "gb" , "de" , "at" ,  // France, United Kingdom, Germany and Austria
        "au" , "nz" ,  "ie"  ,  // Australia, New Zealand, and Ireland
        "ng" , "nl" , "be" , "ke" , "sk" , "lu" , "sa" , "qa" , "pl"  // Nigeria, Netherlands, Belgium, Kenya, Slovakia, Luxembourg, Saudi Arabia, Qatar, and Poland
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val countryCode = detectCountryCode()

        // A null code makes the check false, so devices with no detectable country take the policy
        // path; a SIM code of "GB" becomes "gb" and opens MainActivity.
        if((countryCode?.toLowerCase() in consentCountryCodes)) {
            startActivity<MainActivity>()
        } else {
            setSupportActionBar(findViewById(R.id.toolbar))
            supportActionBar?.title = "Policy"

            val sp = preferences()

            // The flag defaults to false, so the policy page is shown until the user accepts.
            if (sp.getBoolean("agreed_with_policy", false)) {
                startActivity<HomeActivity>()
            } else {
                findViewById<WebView>(R.id.webView).loadUrl("file:///android_asset/policy/policy.html")
            }

            findViewById<ImageView>(R.id.b_accept).setOnClickListener {
                val sp = preferences()
                // apply() saves the flag in the background, so later launches skip the policy page
                // and open HomeActivity directly.
                sp.edit().putBoolean("agreed_with_policy", true).apply()

                startActivity<HomeActivity>()
            }
            findViewById<ImageView>(R.id.b_decline).setOnClickListener {
                finish()
            }
        }
    }
}
