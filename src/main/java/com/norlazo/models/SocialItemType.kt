package com.norlazo.models

/**
 * What a social item's moreInfo holds: a page URL, an SMS number, a mail address or a phone number.
 */
enum class SocialItemType {
    WEB_PAGE, SMS, EMAIL, PHONE_NUMBER
}
