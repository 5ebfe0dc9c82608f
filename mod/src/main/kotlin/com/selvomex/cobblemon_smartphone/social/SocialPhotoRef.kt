package com.selvomex.cobblemon_smartphone.social

import java.util.UUID

/** A photo attached to a post: its id in the server's photo store and its size in pixels. */
data class SocialPhotoRef(val id: UUID, val width: Int, val height: Int)
