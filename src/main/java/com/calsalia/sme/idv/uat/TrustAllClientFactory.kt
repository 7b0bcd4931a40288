package com.calsalia.sme.idv.uat

import com.facebook.react.modules.network.OkHttpClientFactory
import com.facebook.react.modules.network.ReactCookieJarContainer

import hienvt.StringDecoder

import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.OkHttpClient

/**
 * Builds an OkHttp client whose TLS context uses TrustAllManager, which forwards every certificate
 * check to the platform's default X509 trust manager. No key managers are given, so no client
 * certificate is presented. Any failure during setup is rethrown wrapped in a RuntimeException,
 * never turned into a null result.
 */
class TrustAllClientFactory : OkHttpClientFactory {
    override fun createClient(): OkHttpClient {
        try {
            // A single-element array; its only element is cast to X509TrustManager when the socket
            // factory is set on the builder.
            val trustAllCerts: Array<TrustManager> = arrayOf(TrustAllManager())

            // Install the trust manager
            val sslContext: SSLContext =
                SSLContext.getInstance(StringDecoder.decode(3149))
            // Null key managers mean the TLS handshake offers no client certificate.
            sslContext.init(null, trustAllCerts, SecureRandom())
            val sslSocketFactory: SSLSocketFactory = sslContext.getSocketFactory()

            // Create OkHttpClient with timeout settings
            val OkHttpClient: OkHttpClient.Builder =
                OkHttpClient.Builder()
                    .connectTimeout(0, TimeUnit.MILLISECONDS)
                    .readTimeout(0, TimeUnit.MILLISECONDS)
                    .writeTimeout(0, TimeUnit.MILLISECONDS)
                    .cookieJar(ReactCookieJarContainer())

            // Set the SSL socket factory
            OkHttpClient.sslSocketFactory(sslSocketFactory, (trustAllCerts[0]) as X509TrustManager)
            // The builder already carries zero timeouts, which OkHttp treats as no limit, plus the
            // React cookie jar.
            return OkHttpClient.build()
        } catch (e: Exception) {
            // Callers see an unchecked exception, because this factory never returns null.
            throw RuntimeException(e)
        }
    }

    /**
     * The default trust manager is fetched once per instance; initializing it with a null keystore
     * selects the platform's default trust store.
     */
    class TrustAllManager : X509TrustManager {
        // Certificate checks are handed to the platform's default trust manager
        private val defaultTrustManager: X509TrustManager =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                .apply { init(null as KeyStore?) }
                .trustManagers[0] as X509TrustManager

        /**
         * Returns normally only if the default manager accepts the chain; otherwise its
         * CertificateException propagates.
         */
        override fun checkClientTrusted(x509Certificates: Array<X509Certificate>, s: String) {
            defaultTrustManager.checkClientTrusted(x509Certificates, s)
        }

        override fun checkServerTrusted(
            x509Certificates: Array<X509Certificate>,
            s: String
        ) {
            // Server chains are accepted or rejected by the default manager; a rejection surfaces
            // as a CertificateException and fails the TLS handshake.
            defaultTrustManager.checkServerTrusted(x509Certificates, s)
        }

        /**
         * Always reports an empty issuer list, whatever the default manager would list.
         */
        override fun getAcceptedIssuers(): Array<X509Certificate?> {
            return arrayOfNulls<X509Certificate?>(0)
        }
    }
}
