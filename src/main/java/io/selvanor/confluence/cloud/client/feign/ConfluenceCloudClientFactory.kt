/*
 * Builds a ConfluenceCloudClient whose space and content parts are Feign proxies for
 * FeignSpaceResource and FeignContentResource, both aimed at config.uri. One builder from
 * getDefaultBuilder gets basic-auth credentials and a logger and is targeted at the space
 * resource. It is then reconfigured and targeted again at the content resource, so each proxy
 * carries the settings in place when its target call ran.
 */
package io.selvanor.confluence.cloud.client.feign

import feign.auth.BasicAuthRequestInterceptor
import feign.slf4j.Slf4jLogger

import io.selvanor.confluence.cloud.client.ConfluenceCloudClient
import io.selvanor.confluence.cloud.client.ContentClient
import io.selvanor.confluence.cloud.client.SpaceClient
import io.selvanor.confluence.cloud.client.feign.config.ConfluenceCloudClientConfig
import io.selvanor.confluence.cloud.client.feign.content.FeignContentClient
import io.selvanor.confluence.cloud.client.feign.content.FeignContentResource
import io.selvanor.confluence.cloud.client.feign.extensions.getDefaultBuilder
import io.selvanor.confluence.cloud.client.feign.space.FeignSpaceClient
import io.selvanor.confluence.cloud.client.feign.space.FeignSpaceResource

class ConfluenceCloudClientFactory {
    fun create(config: ConfluenceCloudClientConfig): ConfluenceCloudClient {

        val builder = getDefaultBuilder()

        builder.requestInterceptor(BasicAuthRequestInterceptor(config.username, config.password))
        builder.logger(Slf4jLogger(FeignSpaceResource::class.java) )

        val spaceClient: SpaceClient = FeignSpaceClient(
            builder.target(FeignSpaceResource::class.java, config.uri.toString())
        )

        builder.requestInterceptor(BasicAuthRequestInterceptor(config.username, config.password))
        // The logger is swapped before the second target call, so content requests log under the
        // content resource's class rather than the space one.
        builder.logger(Slf4jLogger(FeignContentResource::class.java) )

        val contentClient: ContentClient = FeignContentClient(
            builder.target(FeignContentResource::class.java, config.uri.toString())
        )

        return ConfluenceCloudClient(spaceClient, contentClient)
    }
}
