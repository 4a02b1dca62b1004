/*
 * Sets and reads the ALPN protocol list on BouncyCastle JSSE sockets, and both a() and create()
 * report availability through c_2.g.b().
 */
package ssl.alpn

import be.c_2
import be.j_2
import ssl.alpn.m_2
import org.bouncycastle.jsse.BCSSLParameters
import org.bouncycastle.jsse.BCSSLSocket
import sd.y_2
import javax.net.ssl.SSLSocket

class BouncyCastleSocketAdapter : m_2 {

    companion object {
        // Returns an adapter only when the BouncyCastle provider is usable.
        fun create(): m_2? {

            return if (c_2.g.b()) BouncyCastleSocketAdapter() else null
        }
    }

    override fun a(): Boolean {
        return c_2.g.b()
    }

    override fun c(sslSocket: SSLSocket): Boolean {
        return sslSocket is BCSSLSocket
    }

    override fun d(sslSocket: SSLSocket, hostname: String?, protocols: List<y_2>) {
        if (c(sslSocket)) {
            val bcSocket = sslSocket as BCSSLSocket
            // The protocols are applied by reading the socket's parameters, replacing
            // applicationProtocols with the strings from j_2.d.b, and setting the parameters back.
            var params: BCSSLParameters = bcSocket.parameters
            params.applicationProtocols = j_2.d.b(protocols).toTypedArray()
            bcSocket.parameters = params
        }
    }

    override fun b(sslSocket: SSLSocket): String? {
        // The cast is not guarded by c, so a non-BouncyCastle socket throws ClassCastException; a
        // null or empty result means no protocol was negotiated and is returned as null.
        val alpnResult: String? =
            (sslSocket as BCSSLSocket).getApplicationProtocol()

        return if(alpnResult == null || alpnResult.equals("")) null else alpnResult;
    }


}
