/*
 * Checks the app-update flow under Robolectric against a StubServer. ApkDownloadService must fetch
 * the newest APK into the app's external downloads folder and open the package installer on it
 * through the file provider. UpdateManager.download must give null for an APK the server does not
 * hold. CheckVersionUtil.checkVersion must offer a version according to the app's own version and
 * what CheckVersionManager has stored. nextStarted polls for the installer instead of reading it
 * once, because the installer is started only after the download has finished.
 */
package com.rennenex.delivery.download

import android.content.Intent
import android.os.Environment
import android.os.Looper
import com.rennenex.delivery.AppTest
import com.rennenex.delivery.entity.AppDownLoadEntity
import com.rennenex.delivery.preference_manage.CheckVersionManager
import com.rennenex.delivery.stub.StubServer
import com.rennenex.delivery.utils.CheckVersionUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The update's download paths and the rule that decides whether the update dialog shows. */
class AppUpdateTest : AppTest() {
    /**
     * Started as the test instance is built; JUnit builds a new instance for each test method, so
     * each test gets its own server, which close shuts afterwards.
     */
    private val server = StubServer().start()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun close() = server.close()

    /** Waits (idling the main looper) for the next activity the app starts. */
    private fun nextStarted(): Intent {
        // 200 rounds with a 25 ms sleep each give about five seconds of real time, plus idling,
        // before the test fails with "nothing started".
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            // nextStartedActivity removes the intent it returns, so each started activity is seen
            // by one call only.
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("nothing started")
    }

    private fun assertInstallerGetsApk(intent: Intent, version: String) {
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertEquals("com.rennenex.delivery.fileprovider", intent.data!!.authority)
        // Whatever version was fetched, the APK is expected in the app-specific downloads folder
        // under the fixed name update.apk.
        val apk = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk")
        assertTrue(intent.data!!.path!!.endsWith("/update.apk"))
        // ISO-8859-1 maps every byte to one char, so the marker text is found even though the file
        // as a whole need not be valid text.
        assertTrue(String(apk.readBytes(), Charsets.ISO_8859_1).contains("stub apk $version"))
    }

    @Test
    fun generalUpdateDownloadsInTheServiceAndOpensTheInstaller() {
        server.setNewestVersion("1.4.0", "general")
        val intent = Intent(app, ApkDownloadService::class.java)
            .putExtra("EXTRA_URL", server.rootUrl() + "/files/app-1.4.0.apk")
        Robolectric.buildService(ApkDownloadService::class.java, intent).create().startCommand(0, 1)
        assertInstallerGetsApk(nextStarted(), "1.4.0")
    }

    @Test
    fun aMissingApkOpensNoInstaller() {
        // No newest version is set in this test, and null means no installer intent is built.
        assertEquals(null, UpdateManager.download(app, server.rootUrl() + "/files/app-9.9.9.apk"))
    }

    @Test
    fun onlyANewerVersionIsOfferedAndADeclineIsRemembered() {
        // Clears the stored check so a decline left by an earlier test cannot hide the offer.
        CheckVersionManager.clearData()
        val newer = AppDownLoadEntity("u", "general", "t", "1.3.13")
        // the app is 1.3.12 (manifest)
        assertFalse(CheckVersionUtil.checkVersion(app, AppDownLoadEntity("u", "general", "t", "1.3.12")))
        // 1.3.13 is one patch above the manifest's 1.3.12, so it is offered; the equal version is
        // not.
        assertTrue(CheckVersionUtil.checkVersion(app, newer))
        // "下次再说" stores the version with isUpdata false: not offered again at start-up,
        // still offered when the user asks (settings' re-check).
        CheckVersionManager.restoreCheckVersion(newer.copy(recodeData = System.currentTimeMillis(), updata = false))
        assertFalse(CheckVersionUtil.checkVersion(app, newer))
        assertTrue(CheckVersionUtil.checkVersion(app, newer, true))
        // an even newer version is offered again
        assertTrue(CheckVersionUtil.checkVersion(app, AppDownLoadEntity("u", "general", "t", "1.4.0")))
        // "马上更新" a day ago without installing: offered again
        CheckVersionManager.restoreCheckVersion(newer.copy(recodeData = System.currentTimeMillis() - 25 * 3600 * 1000L, updata = true))
        // The stored time is 25 × 3600 × 1000 = 90,000,000 ms back, which is more than 24 hours.
        assertTrue(CheckVersionUtil.checkVersion(app, newer))
    }
}
