/*
 * Holds a nullable image URL and redirect URL, plus an isExternal flag.
 */
package com.norlazo.models.menuItems

data class StaticImageInfoModel(val imageURL: String?, val redirectURL: String?, val isExternal: Boolean)
