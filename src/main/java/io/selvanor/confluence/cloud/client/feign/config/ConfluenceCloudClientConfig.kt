/*
 * Holds the credentials and base URI that the client factory connects with.
 */
package io.selvanor.confluence.cloud.client.feign.config

import java.net.URI

class ConfluenceCloudClientConfig(val username: String, val password: String, val uri: URI)
