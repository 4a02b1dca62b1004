/*
 * Sets and reads ALPN protocols on Conscrypt sockets, and both a() and create() report
 * availability through d_2.g.c().
 */
package ssl.alpn

import be.d_2
import be.j_2
import ssl.alpn.m_2
import org.conscrypt.Conscrypt
import sd.y_2
import javax.net.ssl.SSLSocket

class ConscryptSocketAdapter : m_2 {

    companion object {
        // Returns an adapter only when the Conscrypt provider is usable.
        fun create(): m_2? {

            return if (d_2.g.c()) ConscryptSocketAdapter() else null
        }
    }

    override fun a(): Boolean {
        return d_2.g.c()
    }

    override fun d(sslSocket: SSLSocket, hostname: String?, protocols: List<y_2>) {
        // Sockets that Conscrypt does not own are left unchanged; on its own sockets, session
        // tickets are enabled along with the protocol list from j_2.d.b.
        if (c(sslSocket)) {
            Conscrypt.setUseSessionTickets(sslSocket, true)
            Conscrypt.setApplicationProtocols(
                    sslSocket,
                    j_2.d.b(protocols).toTypedArray()
            )
        }
    }


    override fun b(sslSocket: SSLSocket): String? {
        // The c check makes a non-Conscrypt socket return null rather than fail.
        return if (c(sslSocket)) {
            Conscrypt.getApplicationProtocol(sslSocket)
        } else {
            null
        }
    }

    override fun c(sslSocket: SSLSocket): Boolean {
        return Conscrypt.isConscrypt(sslSocket);
    }


}
