package com.norlazo.models.menuItems

/**
 * Header image, sample recording, whether a name is asked before sending, and where the
 * recording is uploaded.
 */
data class ShoutOutInfoModel(val imageURL: String?, val shoutOutAudioURL: String?, val requestUserName: Boolean?, val uploadURL: String?)
