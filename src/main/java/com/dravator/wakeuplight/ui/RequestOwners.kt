/*
 * Maps request codes to the owner strings under which RequestResultDelegate keys its listeners.
 * Codes 1 to 4 and 6 belong to the editor, 5 to the list and 0 to no owner.
 */
package com.dravator.wakeuplight.ui

object RequestOwners {
    val editorOwner = "alarm_editor"
    val listOwner = "alarm_list"
    val noOwner = "no_owner"

    val noOwnerCode = 0
    val cameraPermissionCode = 1
    val audioPickerCode = 2
    val ringtonePickerCode = 3
    val imagePickerCode = 4
    val listCode = 5
    val storagePermissionCode = 6

    private val ownersByCode = linkedMapOf(
            noOwnerCode to noOwner,
            cameraPermissionCode to editorOwner,
            audioPickerCode to editorOwner,
            ringtonePickerCode to editorOwner,
            imagePickerCode to editorOwner,
            storagePermissionCode to editorOwner,
            listCode to listOwner
    )

    fun getOwnerForCode(code: Int): String {
        // Any code not in the map makes the non-null assertion throw.
        return ownersByCode[code]!!
    }

}
