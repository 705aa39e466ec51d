/*
 * Checks that reading an empty file yields a result that is not loaded, and that the path is
 * unlocked afterwards.
 */
package app.qrutil

import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileStoreTest {
    @Test
    fun anEmptyExternalFileReadsAsNotLoadedAndReleasesItsLock() {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "empty.dat").apply { writeText("") }

        assertFalse(FileStore.INSTANCE.readFile(RuntimeEnvironment.getApplication(), file.path, true).loaded)
        // This is checked after readFile returns, so a lock taken for the read must be gone even
        // though nothing loaded.
        assertFalse(FileStore.INSTANCE.isLocked(file.path))
    }
}
