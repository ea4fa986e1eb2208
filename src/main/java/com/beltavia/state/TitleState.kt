package com.beltavia.state

/**
 * Whether the save screen's title was set by hand; a duet part's title then does not replace it.
 */
class TitleState : ObservableState<Boolean>(false) {
    fun isCustom() = value
}
