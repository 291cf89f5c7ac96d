/*
 * Resolves the app's own external directory under DCIM/tmp_test/fendaria/, where recordings live,
 * and builds File objects or path strings for recordings in it. Each helper asks the Context
 * again, so no state is kept between calls.
 */
package com.fendaria.screenrecord.utils.service

import android.content.Context
import android.os.Environment
import android.provider.MediaStore

import java.io.File

object FileUtils {
    /**
     * Content URI of external video media with a trailing slash, so that a string can be appended
     * to it directly.
     */
    val basePath: String = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString() + "/"

    fun getFolderVideoRecorder(context: Context): String {
        return getFolder(context)
    }

    /**
     * Builds the File object but does not create the file on disk; the directory part comes from
     * getExternalFilesDir.
     */
    fun createFileRecording(context: Context, filename: String): File {
        return File(
            context.getExternalFilesDir(Environment.DIRECTORY_DCIM + "/tmp_test/fendaria/")
                ?.absolutePath,filename
        )
    }

    /**
     * Same location as createFileRecording, but as a string: filename rec.mp4 gives <dir>/rec.mp4.
     */
    fun getFileRecordedByFilename(context: Context, filename: String): String {
        return context.getExternalFilesDir(Environment.DIRECTORY_DCIM + "/tmp_test/fendaria/")
            ?.absolutePath + "/" + filename
    }

    private fun getFolder(context: Context): String {
        // The existing path is returned only when getExternalFilesDir gives a non-null directory;
        // otherwise control falls through to createFolderRecording.
        if (folderRecordingExist(context)) {
            return getFolderRecording(context)!!.absolutePath
        }
        return createFolderRecording(context)
    }

    private fun folderRecordingExist(context: Context): Boolean {
        val folder = getFolderRecording(context)
        return folder != null && folder.isDirectory
    }

    private fun createFolderRecording(context: Context): String {
        return File(
            context.getExternalFilesDir(Environment.DIRECTORY_DCIM + "/tmp_test/fendaria/")
                .toString()
        ).absolutePath
    }

    private fun getFolderRecording(context: Context): File? {
        return context.getExternalFilesDir(Environment.DIRECTORY_DCIM + "/tmp_test/fendaria/")
    }
}
