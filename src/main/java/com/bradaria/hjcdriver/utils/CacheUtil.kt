package com.bradaria.hjcdriver.utils

import android.content.Context

import com.bumptech.glide.Glide

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Locale

/**
 * Size and clearing of the app's caches: cacheDir (Glide's disk cache lives inside it) and
 * externalCacheDir when there is one. The work runs on the io scheduler, results come on the main
 * thread.
 */
object CacheUtil {

    /**
     * Total size as text, in KB below 1 MB ("0.00KB"), then MB ("1.23MB"), then GB.
     */
    fun getCacheSize(context: Context): Observable<String> {
        val appContext = context.applicationContext
        return Observable.fromCallable { formatSize(cacheDirs(appContext).sumOf { sizeOf(it) }) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Deletes the caches' contents; emits true when every file could be deleted.
     */
    fun clearCache(context: Context): Observable<Boolean> {
        val appContext = context.applicationContext
        return Observable.fromCallable {
            // Glide empties its own folder, so its open cache stays usable.
            Glide.get(appContext).clearDiskCache()
            cacheDirs(appContext).map { deleteContents(it) }.all { it }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun cacheDirs(context: Context): List<File> {
        return listOfNotNull(context.cacheDir, context.externalCacheDir)
    }

    private fun sizeOf(dir: File): Long {
        return dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }
    }

    private fun deleteContents(dir: File): Boolean {
        return dir.listFiles()?.map { it.deleteRecursively() }?.all { it } ?: true
    }

    private fun formatSize(size: Long): String {
        val kb = size / 1024.0
        return when {
            kb < 1024 -> String.format(Locale.US, "%.2fKB", kb)
            kb < 1024 * 1024 -> String.format(Locale.US, "%.2fMB", kb / 1024)
            else -> String.format(Locale.US, "%.2fGB", kb / 1024 / 1024)
        }
    }
}
