/*
 * Uploads string maps through EventsLogging and, when an upload fails, appends the map as one JSON
 * line to error_log.txt in the cache's logs directory. uploadLog blocks its caller while
 * uploadAndSaveOnFailure runs. Only after a successful upload does it replay the stored file,
 * emptying it and saving back each line that fails again. Each upload installs a fresh callback
 * and suspends until that callback reports.
 */
package com.tg.app.activity.device.camerastat

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.brirolin.core.trouble.shooting.logging.EventsLogging
import com.tg.appcommon.android.TGLog
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class LogManager(private val context: Context) {

    private val tag = "LogManager"
    private val logDirPath = context.cacheDir.absolutePath + File.separator + "logs"
    private val logDir = File(logDirPath)

    /**
     * Creating the directory once here means later writes only need to create the file itself.
     */
    init {
        if (!logDir.exists()) {
            logDir.mkdirs()
        }
    }

    private fun saveLogToFile(map: HashMap<String, String>) = synchronized(LogManager::class.java) {
        val logFile = File(logDir, "error_log.txt")
        TGLog.i(tag, "[saveLogToFile] logFile: $logFile")
        try {
            if (!logFile.exists()) {
                logFile.createNewFile()
            }
            val logJson = JSON.toJSONString(map)
            // One JSON object per line is the format that checkAndUploadLogFile reads back with
            // readLines.
            logFile.appendText(logJson + "\n")
            println("Failed log has been saved to the file.")
        } catch (e: IOException) {
            println("Failed to save log to file.")
        }
    }

    suspend fun uploadAndSaveOnFailure(map: HashMap<String, String>): Boolean {
        val isSuccess = uploadLogsToServer(map)
        if (isSuccess) {
            return true
        } else {
            saveLogToFile(map)
        }
        return false
    }

    suspend fun checkAndUploadLogFile() {
        val file = File(logDirPath + "/error_log.txt")

        if (!file.exists() || file.length() <= 0L) {
            println("Log file is empty or does not exist.")
            return
        }

        // Entries are sent one at a time in file order, each waiting for its own callback.
        val lines = synchronized(LogManager::class.java) {
            val read = file.readLines()
            file.writeText("")
            read
        }
        lines.forEach { line ->
            val mapType = object : TypeReference<HashMap<String, String>>() {}.type
            val logEntry: HashMap<String, String> = JSON.parseObject(line, mapType)
            val isSuccess = uploadLogsToServer(logEntry)
            if (isSuccess) {
                println("Uploaded log entry: $logEntry")
            } else {
                println("Failed to upload log entry: $logEntry")
                saveLogToFile(logEntry)
            }
        }
    }

    // Suspends until the upload callback reports success or failure.
    private suspend fun uploadLogsToServer(map: HashMap<String, String>): Boolean = withContext(Dispatchers.IO) {
        suspendCoroutine { continuation ->
            // EventsLogging holds one callback and uploadLog takes it at once, so each upload sets
            // its own and starts under one lock.
            synchronized(EventsLogging) {
                EventsLogging.setUploadCallback(object : EventsLogging.UploadCallback {
                    override fun onFailure() {
                        TGLog.i(tag, "[uploadLogsToServer] Log uploaded failed.")
                        continuation.resume(false)
                    }

                    override fun onSuccess() {
                        TGLog.i(tag, "[uploadLogsToServer] Log uploaded successfully.")
                        continuation.resume(true)
                    }
                })
                EventsLogging.uploadLog(map)
            }
        }
    }

    fun uploadLog(logMap: HashMap<String, String>) {
        // runBlocking holds the calling thread until the launched job, including any replay,
        // finishes.
        runBlocking {
            launch {
                if (uploadAndSaveOnFailure(logMap)) {
                    checkAndUploadLogFile()
                }
            }
        }
    }
}
