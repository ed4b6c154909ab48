package com.prinorel.core.network.requests

import java.io.File
import java.net.HttpURLConnection
import java.util.UUID

/**
 * Sends a recorded shout-out as a multipart/form-data POST: the text field "name" (left out when
 * name is null) and the file field "file". The result is true once the server answers 2xx; any
 * other answer reaches onError.
 */
class UploadShoutOutRequest(
    endpoint: String,
    private val name: String?,
    private val file: File
) : BaseRequest<Boolean>(endpoint) {

    override fun openConnection(): HttpURLConnection {
        val boundary = "----ShoutOut${UUID.randomUUID()}"
        val connection = super.openConnection()
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")

        connection.outputStream.use { out ->
            fun write(text: String) = out.write(text.toByteArray(Charsets.UTF_8))

            name?.let {
                write("--$boundary\r\n")
                write("Content-Disposition: form-data; name=\"name\"\r\n\r\n")
                write("$it\r\n")
            }
            write("--$boundary\r\n")
            write("Content-Disposition: form-data; name=\"file\"; filename=\"${file.name}\"\r\n")
            write("Content-Type: $AUDIO_CONTENT_TYPE\r\n\r\n")
            file.inputStream().use { it.copyTo(out) }
            write("\r\n--$boundary--\r\n")
        }
        return connection
    }

    override fun parse(body: String): Boolean = true

    private companion object {
        // ShoutOutFragment records MPEG-4 / AAC.
        const val AUDIO_CONTENT_TYPE = "audio/mp4"
    }
}
