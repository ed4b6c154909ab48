/*
 * Pairs each page kind with a fixed integer id, and getById maps an id back to its kind by
 * scanning values() in declaration order.
 */
package com.norlazo.models.menuItems

enum class PageType(val id: Int) {
    PLAYER(0), RECENT_SONGS(1), STATIONS(2), ONDEMAND(3), SHOUTOUT(4), ALARM(5), FEATURED_WEB_PAGE(6),
    EXTERNAL_WEB_PAGE(7), WEB_PAGE(8), SOCIAL(9), NOTICES(10), SLEEP_TIMER(11),
    BIBLE_VERSE(12), DEVELOPER(13), MORE(14), CASSETTE_PAGE(15), CONTACT(16),
    SMS(17), EXPANDABLE_MENU(18), CUSTOM(19), STATIC_IMAGE(20), UNKNOWN(21);

    companion object {
        fun getById(id: Int): PageType {
            for (type in values()) {
                if (type.id == id) {
                    return type
                }
            }

            // Any id that matches no entry, such as 99, yields UNKNOWN.
            return UNKNOWN
        }
    }
}
