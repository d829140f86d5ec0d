/*
 * Checks getCacheSize and clearCache: 1024 bytes nested in the cache dir plus 512 in the files dir
 * give 1.50K (1536 / 1024), and after clearing, the size reads 0.0B while both root dirs remain.
 */
package com.rennenex.delivery.utils

import com.rennenex.delivery.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.io.File

class CacheManagerTest : AppTest() {
    @Test
    fun cacheSizeCountsNestedFilesAndClearKeepsTheRoots() {
        val context = RuntimeEnvironment.getApplication()
        File(context.cacheDir, "a/b").mkdirs()
        File(context.cacheDir, "a/b/one.bin").writeBytes(ByteArray(1024))
        File(context.filesDir, "two.bin").writeBytes(ByteArray(512))

        assertEquals("1.50K", getCacheSize(context))
        clearCache(context)
        assertEquals("0.0B", getCacheSize(context))
        assertTrue(context.cacheDir.isDirectory && context.filesDir.isDirectory)
    }
}
