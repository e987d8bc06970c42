package io.selvanor.confluence.cloud.client.feign.extensions

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import feign.Feign
import feign.auth.BasicAuthRequestInterceptor
import feign.jackson.JacksonDecoder
import feign.jackson.JacksonEncoder
import feign.slf4j.Slf4jLogger
import io.selvanor.confluence.cloud.client.feign.config.ConfluenceCloudClientConfig

/**
 * Responses carry _links, _expandable and more fields than the model holds; those are skipped.
 */
fun jackson(): ObjectMapper = jacksonObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

/**
 * A new builder on each call, as callers add their own interceptor and logger to it.
 */
fun getDefaultBuilder(): Feign.Builder = Feign
    .builder()
    .decoder(JacksonDecoder(jackson()))
    .encoder(JacksonEncoder(jackson()))

/**
 * Reified so the interface class is available for both the logger and the target. The interceptor
 * and logger are set on the receiver builder itself.
 */
inline fun <reified FeignDefinition> Feign.Builder.build(config: ConfluenceCloudClientConfig): FeignDefinition {
    requestInterceptor(BasicAuthRequestInterceptor(config.username, config.password))
    logger(Slf4jLogger(FeignDefinition::class.java))
    return target(FeignDefinition::class.java, config.uri.toString())
}
