/*
 * Builds the home screen: it lists the article folders found in the assets, takes each folder's
 * title from the <title> tag of its HTML, and shows them both in a RecyclerView and as navigation
 * drawer entries that open ArticleActivity. It also loads a banner ad and an interstitial ad, and
 * starts a consent info request. ConsentInfoListener handles the result for EEA or unknown
 * locations: it either reloads the ads as non-personalized or builds a ConsentForm through the
 * companion. ConsentFormCallback shows that form once it has loaded and reacts to the user's
 * choice. The callbacks reach the consentForm and interstitialAd fields through the activity
 * reference they hold.
 */
package com.priviro.chatonline

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.navigation.NavigationView
import com.priviro.chatonline.AssetsKt.getDrawerHeaderBitmap
import com.priviro.chatonline.AssetsKt.listContentFolders
import com.priviro.chatonline.AssetsKt.readArticleHtml
import org.jetbrains.anko.AnkoLogger
import java.net.MalformedURLException
import java.net.URL

class HomeActivity : AppCompatActivity(), AnkoLogger {

    /**
     * Android log tags are limited to 23 characters, so longer class names are cut to their first
     * 23; "HomeActivity" has 12, so it is returned whole.
     */
    override val loggerTag: String
        get() {
            val simpleName = javaClass.simpleName
            return if (simpleName.length <= 23) simpleName else simpleName.substring(0, 23)
        }

    lateinit var interstitialAd: InterstitialAd

    /**
     * Set by showConsentForm before load() is called, and read by
     * ConsentFormCallback.onConsentFormLoaded to show the form.
     */
    lateinit var consentForm: ConsentForm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        //pesonalize setting
        val consentInformation = ConsentInformation.getInstance(this)
        val publisherIds = arrayOf(getString(R.string.admob_consent_pub_id))
        // The result arrives later in ConsentInfoListener, which may reload the ads set up below
        // as non-personalized.
        consentInformation.requestConsentInfoUpdate(publisherIds, ConsentInfoListener(this))

        MobileAds.initialize(this, getString(R.string.admob_account_id))

        val interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = getString(R.string.admob_interstitial_id)
        interstitialAd.loadAd(AdRequest.Builder().build())
        // interstitialAd stays uninitialized until this line, so reading it earlier throws.
        this.interstitialAd = interstitialAd

        // A null result leaves folderTitles null, which gives an empty list and no drawer entries.
        val folders = listContentFolders(assets)
        val folderTitles = folders?.map {
            val html = readArticleHtml(assets, it)
            // Takes the text between the first <title> and the next </title>, so
            // "<head><title>Hi</title>" gives "Hi"; if either tag is missing,
            // substringAfter/substringBefore return their input unchanged, and the title falls
            // back to more of the HTML.
            val titleContent = html.substringAfter("<title>").substringBefore("</title>")
            it to titleContent
        }

        val adRequest = AdRequest.Builder().build()
        findViewById<AdView>(R.id.banner).loadAd(adRequest)

        findViewById<RecyclerView>(R.id.rv_home).adapter =
            FolderListAdapter(this, folderTitles ?: emptyList())

        // setup top toolbar and drawer
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.title = "Continue Chat With a Girl"
        val headerView = findViewById<NavigationView>(R.id.navigationView).getHeaderView(0)
        headerView.findViewById<ImageView>(R.id.iv_header).setImageBitmap(getDrawerHeaderBitmap(assets))
        supportActionBar?.let {
            with(it) {
                setDisplayHomeAsUpEnabled(true)
                setHomeButtonEnabled(true)
            }
        }

        // setup navigation view
        findViewById<NavigationView>(R.id.navigationView).menu.apply {
            // Each menu item's id is its index in folderTitles, which the selection listener below
            // uses to look the folder up again.
            folderTitles?.forEachIndexed { index, pair ->
                add(0, index, 0, pair.second)
                getItem(index).setIcon(R.drawable.ic_description_grey_24dp)
            }
        }
        findViewById<NavigationView>(R.id.navigationView).invalidate()
        findViewById<NavigationView>(R.id.navigationView).setNavigationItemSelectedListener {
            // The item id doubles as the list index, so only items added above map back to a
            // folder and title pair.
            val folder = folderTitles?.get(it.itemId)

            startActivity(Intent(this, ArticleActivity::class.java).apply {
                putExtra("folder", folder?.first)
                putExtra("title", folder?.second)
            })
            true
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        /**
         * The privacy URL stays null if the string resource is not a valid URL; the form offers
         * both personalized and non-personalized options, and load() completes asynchronously in
         * ConsentFormCallback.
         */
        fun showConsentForm(homeActivity: HomeActivity) {

            var privacyUrl: URL? = null
            try {
                privacyUrl = URL(homeActivity.getString(R.string.admob_consent_policy_url))
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            }
            homeActivity.consentForm = ConsentForm.Builder(homeActivity, privacyUrl)
                .withListener(ConsentFormCallback(homeActivity))
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build()
            homeActivity.consentForm.load()
        }

        fun requestNonPersonalizedAds(homeActivity: HomeActivity) {
            val extras = Bundle()
            // "npa" set to "1" is the AdMob network extra that asks for non-personalized ads; the
            // same request is reused for both the banner and the interstitial.
            extras.putString("npa", "1")
            val adRequest = AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
            homeActivity.findViewById<AdView>(R.id.banner).loadAd(adRequest)
            homeActivity.interstitialAd.loadAd(adRequest)
        }
    }

    class ConsentInfoListener(private val activity: HomeActivity) : ConsentInfoUpdateListener {

        override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
            with(ConsentInformation.getInstance(activity)) {
                // Outside the EEA, and when the location is not unknown, no consent handling is
                // done and the ads keep their default requests.
                if (!isRequestLocationInEeaOrUnknown()) return
            }
            // A NON_PERSONALIZED status reloads the ads with the npa extra, and PERSONALIZED keeps
            // the requests already made. Any other status, such as UNKNOWN, asks the user through
            // the consent form.
            when (consentStatus) {
                ConsentStatus.NON_PERSONALIZED -> {
                    requestNonPersonalizedAds(activity)
                }
                ConsentStatus.PERSONALIZED -> {
                    // empty
                }
                else -> {
                    showConsentForm(activity)
                }
            }
        }

        override fun onFailedToUpdateConsentInfo(errorDescription: String) {
            // A failed update is only logged, at INFO level and only when that level is enabled
            // for the tag, so ads stay as first requested.
            val tag = activity.loggerTag
            if (Log.isLoggable(tag, Log.INFO)) {
                Log.i(tag, errorDescription)
            }
        }
    }

    class ConsentFormCallback(private val activity: HomeActivity) : ConsentFormListener() {
        override fun onConsentFormClosed(consentStatus: ConsentStatus) {
            // Only a non-personalized choice changes anything; personalized or other results keep
            // the current ads.
            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                requestNonPersonalizedAds(activity)
            }
        }

        override fun onConsentFormLoaded() {
            // The form is shown only after load() finishes.
            activity.consentForm.show()
        }
    }
}
