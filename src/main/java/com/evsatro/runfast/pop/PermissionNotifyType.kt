package com.evsatro.runfast.pop

/**
 * The permission PermissionNotifyShowPop explains before the system asks for it.
 */
enum class PermissionNotifyType {
    LOCATION, CAMERA, STORAGE, READ_MEDIA_IMAGES, CAMERA_STORAGE
}
