package com.calsalia.sme.idv.uat

import com.facebook.react.modules.network.OkHttpClientFactory
import com.facebook.react.modules.network.ReactCookieJarContainer

import hienvt.StringDecoder

import java.io.IOException
import java.io.InputStream
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.util.concurrent.TimeUnit

import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.OkHttpClient

/**
 * Builds an OkHttp client for mutual TLS. A client keystore is loaded from a raw resource, and its
 * key and certificate become the key managers. Server certificates are checked by the platform's
 * default trust managers, and the resulting SSL socket factory is set on the client. Any of the
 * caught checked exceptions is printed and gives null instead of a client.
 */
class KeyStoreClientFactory : OkHttpClientFactory {
    /**
     * ResourceHolder must already hold Resources, which MainActivity.onCreate stores. Otherwise
     * the !! throws a NullPointerException, and none of the catch clauses handle it.
     */
    private fun buildClient(): OkHttpClient? {
        try {
            // Load keystore
            val CLIENT_KEYSTORE_PASSWORD = StringDecoder.decode(2960)
            val inpStream: InputStream =
                ResourceHolder.get()!!.openRawResource(R.raw.keystore)
            // The keystore type, and later the SSLContext protocol name, also come from
            // StringDecoder.
            val clientStoreKS =
                KeyStore.getInstance(StringDecoder.decode(2962))
            clientStoreKS.load(inpStream, CLIENT_KEYSTORE_PASSWORD.toCharArray())
            inpStream.close()
            // Use the platform's default trust managers
            var trustFormat = TrustManagerFactory.getDefaultAlgorithm()
            var trustFactory = TrustManagerFactory.getInstance(trustFormat)
            // A null keystore makes the factory fall back to the platform's default trust store.
            trustFactory.init(null as KeyStore?)
            var trustManagers = trustFactory.getTrustManagers()
            // Key managers with the client certificate and private key from the keystore
            var keyFormat = KeyManagerFactory.getDefaultAlgorithm()
            var keyFactory = KeyManagerFactory.getInstance(keyFormat)
            // The key password must match the key entry in the keystore; otherwise
            // UnrecoverableKeyException sends the method to the null return.
            keyFactory.init(clientStoreKS, CLIENT_KEYSTORE_PASSWORD.toCharArray())
            var keyManagers = keyFactory.getKeyManagers()

            // Create an SSLContext to use in your client
            var sslContext = SSLContext.getInstance(StringDecoder.decode(2963))
            sslContext.init(keyManagers, trustManagers, SecureRandom())
            val socketFactory = sslContext.socketFactory
            // In OkHttp a zero timeout means no timeout, so connect, read and write may wait
            // indefinitely.
            val OkHttpClient: OkHttpClient.Builder =
                OkHttpClient.Builder()
                    .connectTimeout(0, TimeUnit.MILLISECONDS)
                    .readTimeout(0, TimeUnit.MILLISECONDS)
                    .writeTimeout(0, TimeUnit.MILLISECONDS)
            // OkHttp needs the X509 trust manager to match the socket factory. If the first
            // manager is not X509, the cast throws an exception that is not caught here.
            OkHttpClient.sslSocketFactory(socketFactory, (trustManagers[0]) as X509TrustManager)
            OkHttpClient.cookieJar(ReactCookieJarContainer())
            return OkHttpClient.build()
        } catch (e: CertificateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        } catch (e: UnrecoverableKeyException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        }
        // Reached only after one of the caught exceptions.
        return null
    }

    /**
     * May return null when building the client failed.
     */
    override fun createClient(): OkHttpClient? {
        val client = buildClient()
        return client
    }
}
