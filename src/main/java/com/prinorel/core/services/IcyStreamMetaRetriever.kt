/*
 * Reads the now-playing title from an ICY audio stream by requesting in-band metadata and parsing
 * the first metadata block. retrieveMetadata skips the audio bytes before that block, collects its
 * text and hands it to getTrackInfo, which splits the StreamTitle value into two parts. Any
 * exception, or a stream without metadata, ends in null.
 */
package com.prinorel.core.services

import java.io.InputStream
import java.net.URL
import timber.log.Timber

class IcyStreamMetaRetriever(private val streamUrl: URL) {

    private var isError = false

    fun retrieveMetadata(): Pair<String, String>? {
        var icyInp: InputStream? = null
        try {
            val connection = streamUrl.openConnection()
            // Asks the server to interleave metadata with the audio; the icy-metaint header then
            // gives the number of audio bytes between metadata blocks.
            connection.setRequestProperty("Icy-MetaData", "1")
            connection.setRequestProperty("Connection", "close")
            connection.connect()

            val headersMap = connection.headerFields
            icyInp = connection.getInputStream()
            val offsetStr = if (headersMap.containsKey("icy-metaint")) {
                headersMap["icy-metaint"]!!.get(0)
            } else {
                "0"
            }
            val offset = offsetStr.toInt()

            // Without icy-metaint the server sends no metadata, so there is nothing to read.
            if (0 == offset) {
                isError = true
                Timber.e("retrieveMetadata - no offset")
                icyInp.close()
                return null
            }

            val builder = StringBuilder()
            // The large start value keeps the loop reading until the length byte is found.
            var metaDataLength = 4080   // 4080 is the max length
            var bytesBefore = 0
            do {
                var b: Int = icyInp.read()
                if (b == -1) break
                ++bytesBefore
                // Byte offset+1 holds the block length in 16-byte units. With icy-metaint 16000
                // and a length byte of 2, bytes 16002 to 16031 are kept; a length byte of 0 ends
                // the loop with empty text.
                if (bytesBefore == offset + 1) metaDataLength = b * 16
                // NUL padding bytes are skipped.
                if (bytesBefore > offset + 1 && bytesBefore < offset + metaDataLength && b.toChar() != 0.toChar()) {
                    builder.append(b.toChar())
                }
            } while (bytesBefore <= offset + metaDataLength)
            val metaString = builder.toString()
            val streamTitle = getTrackInfo(metaString)
            icyInp.close()
            return streamTitle
        } catch (e: Exception) {
        } finally {
            icyInp?.close()
        }
        return null
    }

    /**
     * For "StreamTitle='Song - Band';" this returns ("Song", "Band"); a missing marker, an empty
     * title or a title without " - " gives null.
     */
    private fun getTrackInfo(metaString: String): Pair<String, String>? {
        val splitChar = " - "
        val streamTitleMarkerStartString = "StreamTitle='"
        val streamTitleMarkerEndString = "';"
        if (!metaString.contains(streamTitleMarkerStartString)) {
            return null
        }

        val streamtitleStartIndex = metaString.indexOf(streamTitleMarkerStartString) + streamTitleMarkerStartString.length
        val streamtitleEndIndex = metaString.indexOf(streamTitleMarkerEndString, streamtitleStartIndex)

        if (streamtitleStartIndex != -1 && streamtitleEndIndex != -1){
            val streamtitle = metaString.substring(streamtitleStartIndex, streamtitleEndIndex)
            if (streamtitle.isEmpty()) {
                return null
            } else {
                if (streamtitle.contains(splitChar)) {
                    val streamTitleTrackName = streamtitle.substring(0, streamtitle.indexOf(splitChar))
                    val streamTitleArtistName = streamtitle.substring(streamtitle.indexOf(splitChar) + splitChar.length)
                    return Pair(streamTitleTrackName, streamTitleArtistName)
                }
            }
        }
        return null
    }

}
