/*
 * Lists the two media kinds, image and video, that can be published.
 */
package com.rennenex.delivery.entity

enum class PublishEnum {
    IMAGE,
    VIDEO
}
