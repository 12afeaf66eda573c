package com.privilix.privilix.entities

import android.net.Uri

/**
 * A picture or video of the gallery, by its address.
 */
class ContentFile(val fileUri: Uri?)
