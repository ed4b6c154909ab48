package com.prinorel.core.utils

import com.prinorel.core.RadioServersSkinsApp
import java.io.File

object FileUtils {

    /**
     * The app-specific folder on external storage, which needs no storage permission. Null when
     * that storage is not available.
     */
    fun getExternalFolderForStorage(): File? {
        return RadioServersSkinsApp.applicationContext().getExternalFilesDir(null)
    }
}
