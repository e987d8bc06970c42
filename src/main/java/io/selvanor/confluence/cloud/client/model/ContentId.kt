/*
 * Typed id that content listings return and that getContent and getRestrictions take.
 */
package io.selvanor.confluence.cloud.client.model

data class ContentId(val id: String)
