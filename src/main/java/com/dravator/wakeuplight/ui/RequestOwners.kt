package com.dravator.wakeuplight.ui

object RequestOwners {
    val editorOwner = "alarm_editor"
    val listOwner = "alarm_list"
    val noOwner = "no_owner"

    val noOwnerCode = 0
    val editorCode1 = 1
    val editorCode2 = 2
    val editorCode3 = 3
    val editorCode4 = 4
    val listCode = 5
    val editorCode5 = 6

    /**
     * Every request code passed to the delegate must be a key here, or getOwnerForCode throws.
     * Codes 1–4 and 6 all map to the editor.
     */
    private val ownersByCode = linkedMapOf(
            noOwnerCode to noOwner,
            editorCode1 to editorOwner,
            editorCode2 to editorOwner,
            editorCode3 to editorOwner,
            editorCode4 to editorOwner,
            editorCode5 to editorOwner,
            listCode to listOwner
    )

    fun getOwnerForCode(code: Int): String {
        return ownersByCode[code]!!
    }

}
